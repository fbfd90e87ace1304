/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Rectangle;

import java.io.IOException;

public class PdfReader {
    public final com.lowagie.text.pdf.PdfReader r;

    public PdfReader(String path) throws IOException {
        r = new com.lowagie.text.pdf.PdfReader(path);
    }

    public PdfReader(String path, byte[] ownerPassword) throws IOException {
        r = new com.lowagie.text.pdf.PdfReader(path, ownerPassword);
    }

    public Rectangle getPageSize(int page) {
        return new Rectangle(r.getPageSize(page));
    }

    public void close() {
        r.close();
    }
}
