/*
 * Base class for a reader that pulls bulk-transfer data from one USB endpoint on its own thread
 * and passes each chunk to onData. The constructor starts that thread at once. The loop runs until
 * stop clears running or a transfer fails fast, which ends it without further notice.
 */
package device.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

public abstract class UsbReceiver {
	public static final int TIMEOUT_MS = 1000;
	public static final int BUFFER_SIZE = 512;

	public UsbDeviceConnection connection;
	public UsbEndpoint endpoint;

	public volatile boolean running = false;
	public String threadName;

	public UsbReceiver(UsbDeviceConnection connection, UsbEndpoint endpoint) {
		this.connection = connection;
		this.endpoint = endpoint;
		this.running = true;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UsbReceiver.this.receiveLoop();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		threadName = "USB " + connection.getSerial() + " Recieve 0x" + Integer.toHexString(endpoint.getAddress() & 0xff);
		thread.setName(threadName);
		thread.start();
	}

	/**
	 * Renders the first len bytes as upper-case two-digit hex, each followed by a space: {0x0A,
	 * 0xFF} gives "0A FF ".
	 */
	public static String bytesToHex(byte[] bytes, int len) {
		String output = "";
		String theChar;
		for (int i = 0; i < len; i++) {
			theChar = Integer.toHexString(bytes[i] & 0xFF).toUpperCase();
			if (theChar.length() == 1) {
				output += "0" + theChar + " ";
			} else {
				output += theChar + " ";
			}
		}
		return output;
	}

	/**
	 * Called on the receive thread with the shared buffer. Only the first len bytes are valid, and
	 * the array is reused for the next read, so implementations must copy what they keep.
	 */
	public abstract void onData(byte[] data, int len);

	private void receiveLoop() throws InterruptedException {
		byte[] buffer = new byte[BUFFER_SIZE];
		while (this.running) {
			long start = System.currentTimeMillis();
			// Blocks up to TIMEOUT_MS; a zero-length result just loops again.
			int len = this.connection.bulkTransfer(this.endpoint, buffer, buffer.length, TIMEOUT_MS);
			if (len > 0) {
				this.onData(buffer, len);
			} else if (len < 0) {
				long delay = System.currentTimeMillis() - start;
				// A failure returned within 200 ms (a fifth of the timeout) is taken as a dead
				// connection and ends the thread. One that took longer, such as 1000 ms, is
				// treated as a timeout, and the read is retried.
				if (delay < (TIMEOUT_MS / 5)) {
					//延时使用时间小于 直接结束线程
					this.running = false;
					break;
				}
			}
		}
	}

	/**
	 * Takes effect once the current transfer returns, so within about one timeout.
	 */
	public void stop() {
		this.running = false;
	}
}
