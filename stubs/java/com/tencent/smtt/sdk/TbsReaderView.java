/* Stand-in for the Tencent X5 web SDK (no registry serves it); the web view hands on to android.webkit.WebView. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/** The X5 document reader; with no X5 core it shows nothing. */
public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object data1, Object data2);
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Stops the reader and releases what it holds; nothing to release in this stand-in. */
    public void onStop() {
    }
}
