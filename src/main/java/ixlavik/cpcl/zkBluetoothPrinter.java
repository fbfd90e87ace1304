/*
 * Drives a Bluetooth printer over an RFCOMM serial-port socket. connect looks up the device by
 * address and opens the socket. The adapter, device, socket and both streams are kept in static
 * fields that every instance shares. The CPCL page methods pass their work to one shared
 * _PrinterPageImpl, which builds up a page, and print_CPCL sends that page's bytes in one write.
 * The ESC graphic methods turn a Bitmap into 1-bit rows here and send them, either row by row or
 * as one GZIPFrame-compressed block. Reads and writes need a successful connect first, because the
 * streams are set only when the socket opens.
 */
package ixlavik.cpcl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.UUID;

public class zkBluetoothPrinter implements PrinterInterface{
	
public zkBluetoothPrinter(){}
	
	/**
	 * This is the standard Serial Port Profile service UUID, and the RFCOMM socket is opened
	 * against it.
	 */
	private UUID SPP_UUID=UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	/**
	 * These fields are static, so a connect on any instance replaces the connection that every
	 * other instance uses.
	 */
	private static BluetoothAdapter myBluetoothAdapter=null;
	
	private static BluetoothDevice myDevice=null;
	
	private static BluetoothSocket mySocket=null;
	
	private static InputStream myInStream=null;
	
	private static OutputStream myOutStream=null;
	
	
	/**
	 * Closes the socket if one was ever created and ignores any IOException from closing.
	 */
	private void SPPClose(){
		
		if(mySocket!=null){
			try {
				mySocket.close();
			} catch (IOException e) {}
		}
	}
	
	/**
	 * Returns false if the adapter is disabled or any step of opening the socket fails; on success
	 * it waits 100 ms before returning true.
	 */
	private boolean SPPOpen(BluetoothAdapter BA, BluetoothDevice BD){
		
		Log.e("","");
		
		myBluetoothAdapter=BA;
		
		myDevice=BD;
		
		if(myBluetoothAdapter.isEnabled()==false){
			
			return false;
			
		}else{
			
			// Cancels any running device discovery first, since discovery slows down an RFCOMM
			// connection attempt.
			myBluetoothAdapter.cancelDiscovery();
			
			try {
				mySocket=myDevice.createRfcommSocketToServiceRecord(SPP_UUID);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			try {
				mySocket.connect();
			} catch (IOException e) {
				return false;
			}
			
			// If a stream cannot be obtained, the socket is closed so the method does not return
			// with a half-open connection.
			try {
				myOutStream=mySocket.getOutputStream();
			} catch (IOException e) {
				try {
					mySocket.close();
					return false;
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}
			}	
			
			try {
				myInStream=mySocket.getInputStream();
			} catch (IOException e) {
				try {
					mySocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return false;
			}
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {}
		}
		
		Log.e("","");
		
		return true;
	}
	
	/**
	 * Checks available() every 5 ms, up to iTimeOut/5 times, and reads exactly BuffSize bytes once
	 * that many are queued. An iTimeOut of 8000 gives 1600 checks, about 8 s. A timeout below 5
	 * gives zero checks and returns false at once. An IOException or an interrupt also returns
	 * false.
	 */
	private static boolean SPPReadTimeout(byte[] bRecvBuff,int BuffSize,int iTimeOut){
		
		int i=0;
		
		for (i = 0; i < iTimeOut/5; i++) {
			int iBuffLen = 0;
			try {
				iBuffLen = myInStream.available() ;
			} catch (IOException e) {
				return false;
			}
			if (iBuffLen >= BuffSize) {
				try {
					myInStream.read(bRecvBuff, 0, BuffSize);
				} catch (IOException e) {
					return false;
				}
				return true;
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return false;
			}
		}	
		return false;
	}
	
	/**
	 * Writes the first iSendLen bytes and turns an IOException into false.
	 */
	private static boolean SPPWrite(byte[] bSendBuff, int iSendLen){
		
		try {
			myOutStream.write(bSendBuff, 0, iSendLen);
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Static, so page content built by the draw calls lasts across instances until clearPage_CPCL.
	 */
	private static _PrinterPageImpl impl=new _PrinterPageImpl();
	
	private static byte[]	getPageData(int quality,int cti){
		return impl.getPageData(quality, cti);
	}
	
	private static int getPageDataLen(){
		return impl.getCpclLen();
	}
	
	/**
	 * Sends the status query whose 4-byte reply zp_printer_status_get waits for.
	 */
	private static void zp_printer_status_detect(){
		
		byte[] bSendBuff = {};

		SPPWrite(bSendBuff, 4);
	}
	
	/**
	 * Returns -1 on timeout or when bytes 0, 1 or 3 do not match the expected frame. Otherwise it
	 * decodes byte 2: bit 0x2 wins and gives 2, else bit 0x1 gives 1, else 0. For example, a
	 * status byte of 0x03 gives 2 and 0x01 gives 1.
	 */
	private static int zp_printer_status_get(int iTimeOut){
		
		byte[] bRecvBUff = new byte[4];

		if(SPPReadTimeout(bRecvBUff, 4, iTimeOut)==false)
		{
			return -1;
		}
		else
		{
			// expected reply: 0x1d 0x99 <status> 0xff
			if(bRecvBUff[0]!=0x1d)
			{
				return -1;
			}
			if(bRecvBUff[1]!=(byte)0x99)
			{
				return -1;
			}
			if(bRecvBUff[3]!=(byte)0xff)
			{
				return -1;
			}
			
			return (bRecvBUff[2]& 0x2) != 0 ? 2 : (bRecvBUff[2]& 0x1) != 0 ? 1 : 0;
			
		}
	}
	
	@Override
	public boolean connect(String param) {
		// An empty address is refused before any Bluetooth call. getDefaultAdapter returns null on
		// devices without Bluetooth.
		if("".equals(param))return false;
		myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(myBluetoothAdapter==null)return false;
		myDevice = myBluetoothAdapter.getRemoteDevice(param);
		if(myDevice==null)return false;
		return SPPOpen(myBluetoothAdapter, myDevice);
	}
	
	@Override
	public int getStatus() {
		zp_printer_status_detect();
		// Sends the query, then waits up to 8000 ms for the reply.
		return zp_printer_status_get(8000);
	}
	
	@Override
	public boolean print_CPCL(int quality,int cti) {
		// The page builder supplies both the bytes and their length.
		return SPPWrite(getPageData(quality , cti), getPageDataLen());
	}

	@Override
	public void setPage_CPCL(int height,int qty) {
		impl.setPage(height,qty);
	}
	
	@Override
	public void clearPage_CPCL() {
		impl.clear();
	}

	@Override
	public void drawBox_CPCL(int x1, int y1, int x2, int y2, int line) {
		impl.drawbox(x1, y1, x2, y2, line);
	}

	@Override
	public void drawBoxText_CPCL(int x, int y, int xscale, int yscale,String text, int font, boolean bold, boolean high, int sp, int rotate) {
		impl.drawBoxText(x, y, xscale, yscale, text, font, bold, high, sp, rotate);
	}

	@Override
	public void drawLine_CPCL(int x1, int y1, int x2, int y2, int line) {
		impl.drawLine(x1, y1, x2, y2, line);
	}

	@Override
	public void	DrawBarcode1D_CPCL(int x,int y,String type,String data, int width, int sp, int rotate){
		// Note the order change: rotate is passed before width and sp.
		impl.drawBarcode1D(x,y,type,data, rotate, width, sp);
	}
	
	@Override
	public void	DrawBarcodeQRcode_CPCL(int x,int y,String type,int model,String data,int rotate){
		impl.drawBarcodeQR(x, y, type, model, data, rotate);
	}
	
	@Override
	public void drawText_CPCL(int x, int y, String font, int FontID,int FontSize, boolean bold, boolean high, boolean line) {
		impl.drawText(x, y, font, FontID, FontSize, bold, high, line);
	}
	
	public void DrawBackgroundText_CPCL(int x,int y,String word,String font,int wordsize,int lineheight,boolean bland,int angle){
		impl.drawBackText(x, y, word, font, wordsize, lineheight, bland, angle);
	}
	
	@Override
	public void drawGraphic_ESC(Bitmap bitmap, int threshold, int spacing, int cut_mode){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int nMode = 0;
		int nPhases;
		int v0;		
		
		v0 = (width + 7) / 8;

		if(threshold >= 0)nMode = threshold;
		else nMode = 0;
		
		int[] pix = new int[width * height];
			
		bitmap.copyPixelsToBuffer(IntBuffer.wrap(pix));
		
		byte[] data = new byte[v0 + 4];
				
		for (nPhases = 0; nPhases<height; nPhases++) {
				
			// The bits are OR-ed in, so the row buffer must be cleared for each row.
			Arrays.fill(data, (byte)0);
				
			data[0] = (byte)0x1f;
			data[1] = (byte)0x10;
			data[2] = (byte)(v0%256);
			data[3] = (byte)(v0/256);
			for (int i = 0; i<width; ++i) {				
				int color = pix[nPhases * width + i];
				int grey = (((color>>16)&0xff)*30 + 
						((color>>8) &0xff)*59 + 
						((color>>0) &0xff)*11 + 50) / 100;
				if(grey < nMode) {					
						data[i / 8 + 4] |= (1<<(7 - i % 8));	
				}
			}
			SPPWrite(data, v0+4);
		}
		
		if(0 < spacing){
			// Sends spacing as two bytes, low then high; for example, 300 becomes 0x2c, 0x01.
			SPPWrite(new byte[]{0x1b,0x4a,(byte) (spacing%256),(byte) (spacing/256)},  4);
		}
		
		if(1 == cut_mode){
			SPPWrite(new byte[]{},  2);
		}
		if(2 == cut_mode){
			SPPWrite(new byte[]{},  1);
		}
		if(3 == cut_mode){
			SPPWrite(new byte[]{},  1);
		}
		if(4 == cut_mode){
			SPPWrite(new byte[]{},  2);
		}

	}
	
	@Override
	public void drawGraphic_gzip_ESC(Bitmap bitmap, int threshold, int spacing, int cut_mode){
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		int offset = 0;
		int nMode = 0;
		int nPhases;
		int v0;
		
		v0 = (width + 7) / 8;
		if(threshold >= 0)nMode = threshold;
		else nMode = 0;
			
		int[] pix = new int[width * height];
		byte[] data = new byte[(v0+4)*height];

		bitmap.copyPixelsToBuffer(IntBuffer.wrap(pix));
	
		offset = 0;
		
		for (nPhases = 0; nPhases<height; nPhases++) {
				
			data[0 + offset] = (byte)0x1f;
			data[1 + offset] = (byte)0x10;
			data[2 + offset] = (byte)(v0%256);
			data[3 + offset] = (byte)(v0/256);
			for (int i = 0; i<v0; i++) {
				data[4 + i + offset] = (byte)0x00;
			}
			// Moves past the 4-byte row header, so i/8 + offset indexes this row's pixel bytes.
			offset += 4;
				
			for (int i = 0; i<width; ++i) {				
				int color = pix[nPhases * width + i];
				int grey = (((color>>16)&0xff)*30 + 
						((color>>8) &0xff)*59 + 
						((color>>0) &0xff)*11 + 50) / 100;
				if(grey < nMode) {				
						data[i / 8 + offset] |= (1<<(7 - i % 8));	
				}
			}
			offset += v0;
		}
		
		// After the loop, offset equals the full raw length, so all the rows are compressed.
		data = GZIPFrame.codec(data, offset);
		
		offset = data.length;
		SPPWrite(data, offset);
		
		if(0 < spacing){
			SPPWrite(new byte[]{0x1b,0x4a,(byte) (spacing%256),(byte) (spacing/256)},  4);
		}
		
		if(1 == cut_mode){
			SPPWrite(new byte[]{},  2);
		}
		if(2 == cut_mode){
			SPPWrite(new byte[]{},  1);
		}
		if(3 == cut_mode){
			SPPWrite(new byte[]{},  1);
		}
		if(4 == cut_mode){
			SPPWrite(new byte[]{},  2);
		}
	}
	
	@Override
	public void drawBitmap_CPCL(int x, int y, Bitmap bm, int cut) {
		// The bitmap comes first in the call, then x and y.
		impl.drawBitmap_eg( bm, x, y, cut);
	}

	@Override
	public void disconnect() {
		// Only closes the socket; the static fields keep their values.
		SPPClose();
	}
}
