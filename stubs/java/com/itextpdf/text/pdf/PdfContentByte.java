/* Stand-in for iText 5 (its licence keeps it out of this build): hands on to OpenPDF (com.lowagie). */
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;

public class PdfContentByte {
    public static final int ALIGN_LEFT = com.lowagie.text.pdf.PdfContentByte.ALIGN_LEFT;
    public static final int LINE_CAP_ROUND = com.lowagie.text.pdf.PdfContentByte.LINE_CAP_ROUND;
    public static final int TEXT_RENDER_MODE_FILL = com.lowagie.text.pdf.PdfContentByte.TEXT_RENDER_MODE_FILL;

    public final com.lowagie.text.pdf.PdfContentByte c;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte c) {
        this.c = c;
    }

    public void moveTo(float x, float y) {
        c.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        c.lineTo(x, y);
    }

    public void rectangle(float x, float y, float w, float h) {
        c.rectangle(x, y, w, h);
    }

    public void stroke() {
        c.stroke();
    }

    public void setLineWidth(float w) {
        c.setLineWidth(w);
    }

    public void setLineCap(int style) {
        c.setLineCap(style);
    }

    public void setColorStroke(BaseColor color) {
        c.setColorStroke(color.color);
    }

    public void saveState() {
        c.saveState();
    }

    public void restoreState() {
        c.restoreState();
    }

    public void beginText() {
        c.beginText();
    }

    public void endText() {
        c.endText();
    }

    public void moveText(float x, float y) {
        c.moveText(x, y);
    }

    public void showText(String text) {
        c.showText(text);
    }

    public void showTextAligned(int alignment, String text, float x, float y, float rotation) {
        c.showTextAligned(alignment, text, x, y, rotation);
    }

    public void setFontAndSize(BaseFont font, float size) {
        c.setFontAndSize(font.bf, size);
    }

    public void setTextRenderingMode(int mode) {
        c.setTextRenderingMode(mode);
    }

    public void addImage(Image image) throws DocumentException {
        try {
            c.addImage(image.i);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
