/*
 * Holds one SerialPort and, depending on the constructor, one transport session (BluetoothConnect,
 * BluetoothConnection, UsbSerialSession or HidSerialConnection) or none for file playback.
 * startGather hands the native message object to the port and then starts whichever session is
 * set, checking them in a fixed order; endGather stops them in the same order, and release drops
 * the USB sessions. Most other methods forward straight to SerialPort, while the mode and source
 * setters turn this class's constants into values for TextMeshFactory's static setters. lastMode
 * is static, so the most recently built instance decides what getMode reports for all of them.
 */
package serial.jni;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class DataUtils {
    //采集模式
    private static int lastMode = 0;
    //连接模式
    public static final int connectModeOne = 1;
    public static final int connectModeTwo = 2;
    public static final int connectModeNone = 0;
    public static final int connectModeDefault = connectModeTwo;

    //波特率
    public static final int baudRateLow = 230400;
    public static final int baudRateHigh = 460800;

    //五种状态
    public static final int stateIdle = 0x00;
    public static final int stateRunning = 0x01;
    public static final int stateStopped = 0x02;
    public static final int statePaused = 0x03;
    public static final int stateError = 0x04;

    //五种模式
    public static final int modeHeartRate = 0x10;
    public static final int modeRespiration = 0x11;
    public static final int modeTemperature = 0x12;
    public static final int modeNibp = 0x13;
    public static final int modeSpo2 = 0x14;

    /**
     * Accepted by setWaveMode, which maps modeLead3 to modeLead15 onto 2 to 6 and any other value,
     * modeBase included, onto 1.
     */
    public static final int modeBase = 0x20; //通用模式
    public static final int modeLead3 = 0x21;//3导心电模式
    public static final int modeLead5 = 0x22;//5导心电模式
    public static final int modeLead6 = 0x23;//6导心电模式
    public static final int modeLead12 = 0x24;//12导心电模式
    public static final int modeLead15 = 0x25;//15导心电模式

    /**
     * These markers have SOURCE retention on parameters, so they are dropped at compile time and
     * only document intent; in this class only setTemp's parameter carries one (ParamValue).
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ParamFlag{ }

    public static final int flagOff = 0x00;

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ParamLabel{ }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ParamValue{ }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ParamRange { }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ParamSource{ }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ParamOption{ }

    //缓存路径
    private String demoFilePath = null;
    private Context context = null;
    private String deviceAddress = null;
    private SerialPort serialPort;
    private BluetoothDevice bluetoothDevice;

    /**
     * Each constructor sets at most one of these four, and that one decides the branch taken by
     * startGather and endGather.
     */
    private BluetoothConnect bluetoothSession = null;
    private UsbSerialSession usbSerialSession = null;
    private HidSerialConnection usbSession = null;
    private BluetoothConnection bluetoothConnection = null;


    /**
     * Returns the value left by the most recent constructor of any instance, not of a particular
     * one.
     */
    public static int getMode(){
        return lastMode;
    }

    /**
     * Address-based Bluetooth session with extended mode off and start parameter 0; deviceAddress
     * is passed on unchanged.
     */
    public DataUtils(Context context, String deviceAddress, BluConnectionStateListener connStatusListener) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        serialPort = new SerialPort();
        bluetoothSession = new BluetoothConnect(this.context, serialPort, this.deviceAddress, connStatusListener);
        bluetoothSession.setExtendedMode(false);
        bluetoothSession.setStartParam(0x00);
        lastMode = 0;
    }

    /**
     * Only a speed of exactly 2 selects mode 0x02; any other value, 1 or 0 included, selects 0x00.
     * open goes to setLeadEnabled, and deviceAddress stays null on this path.
     */
    public DataUtils(Context context, BluetoothDevice device, int speed, boolean open, ConnectionListener listener) {
        this.context = context;
        serialPort = new SerialPort();
        bluetoothDevice = device;
        bluetoothConnection=new BluetoothConnection(this.context,serialPort,bluetoothDevice, listener);
        bluetoothConnection.setLeadEnabled(open);
        if (speed != 2){
            bluetoothConnection.setMode(0x00);
        }else {
            bluetoothConnection.setMode(0x02);
        }
        lastMode = 0;
    }

    /**
     * Same speed mapping as the BluetoothDevice constructor (2 gives 0x02, anything else 0x00),
     * but open goes to setExtendedMode.
     */
    public DataUtils(Context context, String deviceAddress, int speed, boolean open, BluConnectionStateListener connStatusListener) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        serialPort = new SerialPort();
        bluetoothSession = new BluetoothConnect(this.context, serialPort, this.deviceAddress, connStatusListener);
        bluetoothSession.setExtendedMode(open);
        if (speed != 2){
            bluetoothSession.setStartParam(0x00);
        }else {
            bluetoothSession.setStartParam(0x02);
        }
        lastMode = 0;
    }

    /**
     * Uses UsbSerialSession's constructor without a baud rate and sets no lead-18 type on the
     * port.
     */
    public DataUtils(UsbManager usbManager, USBConnectionStateListener listener) {
        serialPort = new SerialPort();
        usbSerialSession = new UsbSerialSession(usbManager, serialPort, listener);
        lastMode = 0;
    }

    public DataUtils(UsbDevice usbDevice, UsbManager usbManager, USBConnectionStateListener listener) {
        serialPort = new SerialPort();
        usbSession = new HidSerialConnection(usbDevice, usbManager, serialPort, listener);
        lastMode = 0;
    }

    /**
     * Same result as the four-argument form with connectModeOne: lead-18 type 0 and lastMode 1.
     */
    public DataUtils(UsbManager usbManager, USBConnectionStateListener listener, int usbBaudRate) {
        serialPort = new SerialPort();
        usbSerialSession = new UsbSerialSession(usbManager, serialPort, listener, usbBaudRate);
        serialPort.setLead18Type(0);
        lastMode = 1;
    }

    /**
     * The lead-18 type and lastMode are set together: connectModeOne gives 0 and 1, connectModeTwo
     * gives 2 and 2, and any other value (connectModeNone too) gives 1 and 0.
     */
    public DataUtils(UsbManager usbManager, USBConnectionStateListener listener, int usbBaudRate, int connectType) {
        serialPort = new SerialPort();
        usbSerialSession = new UsbSerialSession(usbManager, serialPort, listener, usbBaudRate);
        switch (connectType){
            case connectModeOne:
                if (serialPort != null) serialPort.setLead18Type(0);
                lastMode = 1;
                break;
            case connectModeTwo:
                if (serialPort != null) serialPort.setLead18Type(2);
                lastMode = 2;
                break;
            default:
                if (serialPort != null) serialPort.setLead18Type(1);
                lastMode = 0;
                break;
        }
    }

    /**
     * Both branches create the port; only a non-null path is kept, so a null path makes
     * startGather open the port with demo mode 0.
     */
    public DataUtils(String filePath){
        if (null != filePath) {
            demoFilePath = filePath;
            //创建串口操作对象
            serialPort = new SerialPort();
        } else {
            serialPort = new SerialPort();
        }
        lastMode = 0;
    }

    /**
     * Starts from 1 so unmatched modes still send a value; for example modeLead12 (0x24) becomes
     * 5.
     */
    public void setWaveMode(int mode){
        int anInt = 0x01;
        switch (mode){
            case modeLead3:
                anInt = 2;
                break;
            case modeLead5:
                anInt = 3;
                break;
            case modeLead6:
                anInt = 4;
                break;
            case modeLead12:
                anInt = 5;
                break;
            case modeLead15:
                anInt = 6;
                break;
            default:
                break;
        }
        TextMeshFactory.setOutline(anInt);
    }

    /** 设置无创血压结果**/
    public void setNibpValues(int sys, int dia, int mean){
        serialPort.setNIBP(sys, dia, mean);
    }

    /** 设置血氧结果**/
    public void setSpO2Values(int spo2, int pr){
        serialPort.setSpO2(spo2,pr);
    }

    /** 设置模式**/
    public void setDisplayMode(int mode){
        // Starts from 0x02, which modeRespiration and any unknown mode keep; for example modeNibp
        // (0x13) becomes 0x04.
        int anInt = 0x02;
        switch (mode){
            case modeHeartRate:
                anInt = 0x01;
                break;
            case modeTemperature:
                anInt = 0x03;
                break;
            case modeNibp:
                anInt = 0x04;
                break;
            case modeSpo2:
                anInt = 0x05;
                break;
            case modeRespiration:
                break;
            default:
                break;
        }
        TextMeshFactory.setSizeStep(anInt);
    }

    public void setTemp(@ParamValue int value){
        serialPort.setTEMP(value);
    }

    public void setTextAndPicture(String picturePath,String[] content) {
        serialPort.setTextAndPicture(picturePath, content);
    }

    public void setUrine(String urNum, String urGlu, String urPro, String urBld, String urBil, String urKet, String urBnp, String urUbg, String urNit, String urLeu, String urSg ){
        serialPort.setUrine(urNum,urGlu,urPro,urBld,urBil,urKet,urBnp,urUbg,urNit,urLeu,urSg);
    }

    /**
     * This and the five methods after it do nothing unless an address-based constructor created a
     * BluetoothConnect session; each forwards to one BluetoothConnect call.
     */
    public void stopSampling(){
        if (bluetoothSession != null) bluetoothSession.sendCodeRequest();
    }

    public void sendCommand(byte paramID, byte value){
        if (bluetoothSession != null) bluetoothSession.sendParamCommand(paramID, value);
    }

    public void pauseSampling(){
        if (bluetoothSession != null) bluetoothSession.sendQuery();
    }

    public void resumeSampling(){
        if (bluetoothSession != null) bluetoothSession.sendStepQuery();
    }

    public void requestData(){
        if (bluetoothSession != null) bluetoothSession.sendReset();
    }

    public void clearData(){
        if (bluetoothSession != null) bluetoothSession.sendEcgStart();
    }

    public void unbind(){
        if (bluetoothSession != null) bluetoothSession.sendEcgStop();
    }

    public void cancelCase(){
        serialPort.cancelCase();
    }

    /**
     * The analysis and conversion methods return SerialPort's int result unchanged.
     */
    public int analyzeEcg15ToXml(String xmlFilePath,String ecgFilePath,String reportFilePath,int lineNum,int id){
        return serialPort.ecg15AnalyzeToXml(xmlFilePath, ecgFilePath,reportFilePath,lineNum,id);
    }
    public int ecg15ToAecg(String ecgFilePath,String xmlFilePath){
        return serialPort.ecg15DataToAECG(ecgFilePath, xmlFilePath);
    }

    public int analyzeEcg18ToXml(String xmlFilePath,String ecgFilePath,String reportFilePath,int lineNum,int id){
        return serialPort.ecg18AnalyzeToXml(xmlFilePath, ecgFilePath,reportFilePath,lineNum,id);
    }
    public int ecg18ToAecg(String ecgFilePath,String xmlFilePath){
        return serialPort.ecg18DataToAECG(ecgFilePath, xmlFilePath);
    }

    /**
     * Unlike the ecg15 and ecg18 variants, which take the XML path first, these take the ECG file
     * path first.
     */
    public int analyzeEcgToXml(String ecgFilePath, String xmlFilePath , String reportFilePath){
        return serialPort.ecgAnalyzeToXml(ecgFilePath, xmlFilePath, reportFilePath);
    }

    /**
     * Uses the SerialPort overload that also takes model and channel.
     */
    public int analyzeEcgToXmlEx(String ecgFilePath, String xmlFilePath , String reportFilePath, int model, int channel){
        return serialPort.ecgAnalyzeToXml(ecgFilePath, xmlFilePath, reportFilePath, model, channel);
    }

    public int ecgToAecg(String ecgFilePath,String xmlFilePath){
        return serialPort.ecgDataToAECG(ecgFilePath, xmlFilePath);
    }

    /**
     * 结束采集
     */
    public void endGather() {
        // The first non-null session wins, in the same order startGather uses; Sclose runs only
        // when no session exists, as in file or demo playback.
        if (bluetoothSession != null){
            bluetoothSession.destroy();
            Log.e(DataUtils.class.getSimpleName(),"gatherEnd");
        }else{
            if (usbSerialSession != null){
                usbSerialSession.close();
            }else if (usbSession != null){
                usbSession.disconnect();
            }else if (bluetoothConnection != null){
                bluetoothConnection.destroy();
            }else {
                serialPort.Sclose();
            }
        }
    }

    public void release(){
        // BluetoothConnect is dropped with no call on it, and bluetoothConnection is left set.
        // After release, endGather goes on to bluetoothConnection or to Sclose instead of the
        // cleared sessions, so call endGather first when those sessions must be stopped.
        bluetoothSession = null;
        if (usbSerialSession != null){
            usbSerialSession.releasePort();
            usbSerialSession = null;
        }
        if (usbSession != null){
            usbSession.release();
            usbSession = null;
        }
    }

    /**
     * 开始采集
     */
    public void startGather(Object nativeMsg) {
        // Runs before any session starts, on every path.
        serialPort.initNativeMsg(nativeMsg);
        if (bluetoothSession != null){
            bluetoothSession.connect();
            Log.e(DataUtils.class.getSimpleName(),"gatherStart");
        }else{
            if (usbSerialSession != null){
                usbSerialSession.resume();
            }else if (usbSession != null){
                usbSession.start();
            }else if (bluetoothConnection != null){
                bluetoothConnection.start();
            } else {
                // Demo mode is 1 only when a file path was stored, and the path is handed to the
                // port before Sopen.
                int demoMode = 0;
                if (demoFilePath != null) {
                    serialPort.setDemoFilePath(demoFilePath);
                    demoMode = 1;
                }
                serialPort.Sopen(demoMode);
            }
        }
    }

    public void packUpload(String str) {
        serialPort.packUpLoad(str);
    }

    public void packUploadEx(String url, String md5) {
        serialPort.packUpLoadEx(url, md5);
    }

    public void saveCase(String xmlFilePath, String reportFilePath, int force) {
        serialPort.saveCase(xmlFilePath, reportFilePath, force);
    }

    /**
     * 设置数据来源
     *
     * @param dataForm 来源
     */
    public void setDataSource(int dataForm) {
        // Sources 3 and 4 share mode 3 and differ only in the variant. No variant is set for the
        // other values.
        switch (dataForm) {
            case 1:
                TextMeshFactory.setMode(1);
                break;
            case 2:
                TextMeshFactory.setMode(2);
                break;
            case 3:
                TextMeshFactory.setMode(3);
                TextMeshFactory.setVariant(0);
                break;
            case 4:
                TextMeshFactory.setMode(3);
                TextMeshFactory.setVariant(1);
                break;
            default:
                TextMeshFactory.setMode(0);
                break;
        }
    }

    /**
     * 设置是否显示ecg15标签 true：是，false：否
     */
    public void setEcgTab(boolean flag){
        // true shows the ecg15 tab and false hides it, as passed through to SerialPort.
        serialPort.setECGTab(flag);
    }

    public void setFilter(int value){
        serialPort.setFilter(value);
    }

    public void setGlu(int glu){
            serialPort.setGLU(glu);
    }
}
