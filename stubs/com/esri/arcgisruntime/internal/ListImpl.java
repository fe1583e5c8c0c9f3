// Stand-in for ArcGIS Runtime Android 100.x (not served): an array list whose owner hears of adds and removes.
package com.esri.arcgisruntime.internal;

import com.esri.arcgisruntime.util.ListenableList;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListImpl<E> extends AbstractList<E> implements ListenableList<E> {
    private final List<E> items = new ArrayList<>();

    @Override public E get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public void add(int i, E e) { items.add(i, e); onAdded(e); }

    @Override public E set(int i, E e) {
        E old = items.set(i, e);
        onRemoved(old);
        onAdded(e);
        return old;
    }

    @Override public E remove(int i) {
        E old = items.remove(i);
        onRemoved(old);
        return old;
    }

    /** Hooks for owners. */
    protected void onAdded(E e) {}

    protected void onRemoved(E e) {}
}
