/*
 * Plain record; id defaults to -1 and the strings to empty, so none starts null.
 */
package com.telbetro.Struct;

/** A saved map view: bookmark_geo is the map status JSON written by MapControl.getMapStatus(). */
public class BookmarkInfo {
    public long id = -1;
    public String name = "";
    public String bookmark_geo = "";
    public String create_time = "";
}
