/*
 * Writes queued byte arrays to one USB endpoint from a thread the constructor starts. Arrays
 * placed in sendQueue are sent in order, each split across as many bulk transfers as needed. The
 * thread ends when running is cleared, by stop or by a failed transfer, and either way queued data
 * is discarded.
 */
package device.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UsbSender {
	public static final int WRITE_TIMEOUT_MS = 5000;
	public UsbDeviceConnection connection;
	public UsbEndpoint endpoint;
	public BlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();
	public volatile boolean running;
	public String threadName;

	public UsbSender(UsbDeviceConnection connection, UsbEndpoint endpoint) {
		this.connection = connection;
		this.endpoint = endpoint;
		this.running = true;

		Thread thread = new Thread(new Runnable() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
			@Override
			public void run() {
				try {
					UsbSender.this.sendLoop();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		threadName = "USB " + connection.getSerial() + " Send 0x" + Integer.toHexString(endpoint.getAddress() & 0xff);
		thread.setName(threadName);
		thread.start();
	}


	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void sendLoop() throws InterruptedException {
		while (this.running) {
			// A one-second poll means a stop is noticed within a second even when the queue is
			// empty.
			byte[] data = this.sendQueue.poll(1000, TimeUnit.MILLISECONDS);
			if (data == null) {
				continue;
			}
			// Rechecked so an array taken just after stop is dropped rather than sent.
			if (!this.running) {
				break;
			}
			int pos = 0;
			int remainLength = data.length;
			while (pos < data.length) {
				// Example: 100 bytes where the first transfer writes 64 leaves pos at 64 and 36
				// bytes for the next call.
				int len = this.connection.bulkTransfer(this.endpoint, data, pos, remainLength, WRITE_TIMEOUT_MS);
				// Zero abandons the rest of this array but keeps the thread running; a negative
				// result stops the sender and empties the queue.
				if (len <= 0) {
					if (len < 0) {
						this.running = false;
						this.sendQueue.clear();
					}
					break;
				}
				pos += len;
				remainLength -= len;
			}
		}
	}

	/**
	 * Clearing drops anything the loop has not yet taken.
	 */
	public void stop() {
		this.running = false;
		this.sendQueue.clear();
	}
}
