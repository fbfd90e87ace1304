/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text;

public class DocumentException extends Exception {
    public DocumentException(Exception cause) {
        super(cause);
    }
}
