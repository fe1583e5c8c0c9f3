/*
 * Carries a project's listing data; its Comparable order sorts the most recently modified project
 * folder first.
 */
package com.telbetro.Struct;

/** A project as listed and created: its name (the folder name), owner, projection and thumbnail. */
public class ProjectInfo implements Comparable<ProjectInfo> {
    public String title = "";
    public String user = "";
    /** Display name of the projection. */
    public String proj_name = "";
    /** The projection itself: a WKID ("4490", "3857"...) or a WKT string; a project without one is refused. */
    public String projection = "";
    public String datetime = "";
    public String thumbFilePath = "";
    /** Last modification of the project folder, newest first in the natural order. */
    public long lastModified;

    public static ProjectInfo create() {
        return new ProjectInfo();
    }

    @Override
    public int compareTo(ProjectInfo o) {
        // The arguments are swapped to sort descending, so lastModified 200 comes before 100.
        // Equal times fall back to title, where String.valueOf turns a null title into "null"
        // instead of throwing.
        int c = Long.compare(o.lastModified, lastModified);
        return c != 0 ? c : String.valueOf(title).compareTo(String.valueOf(o.title));
    }
}
