/*
 * Streams data from a USB HID device into depackaging calls on a SerialPort. start opens the port
 * and launches a poll thread. That thread first runs handshake, which writes the start command,
 * starts the PacketReader and calls HidStart. It then keeps reading 64-byte reports into a shared
 * byte queue. The PacketReader drains that queue, frames 65-byte packets by their header byte and
 * passes them to the SerialPort. Both threads loop on the volatile running flag, which closeStream
 * clears; disconnect stops them, sends the stop command and closes the port.
 */
package serial.jni;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HidSerialConnection {
	/**
	 * Eight-byte commands that differ only in their first byte: handshake writes the start command
	 * and disconnect writes the stop command.
	 */
	private final byte[] stopCommand = new byte[]{(byte)0x91,0,0,0,0,0,0,0};
	private final byte[] startCommand = new byte[]{(byte)0x90,0,0,0,0,0,0,0};
	private final int timeoutMs = 500;
	private ConcurrentLinkedQueue<Byte> receivedBytes;
	private PacketReader reader = null;
	private USBConnectionStateListener stateListener;
	private UsbManager usbManager;
	private UsbDevice usbDevice;
	private UsbSerialPort hidDevice;
	/**
	 * Loop condition shared by the poll and reader threads; it is cleared by closeStream, by a
	 * failed start command and by a read exception.
	 */
	private volatile Boolean running;
	private HidPollThread poller = null;
	private SerialPort serialPort;

	public HidSerialConnection(UsbDevice device,UsbManager manager,SerialPort serialPort,USBConnectionStateListener stateListener){
		this.usbManager = manager;
		this.usbDevice = device;
		this.hidDevice = new UsbSerialPort(device,manager);
		this.serialPort = serialPort;
		this.stateListener = stateListener;
	}

	public void disconnect() {
		// Ends both thread loops and calls HidEnd before the stop command is written, so the poll
		// thread leaves its loop once its current read returns.
		closeStream();
		if (this.hidDevice != null) {
			try {
				this.hidDevice.write(stopCommand,timeoutMs);
				this.hidDevice.close();
			} catch (IOException e) {
			}
			// Runs after the try as well, so the port is still closed when writing the stop
			// command throws.
			this.hidDevice.close();
		}
	}

	public void release(){
		if (this.hidDevice != null) {
			// With the reference dropped, a later start reports onPermissionDenied instead of
			// opening the port.
			this.hidDevice = null;
		}
	}

	public void start() {
		if(hidDevice == null) {
			stateListener.onPermissionDenied();
			return;
		}

		// Each start gets a fresh queue, so bytes left from an earlier session are never parsed;
		// handshake hands this same queue to the PacketReader.
		receivedBytes = new ConcurrentLinkedQueue<>();
		if(!hidDevice.open()){
			stateListener.onStateChanged(4);
			return;
		}

		running = true;
		poller = new HidPollThread();
		poller.start();
	}

	private void closeStream(){
		running = false;
		serialPort.HidEnd();
	}

	private class PacketReader extends Thread {
		private byte[] buffer = new byte[65];
		private boolean resync = false;
		private ConcurrentLinkedQueue<Byte> queue = null;
		private byte ecgHeader = (byte) 0xE0;
		private byte leadHeader = (byte) 0xA0;

		public PacketReader(ConcurrentLinkedQueue<Byte> receivedBytes) {
			this.queue = receivedBytes;
		}

		// blocks until count bytes have been taken from the queue or the stream stops
		public void fillBuffer(byte[] bt,int start,int count){
			for(int i=start;i<start+count;++i){
				if(!running){
					break;
				}
				if((queue != null) && (!queue.isEmpty())){
					bt[i] = queue.poll();
				}
				else {
					// Decrementing i retries the same slot, so the loop spins without sleeping
					// until a byte arrives or running turns false, which leaves later slots
					// unchanged.
					i--;
				}
			}
		}

		@Override
		public void run() {
			while(running){
				// When resync is set, the byte carried into buffer[0] is tested as the header, and
				// no new byte is read.
				if(!resync){
					fillBuffer(buffer,0,1);
				}

				// ecgHeader & 0xf0 is 0xE0, so only a byte exactly equal to 0xE0 matches; the next
				// 64 bytes fill indexes 1..64 of the 65-byte buffer.
				if((buffer[0] & 0xff) == (ecgHeader & 0xf0)){
					// ecg
					fillBuffer(buffer,1,64);

					if(serialPort.HidPreEcgDepackage(buffer) != 0){
						// On a nonzero result the last packet byte becomes the next header
						// candidate, and HidDataAdd is called.
						buffer[0] = buffer[64];
						resync = true;
						serialPort.HidDataAdd();
					}
					else {
						resync = false;
					}
				}
				else if((buffer[0] & 0xff) == (leadHeader & 0xf0)){
					fillBuffer(buffer,1,64);

					// Only the two bytes after the lead header go to HidLeadDepackage; the other
					// read bytes are unused unless byte 64 is carried over.
					byte[] dt = {buffer[1],buffer[2]};
					if(serialPort.HidLeadDepackage(dt) != 0){
						buffer[0] = buffer[64];
						resync = true;
					}
					else {
						resync = false;
					}
				}
				else{
					// Any other byte is dropped, and the next pass reads a fresh one.
					resync = false;
				}
			}
		}
	}

	private void handshake(){
		// Listeners see onDeviceDetached before the start command is written, and onDeviceAttached
		// only after the write reports more than zero bytes.
		stateListener.onDeviceDetached();
		if(hidDevice == null){
			stateListener.onPermissionDenied();
			return;
		}

		int wrote = 0;
		try {
			wrote = hidDevice.write(startCommand,timeoutMs);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(wrote > 0){
			stateListener.onDeviceAttached();
		}
		else{
			stateListener.onStateChanged(0);
			// Clearing running ends the poll loop that called handshake before it reads anything.
			running = false;
			return;
		}

        reader = new PacketReader(receivedBytes);
        reader.start();
        serialPort.HidStart();
	}

	private class HidPollThread extends Thread {
		private byte[] buffer = new byte[64];
		@Override
		public void run() {
			handshake();
			while (running) {
				try {
					int read = hidDevice.read(buffer, timeoutMs);
					// A zero-byte read reports state 3, and the loop then reads again.
					if (read == 0) {
						stateListener.onStateChanged(3);
					}
					for (int i = 0; i < read && i < buffer.length; ++i) {
						if (receivedBytes != null) {
							receivedBytes.offer(buffer[i]);
						} else {
							i--;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any read exception ends both loops and calls HidEnd through closeStream.
					closeStream();
				}
			}
		}
	}
}
