/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text;

public class Rectangle {
    public final com.lowagie.text.Rectangle r;

    public Rectangle(float llx, float lly, float urx, float ury) {
        r = new com.lowagie.text.Rectangle(llx, lly, urx, ury);
    }

    public Rectangle(com.lowagie.text.Rectangle r) {
        this.r = r;
    }

    public float getWidth() {
        return r.getWidth();
    }

    public float getHeight() {
        return r.getHeight();
    }

    public float getLeft() {
        return r.getLeft();
    }

    public float getTop() {
        return r.getTop();
    }
}
