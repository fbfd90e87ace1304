/*
 * Keeps one process-wide set of alerters and plays or stops them as a group. getInstance builds
 * the set on its first call, with one alerter for each alert type; the vibration alerter is left
 * out when the device reports no vibrator. playAlerts reads the stored preferences on every call.
 * It plays nothing unless the new-message switch is on, and then plays only the kinds whose own
 * switch is also on. stopAllDelayed sets up a check five minutes later that stops anything still
 * playing.
 */
package cn.com.braletor.health.doctor.util.alert;

import android.content.Context;
import android.os.Handler;

import cn.com.braletor.health.doctor.storage.bean.AppPreferences;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class AlerterManager {

    private static AlerterManager instance;

    private Context context;
    private List<IAlerter> alerters = new ArrayList<>();

    private AlerterManager(Context context, AlertType... types){
        // Keeps the application context, which lives as long as the process, instead of the
        // caller's context.
        this.context = context.getApplicationContext();
        addAlerters(types);
    }

    public static synchronized AlerterManager getInstance(Context context){
        if (instance == null){
            // Later calls ignore their context argument and return this first instance.
            instance = new AlerterManager(context, AlertType.values());
        }
        return instance;
    }

    private void addAlerters(AlertType... types){
        for (AlertType type : types) {
            IAlerter alerter = createAlerter(type);
            if (alerter != null){
                alerters.add(alerter);
            }
        }
    }

    private IAlerter createAlerter(AlertType type){
        switch (type){
            case VOICE:
                return new MediaAlerter(context);

            case VIBRATION:
                try{
                    return new VibrateAlerter(context);
                }catch (VibrateAlerter.ExceptionNoVibratorFound exceptionNoVibratorFound){
                    exceptionNoVibratorFound.printStackTrace();
                    // Returning null makes addAlerters skip this type, so a device without a
                    // vibrator gets only the voice alerter.
                    return null;
                }
        }
        return null;
    }

    public void playAlerts(){
        AppPreferences appPreferences = PreferenceUtil.getAppPreferences();
        if (appPreferences.isNewMsgNotifyEnable()){
            for (IAlerter alerter : alerters) {
                if ((alerter.getType() == AlertType.VOICE && appPreferences.isSoundEnable())
                        || (alerter.getType() == AlertType.VIBRATION && appPreferences.isVibrateEnable())) {
                    alerter.play();
                }
            }
        }
    }

    public boolean isAnyPlaying(){
        for (IAlerter alerter : alerters) {
           if(alerter.isPlaying()){
               return true;
           }
        }
        return false;
    }

    public void stopAll(){
        for (IAlerter alerter : alerters) {
            alerter.stop();
        }
    }

    public void stopAllDelayed(){
        if (isAnyPlaying()){
             // new Handler() binds to the calling thread's Looper, so this method must run on a
             // thread that has one, such as the main thread.
             Handler delayedHandler = new Handler();
             // The delay is 1000 ms × 60 × 5 = 300000 ms, or five minutes.
             delayedHandler.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     // Checked again because the alerts may already have been stopped during the
                     // wait.
                     if(isAnyPlaying()){
                         stopAll();
                     }
                 }
             }, 1000l * 60 * 5);
        }
    }
}
