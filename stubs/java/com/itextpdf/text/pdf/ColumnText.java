/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Phrase;

public class ColumnText {
    private final com.lowagie.text.pdf.ColumnText ct;

    public ColumnText(PdfContentByte canvas) {
        ct = new com.lowagie.text.pdf.ColumnText(canvas.c);
    }

    public static void showTextAligned(PdfContentByte canvas, int alignment, Phrase phrase, float x, float y, float rotation) {
        com.lowagie.text.pdf.ColumnText.showTextAligned(canvas.c, alignment, phrase.p, x, y, rotation);
    }

    public static float getWidth(Phrase phrase) {
        return com.lowagie.text.pdf.ColumnText.getWidth(phrase.p);
    }

    public void setSimpleColumn(Phrase phrase, float llx, float lly, float urx, float ury, float leading, int alignment) {
        ct.setSimpleColumn(phrase.p, llx, lly, urx, ury, leading, alignment);
    }

    public int go() throws DocumentException {
        try {
            return ct.go();
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
