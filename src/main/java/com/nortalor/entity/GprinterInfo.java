/*
 * One item of a receipt as the web page sends it in contentList / printContent; the printer
 * helpers read it through the getters, and fastjson fills it through the setters.
 */
package com.nortalor.entity;

public class GprinterInfo {
    //文本、图片URL或码的内容
    private String content;
    //0:居左 1:居中 2:居右
    private int position;
    //字号
    private int size;
    //1:加粗
    private int fontstyle;
    //之后的换行数
    private int newlineNum;
    //1:打印切线
    private int cutoffline;
    //0:文本 1:图片 2:条形码 3:二维码
    private int contenttype;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getContenttype() {
        return contenttype;
    }

    public void setContenttype(int contenttype) {
        this.contenttype = contenttype;
    }
}
