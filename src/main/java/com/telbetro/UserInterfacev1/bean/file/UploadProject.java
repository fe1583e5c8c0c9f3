/*
 * Holds a newly created project's id, name, description and creation time as plain fields, with no
 * logic.
 */
package com.telbetro.UserInterfacev1.bean.file;

/** A newly created server project. */
public class UploadProject {
    /**
     * Kept as a String and null until set.
     */
    private String id;
    private String name;
    private String description;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
