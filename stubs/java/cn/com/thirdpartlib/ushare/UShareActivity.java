/*
 * Stand-in for the Umeng share wrapper's share screen: hands the text on to Android's share
 * sheet instead of the Umeng platforms.
 */
package cn.com.thirdpartlib.ushare;

import android.content.Context;
import android.content.Intent;

public class UShareActivity {
    /** Shares the app with the given platform code, naming the sharing doctor. */
    public static void launch(Context context, int platform, String name) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, name == null ? "" : name);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
