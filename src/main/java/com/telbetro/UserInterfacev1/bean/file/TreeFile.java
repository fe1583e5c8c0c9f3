/*
 * A recursive tree node: a folder holds further TreeFile nodes in children, and a file carries a
 * url.
 */
package com.telbetro.UserInterfacev1.bean.file;

import java.util.List;

/** A folder tree node (files are leaves with folder=false). */
public class TreeFile {
    private String id;
    private String name;
    private boolean folder;
    private String url;
    /**
     * Null until set, so a leaf may have null here rather than an empty list; check for null at
     * each level when walking the tree.
     */
    private List<TreeFile> children;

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

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<TreeFile> getChildren() {
        return children;
    }

    public void setChildren(List<TreeFile> children) {
        this.children = children;
    }
}
