/*
 * Abstract LinearLayout base for ECG wave views. It holds the recording parameters (file handler,
 * sample rate, lead count, initial time, paper speed and gain) and a list of WaveMode entries for
 * subclasses to fill. The full constructor stores these values, reads the window width and then
 * reaches the abstract setupWave through inflateLayout. The one-argument constructor only creates
 * the empty list and leaves the other fields unset.
 */
package cn.com.braletor.health.doctor.dongruan.ecg;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.braletor.health.doctor.R;

import java.util.ArrayList;
import java.util.List;

import ixdenia.com.ecg.file.protocol.ProtocolFileHandler;
import ixdenia.com.ecg.util.WindowsUtils;
import ixdenia.com.ecg.wave.analysis.wave.CalibratorView;

/**
 * @ClassName: AEcgWaveView
 */
public abstract class AEcgWaveView extends LinearLayout {

    /** 波形模式集合 */
    protected List<WaveMode> waveModes;

    /** 标定 */
    protected CalibratorView calibrator;

    /** 缓存文件处理 */
    protected ProtocolFileHandler fileHandler;

    /** 上下文 */
    protected Context context;

    /** 屏幕宽度 */
    protected int windowWidth;

    /** 波形的矩形区域 */
    protected RectF waveRect;
    
    /** 采样率 */
    protected int sampleRate;

    /** 导联数量 */
    protected int leadCount;
    
    /** 初始时间 */
    private float initTime;

    /** 速度 */
    protected float speed = 25.0f;

    /** 增益 */
    protected float gain = 10.0f;

    
    public CalibratorView getCalibratorView(){
        return calibrator;
    }
    
    public String getCurrentStartTime(){
        // The start time comes from the first WaveMode, so this throws IndexOutOfBoundsException
        // if setupWave has not added one.
        return waveModes.get(0).getStartTime();
    }

    public ProtocolFileHandler getFileHandler() {
		return fileHandler;
	}

	public float getInitTime() {
		return initTime;
	}

	public List<WaveMode> getWaveModes() {
		return waveModes;
	}

	/**
	 * This constructor never reaches setupWave, and context, fileHandler and the rate and count
	 * fields keep their Java defaults.
	 */
	public AEcgWaveView(Context context){
        super(context);
        waveModes = new ArrayList<WaveMode>();
    }

    public AEcgWaveView(Context context, ProtocolFileHandler fileHandler, int sampleRate, int leadCount,float initTime, float speed, float gain){
        super(context);
        waveModes = new ArrayList<WaveMode>();
        this.context = context;
        this.fileHandler = fileHandler;
        this.sampleRate = sampleRate;
        this.leadCount = leadCount;
        // The width is read once here and is not refreshed if the window size changes later.
        windowWidth = WindowsUtils.getInstance(context).getWindowWidth();
        this.initTime = initTime;
        this.speed = speed;
        this.gain = gain;
        // This call must stay last so that setupWave sees every parameter above. It runs before
        // the subclass constructor body, so subclass fields set there are not yet assigned.
        inflateLayout();
    }

    /**
     * @description 填充布局文件
     * @return void
     */
    private void inflateLayout(){
        View.inflate(context, R.layout.wave_show_layout, null);
        setupWave();
    }

    /**
     * @description 装配波形
     * @return void
     */
    public abstract void setupWave();
}
