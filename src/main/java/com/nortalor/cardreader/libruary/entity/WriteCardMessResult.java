/*
 * Mutable result of writing a card message: data, flag, zone and offset strings plus success and
 * writed booleans, both of which are false until set.
 */
package com.nortalor.cardreader.libruary.entity;

public class WriteCardMessResult {
    private String data;
    private String flag;
    /**
     * zone and offset are strings, and nothing here parses them as numbers.
     */
    private String offset;
    private boolean success;
    private boolean writed;
    private String zone;

    public String getData() {
        return this.data;
    }

    public String getFlag() {
        return this.flag;
    }

    public String getOffset() {
        return this.offset;
    }

    /**
     * getSuccess and isSuccess read the same success field, so either accessor name gives the same
     * value.
     */
    public boolean getSuccess() {
        return this.success;
    }

    public String getZone() {
        return this.zone;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public boolean isWrited() {
        return this.writed;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setWrited(boolean writed) {
        this.writed = writed;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
