/*
 * Wraps one USB device as a byte stream over bulk transfers. open claims interface 0 and takes its
 * endpoint 0 as input and endpoint 1 as output. read and write then move data in chunks of at most
 * 64 bytes, and close releases the connection and zeroes both buffers. When the port is not open,
 * read and write return 0 without touching the device, and reads and writes are serialised by
 * separate locks.
 */
package serial.jni;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.Arrays;

public class UsbSerialPort {
	private UsbDevice device;
	private UsbDeviceConnection connection;
	protected final Object readLock  = new Object();
    protected final Object writeLock = new Object();
	private UsbManager	manager;
	private byte[]	readBuffer;
	private byte[]	writeBuffer;
	private UsbEndpoint outEndpoint;
	private UsbEndpoint inEndpoint;
	private boolean open;
	public UsbSerialPort(UsbDevice device, UsbManager manager) {
		this.device = device;
		this.manager = manager;
		readBuffer = new byte[64];
		writeBuffer = new byte[64];
		connection = null;
	}
	/**
	 * Fills dest in chunks of up to 64 bytes. A transfer returning zero or less ends the loop and
	 * returns the count so far, so a timeout yields a partial or zero result rather than an error.
	 */
	public int read(byte[] dest, int timeout) {
		    int numBytesRead;
		    int totalBytesRead = 0;
		    int offset = 0;
		    int readAmt;	
		    if (!open)
		        return 0;
			while (offset < dest.length) {
			    synchronized (readLock) {
				    readAmt = Math.min(dest.length - offset, readBuffer.length);		
				   // Read data from the device and put it into readBuffer
				   numBytesRead = connection.bulkTransfer(inEndpoint, readBuffer, readAmt, timeout); 
		
				   if (numBytesRead <= 0) {
			             // Treat a failed transfer as a timeout and return what was read so far
				         return totalBytesRead;
				   } else {
		 
				   // Copy data from readBuffer into dest
		           System.arraycopy(readBuffer, 0, dest, offset, numBytesRead);
		           offset += numBytesRead;
		           totalBytesRead += numBytesRead;
				   }
			    }
			}
			return totalBytesRead;
	}
	/**
	 * Zeroes both staging buffers even if the port was never opened.
	 */
	public void close(){
		if(connection!=null&&open)connection.close();
		open=false;
		Arrays.fill(readBuffer, (byte)0);
		Arrays.fill(writeBuffer, (byte)0);
	}
	/**
	 * Sends src in chunks of up to 64 bytes. The first transfer passes src itself, and later ones
	 * copy the next chunk into writeBuffer. A short transfer resumes from the new offset, while a
	 * failed one throws IOException.
	 */
	public int write(byte[] src, int timeout) throws IOException {
		int offset=0;
		   if (!open)
	        return 0;
		while (offset < src.length) {
			int writeLength;
			int amtWritten;
			synchronized (writeLock) {
				writeLength = Math.min(src.length - offset, writeBuffer.length);
					byte[] writeBuffer;
				
				if(offset==0)writeBuffer = src;
				else {
					//Copies src to write buffer starting at offset
					System.arraycopy(src,offset,this.writeBuffer, 0,writeLength);
					writeBuffer = this.writeBuffer;
				}
				amtWritten = connection.bulkTransfer(outEndpoint,writeBuffer, writeLength, timeout);
			}
			if (amtWritten <= 0) {
				throw new IOException("Error writing " + writeLength+ " bytes" + " at offset " + offset + " length=" + src.length);
			}	
			offset += amtWritten;
		}
		return offset;
	}
	
	/**
	 * Returns true only when the device opens and interface 0 is force-claimed; a failed claim
	 * closes the connection again.
	 */
	public boolean open() {
		open=false;
	    UsbInterface usbInterface =device.getInterface(0);
		inEndpoint = usbInterface.getEndpoint(0);
		outEndpoint =usbInterface.getEndpoint(1);
		connection = manager.openDevice(device);
	    if (connection != null) {
	    	if (connection.claimInterface(usbInterface, true)) {
		    	open=true;
		    } else {
		    	connection.close();
		    }
	    } 
		return open;
	}

}
