// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

/** Base of all message elements; further elements can be chained after the first one. */
public class V2TIMElem implements java.io.Serializable {
    public static final int V2TIM_ELEM_TYPE_NONE = 0, V2TIM_ELEM_TYPE_TEXT = 1, V2TIM_ELEM_TYPE_CUSTOM = 2, V2TIM_ELEM_TYPE_IMAGE = 3,
            V2TIM_ELEM_TYPE_SOUND = 4, V2TIM_ELEM_TYPE_VIDEO = 5, V2TIM_ELEM_TYPE_FILE = 6, V2TIM_ELEM_TYPE_LOCATION = 7,
            V2TIM_ELEM_TYPE_FACE = 8, V2TIM_ELEM_TYPE_GROUP_TIPS = 9, V2TIM_ELEM_TYPE_MERGER = 10;
    V2TIMElem nextElem;

    int elemType() { return V2TIM_ELEM_TYPE_NONE; }

    public V2TIMElem getNextElem() { return nextElem; }

    public void appendElem(V2TIMElem elem) {
        V2TIMElem e = this;
        while (e.nextElem != null) e = e.nextElem;
        e.nextElem = elem;
    }

    /** Stores the files of this element on the in-memory server (called when its message is sent). */
    void upload() {}

    public static class V2ProgressInfo {
        private final long current, total;
        public V2ProgressInfo(long current, long total) { this.current = current; this.total = total; }
        public long getCurrentSize() { return current; }
        public long getTotalSize() { return total; }
    }
}
