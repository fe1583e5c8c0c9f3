/*
 * Holds one server project's id, name, description, url, size and two timestamps as plain fields,
 * with no logic beyond getters and setters.
 */
package com.telbetro.UserInterfacev1.bean.file;

/** A project stored on the server. */
public class DownloadProject {
    private String id;
    private String name;
    private String description;
    private String url;
    /**
     * A long that defaults to 0 when unset, so a missing size cannot be told apart from an empty
     * file.
     */
    private long size;
    /**
     * Both timestamps stay as the text that was received; no parsing and no check of their order
     * happens here.
     */
    private String createTime;
    private String updateTime;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
