/*
 * Holds a shared feature as geometry text plus its list of field values; both start null.
 */
package com.telbetro.Struct.message;

import java.util.List;

/** A feature shared in chat: its geometry (Esri JSON) and its field values. */
public class MessageFeatureInfo {
    public String geometry;
    public List<MessageFieldInfo> messageFieldInfos;
}
