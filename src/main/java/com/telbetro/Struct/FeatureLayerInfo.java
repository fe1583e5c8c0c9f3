/*
 * Holds one registry entry for a feature layer; id stays -1 until one is assigned, and order sets
 * its drawing position among the layers.
 */
package com.telbetro.Struct;

/** A layer of the project's registry: its id and name (the .st1 file name without extension). */
public class FeatureLayerInfo {
    public long id = -1;
    public String name;
    /** Drawing order, 0 drawn first (lowest). */
    public int order;

    public FeatureLayerInfo() {
    }

    public FeatureLayerInfo(long id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }
}
