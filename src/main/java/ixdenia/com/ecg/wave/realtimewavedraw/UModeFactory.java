/*
 * Turns a numeric layout code into the matching drawing layout for the given area. Codes 0 to 6
 * each build one layout, and any other value returns null, which the caller must check.
 */
package ixdenia.com.ecg.wave.realtimewavedraw;

import android.graphics.Rect;

class UModeFactory {

    /**
     * Code 3 is the plain 6x3 grid and code 4 is the 6x3 grid with one rhythm strip.
     */
    static UDrawMode createDrawMode(int modeType, Rect area){
        UDrawMode drawMode=null;
        switch(modeType){
            case 0:
                drawMode = new UDraw12X1(area);
                break;

            case 1:
                drawMode = new UDraw6X2(area);
                break;

            case 2:
                drawMode = new UDraw6X2Add1(area);
                break;

            case 3:
                drawMode = new UDraw6X3(area);
                break;

            case 4:
                drawMode = new UDraw6X3Add1(area);
                break;
            case 5:
                drawMode = new UDraw3X4Add1(area);
                break;
            case 6:
                drawMode = new UDraw3X4Add3(area);
                break;
            default:
                break;
        }

        return drawMode;
    }
}
