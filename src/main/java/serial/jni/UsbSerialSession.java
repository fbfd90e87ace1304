/*
 * Drives a USB serial link to a device. A constructor picks port 0 of the first USB serial driver
 * found. resume() opens and configures that port, sends a reset and a verification frame, then
 * restarts the session. A session runs a SerialInputOutputManager on a single-thread executor
 * whose onNewData callback pushes received bytes into byteQueue, while a ReadThread polls that
 * queue, splits the stream into frames by header byte and hands each frame to a SerialPort
 * depackage method. Both threads share byteQueue and the volatile running flag, and stopSession
 * clears the flag and joins the reader before calling BGEnd.
 */
package serial.jni;

import android.hardware.usb.UsbManager;
import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.security.AccessControlException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsbSerialSession {
    private final String logTag = "UsbSerialConnect";

    /**
     * Static, so the port is shared by all instances: each constructor that finds a driver
     * replaces it, and releasePort or a failed resume sets it to null for every instance.
     */
    private static UsbSerialPort usbSerialPort = null;
    /**
     * Set true by both constructors and cleared only in disconnect, so devicePort.IOException()
     * runs at most once per instance.
     */
    private boolean connected;
    private UsbManager usbManager;
    private SerialPort devicePort;
    private int baudRate;
    private USBConnectionStateListener stateListener;
    private SerialInputOutputManager ioManager;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ReadThread readThread = null;
    /**
     * Shared with ReadThread, whose loop and readBytes continue only while this is true, so
     * stopSession must clear it before joining the reader or the join would never return.
     */
    private volatile Boolean running;
    /**
     * Filled by onNewData on the executor thread and drained by ReadThread; ConcurrentLinkedQueue
     * lets the two threads share it without locks. resume() creates a fresh queue each time.
     */
    private ConcurrentLinkedQueue<Byte> byteQueue=null;

    /**
     * Uses port 0 of the first driver UsbSerialProber finds; if none is found the static port
     * keeps whatever value it already had. The baud rate defaults to 230400.
     */
    public UsbSerialSession(UsbManager usbManager,SerialPort port,USBConnectionStateListener listener) {
        UsbSerialDriver usbSerialDriver = null;
        this.usbManager = usbManager;
        usbSerialDriver = UsbSerialProber.findFirstDevice(usbManager);
        if (usbSerialDriver != null) {
            usbSerialPort = usbSerialDriver.getPort(0);
        }
        devicePort = port;
        stateListener = listener;
        this.baudRate = 230400;
        connected = true;

    }

    /**
     * Same as the other constructor but with a caller-chosen baud rate; only 460800 makes
     * startSession pass 1 to BGStart.
     */
    public UsbSerialSession(UsbManager usbManager,SerialPort port,USBConnectionStateListener listener,int baudRate) {
        UsbSerialDriver usbSerialDriver = null;
        this.usbManager = usbManager;
        usbSerialDriver = UsbSerialProber.findFirstDevice(usbManager);
        if (usbSerialDriver != null) {
            usbSerialPort = usbSerialDriver.getPort(0);
        }
        devicePort = port;
        stateListener = listener;
        this.baudRate = baudRate;
        connected = true;

    }

    /**
     * Both error callbacks run disconnect and then stopSession, differing only in the state number
     * they report to the listener.
     */
    private final SerialInputOutputManager.Listener ioListener = new SerialInputOutputManager.Listener() {
        // called when the device disconnects
        @Override
        public void onDisconnect() {
            Log.e("USB","onDisconnect");
            disconnect();
            stopSession();
            stateListener.onStateChanged(3);
        }

        @Override
        public void onNewData(byte[] buffer) {
            // waits until the receive queue exists before taking the next byte
            int i = 0;
            // Bytes are queued in arrival order, so ReadThread sees the serial stream unchanged; i
            // advances only after a byte has been queued.
            while (i < buffer.length) {
                if (byteQueue != null) {
                    byteQueue.offer(buffer[i]);
                    i++;
                }
            }

        }

        @Override
        public void onRunError(Exception e) {
            Log.e("USB","onRunError");
            disconnect();
            stopSession();
            stateListener.onStateChanged(0);
        }
    };

    /**
     * Each byte becomes two uppercase hex digits and a space, e.g. {0x0A, (byte) 0xFF} gives "0A
     * FF "; masking with 0xFF keeps negative bytes from printing as eight digits.
     */
    public String bytesToHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer(bytes.length);
        String sTemp;
        for (int i = 0; i < bytes.length; i++) {
            sTemp = Integer.toHexString(0xFF & bytes[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * Fixed two-byte commands: reset is sent when the port is opened and closed, finish at the end
     * of startSession.
     */
    private final byte[] resetCommand = {(byte)0x90, (byte) 0x00};
    private final byte[] startCommand = {(byte)0x90, (byte) 0x01};
    private final byte[] finishCommand ={(byte)0x90, (byte) 0x07};


    public void disconnect() {
        if (connected) {
            connected = false;
            devicePort.IOException();
        }
    }

    /**
     * reconnect usb
     */
    private void reconnect() {
        // Stopping first makes sure the previous io manager and reader are gone before new ones
        // are started on the same port and queue.
        stopSession();
        startSession();
    }
    private byte[]verifyFrame={(byte)-65,0,0,0,0,0,0,0,0,0};

    // frame: 0xBF header, 8 code bytes, 7-bit checksum of the first 9 bytes
    private void sendVerifyFrame(){
        // With the 400 ms sleep in resume, the verify frame goes out roughly 800 ms after the
        // reset command.
        sleepMs(400);
        byte[] autoCode = new byte[8];
        devicePort.getCode(autoCode);
        System.arraycopy(autoCode,0,verifyFrame,1,8);
        int tmp=0;
        for(int i=0;i<9;i++){
            tmp+=verifyFrame[i]&0xff;
        }
        // Example: a 0xBF header (191) plus eight code bytes of 1 sums to 199, and 199 & 127 = 71
        // is stored in the last byte.
        verifyFrame[9]=(byte) (tmp&127);
        try {
            usbSerialPort.write(verifyFrame);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops the session, then sends the reset command and closes the port; IOExceptions are
     * swallowed so a failed write does not prevent the close.
     */
    public void close() {
        stopSession();
        if (usbSerialPort != null) {
            try {
                usbSerialPort.write(resetCommand);
            } catch (IOException e) {
            }
            try {
                usbSerialPort.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Only drops the static reference; the port itself is not closed here.
     */
    public void releasePort() {
        if (usbSerialPort != null) {
            usbSerialPort = null;
        }
    }

    /**
     * start connection
     */
    public void resume() {
        Log.e(logTag, "Resumed, sDriver=" + usbSerialPort);
        // A null port means no driver was found or an earlier resume failed; the listener is told
        // permission was denied and nothing is opened.
        if (usbSerialPort == null) {
            stateListener.onPermissionDenied();
        } else {
            // set rcvbuf
            byteQueue=new ConcurrentLinkedQueue<>();
            // connection open
            try {
                usbSerialPort.open(usbManager);
                usbSerialPort.setParameters(baudRate, 8, 1, 0); //open serial port, no parity
                usbSerialPort.write(resetCommand);
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Code","sendVerify()");
                sendVerifyFrame();
                Log.e("Code","sendVerify() end");
            } catch (IOException e) {
                // Setup failed: report state 2, close the port ignoring errors, and null it so a
                // later resume reports permission denied.
                Log.e(logTag, "Error setting up device: " + e.getMessage(), e);
                stateListener.onStateChanged(2);
                try {
                    usbSerialPort.close();
                } catch (IOException e2) {
                    // Ignore.
                }
                usbSerialPort = null;
                return;
            } catch (AccessControlException ex) {
                stateListener.onStateChanged(1);
                Log.e(logTag, "Error AccessControlException: " + ex.getMessage());
                usbSerialPort = null;
                return;
            }
            // Reached only after setup succeeded; restarts the io manager and reader so they work
            // on the newly opened port.
            reconnect();
        }
    }

    private void startSession() {
        // The listener receives onDeviceDetached and then onDeviceAttached on every start, whether
        // or not a port exists.
        stateListener.onDeviceDetached();
        if (usbSerialPort != null) {
            Log.i(logTag, "Starting io manager ..");
            ioManager = new SerialInputOutputManager(usbSerialPort, ioListener, 5);
            executor.submit(ioManager);
        } else {
            stateListener.onPermissionDenied();
        }
        stateListener.onDeviceAttached();
        running = true;
        // The reader is handed the current byteQueue, so resume must have created it before this
        // runs.
        readThread = new ReadThread(byteQueue);
        readThread.start();
        try {
            usbSerialPort.write(finishCommand);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // BGStart gets 1 only for 460800 baud and 0 for any other rate, including the 230400
        // default.
        devicePort.BGStart(this.baudRate == 460800 ? 1 :0 );
    }

    /**
     * Order matters: the io manager stops so no more bytes arrive, running goes false so the
     * reader's loops exit, join waits for the reader, and only then BGEnd runs.
     */
    private void stopSession() {
        if (ioManager != null) {
            Log.i(logTag, "Stopping io manager ..");
            ioManager.stop();
            ioManager = null;
        }
        running = false;
        if (readThread != null) {
            try {
                readThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than losing it; readThread is still cleared
                // afterwards.
                Thread.currentThread().interrupt();
            }
            readThread = null;
        }
        devicePort.BGEnd();
    }


    /**
     * Splits byteQueue into frames. A frame starts with a header byte whose top bit is set, and
     * the header fixes its length. The byte read after the frame must also have the top bit set,
     * because it is the next frame's header. When the frame is accepted, that byte moves to
     * buffer[0] and pendingFrame skips the next fresh header read.
     */
    private class ReadThread extends Thread {
        /**
         * 27 bytes holds the longest frame handled here: the 0xA1 header plus 26 more bytes, the
         * last of which is the lookahead header.
         */
        private byte[] buffer = new byte[27];
        private boolean pendingFrame = false;
        private ConcurrentLinkedQueue<Byte> queue=null;

        public ReadThread( ConcurrentLinkedQueue<Byte> queue) {

            this.queue = queue;
        }
        // blocks until len bytes are read into buffer at offset, or the session stops
        public void readBytes(byte[] buffer, int offset, int len) {
            // When the queue is empty, pos-- cancels the loop's pos++, so it spins on the same
            // slot until a byte arrives or running goes false; in that case the buffer is left
            // partly filled.
            for (int pos = offset; pos < offset + len && running; pos++) {
                if(byteQueue!= null && !queue.isEmpty()){
                    buffer[pos] = queue.poll().byteValue();
                } else {
                    pos--;
                }
            }
        }

        @Override
        public void run() {

            while (running) {
                if (!pendingFrame) {
                    readBytes(buffer, 0, 1);
                    // A byte below 0x80 cannot be a header and is dropped, so the stream
                    // resynchronises on the next byte with the top bit set.
                    if ((buffer[0]&0xf0)<128) continue;
                    // 0xEE is discarded together with the single byte that follows it.
                    if ((buffer[0] & 0xff) == 0xee) {
                        readBytes(buffer, 0, 1);
                        continue;
                    }
                }
                //二十四轴
                if ((buffer[0]&0xff) == (ecgHeader&0xff)) {
                    // Bytes 0..14 form the frame and buffer[15] is the lookahead header; only the
                    // two ECG frame types also call BGDataAdd when accepted.
                    readBytes(buffer, 1, 15);
                    if((buffer[15]&0xff)>=128) {
                        if (devicePort.BGPreEcgDepackage(buffer) != 0){
                            buffer[0]=buffer[15];
                            pendingFrame=true;
                            devicePort.BGDataAdd();
                            continue;
                        }
                    }
                }
                //十八轴
                else if ((buffer[0]&0xff) == (ecg18Header&0xff)) {
                    // Same pattern with 26 more bytes: the frame is buffer[0..25] and buffer[26]
                    // is the lookahead.
                    readBytes(buffer, 1, 26);
                    if((buffer[26]&0xff)>=128) {
                        if(devicePort.BGPreEcgDepackage18(buffer)!=0) {
                            buffer[0]=buffer[26];
                            pendingFrame=true;
                            devicePort.BGDataAdd();
                            continue;
                        }
                    }
                }
                //24导联
                else  if ((buffer[0]&0xff) == (leadHeader&0xff)) {
                    // Four-byte frame with buffer[3] as the lookahead.
                    readBytes(buffer, 1, 3);
                    if((buffer[3]&0xff)>=128) {
                        if(devicePort.BGLeadDepackage(buffer)!=0){
                            buffer[0] = buffer[3];
                            pendingFrame=true;
                            continue;
                        }
                    } }

                else  if ((buffer[0]&0xff) == (lead18Header&0xff)) {
                    // Five-byte frame with buffer[4] as the lookahead.
                    readBytes(buffer, 1, 4);
                    if((buffer[4]&0xff)>=128) {
                        if(devicePort.BGLeadDepackage18(buffer)!=0){
                            buffer[0] = buffer[4];
                            pendingFrame=true;
                            continue;
                        }
                    }
                }
                //起搏
                else if ((buffer[0]&0xff) == (paceHeader&0xff)) {
                    // Three-byte frame with buffer[2] as the lookahead; the battery type below
                    // uses the same length.
                    readBytes(buffer, 1, 2);
                    if((buffer[2]&0xff)>=128) {
                        if(devicePort.BGPaceDepackage(buffer)!=0){
                            buffer[0] = buffer[2];
                            pendingFrame=true;
                            continue;
                        }
                    } }
                    //电池值
                else  if (buffer[0] == batteryHeader) {
                    readBytes(buffer, 1, 2);
                    if((buffer[2]&0xff)>=128) {
                        if(devicePort.BGBatteryDepackage(buffer)!=0){
                            buffer[0] = buffer[2];
                            pendingFrame=true;
                            continue;
                        } }
                }
                //校验码
                else  if (buffer[0] == codeHeader) {
                    // Bytes 1..8 carry the code, buffer[9] is read but not passed on, and
                    // buffer[10] is the lookahead; no depackage check is made, so the top bit of
                    // the lookahead alone decides acceptance.
                    readBytes(buffer, 1, 10);
                    if((buffer[10]&0xff)>=128) {
                        byte[] autoCode = new byte[8];
                        System.arraycopy(buffer,1,autoCode,0,8);
                        Log.e("Res " ,Integer.toHexString(autoCode[0])+Integer.toHexString(autoCode[1])+Integer.toHexString(autoCode[2])+Integer.toHexString(autoCode[3])+Integer.toHexString(autoCode[4])+Integer.toHexString(autoCode[5])+Integer.toHexString(autoCode[6])+Integer.toHexString(autoCode[7]));
                        for(int i=0;i<8;i++){
                            // Clears the top bit of each code byte before calcCode, e.g. 0xC5
                            // becomes 0x45.
                            autoCode[i] &= 127;
                        }

                        devicePort.calcCode(autoCode);

                        buffer[0] = buffer[10];
                        pendingFrame=true;
                        continue;
                    } }

                // Reached when the lookahead lacks the top bit, the depackage call returned 0, or
                // the header matched no type; the lookahead is dropped and the next pass reads a
                // fresh header.
                pendingFrame = false;
            }
        }

        private byte ecgHeader = (byte) 0xa0;
        private byte leadHeader = (byte) 0xb0;
        private byte paceHeader = (byte) 0xb1;
        private byte batteryHeader = (byte) 0xb2;
        private byte codeHeader = (byte) 0xcf;
        private byte ecg18Header = (byte) 0xa1;
        private byte lead18Header = (byte) 0xb3;

    }

}
