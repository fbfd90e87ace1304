package serial.jni;

/**
 * Receives the messages the native ECG library (see SerialPort.initNativeMsg) sends while it
 * gathers: waves, heart rate, lead-off, case state, count-down, progress, battery. The app
 * subclasses it and overrides the messages it shows.
 */
public class NativeCallBack {
    public void callEcgWaveDataMsg(short[] wave) {
    }

    public void callEcg18WaveDataMsg(short[] wave) {
    }

    public void callHRMsg(short hr) {
    }

    public void callHBSMsg(short hbs) {
    }

    public void callLeadOffMsg(String flagOff) {
    }

    public void callCaseStateMsg(short state) {
    }

    public void callCountDownMsg(short per) {
    }

    public void callProgressMsg(short progress) {
    }

    public void callBatteryMsg(short per) {
    }

    public void callWaveColorMsg(boolean flag) {
    }
}
