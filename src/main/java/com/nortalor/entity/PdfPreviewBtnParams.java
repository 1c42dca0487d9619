/*
 * A plain bean describing one button of a PDF preview screen: its label, colours, the btnBgBoard
 * settings, size, text styling, and the name of the callback it triggers. Every value, including
 * sizes and flags, is held as a String with no checks. Parsing and units are therefore left to
 * whatever code renders the button.
 */
package com.nortalor.entity;

public class PdfPreviewBtnParams {
    private String btnName;
    private String btnBgCol;
    /**
     * A string rather than a boolean; which values count as set is decided by the reader.
     */
    private String btnBgBoardFlag;
    private String btnBgBoardWidth;
    private String btnBgBoardCol;
    /**
     * Width, height and text size are strings, so a non-numeric value is stored as-is and only
     * fails when a reader parses it.
     */
    private String btnWidth;
    private String btnHeight;
    private String btnTextCol;
    /**
     * Holds a callback name rather than a callback object, so the bean can be filled from parsed
     * data and the reader maps the name to an action.
     */
    private String btnCallBackName;
    private String btnTextSize;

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
