/*
 * Plain holder with no checks on its values; the data string and the zone and offset where it goes
 * are set and read separately, and the ints start at 0.
 */
package com.nortalor.cardreader.libruary.entity;

/**
 * 制卡数据: 要写入的数据 (含新旧密钥), 区和偏移
 */
public class MakeCardResult {
    private String data;
    private int zone;
    private int offset;

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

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
}
