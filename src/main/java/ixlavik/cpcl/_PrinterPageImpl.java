package ixlavik.cpcl;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Builds one CPCL page: "! 0 200 200 height qty", the drawing commands in order, then PRINT.
 * Text goes out in GBK, as Chinese label printers take it. A rotate of 90, 180 or 270 turns
 * text and barcodes; a grey level under 128 prints a bitmap pixel black.
 */
class _PrinterPageImpl {
    private static final Charset GBK = Charset.forName("GBK");
    private final StringBuilder commands = new StringBuilder();
    private int height = 400;
    private int qty = 1;
    private byte[] page = new byte[0];

    void setPage(int height, int qty) {
        this.height = height;
        this.qty = qty;
    }

    void clear() {
        commands.setLength(0);
        page = new byte[0];
    }

    private void line(String command) {
        commands.append(command).append("\r\n");
    }

    private static String textCommand(int rotate) {
        return rotate == 90 || rotate == 180 || rotate == 270 ? "T" + rotate : "T";
    }

    void drawbox(int x1, int y1, int x2, int y2, int width) {
        line("BOX " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + width);
    }

    void drawLine(int x1, int y1, int x2, int y2, int width) {
        line("LINE " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + width);
    }

    /** Magnified text; sp is the spacing between characters, high doubles the height. */
    void drawBoxText(int x, int y, int xscale, int yscale, String text, int font, boolean bold, boolean high,
                     int sp, int rotate) {
        line("SETMAG " + xscale + " " + (high ? 2 * yscale : yscale));
        line("SETBOLD " + (bold ? 1 : 0));
        line("SETSP " + sp);
        line(textCommand(rotate) + " " + font + " 0 " + x + " " + y + " " + text);
        line("SETMAG 0 0");
        line("SETBOLD 0");
        line("SETSP 0");
    }

    /** text in font fontId at size fontSize; high doubles the height, underline underlines it. */
    void drawText(int x, int y, String text, int fontId, int fontSize, boolean bold, boolean high, boolean underline) {
        line("SETBOLD " + (bold ? 1 : 0));
        line("UNDERLINE " + (underline ? "ON" : "OFF"));
        line("SETMAG 1 " + (high ? 2 : 1));
        line("T " + fontId + " " + fontSize + " " + x + " " + y + " " + text);
        line("SETBOLD 0");
        line("UNDERLINE OFF");
        line("SETMAG 0 0");
    }

    /** Text printed white on a black field. */
    void drawBackText(int x, int y, String word, String font, int wordsize, int lineheight, boolean bland, int angle) {
        line(textCommand(angle) + " " + font + " " + wordsize + " " + x + " " + y + " " + word);
        if (bland) {
            line("INVERSE-LINE " + x + " " + y + " " + (x + word.length() * wordsize) + " " + y + " " + lineheight);
        }
    }

    /** A 1D barcode of the CPCL type (128, 39, EAN13, ...), width the narrow bar, sp the height. */
    void drawBarcode1D(int x, int y, String type, String data, int rotate, int width, int sp) {
        String command = rotate == 90 || rotate == 270 ? "VBARCODE" : "BARCODE";
        line(command + " " + type + " " + width + " 1 " + sp + " " + x + " " + y + " " + data);
    }

    /** A QR code; type is the error level (L, M, Q, H). */
    void drawBarcodeQR(int x, int y, String type, int model, String data, int rotate) {
        String command = rotate == 90 || rotate == 270 ? "VBARCODE" : "BARCODE";
        line(command + " QR " + x + " " + y + " M " + model + " U 6");
        line(type + "A," + data);
        line("ENDQR");
    }

    /** The bitmap as an EG (hex graphics) command; cut > 0 ends the page after it with FORM. */
    void drawBitmap_eg(Bitmap bm, int x, int y, int cut) {
        int widthBytes = (bm.getWidth() + 7) / 8;
        StringBuilder hex = new StringBuilder();
        for (int row = 0; row < bm.getHeight(); row++) {
            for (int b = 0; b < widthBytes; b++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int col = b * 8 + bit;
                    if (col < bm.getWidth()) {
                        int color = bm.getPixel(col, row);
                        int grey = (((color >> 16) & 0xff) * 30 + ((color >> 8) & 0xff) * 59 + (color & 0xff) * 11) / 100;
                        if (grey < 128) {
                            value |= 0x80 >> bit;
                        }
                    }
                }
                hex.append(String.format("%02X", value));
            }
        }
        line("EG " + widthBytes + " " + bm.getHeight() + " " + x + " " + y + " " + hex);
        if (cut > 0) {
            line("FORM");
        }
    }

    /** The whole page; quality sets the print contrast (0-3), a cti above 0 feeds to the next form. */
    byte[] getPageData(int quality, int cti) {
        StringBuilder all = new StringBuilder();
        all.append("! 0 200 200 ").append(height).append(' ').append(qty).append("\r\n");
        all.append("CONTRAST ").append(quality).append("\r\n");
        all.append(commands);
        if (cti > 0) {
            all.append("FORM\r\n");
        }
        all.append("PRINT\r\n");
        page = all.toString().getBytes(GBK);
        return page;
    }

    int getCpclLen() {
        return page.length;
    }
}
