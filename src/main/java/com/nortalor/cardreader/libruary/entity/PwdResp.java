/*
 * Mutable pair of a flag string and a password string, both null until set.
 */
package com.nortalor.cardreader.libruary.entity;

public class PwdResp {
    private String flag;
    private String pwd;

    public String getFlag() {
        return this.flag;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
