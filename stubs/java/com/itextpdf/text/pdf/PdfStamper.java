/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.OutputStream;

public class PdfStamper {
    private final com.lowagie.text.pdf.PdfStamper s;

    public PdfStamper(PdfReader reader, OutputStream os) throws DocumentException, IOException {
        try {
            s = new com.lowagie.text.pdf.PdfStamper(reader.r, os);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public PdfContentByte getUnderContent(int page) {
        return new PdfContentByte(s.getUnderContent(page));
    }

    public void close() throws DocumentException, IOException {
        try {
            s.close();
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
