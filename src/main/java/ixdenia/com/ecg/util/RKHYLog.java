/*
 * When LOG_DEBUG is on, writes a message to the Android log, with LOG_TAG prefixed to the tag and
 * the priority taken from the LOG_LEVEL string.
 */
package ixdenia.com.ecg.util;

import android.util.Log;

public class RKHYLog {

	private static boolean LOG_DEBUG = true;
	private static String LOG_LEVEL="";
	private static String LOG_TAG;
    public static void print(String tag, String msg){
		if(LOG_DEBUG){
			tag = LOG_TAG + tag;
			String level = LOG_LEVEL;
			// map the configured level to a log priority: 0 verbose, 1 debug, 2 info, 3 warn, 4 error
			int levelIndex = -1;
			// The hash code narrows the candidates and equals confirms the match; a level that
			// hits no branch leaves levelIndex at -1, and the switch then writes nothing.
			int hashCode = level.hashCode();
			if (hashCode == 118) {
				if (level.equals("")) {
					levelIndex = 0;
				}
			} else if (hashCode == 100) {
				if (level.equals("")) {
					levelIndex = 1;
				}
			} else if (hashCode == 105) {
				if (level.equals("")) {
					levelIndex = 2;
				}
			} else if (hashCode == 119) {
				if (level.equals("")) {
					levelIndex = 3;
				}
			} else if (hashCode == 101) {
				if (level.equals("")) {
					levelIndex = 4;
				}
			}
			switch (levelIndex){
				case 0:
					Log.v(tag,msg);
					break;
				case 1:
					Log.d(tag,msg);
					break;
				case 2:
					Log.i(tag,msg);
					break;
				case 3:
					Log.w(tag,msg);
					break;
				case 4:
					Log.e(tag,msg);
					break;
			}
		}
	}
}
