/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text;

public class BadElementException extends DocumentException {
    public BadElementException(Exception cause) {
        super(cause);
    }
}
