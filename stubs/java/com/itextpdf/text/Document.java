/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text;

public class Document {
    public final com.lowagie.text.Document d;

    public Document(Rectangle pageSize) {
        d = new com.lowagie.text.Document(pageSize.r);
    }

    public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        d = new com.lowagie.text.Document(pageSize.r, marginLeft, marginRight, marginTop, marginBottom);
    }

    public void open() {
        d.open();
    }

    public void close() {
        d.close();
    }

    public boolean add(Image image) throws DocumentException {
        try {
            return d.add(image.i);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public float left() {
        return d.left();
    }

    public float right() {
        return d.right();
    }

    public float top() {
        return d.top();
    }

    public float bottom() {
        return d.bottom();
    }

    public Rectangle getPageSize() {
        return new Rectangle(d.getPageSize());
    }
}
