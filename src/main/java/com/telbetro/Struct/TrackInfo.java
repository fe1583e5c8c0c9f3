/*
 * Plain holder for a recorded track; id stays -1 until it is stored, and visible defaults to 1.
 */
package com.telbetro.Struct;

/** A recorded track; times are "yyyy-MM-dd HH:mm:ss", length in metres, geometry is Esri JSON. */
public class TrackInfo {
    public long id = -1;
    public String name = "";
    public String start_time = "";
    public String stop_time = "";
    public double length;
    public String geometry = "";
    public String description = "";
    public int visible = 1;
}
