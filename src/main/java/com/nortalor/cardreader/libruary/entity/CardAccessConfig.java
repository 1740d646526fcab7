/*
 * Plain holder with no checks on its values; each int is 0 until set, and the three values
 * together mark one area to read or write.
 */
package com.nortalor.cardreader.libruary.entity;

/**
 * 卡的读写区域: 区, 偏移, 长度
 */
public class CardAccessConfig {
    private int zone;
    private int offset;
    private int length;

    public int getZone() {
        return this.zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
