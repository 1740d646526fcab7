/*
 * Bean for a PDF preview request: document address, title visibility flag, title text and colour,
 * and a list of button descriptors, all strings except the list.
 */
package com.nortalor.entity;

import java.util.List;

/**
 * @Description: pdf pdfPreview 预览跳转参数
 */

public class PdfPreviewParams {
    private String pdfUrl;//pdf文档地址
    private String titleFlag;//标题是否显示标志
    private String titleName;//标题显示名
    private String titleBgCol;//标题背景颜色
    /**
     * Null until set; the setter keeps the caller's list rather than a copy, so later changes to
     * it show through getButtonList.
     */
    private List<PdfPreviewBtnParams> buttonList;


    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getTitleFlag() {
        return titleFlag;
    }

    public void setTitleFlag(String titleFlag) {
        this.titleFlag = titleFlag;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleBgCol() {
        return titleBgCol;
    }

    public void setTitleBgCol(String titleBgCol) {
        this.titleBgCol = titleBgCol;
    }

    public List<PdfPreviewBtnParams> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<PdfPreviewBtnParams> buttonList) {
        this.buttonList = buttonList;
    }
}
