/*
 * Describes one entry of the user's file store as plain fields. Entries form a hierarchy through
 * parentId, and folder tells whether an entry can hold others.
 */
package com.telbetro.UserInterfacev1.bean;

/** A file or folder in the user's file store. */
public class FileEntity {
    private String id;
    private String name;
    /**
     * The id of the containing folder; nothing here says what value a top-level entry carries.
     */
    private String parentId;
    private boolean folder;
    /**
     * A long that defaults to 0 when unset, so folders and entries with no reported size both read
     * 0.
     */
    private long size;
    private String url;
    /**
     * Kept as the text that was received; no date parsing happens here.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
