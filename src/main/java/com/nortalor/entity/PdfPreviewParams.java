/*
 * A plain bean for a PDF preview request: the document URL, title bar settings, and the buttons to
 * show, each described by a PdfPreviewBtnParams.
 */
package com.nortalor.entity;

import java.util.List;

public class PdfPreviewParams {
    private String pdfUrl;
    /**
     * Like every field here, a string; what values turn the title on is up to the reader.
     */
    private String titleFlag;
    private String titleName;
    private String titleBgCol;
    /**
     * Stored and returned as the very list passed to the setter, and null until one is set, so
     * readers must handle a missing list.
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
