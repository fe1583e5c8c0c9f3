/*
 * A tree node for a code list. Each item holds a code, a display name, nested child items and a
 * selection flag.
 */
package com.telbetro.UserInterfacev1.bean;

import java.util.ArrayList;
import java.util.List;

/** One entry of a dictionary (code list): code, name and sub-entries, as in a field's dictionary JSON {"items":[...]}. */
public class DictionaryItem {
    public String code;
    public String name;
    /**
     * Starts as an empty list, so children can be added or iterated without a null check;
     * getChilds returns this same list, not a copy.
     */
    public List<DictionaryItem> childs = new ArrayList<>();
    /**
     * Defaults to false, and neither constructor sets it.
     */
    public boolean choose;

    public DictionaryItem() {
    }

    public DictionaryItem(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<DictionaryItem> getChilds() {
        return childs;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
