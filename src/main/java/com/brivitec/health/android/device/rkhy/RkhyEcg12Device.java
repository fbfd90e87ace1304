/*
 * Drives a classic-Bluetooth 12-lead ECG device. Commands are written one byte per write call,
 * each tagged with the message type of the expected reply and a 2000 ms timeout, and the parser's
 * lastDataType is set after the bytes go out. Incoming frames are decoded by the shared
 * DataParser. The inner Client then post-processes each message in dispatchMsg: it turns response
 * timeouts into false or null results, keeps the active flag in step with connection state, start
 * and stop replies and waveform arrival, and sends waveform data only to the wave listener.
 */
package com.brivitec.health.android.device.rkhy;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.annotation.Nullable;

import com.valvidor.android.device.bluetooth.classic.BluetoothClient;
import com.valvidor.android.device.dispatcher.Msg;
import com.valvidor.android.device.exception.ResponseTimeOutException;
import com.valvidor.util.Timber;
import com.brivitec.health.android.device.BluetoothMeasureDevice;

import java.io.IOException;
import java.util.UUID;

import rkhy.com.ecg.common.algorithm.RKECG;

import ixdenia.com.ecg.device.DataUtils;
import ixdenia.com.ecg.device.usb.UsbCommand;
import ixdenia.com.ecg.util.ConstValue;

public class RkhyEcg12Device extends BluetoothMeasureDevice<RkhyEcg12Device.Client> {


	/**
	 * Message type codes: the command writes pass them with each byte, and DataParser uses them as
	 * the type of the messages it returns.
	 */
	public final static int MSG_DATA_LOST = 0;//数据丢失
	public final static int MSG_SET_RESPONSE = 1;//设置响应
	public final static int MSG_START_RESPONSE = 2;//启动响应
	public final static int MSG_STOP_RESPONSE = 3;//停止 响应
	public final static int MSG_DEVICE_INFO = 4;//获取设备信息
	public final static int MSG_LEAD_OFF = 5;//导联脱落
	public final static int MSG_WAVE_DATA = 6;//波形数据
	public final static int MSG_DRAW_START = 7;//绘制波形数据数据

	/**
	 * Registered as the client's data parser; the command methods here write its lastDataType.
	 */
	private DataParser parser = new DataParser();
	private OnReceiveWaveDataListener waveDataListener; //心电数据
	private QueryDeviceInfoTimeOutListener queryTimeOutListener; //心电设备信息查询超时
	
	public RkhyEcg12Device(Context context, BluetoothDevice device) {
		super(context, device);
		client = new Client(context, device);
		client.setAutoPair(true);
		client.setDataParser(parser);
		// 1024 * 10 = 10240 bytes.
		client.setWriteBufferSize(1024 * 10);
		RKECG.initAlgorithm(ConstValue.SAMPLE_RATE, 0.1575d, (short) 1);
	}

	public static byte[] getQueryCommand() {
		// Seven bytes: the head 0xF8, the request code 0x10, four zero bytes, and a checksum in
		// the last byte.
		byte[] data = new byte[7];
		data[0] = (byte) 0xF8; //head
		data[1] = (byte) 0x10;//请求设备信息
		// The checksum is computed while byte 6 is still 0.
		data[6] = DataUtils.getCheckSum(data);
		return data;
	}

	/**
	 * A plain write without a response timeout; an IOException is logged and not rethrown.
	 */
	public void writeData(byte[] buf) {
		try {
			super.write(buf);
		} catch (IOException e) {
			Timber.error(e, null);
		}
	}

	// 查询设备信息
	public void queryDeviceInfo() {
		sendCommand(getQueryCommand(), 2000L, MSG_DEVICE_INFO);
		// Assigned after all bytes are written; DataParser reads it to type the reply.
		parser.lastDataType =  MSG_DEVICE_INFO;
	}


	// 命令按字节逐个发送
	public void sendCommand(byte[] command, long timeout, int msgType) {
		// Each byte is sent as its own write with the same timeout and type, so a 7-byte command
		// makes 7 writes.
		for (byte buf : command) {
			this.write(new byte[]{buf}, timeout, msgType);
		}
	}

	public void sendSettings(float gain, int powerFrequency, float filter, int paceSpeed) {
		byte[] command = UsbCommandSupport.buildSetCommand(gain, powerFrequency, filter, paceSpeed);
		sendCommand(command, 2000L, MSG_SET_RESPONSE);
		parser.lastDataType = MSG_SET_RESPONSE;
	}

	public void sendSettingsWithGain(int powerFrequency, float filter, int paceSpeed) {
		// Gain 0 makes buildSetCommand put 0x00 in the gain byte.
		byte[] command = UsbCommandSupport.buildSetCommand(0, powerFrequency, filter, paceSpeed);
		sendCommand(command, 2000L, MSG_SET_RESPONSE);
		parser.lastDataType = MSG_SET_RESPONSE;
	}

	public void setWaveDataListener(OnReceiveWaveDataListener waveDataListener) {
		this.waveDataListener = waveDataListener;
	}

	public void setQueryTimeOutListener(QueryDeviceInfoTimeOutListener queryTimeOutListener) {
		this.queryTimeOutListener = queryTimeOutListener;
	}

	// 手动绘制
	public void startDrawing() {
		// This is the same start command as startMeasuring, and only the tag differs, which makes
		// DataParser report the 0x12 reply as MSG_DRAW_START.
		sendCommand(UsbCommand.getStartCommand(), 2000L, MSG_DRAW_START);
		parser.lastDataType =  MSG_DRAW_START;
	}


	// 发送停止命令
	@Override
	public void stopMeasuring() {
		sendCommand(UsbCommand.getStopCommand(), 2000L, MSG_STOP_RESPONSE);
		parser.lastDataType = MSG_STOP_RESPONSE;
	}
	@Override
	public void write(byte[] buf, long responseTimeout, int msgType) {
		try {
			// An IOException is logged and swallowed, so callers get no failure signal from a
			// failed send.
			super.write(buf, responseTimeout, msgType);
		} catch (IOException e) {
			// 发送数据失败
			Timber.error(e, null);
		}
	}
	// 发送启动命令
	@Override
	public void startMeasuring() {
		sendCommand(UsbCommand.getStartCommand(), 2000L, MSG_START_RESPONSE);
		parser.lastDataType = MSG_START_RESPONSE;
	}

	public interface OnReceiveWaveDataListener {
		void onReceiveWaveData(WaveData waveData);
	}

	public interface QueryDeviceInfoTimeOutListener {
		void onQueryTimeOut();
	}

	 /**
	  * An inner class, so that it can update the outer device's active flag and use its listeners.
	  */
	 public class Client extends BluetoothClient {

		public Client(Context context, BluetoothDevice device) {
			super(context, device);
		}

		public Client(Context context, BluetoothDevice device, int partitionSize, @Nullable UUID uuid) {
			super(context, device, partitionSize, uuid);
		}

		@Override
		protected void notifyDisconnecting() {
			// active is cleared on disconnecting, on a failed connect and on disconnect, each time
			// before the base handling runs.
			RkhyEcg12Device.this.active = false ;
			super.notifyDisconnecting();
		}

		@Override
		protected void handleConnectFailure(Exception e) {
			RkhyEcg12Device.this.active = false ;
			super.handleConnectFailure(e);
		}

		@Override
		protected void handleDisconnect() {
			RkhyEcg12Device.this.active = false ;
			super.handleDisconnect();
		}

		@Override
		public void dispatchMsg(Msg msg) {
			switch (msg.getWhat()) {
				case MSG_SET_RESPONSE:
					if (msg.getObj() != null) {
						// A timed-out setting reply is passed on as false.
						if (msg.getObj() instanceof ResponseTimeOutException) {
                                msg.setObj(false);
						}
					}
					break;
				case MSG_WAVE_DATA:
					// Wave messages mark the device active, go only to the wave listener, and
					// return before super.dispatchMsg, so the base dispatcher never receives them.
					RkhyEcg12Device.this.active = true ;
					if (waveDataListener != null) {
						WaveData waveData = (WaveData) msg.getObj();
						waveDataListener.onReceiveWaveData(waveData);
					}
					return;
				case MSG_STOP_RESPONSE:
					if (msg.getObj() != null) {
						if (msg.getObj() instanceof ResponseTimeOutException) {
								msg.setObj(false);
						} else {
							// A successful stop clears active; the payload is the Boolean from
							// DataParser.
							if ((boolean)msg.getObj()) {
								RkhyEcg12Device.this.active = false ;
							}
						}
					}
					break;
				case MSG_START_RESPONSE:
					if (msg.getObj() != null) {
						if (msg.getObj() instanceof ResponseTimeOutException) {
							// 超时时以当前是否已在接收数据作为启动结果
							if(RkhyEcg12Device.this.active){
								msg.setObj(true);
							}else {
								msg.setObj(false);
							}
						}else {
							if ((boolean)msg.getObj()) {
								RkhyEcg12Device.this.active = true ;
							}
						}
					}
					break;
				case MSG_DEVICE_INFO:
					if (msg.getObj() != null) {
						if (msg.getObj() instanceof ResponseTimeOutException) {
							// A timed-out query is passed on with a null payload after the timeout
							// listener is notified.
							msg.setObj(null);
							if (queryTimeOutListener != null) {
								queryTimeOutListener.onQueryTimeOut();
							}
						}
					}
					break;
				// Data-loss, lead-off and draw-start messages pass through unchanged.
				default:
			}
			super.dispatchMsg(msg);
		}


	}

}
