/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter {
    public static final int ALLOW_COPY = com.lowagie.text.pdf.PdfWriter.ALLOW_COPY;
    public static final int ENCRYPTION_AES_128 = com.lowagie.text.pdf.PdfWriter.ENCRYPTION_AES_128;

    public final com.lowagie.text.pdf.PdfWriter w;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter w) {
        this.w = w;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document.d, os));
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public PdfContentByte getDirectContent() {
        return new PdfContentByte(w.getDirectContent());
    }

    public PdfImportedPage getImportedPage(PdfReader reader, int page) {
        return new PdfImportedPage(w.getImportedPage(reader.r, page));
    }

    public void setEncryption(byte[] userPassword, byte[] ownerPassword, int permissions, int encryptionType) throws DocumentException {
        try {
            w.setEncryption(userPassword, ownerPassword, permissions, encryptionType);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void close() {
        w.close();
    }
}
