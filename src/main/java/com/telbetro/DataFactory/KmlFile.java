/*
 * Converts between KML and project layers. importToDatabase parses the whole file with DOM and
 * collects, for every Placemark, a value map and one JTS geometry. It then writes one layer per
 * geometry kind found, each carrying every field name seen anywhere in the file. The listener
 * hears start, progress after each layer, an error if anything throws, and always finished last;
 * it can stop the import between layers through onImportRunning. exportLayer goes the other way,
 * writing each feature of a layer, projected to WGS84, as a Placemark built from the layer's
 * attributes.
 */
package com.telbetro.DataFactory;

import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Jts;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.telbetro.DataEngine.ProjectManager;
import com.telbetro.DataEngine.ST1Database;
import com.telbetro.Algorithm.StringTool;
import com.telbetro.Struct.childField.MainFieldInfo;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * KML files: imports the Placemarks (Point, LineString, Polygon, MultiGeometry; name, description
 * and ExtendedData as fields) into new layers, one per geometry kind; exports a layer as KML.
 */
public class KmlFile {
    /**
     * Calls arrive on the importing thread: onImportStart first, onImportError at most once, and
     * onImportFinished always last. onImportRunning is polled before each layer is written.
     */
    public interface KmlFileImportListener {
        void onImportStart();

        void onImportProgress(int value);

        void onImportFinished();

        void onImportError(String msg);

        boolean onImportRunning();
    }

    /**
     * Indexed by layer type 1 to 3, so index 0 is unused.
     */
    private static final String[] KIND = {"", "点", "线", "面"};

    public void importToDatabase(String path, KmlFileImportListener l) {
        l.onImportStart();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Namespace-aware so the "*" lookups below match elements by local name, whatever
            // prefix or namespace the file uses.
            f.setNamespaceAware(true);
            DocumentBuilder b = f.newDocumentBuilder();
            // Every external entity or DTD reference is answered with empty text, so parsing reads
            // nothing beyond this file.
            b.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document doc = b.parse(new File(path));
            // Found at any depth, so Placemarks inside Folders are included, in document order.
            NodeList marks = doc.getElementsByTagNameNS("*", "Placemark");
            List<String> names = new ArrayList<>();
            // Name and description always come first among the fields; placemarks that lack them
            // get empty strings.
            names.add("名称");
            names.add("描述");
            List<Map<String, String>> values = new ArrayList<>();
            List<org.locationtech.jts.geom.Geometry> geoms = new ArrayList<>();
            for (int i = 0; i < marks.getLength(); i++) {
                Element m = (Element) marks.item(i);
                Map<String, String> v = new HashMap<>();
                v.put("名称", childText(m, "name"));
                v.put("描述", childText(m, "description"));
                // Both ExtendedData forms are read: Data keeps its text in a value child,
                // SimpleData in its own text. A name seen for the first time is appended, so field
                // order follows first appearance across the file; a name repeated within one
                // placemark keeps its last value.
                for (String tag : new String[]{"Data", "SimpleData"}) {
                    NodeList data = m.getElementsByTagNameNS("*", tag);
                    for (int k = 0; k < data.getLength(); k++) {
                        Element d = (Element) data.item(k);
                        String n = d.getAttribute("name");
                        if (n.isEmpty()) continue;
                        String val = tag.equals("Data") ? childText(d, "value") : d.getTextContent().trim();
                        if (!names.contains(n)) names.add(n);
                        v.put(n, val);
                    }
                }
                values.add(v);
                // May be null for a placemark without usable geometry; its values are kept, but it
                // never enters a layer.
                geoms.add(geometry(m));
            }
            String base = StringTool.getFileNameNoEx(StringTool.getFileName(path));
            // total is at least 1 so the percentage can't divide by zero. With 10 placemarks, 4
            // points and 6 polygons, progress reports 40 and then 100.
            int done = 0, total = Math.max(1, geoms.size());
            for (int type = 1; type <= 3 && l.onImportRunning(); type++) {
                List<Geometry> gs = new ArrayList<>();
                List<Map<String, Object>> attrs = new ArrayList<>();
                List<MainFieldInfo> fields = new ArrayList<>();
                for (String n : names) fields.add(LayerWriter.field(n, 0));
                List<Integer> idx = new ArrayList<>();
                for (int i = 0; i < geoms.size(); i++) if (geoms.get(i) != null && kind(geoms.get(i)) == type) idx.add(i);
                if (idx.isEmpty()) continue;
                // The file's own name is used unchanged only when the first layer takes every
                // placemark. Otherwise each layer gets the kind suffix, so a file that also holds
                // a placemark without geometry still gets suffixed names.
                long layerId = LayerWriter.createLayer(done == 0 && idx.size() == geoms.size() ? base : base + "_" + KIND[type], type, fields);
                if (layerId < 0) throw new IllegalStateException("无法创建图层 " + base);
                for (int i : idx) {
                    Map<String, Object> a = new HashMap<>();
                    // A placemark that lacks some field gets null for it.
                    for (MainFieldInfo fi : fields) a.put(ST1Database.makeFieldName(fi.id), values.get(i).get(fi.field_name));
                    // The last argument maps types 1, 2 and 3 to dimensions 0, 1 and 2, as DxfFile
                    // does. KML coordinates are always read as WGS84.
                    gs.add(Jts.fromJts(geoms.get(i), SpatialReferences.getWgs84(), type == 1 ? 0 : type - 1));
                    attrs.add(a);
                }
                LayerWriter.addFeatures(layerId, gs, attrs);
                done += idx.size();
                l.onImportProgress(done * 100 / total);
            }
        } catch (Exception e) {
            l.onImportError(e.getMessage() == null ? e.toString() : e.getMessage());
        }
        l.onImportFinished();
    }

    private static int kind(org.locationtech.jts.geom.Geometry g) {
        return g.getDimension() + 1;
    }

    private static String childText(Element e, String tag) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct child elements are checked, by local name when the node has one, so a
            // name nested in ExtendedData is not mistaken for the Placemark's own.
            if (n instanceof Element && tag.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName())) return n.getTextContent().trim();
        }
        return "";
    }

    private static Coordinate[] coords(Element e) {
        // Only the first coordinates element below e is read.
        NodeList c = e.getElementsByTagNameNS("*", "coordinates");
        if (c.getLength() == 0) return new Coordinate[0];
        // Tuples are whitespace-separated "lon,lat[,alt]" groups. Altitude is dropped, and a tuple
        // with fewer than two parts, such as the empty text of an empty element, is skipped.
        String[] tuples = c.item(0).getTextContent().trim().split("\\s+");
        List<Coordinate> out = new ArrayList<>();
        for (String t : tuples) {
            String[] p = t.split(",");
            if (p.length >= 2) out.add(new Coordinate(Double.parseDouble(p[0]), Double.parseDouble(p[1])));
        }
        return out.toArray(new Coordinate[0]);
    }

    private static LinearRing ring(Element boundary) {
        Coordinate[] cs = coords(boundary);
        // An unclosed ring gets its first point repeated: three points become four, the minimum
        // for a JTS ring. Two or fewer points stay too short and give null.
        if (cs.length > 2 && !cs[0].equals2D(cs[cs.length - 1])) {
            Coordinate[] c2 = java.util.Arrays.copyOf(cs, cs.length + 1);
            c2[cs.length] = cs[0];
            cs = c2;
        }
        return cs.length >= 4 ? Jts.F.createLinearRing(cs) : null;
    }

    /** The Placemark's geometry (parts of one kind merged); null when it has none. */
    private static org.locationtech.jts.geom.Geometry geometry(Element m) {
        List<org.locationtech.jts.geom.Geometry> parts = new ArrayList<>();
        // These are descendant searches, so parts nested inside a MultiGeometry are found too.
        NodeList pts = m.getElementsByTagNameNS("*", "Point");
        for (int i = 0; i < pts.getLength(); i++) {
            Coordinate[] c = coords((Element) pts.item(i));
            if (c.length > 0) parts.add(Jts.F.createPoint(c[0]));
        }
        NodeList lines = m.getElementsByTagNameNS("*", "LineString");
        for (int i = 0; i < lines.getLength(); i++) {
            Coordinate[] c = coords((Element) lines.item(i));
            if (c.length > 1) parts.add(Jts.F.createLineString(c));
        }
        NodeList polys = m.getElementsByTagNameNS("*", "Polygon");
        for (int i = 0; i < polys.getLength(); i++) {
            Element p = (Element) polys.item(i);
            NodeList outer = p.getElementsByTagNameNS("*", "outerBoundaryIs"), inner = p.getElementsByTagNameNS("*", "innerBoundaryIs");
            LinearRing shell = outer.getLength() > 0 ? ring((Element) outer.item(0)) : null;
            // A polygon without a usable outer boundary is skipped entirely, while unusable holes
            // are dropped on their own.
            if (shell == null) continue;
            List<LinearRing> holes = new ArrayList<>();
            for (int k = 0; k < inner.getLength(); k++) {
                LinearRing r = ring((Element) inner.item(k));
                if (r != null) holes.add(r);
            }
            parts.add(Jts.F.createPolygon(shell, holes.toArray(new LinearRing[0])));
        }
        if (parts.isEmpty()) return null;
        int dim = -1;
        // Only the highest-dimension parts survive, so a MultiGeometry holding a Point and a
        // Polygon imports as the Polygon alone. Several surviving parts become one multi-geometry.
        for (org.locationtech.jts.geom.Geometry g : parts) dim = Math.max(dim, g.getDimension());
        List<org.locationtech.jts.geom.Geometry> keep = new ArrayList<>();
        for (org.locationtech.jts.geom.Geometry g : parts) if (g.getDimension() == dim) keep.add(g);
        return keep.size() == 1 ? keep.get(0) : Jts.F.buildGeometry(keep);
    }

    // ---- export

    /** Writes the layer's features (in WGS84) with their fields as ExtendedData; the count. */
    public static int exportLayer(long layerId, String path) throws Exception {
        ST1Database db = ProjectManager.getCurrentProject().getST1DBManager().getDatabase(layerId);
        List<MainFieldInfo> fields = db.getMainFieldInfoList();
        List<Feature> features = LayerWriter.query(layerId, null, null);
        // Made absolute first so that a bare file name still has a parent folder to create.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>" + esc(db.getFeatureLayerConfig().name) + "</name>\n");
            for (Feature f : features) {
                if (f.getGeometry() == null || f.getGeometry().isEmpty()) continue;
                Map<String, String> v = new LinkedHashMap<>();
                for (MainFieldInfo fi : fields) {
                    Object o = f.getAttributes().get(ST1Database.makeFieldName(fi.id));
                    v.put(fi.field_name, o == null ? "" : o.toString());
                }
                // The Placemark name comes from a 名称 field when the layer has one, and from the
                // feature's FID otherwise.
                w.write("<Placemark><name>" + esc(v.containsKey("名称") ? v.get("名称") : String.valueOf(f.getAttributes().get(ST1Database.FID))) + "</name>");
                if (v.containsKey("描述")) w.write("<description>" + esc(v.get("描述")) + "</description>");
                w.write("<ExtendedData>");
                for (Map.Entry<String, String> e : v.entrySet()) {
                    // Name and description already have their own elements, so they are left out
                    // of ExtendedData.
                    if (e.getKey().equals("名称") || e.getKey().equals("描述")) continue;
                    w.write("<Data name=\"" + esc(e.getKey()) + "\"><value>" + esc(e.getValue()) + "</value></Data>");
                }
                w.write("</ExtendedData>");
                // Projected to WGS84 first, since KML coordinates are longitude and latitude.
                w.write(kml(Jts.toJts(GeometryEngine.project(f.getGeometry(), SpatialReferences.getWgs84()))));
                w.write("</Placemark>\n");
            }
            w.write("</Document></kml>\n");
        }
        return features.size();
    }

    private static String kml(org.locationtech.jts.geom.Geometry g) {
        // A multi-part geometry is written as a MultiGeometry, recursing once per part.
        if (g.getNumGeometries() > 1) {
            StringBuilder sb = new StringBuilder("<MultiGeometry>");
            for (int i = 0; i < g.getNumGeometries(); i++) sb.append(kml(g.getGeometryN(i)));
            return sb.append("</MultiGeometry>").toString();
        }
        if (g instanceof Polygon) {
            Polygon p = (Polygon) g;
            StringBuilder sb = new StringBuilder("<Polygon><outerBoundaryIs><LinearRing><coordinates>" + cs(p.getExteriorRing().getCoordinates()) + "</coordinates></LinearRing></outerBoundaryIs>");
            for (int i = 0; i < p.getNumInteriorRing(); i++)
                sb.append("<innerBoundaryIs><LinearRing><coordinates>").append(cs(p.getInteriorRingN(i).getCoordinates())).append("</coordinates></LinearRing></innerBoundaryIs>");
            return sb.append("</Polygon>").toString();
        }
        // Of the remaining single geometries, dimension 0 is written as a Point and everything
        // else as a LineString.
        return (g.getDimension() == 0 ? "<Point><coordinates>" : "<LineString><coordinates>") + cs(g.getCoordinates())
                + (g.getDimension() == 0 ? "</coordinates></Point>" : "</coordinates></LineString>");
    }

    private static String cs(Coordinate[] cs) {
        StringBuilder sb = new StringBuilder();
        // Each coordinate is written as x,y with no altitude, separated by spaces; the trailing
        // space is trimmed.
        for (Coordinate c : cs) sb.append(c.x).append(',').append(c.y).append(' ');
        return sb.toString().trim();
    }

    private static String esc(String s) {
        // The ampersand is replaced first so the entities added afterwards are not escaped again:
        // "a<b" becomes "a&lt;b", not "a&amp;lt;b". Null becomes empty text.
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
