/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text;

import com.itextpdf.text.pdf.PdfImportedPage;

import java.io.IOException;

public class Image {
    public final com.lowagie.text.Image i;

    private Image(com.lowagie.text.Image i) {
        this.i = i;
    }

    public static Image getInstance(String path) throws BadElementException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(path));
        } catch (com.lowagie.text.BadElementException e) {
            throw new BadElementException(e);
        }
    }

    public static Image getInstance(PdfImportedPage page) throws BadElementException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(page.p));
        } catch (com.lowagie.text.BadElementException e) {
            throw new BadElementException(e);
        }
    }

    public void setAbsolutePosition(float x, float y) {
        i.setAbsolutePosition(x, y);
    }

    public void scaleAbsolute(float width, float height) {
        i.scaleAbsolute(width, height);
    }
}
