/*
 * Delivers download events on the thread of the Looper passed to the constructor. Each Message's
 * what field picks one listener callback, and obj carries the Entry. For errors, arg1 holds the
 * error code and arg2 holds a string resource id resolved through the Context. Messages with any
 * other what value, or arriving while no listener is set, are dropped.
 */
package cn.com.braletor.health.doctor.util.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

public class EventHandler extends Handler{

    public final static int MSG_COMPLETE = 0;
    public final static int MSG_PROGRESS = 1;
    
    public final static int MSG_CANCEL = 2;

    public final static int MSG_ERROR = 3;

    private Context context;

    @Nullable
    private OnDownloadListener listener;

    public EventHandler(Context context, Looper looper) {
        super(looper);
        this.context = context;
    }

    public OnDownloadListener getListener() {
        return listener;
    }

    public void setListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_COMPLETE:
                if (listener != null){
                    listener.onComplete((Entry) msg.obj);
                }
                break;
            case MSG_PROGRESS:
                if (listener != null){
                    listener.onProgress((Entry) msg.obj);
                }
                break;
            case MSG_CANCEL:
                if (listener != null){
                    listener.onCancel((Entry) msg.obj);
                }
                break;
            case MSG_ERROR:
                if (listener != null){
                    // getString throws Resources.NotFoundException if arg2 is not a valid string
                    // resource id.
                    listener.onError((Entry) msg.obj,msg.arg1,context.getString(msg.arg2));
                }
                break;
        }
    }
}
