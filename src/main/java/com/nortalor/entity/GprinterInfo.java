/*
 * One printable line for a receipt printer: content is read according to contenttype, and the
 * other int fields are codes for alignment, size, bold, paper feed and divider line, each with the
 * meaning noted on its field. Fields left unset stay 0, which means text, left-aligned, normal
 * size, not bold, no feed and no divider.
 */
package com.nortalor.entity;

/**
 * 打印内容的一行: content 为文字、图片地址或条码数据
 */
public class GprinterInfo {
    /** 内容 */
    private String content;
    /** 0 文字, 1 图片, 2 条形码, 3 二维码 */
    private int contenttype;
    /** 0 居左, 1 居中, 2 居右 */
    private int position;
    /** 1 大字 */
    private int size;
    /** 1 加粗 */
    private int fontstyle;
    /** 走纸行数 */
    private int newlineNum;
    /** 1 打印分割线 */
    private int cutoffline;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContenttype() {
        return contenttype;
    }

    public void setContenttype(int contenttype) {
        this.contenttype = contenttype;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getFontstyle() {
        return fontstyle;
    }

    public void setFontstyle(int fontstyle) {
        this.fontstyle = fontstyle;
    }

    public int getNewlineNum() {
        return newlineNum;
    }

    public void setNewlineNum(int newlineNum) {
        this.newlineNum = newlineNum;
    }

    public int getCutoffline() {
        return cutoffline;
    }

    public void setCutoffline(int cutoffline) {
        this.cutoffline = cutoffline;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, so a logged entry shows the whole print
        // instruction.
        return "GprinterInfo{content='" + content + "', contenttype=" + contenttype + ", position=" + position
                + ", size=" + size + ", fontstyle=" + fontstyle + ", newlineNum=" + newlineNum
                + ", cutoffline=" + cutoffline + "}";
    }
}
