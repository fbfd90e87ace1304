/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font {
    public static final int NORMAL = com.lowagie.text.Font.NORMAL;
    public static final int BOLD = com.lowagie.text.Font.BOLD;

    public final com.lowagie.text.Font f;

    public Font() {
        f = new com.lowagie.text.Font();
    }

    public Font(BaseFont baseFont, float size) {
        f = new com.lowagie.text.Font(baseFont.bf, size);
    }

    public Font(BaseFont baseFont, float size, int style) {
        f = new com.lowagie.text.Font(baseFont.bf, size, style);
    }

    public void setSize(float size) {
        f.setSize(size);
    }
}
