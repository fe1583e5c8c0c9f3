/*
 * Holds one page of results and its paging numbers; nothing here checks that the list size agrees
 * with pageSize or total.
 */
package com.telbetro.UserInterfacev1.bean;

import java.util.List;

/** One page of a list reply. */
public class SimplePage<T> {
    /**
     * Null until set, so check it before iterating.
     */
    private List<T> list;
    private int total;
    private int pageNum;
    private int pageSize;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
