// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    long nextSeq; boolean finished; List<V2TIMConversation> list;
    public long getNextSeq() { return nextSeq; }
    public boolean isFinished() { return finished; }
    public List<V2TIMConversation> getConversationList() { return list; }
}
