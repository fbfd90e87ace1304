package ixlavik.cpcl;

import android.graphics.Bitmap;

/**
 * A label printer driven over Bluetooth: a CPCL page is built with the draw calls and printed
 * with print_CPCL; the ESC calls print raster images directly.
 */
public interface PrinterInterface {
    boolean connect(String address);

    void disconnect();

    /** 0 ready, 1 and 2 the printer's fault flags, -1 no answer. */
    int getStatus();

    void setPage_CPCL(int height, int qty);

    void clearPage_CPCL();

    boolean print_CPCL(int quality, int cti);

    void drawBox_CPCL(int x1, int y1, int x2, int y2, int line);

    void drawBoxText_CPCL(int x, int y, int xscale, int yscale, String text, int font, boolean bold, boolean high, int sp, int rotate);

    void drawLine_CPCL(int x1, int y1, int x2, int y2, int line);

    void DrawBarcode1D_CPCL(int x, int y, String type, String data, int width, int sp, int rotate);

    void DrawBarcodeQRcode_CPCL(int x, int y, String type, int model, String data, int rotate);

    void drawText_CPCL(int x, int y, String text, int fontId, int fontSize, boolean bold, boolean high, boolean line);

    void drawBitmap_CPCL(int x, int y, Bitmap bitmap, int cut);

    void drawGraphic_ESC(Bitmap bitmap, int threshold, int spacing, int cutMode);

    void drawGraphic_gzip_ESC(Bitmap bitmap, int threshold, int spacing, int cutMode);
}
