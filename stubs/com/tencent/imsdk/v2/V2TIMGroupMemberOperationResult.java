// Stand-in for Tencent IM SDK V2 (not served): a small in-memory IM service in the app's process.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberOperationResult {
    public static final int OPERATION_RESULT_FAIL = 0, OPERATION_RESULT_SUCC = 1, OPERATION_RESULT_INVALID = 2, OPERATION_RESULT_PENDING = 3, OPERATION_RESULT_OVERLIMIT = 4;
    String memberID; int result;
    V2TIMGroupMemberOperationResult(String id, int result) { memberID = id; this.result = result; }
    public String getMemberID() { return memberID; }
    public int getResult() { return result; }
}
