/*
 * Stand-in of the SPRT printer SDK's PrinterConstants (com.printer.sdk vendor jar, served by no
 * registry) for SpiritPrinterHelper: the paper width in dots and the image alignments.
 */
package com.printer.sdk;

public class PrinterConstants {
    public static int paperWidth = 384;

    public enum PAlign {
        START, CENTER, END, NONE
    }
}
