/* Stand-in for the Umeng share wrapper cn.com.thirdpartlib.ushare (a share service, not rebuilt). */
package cn.com.thirdpartlib.ushare;

import android.content.Context;

public class UShareConstructor {
    public static void init(Context application) {
    }
}
