/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text;

public interface Element {
    int ALIGN_LEFT = com.lowagie.text.Element.ALIGN_LEFT;
    int ALIGN_CENTER = com.lowagie.text.Element.ALIGN_CENTER;
    int ALIGN_RIGHT = com.lowagie.text.Element.ALIGN_RIGHT;
    int ALIGN_JUSTIFIED = com.lowagie.text.Element.ALIGN_JUSTIFIED;
}
