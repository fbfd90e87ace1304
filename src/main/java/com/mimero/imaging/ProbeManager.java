/*
 * Keeps one process-wide manager that works out which probe is attached from the Wi-Fi SSID, runs
 * that probe's processor, and broadcasts state changes to registered Handlers as Messages with
 * codes 8001 to 8008. A background watcher polls the SSID. createProbe maps the SSID prefix to a
 * probe object through the supported-model list, filterExcluded drops excluded probe codes, and
 * setProbe stops the old processor and starts the new one. Adding, removing and dispatching to
 * handlers run under the manager's monitor. getInstance must first be called with a non-null
 * context, and setSupportedModels must be called before monitoring starts, or no probe is ever
 * created.
 */
package com.mimero.imaging;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.renderscript.RenderScript;
import android.util.Log;

import java.util.ArrayList;

public class ProbeManager {

    protected Context context;
    /**
     * Registered receivers, compared by identity; addHandler keeps out null and duplicate entries.
     */
    protected ArrayList<Handler> handlers;
    protected ExamModel currentProbe = null;
    protected BaseProcessor currentModel = null;
    /**
     * Model names in the order createProbe tries them; while this is null, no probe is created.
     */
    protected String[] supportedModels = null;
    protected String[] excludedModels = null;
    private ProbeManager.SsidWatcher wifiWatcher = null;
    /**
     * Singleton set by the first getInstance call with a context; never reset in this class.
     */
    private static ProbeManager instance = null;

    protected ProbeManager(Context context) {
        this.context = context;
        handlers = new ArrayList<Handler>();
        ContextHolder.init(context);
    }

    /**
     * The first call with a non-null context builds the manager and the shared RenderScript
     * objects. A first call with null returns null, and later calls ignore their argument and
     * return the same instance. The static lock prevents two threads from building it twice.
     */
    public static synchronized ProbeManager getInstance(Context context) {

        if (instance == null) {
            if (context != null) {
                instance = new ProbeManager(context);
                initRenderScript(context);
            }
        }

        return instance;
    }

    /**
     * A Message can be queued only once, so each handler gets its own copy from Message.obtain and
     * the passed message itself is never sent. The lock is shared with addHandler and
     * removeHandler, so the list cannot change during the loop.
     */
    private synchronized void dispatchMessage(Message msg) {
        for(int i = 0; i < handlers.size(); ++i) {
            ((Handler)handlers.get(i)).sendMessage(Message.obtain(msg));
        }

    }

    /**
     * Returns null when the probe's code, turned into a string, equals an excluded entry. A null
     * model, or a null exclusion list, passes through unchanged.
     */
    private ExamModel filterExcluded(ExamModel model) {
        if(excludedModels == null) {
            return model;
        } else if(model == null) {
            return model;
        } else {
            for (String CHECK_PREFIX : excludedModels){
                if(CHECK_PREFIX.equals(""+ model.probeCode)) {
                    return null;
                }
            }

            return model;
        }
    }
    /**
     * Creates one RenderScript context and shares it with the scan-conversion renderer, the
     * enhancement holder and the enhancer. Also initializes the settings store and gives the USB
     * transport the context. getInstance calls it once, when it builds the singleton.
     */
    protected static void initRenderScript(Context ctx) {
        RenderScript rs = RenderScript.create(ctx);
        ImageRenderer.initialize(rs, new ScanConvertScript(rs));
        RenderScriptHolder.init(rs, new ImageEnhanceScript(rs));
        EnhancerScript enhancer = new EnhancerScript(rs);
        ImageEnhancer.getInstance().init(rs, enhancer);
        SettingsStore.getInstance(ctx);
        UsbTransport.setContext(ctx);
    }

    /**
     * An entry counts only when it names a known model and the serial starts with that name plus a
     * space; the space stops "SV-1 " from matching an "SV-1S ..." serial. Example: with models
     * {"SV-1", "SV-1S"} and serial "SV-1S 42", the first entry hits no branch and continues, and
     * the second creates an Sv1sProbe and returns it through filterExcluded. With no match at all,
     * the result is null.
     */
    protected ExamModel createProbe(String serial) {
        if(supportedModels == null) {
            return null;
        } else {
            ExamModel probe = null;

            // the first supported model matching the SSID is used; a UL-1C match keeps searching
            for(int i=0; i<supportedModels.length; i++) {
                if (supportedModels[i].equals("SV-1") && serial.startsWith("SV-1 ")) {
                    probe= new Sv1Probe(serial);
                } else if ((supportedModels[i].equals("SV-1S") && serial.startsWith("SV-1S "))) {
                    probe= new Sv1sProbe(serial);
                } else if ((supportedModels[i].equals("SV-1A") && serial.startsWith("SV-1A "))) {
                    probe = new Sv1aProbe(serial);
                } else if ((supportedModels[i].equals("SV-1SA") && serial.startsWith("SV-1SA "))) {
                    probe = new Sv1saProbe(serial);
                } else if ((supportedModels[i].equals("SV-2") && serial.startsWith("SV-2 "))) {
                    probe = new Sv2Probe(serial);
                } else if ((supportedModels[i].equals("HD-1A") && serial.startsWith("HD-1A "))) {
                    probe = new Hd1aProbe(serial);
                } else if ((supportedModels[i].equals("SS-1") && serial.startsWith("SS-1 "))) {
                    probe = new Ss1Probe(serial);
                } else if ((supportedModels[i].equals("SS-2") && serial.startsWith("SS-2 "))) {
                    probe = new Ss2Probe(serial);
                } else if ((supportedModels[i].equals("SS-1A") && serial.startsWith("SS-1A "))) {
                    probe = new Ss1aProbe(serial);
                } else if ((supportedModels[i].equals("SS-1S") && serial.startsWith("SS-1S "))) {
                    probe = new Ss1sProbe(serial);
                } else if ((supportedModels[i].equals("SS-2S") && serial.startsWith("SS-2S "))) {
                    probe = new Ss2sProbe(serial);
                } else if ((supportedModels[i].equals("SS-3S") && serial.startsWith("SS-3S "))) {
                    probe = new Ss3sProbe(serial);
                } else if ((supportedModels[i].equals("SL-1") && serial.startsWith("SL-1 "))) {
                    probe = new Sl1Probe(serial);
                } else if ((supportedModels[i].equals("SL-2") && serial.startsWith("SL-2 "))) {
                    probe = new Sl2Probe(serial);
                } else if ((supportedModels[i].equals("SL-3") && serial.startsWith("SL-3 "))) {
                    probe = new Sl3Probe(serial);
                } else if ((supportedModels[i].equals("SL-1S") && serial.startsWith("SL-1S "))) {
                    probe = new Sl1sProbe(serial);
                } else if ((supportedModels[i].equals("SL-2S") && serial.startsWith("SL-2S "))) {
                    probe = new Sl2sProbe(serial);
                } else if ((supportedModels[i].equals("SL-3S") && serial.startsWith("SL-3S "))) {
                    probe = new Sl3sProbe(serial);
                } else if ((supportedModels[i].equals("SL-2C") && serial.startsWith("SL-2C "))) {
                    probe = new Sl2cProbe(serial);
                } else if ((supportedModels[i].equals("SS-3C") && serial.startsWith("SS-3C "))) {
                    probe = new Ss3cProbe(serial);
                } else if ((supportedModels[i].equals("SL-3V") && serial.startsWith("SL-3V "))) {
                    probe = new Sl3vProbe(serial);
                } else if ((supportedModels[i].equals("SC-1S") && serial.startsWith("SC-1S "))) {
                    probe = new Sc1sProbe(serial);
                } else if ((supportedModels[i].equals("SC-2S") && serial.startsWith("SC-2S "))) {
                    probe = new Sc2sProbe(serial);
                } else if ((supportedModels[i].equals("SF-1") && serial.startsWith("SF-1 "))) {
                    probe = new Sf1Probe(serial);
                } else if ((supportedModels[i].equals("SF-1A") && serial.startsWith("SF-1A "))) {
                    probe = new Sf1aProbe(serial);
                } else if ((supportedModels[i].equals("SF-1B") && serial.startsWith("SF-1B "))) {
                    probe = new Sf1bProbe(serial);
                } else if ((supportedModels[i].equals("SU-1") && serial.startsWith("SU-1 "))) {
                    probe = new Su1Probe(serial);
                } else if ((supportedModels[i].equals("SU-2") && serial.startsWith("SU-2 "))) {
                    probe = new Su2Probe(serial);
                } else if ((supportedModels[i].equals("SX-1") && serial.startsWith("SX-1 "))) {
                    probe = new Sx1Probe(serial);
                } else if ((supportedModels[i].equals("SL-2T") && serial.startsWith("SL-2T "))) {
                    probe = new Sl2tProbe(serial);
                } else if ((supportedModels[i].equals("SL-3T") && serial.startsWith("SL-3T "))) {
                    probe = new Sl3tProbe(serial);
                } else if ((supportedModels[i].equals("KL-1") && serial.startsWith("KL-1 "))) {
                    probe = new Kl1Probe(serial);
                } else if ((supportedModels[i].equals("KL-2") && serial.startsWith("KL-2 "))) {
                    probe = new Kl2Probe(serial);
                } else if ((supportedModels[i].equals("KC-1") && serial.startsWith("KC-1 "))) {
                    probe = new Kc1Probe(serial);
                } else if ((supportedModels[i].equals("SS-3T") && serial.startsWith("SS-3T "))) {
                    probe = new Ss3tProbe(serial);
                } else if ((supportedModels[i].equals("SL-2H") && serial.startsWith("SL-2H "))) {
                    probe = new Sl2hProbe(serial);
                } else if ((supportedModels[i].equals("SL-5C") && serial.startsWith("SL-5C "))) {
                    probe = new Sl5cProbe(serial);
                } else if ((supportedModels[i].equals("SX-1C") && serial.startsWith("SX-1C "))) {
                    probe = new Sx1cProbe(serial);
                } else if ((supportedModels[i].equals("SS-5C") && serial.startsWith("SS-5C "))) {
                    probe = new Ss5cProbe(serial);
                } else if ((supportedModels[i].equals("SS-5H") && serial.startsWith("SS-5H "))) {
                    probe = new Ss5hProbe(serial);
                } else if ((supportedModels[i].equals("KL-3C") && serial.startsWith("KL-3C "))) {
                    probe = new Kl3cProbe(serial);
                } else if ((supportedModels[i].equals("KL-4C") && serial.startsWith("KL-4C "))) {
                    probe = new Kl4cProbe(serial);
                } else if ((supportedModels[i].equals("KC-3C") && serial.startsWith("KC-3C "))) {
                    probe = new Kc3cProbe(serial);
                } else if ((supportedModels[i].equals("KC-1C") && serial.startsWith("KC-1C "))) {
                    probe = new Kc1cProbe(serial);
                } else if ((supportedModels[i].equals("KC-2C") && serial.startsWith("KC-2C "))) {
                    probe = new Kc2cProbe(serial);
                } else if ((supportedModels[i].equals("SL-3C") && serial.startsWith("SL-3C "))) {
                    probe = new Sl3cProbe(serial);
                } else if ((supportedModels[i].equals("SS-3H") && serial.startsWith("SS-3H "))) {
                    probe = new Ss3hProbe(serial);
                } else if ((supportedModels[i].equals("SX-2C") && serial.startsWith("SX-2C "))) {
                    probe = new ProbeSX2C(serial);
                } else if ((supportedModels[i].equals("SX-3C") && serial.startsWith("SX-3C "))) {
                    probe = new ProbeSX3C(serial);
                } else if ((supportedModels[i].equals("SX-4C") && serial.startsWith("SX-4C "))) {
                    probe = new ProbeSX4C(serial);
                } else if ((supportedModels[i].equals("SX-5C") && serial.startsWith("SX-5C "))) {
                    probe = new ProbeSX5C(serial);
                } else if ((supportedModels[i].equals("SX-1T") && serial.startsWith("SX-1T "))) {
                    probe = new ProbeSX1T(serial);
                } else if ((supportedModels[i].equals("SC-2C") && serial.startsWith("SC-2C "))) {
                    probe = new Sc2cProbe(serial);
                } else if ((supportedModels[i].equals("SS-3HS") && serial.startsWith("SS-3HS "))) {
                    probe = new Ss3hsProbe(serial);
                } else if ((supportedModels[i].equals("KC-3CS") && serial.startsWith("KC-3CS "))){
                    probe = new Kc3csProbe(serial);
                } else if ((supportedModels[i].equals("SX-1CS") && serial.startsWith("SX-1CS "))) {
                    probe = new Sx1csProbe(serial);
                } else if ((supportedModels[i].equals("SX-2CS") && serial.startsWith("SX-2CS "))) {
                    probe = new ProbeSX2CS(serial);
                } else if ((supportedModels[i].equals("SX-1CT") && serial.startsWith("SX-1CT "))) {
                    probe = new Sx1ctProbe(serial);
                } else if ((supportedModels[i].equals("KW-1C") && serial.startsWith("KW-1C "))) {
                    probe = new Kw1cProbe(serial);
                } else if ((supportedModels[i].equals("PA-1C") && serial.startsWith("PA-1C "))) {
                    probe = new Pa1cProbe(serial);
                } else if ((supportedModels[i].equals("SA-1C") && serial.startsWith("SA-1C "))) {
                    probe = new Sa1cProbe(serial);
                } else if ((supportedModels[i].equals("SW-1C") && serial.startsWith("SW-1C "))) {
                    probe = new Sw1cProbe(serial);
                } else if ((supportedModels[i].equals("SX-8CT") && serial.startsWith("SX-8CT "))) {
                    probe = new ProbeSX8CT(serial);
                } else if ((supportedModels[i].equals("SL-5V") && serial.startsWith("SL-5V "))) {
                    probe = new Sl5vProbe(serial);
                } else if ((supportedModels[i].equals("DM-1L") && serial.startsWith("DM-1L "))) {
                    probe = new Sl5vProbe(serial);
                } else if ((supportedModels[i].equals("KX-1C") && serial.startsWith("KX-1C "))) {
                    probe = new Kx1cProbe(serial);
                } else if ((supportedModels[i].equals("KX-1CT") && serial.startsWith("KX-1CT "))) {
                    probe = new Kx1ctProbe(serial);
                } else {
                    // A UL-1C match is only remembered. A later matching entry replaces it; if
                    // none follows, the return after the loop hands it back.
                    if ((supportedModels[i].equals("UL-1C") && serial.startsWith("UL-1C "))) {
                        probe = new Ul1cProbe(serial);
                    }
                    continue;
                }

                // Any other match ends the search at once, so the first such match in list order
                // wins.
                return filterExcluded(probe);
            }

            return filterExcluded(probe);
        }
    }

    /**
     * Stops SSID polling and the running processor and forgets the probe, without sending a
     * probe-changed message to the handlers.
     */
    public void release() {
        setWifiMonitoring(false);
        if(currentModel != null) {
            currentModel.onStop();
            currentModel = null;
        }

        currentProbe = null;
    }

    /**
     * Sends code 8004 with the value in arg1; ProbeSettings2.parseFrame passes its status byte
     * here whenever that byte changes.
     */
    public void notifyDepth(int depth) {
        Message msg = new Message();
        msg.what = 8004;
        msg.arg1 = depth;
        dispatchMessage(msg);
    }

    /**
     * Ignores null and any handler already in the list, so each handler receives one copy of each
     * message.
     */
    public synchronized void addHandler(Handler h) {
        if(h != null) {
            for(int i = 0; i < handlers.size(); ++i) {
                if((Handler)handlers.get(i) == h) {
                    return;
                }
            }

            handlers.add(h);
        }
    }
    /**
     * A non-null model always counts as a change, even when it is the same object again, and
     * restarts its processor; null counts only when a probe was set. The old processor is stopped
     * before the new one is created. The new one gets this manager as probeManager before onStart,
     * and ProbeSettings2 uses that field to send notifications.
     */
    protected void setProbe(ExamModel model) {
        boolean notify = false;
        if(model != null) {
            notify = true;
            currentProbe = model;
        } else if(currentProbe != null) {
            notify = true;
            currentProbe = null;
        }

        if (notify) {
            if (currentModel != null) {
                currentModel.onStop();
            }

            if (currentProbe != null) {
                currentModel = currentProbe.createProcessor();
                currentModel.probeManager = this;
                currentModel.onStart();
            } else {
                // Example: the SSID moves to a network that no model matches. createProbe returns
                // null, the running processor is stopped and dropped, and handlers get 8001 with a
                // null obj.
                currentModel = null;
            }
        }

        // Handlers receive code 8001 with the new probe in obj, or null when the probe was
        // cleared.
        if(notify) {
            Message msg = new Message();
            msg.what = 8001;
            msg.obj = currentProbe;
            dispatchMessage(msg);
        }

    }

    public void notifyEvent(ScanRecord event) {
        Message msg = new Message();
        msg.what = 8006;
        msg.obj = event;
        dispatchMessage(msg);
    }


    /**
     * Starts at most one watcher; switching on again while one is running does nothing.
     */
    public void setWifiMonitoring(boolean onoff) {
        if(onoff) {
            if(wifiWatcher == null) {
                wifiWatcher = new ProbeManager.SsidWatcher();
                wifiWatcher.start();
            }
        } else if(wifiWatcher != null) {
            // stopWatching only clears a flag. The thread ends after its current sleep and one
            // more poll, and that last poll can still call setProbe.
            wifiWatcher.stopWatching();
            wifiWatcher = null;
        }

    }


    /**
     * A null array is ignored and the previous list stays in place; the given array is stored as
     * is.
     */
    public void setSupportedModels(String[] models) {

        if(models != null) {
            supportedModels = models;
        }
    }

    public ExamModel getProbe() {
        return currentProbe;
    }

    /**
     * Sends code 8007 with the mode in arg1. ProbeMessageHandler maps 8007 to onReset, which does
     * not read arg1.
     */
    public void notifyMode(int mode) {
        Message msg = new Message();
        msg.what = 8007;
        msg.arg1 = mode;
        dispatchMessage(msg);
    }

    /**
     * Removes the first entry that is the same object; since addHandler allows no duplicates,
     * there is at most one. Null or unknown handlers are ignored.
     */
    public synchronized void removeHandler(Handler h) {
        if(h != null) {
            for(int i = 0; i < handlers.size(); ++i) {
                if(handlers.get(i) == (Handler)h) {
                    handlers.remove(i);
                    return;
                }
            }

        }
    }

    /**
     * Sends code 8008 with the SSID string in obj.
     */
    public void notifySsid(String ssid) {
        Message msg = new Message();
        msg.what = 8008;
        msg.obj = ssid;
        dispatchMessage(msg);
    }

    /**
     * Sends code 8002. arg1 is 1 when connected and otherwise stays at the new Message's 0; obj
     * carries the current probe, which may be null.
     */
    public synchronized void notifyProbeConnected(boolean connected) {
        String tag = "DRIVER";
        String msg2 = "probe DISCONNECTED";
        if(connected) {
            msg2 = "probe connected";
        }
        Log.d(tag, msg2);
        Message msg = new Message();
        if(connected) {
            msg.arg1 = 1;
        }

        msg.what = 8002;
        msg.obj = currentProbe;
        dispatchMessage(msg);
    }

    public BaseProcessor getModel() {
        return currentModel;
    }

    /**
     * Sends code 8003 with arg1 set to 1 for on and 0 for off; ProbeSettings2 sends its frozen
     * flag here whenever it changes.
     */
    public void notifyPowerState(boolean bOn) {
        Message msg = new Message();
        msg.what = 8003;
        msg.arg1 = 0;
        if(bOn) {
            msg.arg1 = 1;
        }

        dispatchMessage(msg);
    }

    // polls the Wi-Fi SSID every second and switches the probe when it changes
    private class SsidWatcher extends Thread {
        /**
         * Volatile, so the loop sees the change that stopWatching makes from another thread.
         */
        private volatile boolean running = true;
        /**
         * Starts empty, so the first poll that reads any other SSID triggers probe detection; an
         * unchanged SSID never re-creates the probe.
         */
        private String lastSsid = "";

        public void stopWatching() {
            running = false;
        }

        /**
         * Returns the SSID with its double quotes removed, because WifiInfo.getSSID wraps UTF-8
         * names in quotes: "\"SV-1 42\"" becomes "SV-1 42", which createProbe can match by prefix.
         * A null context yields an empty string.
         */
        public String readSsid() {
            if(context == null) {
                return "";
            } else {
                // "wifi" is the value of Context.WIFI_SERVICE; the lookup goes through the
                // application context.
                WifiManager wMgr = (WifiManager) ProbeManager.this.context.getApplicationContext().getSystemService("wifi");
                assert wMgr != null;

                WifiInfo wInfo = wMgr.getConnectionInfo();
                String probeId = wInfo.getSSID();
                probeId = probeId.replace("\"", "");
                return probeId;
            }
        }

        @Override
        public void run() {
            // Sleeps before each poll, so the first check comes about a second after start. An
            // interrupt only prints the exception; the loop ends only when running is cleared.
            while(this.running) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String newSsid = this.readSsid();
                // Detection and setProbe run on this thread, so processor onStop and onStart and
                // the dispatch all happen off the main thread; handlers still get their messages
                // on their own loopers.
                if(!this.lastSsid.equals(newSsid)) {
                    this.lastSsid = newSsid;
                    ExamModel m = ProbeManager.this.createProbe(newSsid);
                    ProbeManager.this.setProbe(m);
                }
            }

        }
    }
}
