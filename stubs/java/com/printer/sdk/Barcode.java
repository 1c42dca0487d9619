/*
 * Stand-in of the SPRT printer SDK's Barcode (com.printer.sdk vendor jar, served by no registry)
 * for SpiritPrinterHelper: a 1-D code or QR code to print (type 73 CODE128, 102 QR).
 */
package com.printer.sdk;

public class Barcode {
    private final byte type;
    private final String content;

    public Barcode(byte type, int param1, int param2, int param3, String content) {
        this.type = type;
        this.content = content;
    }

    public byte getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
