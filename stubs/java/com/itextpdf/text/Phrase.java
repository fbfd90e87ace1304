/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text;

public class Phrase {
    public final com.lowagie.text.Phrase p;

    public Phrase(String text, Font font) {
        p = new com.lowagie.text.Phrase(text, font.f);
    }
}
