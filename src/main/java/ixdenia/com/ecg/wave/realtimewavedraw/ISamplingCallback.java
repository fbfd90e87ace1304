/*
 * Receives sampling updates: sample time, heart rate, connection text and sample lists to save.
 */
package ixdenia.com.ecg.wave.realtimewavedraw;

import java.util.List;

public interface ISamplingCallback {

	public void realSampleTime(int time);

	public void hr(short hr);

	public void connectMsg(String text);
	
	public void saveFile(List<short[]> list);
}
