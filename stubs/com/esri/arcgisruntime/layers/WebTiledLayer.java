// Stand-in for ArcGIS Runtime Android 100.x (not served): a tiled layer kept as its URL template; nothing is
// fetched.
package com.esri.arcgisruntime.layers;

import java.util.ArrayList;
import java.util.List;

public class WebTiledLayer extends Layer {
    private final String templateUri;
    private final List<String> subDomains = new ArrayList<>();

    public WebTiledLayer(String templateUri) { this.templateUri = templateUri; }

    public WebTiledLayer(String templateUri, Iterable<String> subDomains) {
        this(templateUri);
        if (subDomains != null) for (String s : subDomains) this.subDomains.add(s);
    }

    public String getTemplateUri() { return templateUri; }

    public List<String> getSubDomains() { return subDomains; }
}
