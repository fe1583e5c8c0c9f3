// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMergerElem extends V2TIMElem {
    String title; List<String> abstractList = new ArrayList<>(); final List<V2TIMMessage> messages = new ArrayList<>();
    int elemType() { return V2TIM_ELEM_TYPE_MERGER; }
    /**
     * Always false in this stub, whereas the SDK reports nesting beyond its layer limit.
     */
    public boolean isLayersOverLimit() { return false; }
    public String getTitle() { return title; }
    public List<String> getAbstractList() { return abstractList; }
    public void downloadMergerMessage(V2TIMValueCallback<List<V2TIMMessage>> callback) { IMServer.ok(callback, new ArrayList<>(messages)); }
}
