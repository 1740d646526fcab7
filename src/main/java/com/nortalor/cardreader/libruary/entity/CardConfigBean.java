/*
 * Mutable bean holding four string settings for a card: a flag, an IC type, and data for a
 * password area and a read area. Every field starts null and changes only through its setter.
 */
package com.nortalor.cardreader.libruary.entity;

public class CardConfigBean {
    private String flag;
    private String icType;
    private String pwdAreaData;
    private String readAreaData;

    public String getFlag() {
        return this.flag;
    }

    public String getIcType() {
        return this.icType;
    }

    public String getPwdAreaData() {
        return this.pwdAreaData;
    }

    public String getReadAreaData() {
        return this.readAreaData;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIcType(String icType) {
        this.icType = icType;
    }

    public void setPwdAreaData(String pwdAreaData) {
        this.pwdAreaData = pwdAreaData;
    }

    public void setReadAreaData(String readAreaData) {
        this.readAreaData = readAreaData;
    }
}
