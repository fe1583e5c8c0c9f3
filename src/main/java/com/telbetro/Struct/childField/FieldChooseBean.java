/*
 * Holds the state of one editable field in a form: its definition, its dictionary items, its
 * visibility, its current value and the EditText bound to it.
 */
package com.telbetro.Struct.childField;

import android.widget.EditText;

import com.telbetro.UserInterfacev1.bean.DictionaryItem;

import java.util.List;

public class FieldChooseBean {
    public long fieldId;
    public String name;//字段名称
    public int fieldLength;//字段长度
    public int decimalDigit;//字段小数点长度
    public int fieldType;//字段类型：text, int
    public String dictionary;//字典表名,类型为字典的话需要数据量就是选中的字典子项组装的json
    public List<DictionaryItem> dictionarys;
    public boolean visible;
    /**
     * Holds a reference to a live view.
     */
    public EditText valueEdit;
    public String value;
    public boolean relative;
}
