/*
 * Plain bean describing one button: its label, background and text colours, border flag, border
 * width and colour, size, text size and the name of a script callback. Every value, numeric or
 * not, is stored as a String, so parsing and units are left to whoever reads it. The class
 * implements no serialization interface and validates nothing; unset fields stay null.
 */
package com.nortalor.entity;

/**
 * @Description: 按钮列表参数
 */

public class PdfPreviewBtnParams {
    private String btnName;//按键文字
    private String btnBgCol;//按键背景颜色
    /**
     * The flag is free text; this class fixes no accepted values.
     */
    private String btnBgBoardFlag;//按键检边显示标志
    private String btnBgBoardWidth;//按键检边宽度
    private String btnBgBoardCol;//按键检边颜色
    /**
     * Width and height, like border width and text size, arrive as strings and stay null if the
     * source omitted them.
     */
    private String btnWidth;//按键宽度
    private String btnCallBackName;//js回调名称
    private String btnHeight;//按键高度
    private String btnTextCol;//按键文字颜色
    private String btnTextSize;//按键文字大小

    /**
     * Accessors only store and return the reference, so no defaults are applied.
     */
    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnBgCol() {
        return btnBgCol;
    }

    public void setBtnBgCol(String btnBgCol) {
        this.btnBgCol = btnBgCol;
    }

    public String getBtnBgBoardFlag() {
        return btnBgBoardFlag;
    }

    public void setBtnBgBoardFlag(String btnBgBoardFlag) {
        this.btnBgBoardFlag = btnBgBoardFlag;
    }

    public String getBtnBgBoardWidth() {
        return btnBgBoardWidth;
    }

    public void setBtnBgBoardWidth(String btnBgBoardWidth) {
        this.btnBgBoardWidth = btnBgBoardWidth;
    }

    public String getBtnBgBoardCol() {
        return btnBgBoardCol;
    }

    public void setBtnBgBoardCol(String btnBgBoardCol) {
        this.btnBgBoardCol = btnBgBoardCol;
    }

    public String getBtnWidth() {
        return btnWidth;
    }

    public void setBtnWidth(String btnWidth) {
        this.btnWidth = btnWidth;
    }

    public String getBtnCallBackName() {
        return btnCallBackName;
    }

    public void setBtnCallBackName(String btnCallBackName) {
        this.btnCallBackName = btnCallBackName;
    }

    public String getBtnHeight() {
        return btnHeight;
    }

    public void setBtnHeight(String btnHeight) {
        this.btnHeight = btnHeight;
    }

    public String getBtnTextCol() {
        return btnTextCol;
    }

    public void setBtnTextCol(String btnTextCol) {
        this.btnTextCol = btnTextCol;
    }

    public String getBtnTextSize() {
        return btnTextSize;
    }

    public void setBtnTextSize(String btnTextSize) {
        this.btnTextSize = btnTextSize;
    }
}
