/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text.pdf;

public class PdfImportedPage {
    public final com.lowagie.text.pdf.PdfImportedPage p;

    PdfImportedPage(com.lowagie.text.pdf.PdfImportedPage p) {
        this.p = p;
    }
}
