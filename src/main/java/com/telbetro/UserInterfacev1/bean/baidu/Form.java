/*
 * Plain holder for three lists of TableItem (header, body and footer), read and written through
 * getters and setters with no checks; any list stays null until it is set.
 */
package com.telbetro.UserInterfacev1.bean.baidu;

import java.util.List;

public class Form {
    private List<TableItem> footer;

    public List<TableItem> getFooter() {
        return footer;
    }

    public void setFooter(List<TableItem> footer) {
        this.footer = footer;
    }

    public List<TableItem> getHeader() {
        return header;
    }

    public void setHeader(List<TableItem> header) {
        this.header = header;
    }

    public List<TableItem> getBody() {
        return body;
    }

    public void setBody(List<TableItem> body) {
        this.body = body;
    }

    private List<TableItem> header;

    private List<TableItem> body;
}
