/*
 * Binds Java to a native library. Every method here is declared native and implemented in the
 * library the static initializer loads, so the only Java-side code is the devicePath field and
 * that loader. By their own comments, the methods cover opening and closing the port, feeding raw
 * byte packets to Depackage calls that return an int, and starting and ending processing. They
 * also pass values and patient data in, and run calls that take input and output file paths.
 */
package serial.jni;

public class SerialPort {


	/*
	 *串口参数设置
	 * */
	public static String devicePath = "/dev/ttyUSB250";

    /*
	 * 串口连接
	 * */
	public native int Sopen(int baudType);
	/**
	 * IOException here is a native method of that name, not an exception type, and it declares no
	 * checked exception.
	 */
	public native void IOException();

    /*
	 * 串口关闭函数
	 * */
    public native void Sclose();

    /*
	 * 心电数据解析
	 * */
	public native void BGDataAdd();
	/**
	 * Each Depackage method takes the caller's byte array, and the meaning of the returned int is
	 * set by the native code.
	 */
	public native int BGPreEcgDepackage(byte[] readBuffer);
	public native int BGPreEcgDepackage18(byte[] readBuffer);
    public native int BGLeadDepackage(byte[] readBuffer);
	public native int BGLeadDepackage18(byte[] readBuffer);
	/*
	 * 诊断模块数据解析
	 * */
	public native int BGPaceDepackage(byte[] readBuffer);
	public native int BGStepDataDepackage(byte[] readBuffer);
	public native int BGStepResetDepackage(byte[] readBuffer);
	public native int BGNibpStateDepackage(byte[] readBuffer);
	public native int BGNibpCuffDepackage(byte[] readBuffer);
	public native int BGGrantCodeDepackage(byte[] readBuffer);
	public native int calcCode(byte[] readBuffer);
	public native void getCode(byte[] code);
	public native int BGNibpResultDepackage(byte[] readBuffer);
	public native int BGEngineeringOrderDepackage(byte[] readBuffer);
	public native int BGSoftwareVersionDepackage(byte[] readBuffer);
	public native int BGSpO2ResultDepackage(byte[] readBuffer);
	public native int BGSpO2ConnectStateDepackage(byte[] readBuffer);
	public native int BGBatteryDepackage(byte[] readBuffer);
	public native int BGChipIdDepackage(byte[] readBuffer);
	public native int BGOverloadDepackage(byte[] readBuffer);
	public native int BGVersionDepackage(byte[] readBuffer);
	public native int BGLostDepackage(byte[] readBuffer);
	public native int BGQueryParamsDepackage(byte[] readBuffer);
	public native int BGSensorDataDepackage(byte[] readBuffer);

	/*
	 * 心电数据处理
	 * */
	public native void BGStart(int filter);
	public native void BGEnd();
	public native void getDataEX(short[] readBuffer);	
	//--------------进行原始数据包添加------------//
	public native int HidLeadDepackage(final byte[] readBuffer);
	public native int HidPreEcgDepackage(final byte[] readBuffer);

    /*
	 * 心电数据处理
	 * */
	public native void HidDataAdd();		
	public native void HidStart();
	public native void HidEnd();

    /*
	 * 诊断模块打包
	 * */
	public native void setNIBP(int k_value, int b_value, int raw_value);

	public native void setSpO2(int blood_oxygen, int pulse);

	public native void setTEMP(int Temp);

    /*
	 * 数据分析处理
	 * */
	public native int ecgAnalyzeToXml(String infilename, String outfilename1, String outfilename2);
	/**
	 * Because this name is overloaded, a native implementation bound by name must use the long JNI
	 * name that includes the argument signature.
	 */
	public native int ecgAnalyzeToXml(String infilename, String vcgfilename, String outfilename, int leadstatus, int filterstatus);
	public native int ecg18AnalyzeToXml(String infilename, String outfilename1, String outfilename2, int leadstatus, int filterstatus);
	public native int ecg15AnalyzeToXml(String infilename, String outfilename1, String outfilename2, int leadstatus, int filterstatus);

	public native void setDemoFilePath(String filePath);
	public native void setDemoFilePath2(String filePath2);
	public native void setTextAndPicture(String text, String[] imageNames);

    /*
	 * AECG转换
	 * */
	public native int ecgDataToAECG(String infilename, String outfilename);
	public native int ecg18DataToAECG(String infilename, String outfilename);
	public native int ecg15DataToAECG(String infilename, String outfilename);

	/*
	 *功能界面信息传送
	 * */
	//保存病例
	public native void saveCase(String resultPath, String vcgPath, int isECGTab);
	//取消保存病例
	public native void cancelCase();
	//上传病例
	public native void packUpLoad(String filePath);
	public native void packUpLoadEx(String filePath, String imagePath);
	//病人信息
	public native void setPatientInfo(String name, String sex, String birthday, String id);
	//尿布检信息
	public native void setUrine(String glu, String ur, String ket, String sg, String ph, String pro, String ubg, String gu, String ser, String leu, String bld);
	public native void setGLU(int GLU);
	//过滤设置
	public native void setFilter(int filter);
	//ECG是否是当前tab
	public native void setECGTab(boolean isTab);
	//设置18导联联动类型
	public native void setLead18Type(int lead18Type);
	static {
		// The library loads when the class is first initialised. If System.loadLibrary fails, it
		// throws UnsatisfiedLinkError, and later uses of the class then throw
		// NoClassDefFoundError.
		System.loadLibrary("Wave-NO-VIEW-1.7.8");
	}

	//----------回调函数-------------------------//
	public native void initNativeMsg(Object MsgClass);
	/**
	 * Unlike getDataEX, which takes a short[] and returns nothing, getData returns a short[] from
	 * the native side.
	 */
	public native short[] getData();
}
