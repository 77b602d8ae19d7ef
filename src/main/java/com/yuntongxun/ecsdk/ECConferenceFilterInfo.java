package com.yuntongxun.ecsdk;

/**
 * Paging of a member list request: page number and page size.
 */
public class ECConferenceFilterInfo {
    private int number;
    private int size;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
