/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text;

public class BaseColor {
    public static final BaseColor GRAY = new BaseColor(128, 128, 128);
    public static final BaseColor PINK = new BaseColor(255, 175, 175);
    public static final BaseColor BLACK = new BaseColor(0, 0, 0);

    public final java.awt.Color color;

    public BaseColor(int red, int green, int blue) {
        color = new java.awt.Color(red, green, blue);
    }
}
