/*
 * Relays events from the shared BluetoothController to the rest of the app as broadcasts. When the
 * service starts, it registers its main-thread handler with the controller. The controller then
 * posts numbered messages, and the handler turns each into a scan stop or an intent carrying
 * device, connection or message data. When the service is destroyed, it hands the controller a
 * blank handler and clears the queue, so late messages no longer reach it.
 */
package com.jalrevik.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.jalrevik.controller.BluetoothController;
import com.jalrevik.utils.BreathHomeLog;

public class BLEService extends Service {

	/**
	 * Set in onStart. It stays null until the service has been started at least once.
	 */
	BluetoothController bleCtrl;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the service, so
	 * handleMessage runs on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				bleCtrl.stopScanBLE();
				break;
			// The controller must send a BluetoothDevice as msg.obj here. setPackage keeps the
			// broadcast inside this app.
			case 2:
				Intent devIntent = new Intent("action.update.device.list");
				devIntent.setPackage(getPackageName());

				BluetoothDevice device = (BluetoothDevice) msg.obj;
				devIntent.putExtra("name", device.getName());
				devIntent.putExtra("address", device.getAddress());

				sendBroadcast(devIntent);
				break;
			// Only the address and name are copied into a new Bundle, so any other extras the
			// controller put in msg.obj are not forwarded.
			case 3:
				Bundle data = (Bundle) msg.obj;
				String address = data.getString("address");
				String device_name = data.getString("name");

				Bundle b2 = new Bundle();
				b2.putString("address", address);
				b2.putString("name", device_name);

				Intent connectedIntent = new Intent("action.connected.one.device");
				connectedIntent.setPackage(getPackageName());
				connectedIntent.putExtras(b2);

				sendBroadcast(connectedIntent);
				break;

			case 4:
				String msgReceived = (String) msg.obj;
				Intent msgIntent = new Intent("action.receive.message");
				msgIntent.setPackage(getPackageName());
				msgIntent.putExtra("message", msgReceived);
				sendBroadcast(msgIntent);
				break;

			case 5:

				Intent connectedStop = new Intent("action.stop.connect");
				sendBroadcast(connectedStop);
				break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused, so the service can only be used through startService.
		return null;
	}

	@Override
	public void onDestroy() {
		if (bleCtrl != null) {
			// The replacement handler has no handleMessage override, so messages the controller
			// posts after destruction are silently dropped.
			bleCtrl.setServiceHandler(new Handler(Looper.getMainLooper()));
		}
		// Removes queued messages so none are delivered after the service is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();

		BreathHomeLog.i("BLEService", "BLEService has Destroyed");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start re-fetches the singleton and re-registers the handler, so repeated starts are
		// harmless.
		bleCtrl = BluetoothController.getInstance();
		bleCtrl.setServiceHandler(handler);

	}

	@Override
	public boolean stopService(Intent name) {
		// Logs only when this service itself calls stopService, not when another component stops
		// it.
		BreathHomeLog.i("BLEService", "BLEService has stoped");
		return super.stopService(name);
	}
}
