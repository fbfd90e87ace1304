/*
 * Callbacks the measuring screen implements so MeasureBloodOxygenHandler can report connection
 * state, readings and waveform drawing, each run on the handler's thread.
 */
package cn.com.braletor.health.doctor.usecase.measure.oximeter;

import cn.com.braletor.health.doctor.view.MeasureView;

import com.creative.base.BaseDate;

import java.util.List;

public interface MeasureBloodOxygenView extends MeasureView {

    void showConnecting();

    void onConnected();

    void onDisconnected();

    void onMeasureStopped();


    void updateSpo2Data(Spo2ParamData paramData);

    // 画波
    void drawWaves(List<BaseDate.Wave> waves);

    /**
     * Called just before the handler schedules the first drawWaveFrame, 50 ms later.
     */
    void startWaveDrawing();

    void drawWaveFrame();

}
