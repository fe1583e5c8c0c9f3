/*
 * Describes one child field that can be chosen, together with the dictionary items picked for it.
 * The full constructor sets the field's name, id, sizes, type, picked items and choice flag. The
 * relative-field link and the dictionary name are set only through their setters. Every other
 * member is a plain getter or setter with no checks.
 */
package com.telbetro.Struct.childField;

import com.telbetro.UserInterfacev1.bean.DictionaryItem;

import java.util.List;

/**
 * 子字段中有外键的对象
 */
public class ChildFieldChooseBean {
    /**
     * Stays -1 until a related field is set through setRelativeFieldId; the constructors never set
     * it.
     */
    private long relativeFieldId = -1;
    /**
     * Null until set through setRelativeFieldName; neither constructor assigns it.
     */
    private String relativeFieldName;
    private String name;//子字段名称
    private long id;//子字段对应父字段的id
    private int fieldLength;//字段长度
    private int fieldFloatLength;//字段小数点长度
    private int fieldType;//字段类型：double 0, integer 1,  long string 3, dictionary 4 blob 5 coded 6
    /**
     * Not taken by either constructor, so it is null until setDictionaryName is called.
     */
    private String dictionaryName;//如果是类型为字典的话有个字典表名保存
    /**
     * Stores the caller's list reference as given, so a later change to that list shows through
     * getChoosedItems.
     */
    private List<DictionaryItem> choosedItems;
    private boolean isChoose = false;

    /**
     * No-argument form leaves name, dictionaryName and choosedItems null, numeric fields 0,
     * relativeFieldId -1 and isChoose false.
     */
    public ChildFieldChooseBean() {
    }

    public ChildFieldChooseBean(String name, long id, int fieldLength, int fieldFloatLength, int fieldType,
                                List<DictionaryItem> choosedItems, boolean isChoose) {
        this.name = name;
        this.id = id;
        this.fieldLength = fieldLength;
        this.fieldFloatLength = fieldFloatLength;
        this.fieldType = fieldType;
        this.choosedItems = choosedItems;
        this.isChoose = isChoose;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(int fieldLength) {
        this.fieldLength = fieldLength;
    }

    public int getFieldFloatLength() {
        return fieldFloatLength;
    }

    public void setFieldFloatLength(int fieldFloatLength) {
        this.fieldFloatLength = fieldFloatLength;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public String getDictionaryName() {
        return dictionaryName;
    }

    public void setDictionaryName(String dictionaryName) {
        this.dictionaryName = dictionaryName;
    }

    /**
     * Returns the stored list itself, not a copy; it may be null.
     */
    public List<DictionaryItem> getChoosedItems() {
        return choosedItems;
    }

    public void setChoosedItems(List<DictionaryItem> choosedItems) {
        this.choosedItems = choosedItems;
    }

    public long getRelativeFieldId() {
        return relativeFieldId;
    }

    public void setRelativeFieldId(long relativeFieldId) {
        this.relativeFieldId = relativeFieldId;
    }

    public String getRelativeFieldName() {
        return relativeFieldName;
    }

    public void setRelativeFieldName(String relativeFieldName) {
        this.relativeFieldName = relativeFieldName;
    }
}
