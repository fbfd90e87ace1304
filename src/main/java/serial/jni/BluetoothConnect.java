/*
 * Keeps a Bluetooth RFCOMM link to one remote device and passes the framed byte packets it sends
 * to the native SerialPort parser. connect() starts ConnectThread, which opens the socket and, if
 * that works, starts SocketIoThread. SocketIoThread sends a start-up handshake, starts
 * PacketReader and BGStart, then copies every byte it reads into the shared receiveQueue.
 * PacketReader takes bytes off that queue, splits them into packets by header byte and hands each
 * packet to the matching SerialPort method. Both loops run only while running is true and
 * connectionState is 2; destroy() clears active, closes the link and sets the state back to 0.
 */
package serial.jni;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BluetoothConnect {
    /**
     * Used to create the RFCOMM socket from the remote device's service record.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final String TAG   = "BluetoothConnect";

    /**
     * The three worker threads are created anew on each connect; ioThread and readerThread exist
     * only after a socket connect succeeds.
     */
    private ConnectThread connectThread = null;
    private SocketIoThread ioThread = null;
    private PacketReader readerThread = null;

    private Context context;
    private SerialPort serialPort;
    private String deviceAddress;

    /**
     * Set to 1 by connect(), to 2 or 0 by ConnectThread, and to 0 by onConnectionLost and
     * destroy().
     */
    private int connectionState;  // 0: disconnected ; 1: connecting; 2: connected

    /*
        保证只返回一次断开连接消息
     */
    private boolean canNotifyLost;
    /*
        最大努力保证只返回一次io异常消息
     */
    private boolean canNotifyIoError;

    /*
        true表示未执行过destroy操作
     */
    private boolean active;

    /**
     * Called from the worker threads, and also from callers of the send methods when a write
     * fails, so callbacks need not arrive on the UI thread.
     */
    private BluConnectionStateListener stateListener;

    /**
     * SocketIoThread fills this queue and PacketReader drains it. It is replaced on each connect
     * and set to null by destroy(), so the io loop reads it into a local before use.
     */
    private ConcurrentLinkedQueue<Byte> receiveQueue;

    /**
     * ConnectThread sets this true just before the io thread starts; stopSerial and
     * closeConnection set it false, which ends both loops and any wait inside readBytes.
     */
    private volatile Boolean running;

    /**
     * Enables the extra ping at start-up and the interpolation of ECG frames in PacketReader; it
     * is read on every ECG packet, so a change takes effect at once.
     */
    private boolean extendedMode = false;
    /**
     * Passed to BGStart when the io thread finishes its handshake, so it must be set before the
     * link comes up.
     */
    private int startParam = 0;

    /**
     * Only stores its collaborators and starts in state 0; no thread runs until connect().
     */
    public BluetoothConnect(Context c, SerialPort sp, String remoteDeviceAddr, BluConnectionStateListener bcl){
        context = c;
        deviceAddress = remoteDeviceAddr;
        serialPort = sp;
        stateListener = bcl;

        canNotifyLost = true;
        canNotifyIoError = true;
        active = true;

        connectionState = 0;
    }

    /**
     * Ends the io and reader loops and the native session that BGStart opened.
     */
    private void stopSerial(){
        running = false;
        serialPort.BGEnd();
    }

    // 将字节数组转换为十六进制字符串
    public String bytesToHex(byte[] bytes) {
        // Writes each byte as two upper-case hex digits and a trailing space; one-digit values get
        // a leading 0. For example, {0x0A, -1} gives "0A FF ". The size passed to the StringBuffer
        // is only an initial capacity.
        StringBuffer md5str = new StringBuffer(bytes.length);
        for (int i = 0; i< bytes.length; i++) {
            String tmp = Integer.toHexString(0xFF & bytes[i]);
            if(tmp.length() < 2){
                md5str.append(0);
            }
            md5str.append(tmp.toUpperCase());
            md5str.append(" ");
        }

        return md5str.toString();
    }

    /**
     * Runs the blocking socket connect on its own thread; its constructor runs on the thread that
     * calls connect().
     */
    private class ConnectThread extends Thread{
        private BluetoothAdapter adapter = null;
        private BluetoothDevice remoteDevice = null;
        private BluetoothSocket socket = null;

        public ConnectThread(String remoteDeviceAddr){

            adapter = BluetoothAdapter.getDefaultAdapter();
            remoteDevice = adapter.getRemoteDevice(remoteDeviceAddr);

            BluetoothSocket tempSocket = null;
            try{
                // If creating the socket fails, socket stays null and run() reports the failure as
                // a failed connect.
                tempSocket = remoteDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            }catch (IOException e){
            }
            socket = tempSocket;
        }

        /**
         * Closing the socket from another thread also aborts a blocking connect() in run, and
         * destroy() relies on this to stop a pending connection.
         */
        private void cancel(){
            try {
                if(socket != null)
                    socket.close();
            }catch (IOException e){
            }
        }

        public void run(){
            // The listener hears about the attempt before the blocking connect starts.
            stateListener.onReconnecting();
            try {
                if(socket == null)
                    throw new IOException("RFCOMM socket not created");
                socket.connect();
                connectionState = 2;
            } catch (IOException e) { // 连接失败

                connectionState = 0;
                cancel();

                // After destroy() has cleared active, a failed connect is silent and no failure
                // callback runs.
                if(active){
                    stopSerial();
                    stateListener.onConnectFailed();

                    Log.e(TAG, "主动连接  socket connect IOE");
                }
            }

            // The new io thread takes over the socket. running is set true before start() so that
            // the io loop does not exit at once.
            if(connectionState == 2){ // 连接成功
                stateListener.onConnected();
                ioThread = new SocketIoThread(socket);
                running = true;
                ioThread.start();

                Log.e(TAG, "主动连接  socket start receive!");
            }
        }
    }

    /**
     * 负责管理心电心跳等数据IO
     */
    private class SocketIoThread extends Thread{
        private InputStream inStream;
        private OutputStream outStream;
        private BluetoothSocket socket;

        /**
         * Byte 0 is the 0xbf header, bytes 1 to 8 are filled from getCode, and byte 9 is a
         * checksum computed in sendCodeResponse.
         */
        private byte[] codeResponse = new byte[]{ (byte) 0xbf,
                0x00, 0x00, 0x00, 0x00,   0x00, 0x00, 0x00, 0x00,     0x00 };

        /**
         * run() sends initPacketA twice and then initPacketB as the handshake; closeConnection
         * sends initPacketA again as the exit packet.
         */
        private byte[] initPacketA  = {(byte) 0x90, (byte) 0x00};
        private byte[] initPacketB = {(byte) 0x90, (byte) 0x07};
        private byte[] keepAlivePacket = {0x00, 0x00};    // 定期向蓝牙端口发送的保活包

        /**
         * Holds two 15-byte packets that begin with the ECG header 0xa0. The reader checks the
         * header of the second packet as the stop byte of the first, so queuing this array yields
         * whole ECG packets while the device sends nothing.
         */
        private byte[] idleBeat = {
                (byte) 0xa0, 0x49, 0x04, 0x08, 0x00, 0x00, 0x08, 0x00, 0x00, 0x08, 0x00, 0x00, 0x08, 0x00, 0x00,
                (byte) 0xa0, 0x49, 0x04, 0x08, 0x00, 0x00, 0x08, 0x00, 0x00, 0x08, 0x00, 0x00, 0x08, 0x00, 0x00
        };

        /**
         * If the socket is null or its streams cannot be taken, both streams stay null; readInput
         * then returns -1 and write does nothing.
         */
        public SocketIoThread(BluetoothSocket bs) {

            socket = bs;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                if (bs != null) {
                    tmpIn = bs.getInputStream();
                    tmpOut = bs.getOutputStream();
                }
            } catch (IOException e) {
            }

            inStream = tmpIn;
            outStream = tmpOut;
        }

        /**
         * Sent only in extended mode, 100 ms after the code response.
         */
        private void sendInitPing(){
            sleepMs(100);
            byte[] pack = { (byte) 0x81, (byte) 0x04 };
            write(pack);
        }

        // 加密码
        private void sendCodeResponse(){
            // This pause follows the 400 ms already waited after initPacketA, before initPacketB.
            sleepMs(400);

            byte[] code = new byte[8];
            serialPort.getCode(code);

            System.arraycopy(code, 0, codeResponse, 1, 8);

            // The checksum is the unsigned sum of bytes 0 to 8 with only its low 7 bits kept. With
            // eight zero code bytes, 0xbf (191) & 0x7f gives 0x3f.
            int i, checkSum = 0;
            for(i = 0; i < 9; i++)
                checkSum += codeResponse[i] & 0xff;

            codeResponse[9] = (byte) (checkSum & 0x7f);

            write(codeResponse);
        }

        /**
         * Never blocks: it returns -1 when nothing is waiting as well as on failure, and otherwise
         * returns the bytes one read() supplied, which may be fewer than the buffer holds. An
         * IOException, or a NullPointerException from a stream closed concurrently, counts as a
         * lost connection.
         */
        public int readInput(byte[] buffer){
            if (inStream == null)
                return -1;

            int bytes = 0;
            try {
                bytes = inStream.available();
                if(bytes <= 0)
                    return -1;

                bytes = inStream.read(buffer);
            } catch (IOException e) {
                bytes = -1;
                onConnectionLost();

                e.printStackTrace();
            }catch (NullPointerException e){
                bytes = -1;
                onConnectionLost();

                e.printStackTrace();
            }

            return  bytes;
        }

        /**
         * Setting the state to 0 ends both loops. canNotifyLost lets stopSerial and the callback
         * run once per connect, an inactive (destroyed) object stays silent, and the callback is
         * skipped if onIoError has already reported the disconnect.
         */
        public void onConnectionLost(){
            connectionState = 0;

            if( canNotifyLost && active ) {
                canNotifyLost = false;
                stopSerial();

                if(canNotifyIoError)
                    stateListener.onDisconnected();
            }
        }

        /**
         * Reports the stalled link once per connect to the native side and the listener. It leaves
         * connectionState unchanged, so the io loop keeps polling.
         */
        public void onIoError(){
            if(canNotifyIoError) {
                canNotifyIoError = false;
                serialPort.IOException();
                stateListener.onDisconnected();
            }
        }

        /**
         * May run on any caller's thread through the send methods; a failed write is treated as a
         * lost connection.
         */
        public void write(byte[] msg){
            try {
                if (outStream != null) {
                    outStream.write(msg);
                    outStream.flush();
                }
            } catch (IOException e) {
                onConnectionLost();
            }
        }


        /*
            停止解析，发送 0x90 0x00 后关闭输入输出流和socket
         */
        public void closeConnection(){
            // Stops parsing before the exit packet is written, so the reader no longer consumes
            // the reply.
            running = false;
            serialPort.BGEnd();

            if( socket != null ) {
                // The exit packet goes out only while the link still counts as connected.
                if( connectionState == 2 )
                    write(initPacketA);

                byte[] exitAck = new byte[2];
                // readInput does not wait. If no reply has arrived, exitAck stays {0, 0}. A read
                // failure here calls onConnectionLost, which is silent because destroy() has
                // already cleared active.
                readInput(exitAck);

                // Both branches close the input stream, the output stream and the socket in the
                // same order after 100 ms; only their logging differs.
                if(  exitAck[0]== (byte) 0xee && exitAck[1] == (byte) 0x10) {
                    try {
                        sleepMs(100);

                        if (inStream != null) {
                            inStream.close();
                            inStream = null;
                        }

                        if (outStream != null) {
                            outStream.close();
                            outStream = null;
                        }

                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }

                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage() );
                    }
                }else{
                    try {
                        sleepMs(100);

                        if (inStream != null) {
                            inStream.close();
                            inStream = null;
                        }

                        if (outStream != null) {
                            outStream.close();
                            outStream = null;
                        }

                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.e(TAG, "else " +e.getMessage());
                    }
                }

            }
        }

        public void run(){
            /*
                initial byte[9]
                start read
                Check Sum

                0xbf封包
             */
            int MAX_READ_LEN = 2048;
            // One readInput call can return at most this many bytes.
            byte[] tmpReadBuf = new byte[MAX_READ_LEN];

            // The handshake runs only if the link is still up when the thread starts: initPacketA
            // twice, a 400 ms wait, initPacketB, the code response, an optional ping, then the
            // reader thread and BGStart.
            if( connectionState == 2 ){

                write(initPacketA);
                write(initPacketA);

                sleepMs(400);
                write(initPacketB);

                sendCodeResponse(); // 0xbf
                if(extendedMode)
                    sendInitPing();

                // The reader keeps this queue reference, so a later destroy() setting receiveQueue
                // to null does not reach it.
                readerThread = new PacketReader(receiveQueue);
                readerThread.start();

                serialPort.BGStart(startParam);
            }

            // Both limits count empty iterations. Each empty iteration sleeps at least 3 ms (1 +
            // 2), so idle beats begin after roughly 300 ms without data and the IO error after
            // roughly 450 ms.
            int STATUS_IDLE_TIME = 100;
            int STATUS_LOST_TIME = 150;

            int readTimes = 0;
            int dataEmptyTimes = 0;
            // Ends when running is cleared or when onConnectionLost or destroy() sets the state
            // away from 2.
            while(running && connectionState == 2 ) {
                sleepMs(1);

                int bytes = readInput(tmpReadBuf);

                if(bytes > MAX_READ_LEN)
                    bytes = MAX_READ_LEN;

                // 空数据
                if(bytes < 0){
                    dataEmptyTimes ++;

                    // bytes is reset to 0 so that the copy loop below adds nothing on this pass.
                    sleepMs(2);
                    bytes = 0;

                    // 连续空读超过100次，向队列补充空闲心跳包
                    if( dataEmptyTimes > STATUS_IDLE_TIME ) {
                        // Once past the idle limit, all 30 bytes of idleBeat are queued on every
                        // further empty pass until data arrives, which resets the counter.
                        ConcurrentLinkedQueue<Byte> idleQueue = receiveQueue;
                        for(int k = 0; k < idleBeat.length; k++){
                            if(idleQueue != null)
                                idleQueue.offer(idleBeat[k]);
                        }
                    }

                    // The condition stays true on every later empty pass, but canNotifyIoError
                    // limits the report to one per connect.
                    if(dataEmptyTimes > STATUS_LOST_TIME)
                        onIoError(); // 连续空读超过150次，认为IO异常
                }else {
                    dataEmptyTimes = 0;
                }

                int i;
                // Reading receiveQueue once into a local means that a concurrent destroy() setting
                // it to null makes the offers skip instead of throwing.
                ConcurrentLinkedQueue<Byte> queue = receiveQueue;
                for (i = 0; i < bytes; i++) {
                    if(queue != null)
                        queue.offer(tmpReadBuf[i]);
                }

                // 每1000次循环发送一次保活包
                readTimes ++;

                // The counter includes empty passes, which sleep longer, so the time between
                // keep-alive packets depends on how much data arrives.
                if( readTimes == 1000){
                    write(keepAlivePacket);
                    readTimes = 0;
                }
            }
        }
    }

    /*
        start
        01 bgStart
        02 bgPreEcgDepackage
        03 * Data Add
        04 * Data Analysis
        05 bgEnd
    */
    private class PacketReader extends Thread{
        /**
         * Holds one packet with its header at index 0; the longest packets use indices 0 to 18.
         */
        private byte[] stream = new byte[32];
        /**
         * When true, stream[0] already holds a header, either the stop byte of the last accepted
         * packet or a byte just read, so run() dispatches on it without reading a new byte.
         */
        private boolean needData = false;
        private ConcurrentLinkedQueue<Byte> queue = null;

        private byte ecgHeader         = (byte) 0xa0;
        private byte leadHeader        = (byte) 0xb0;
        private byte paceHeader        = (byte) 0xb1;
        private byte batteryHeader     = (byte) 0xb2;

        private byte engineeringHeader = (byte) 0xcf;
        private byte lostHeader        = (byte) 0xb5;

        private byte nibpStateHeader    = (byte) 0xf6;
        private byte nibpResultHeader   = (byte) 0xa8;
        private byte spo2ResultHeader   = (byte) 0xa9;
        private byte nibpCuffHeader     = (byte) 0xa7;
        private byte spo2ConnectHeader  = (byte) 0xe5;

        private byte stepResetHeader   = (byte) 0xfb;
        private byte queryParamsHeader = (byte) 0xf1;
        private byte stepDataHeader    = (byte) 0xaa;
        private byte sensorDataHeader  = (byte) 0xab;

        private byte softwareVersionHeader = (byte) 0xf0;
        private byte engineeringOrderHeader = (byte) 0xd0;
        private byte chipIdHeader = (byte) 0xd2;
        private byte grantCodeHeader = (byte) 0xd3;


        /**
         * Holds the first 15 bytes (header and data, no stop byte) of the last accepted ECG packet
         * in extended mode, as the start point for interpolation. isFirstEcgPacket stays true
         * until one has been stored.
         */
        private byte[] previousEcgPacket = new byte[15];
        private boolean isFirstEcgPacket = true;

        public PacketReader(ConcurrentLinkedQueue<Byte> q){
            queue = q;
        }

        /**
         * Fills buf[start] to buf[start+len-1] in order, polling the queue without sleeping until
         * each byte is there. If running turns false, the loop moves on without filling, so the
         * method returns with the remaining positions unchanged.
         */
        public void readBytes( byte[] buf, int start, int len ){
            int i;
            for(i = start; i < len + start; i++){
                if(running) {
                    if(queue != null && !queue.isEmpty()){
                        buf[i] = queue.poll();
                    } else{
                        i --;  // 本帧读取未完，需要i自减1，重新再拼
                    }
                }
            }
        }

        /**
         * Works like readBytes but sleeps 10 ms after each empty poll and gives up after more than
         * 500 empty polls in a row (about 5 s). It returns how many bytes it actually stored.
         */
        public int readBytesWithTimeout( byte[] buf, int start, int len ){
            int i;
            int TIMEOUT = 500;
            int readLen = 0;
            int nullTimes = 0;
            for(i = start; i < len + start; i++){
                if(running) {

                    if(queue != null && !queue.isEmpty()){

                        buf[i] = queue.poll();
                        readLen ++;
                        nullTimes = 0;

                    } else{
                        i --;
                        sleepMs(10);
                        nullTimes ++;
                    }

                    if(nullTimes > TIMEOUT)
                        break;
                }
            }

            return readLen;
        }

        public void run(){
            isFirstEcgPacket = true;

            while( running && connectionState == 2 ){
                if(needData == false) {
                    readBytes(stream, 0, 1);

                    // A byte with its top bit clear cannot start a packet and is dropped; for
                    // example 0x45 masks to 0x40, which is below 0x80.
                    if((stream[0] & 0xf0) < 0x80) // 无效数据
                        continue;

                    // 0xee and the byte after it are dropped as a pair; closeConnection expects
                    // the exit reply 0xee 0x10.
                    if( stream[0] == (byte)0xee ) {
                        readBytes(stream, 0, 1);

                        continue;
                    }
                }
                needData = true;

                // Every branch follows the same rule: read the fixed rest of the packet (here 15
                // bytes, indices 1 to 15), require the last byte to have its top bit set, and
                // require the native depackage call to return nonzero. On success that last byte
                // is the next packet's header.
                if( (stream[0] & 0xff) == (ecgHeader & 0xff) ){
                    readBytes(stream, 1, 15);

                    // 检查停止位
                    if( (stream[15] & 0xff) >= 0x80 && serialPort.BGPreEcgDepackage(stream) != 0){

                        // In extended mode, each ECG packet after the first is preceded by three
                        // interpolated frames, each depackaged and added. The received packet is
                        // then stored as the new previous one and depackaged again, so the last
                        // depackage before BGDataAdd is the real packet.
                        if(extendedMode) {

                            if(!isFirstEcgPacket) {

                                EcgFrame[] frames = interpolateFrames(previousEcgPacket, stream);

                                int frame_k;
                                for (frame_k = 0; frame_k < 3; frame_k++) {
                                    serialPort.BGPreEcgDepackage(frames[frame_k].data);
                                    serialPort.BGDataAdd();
                                }
                            }

                            int index4;
                            // Copies indices 0 to 14 only; index 15 is the stop byte and belongs
                            // to the next packet.
                            for (index4 = 0; index4 < previousEcgPacket.length; index4++)
                                previousEcgPacket[index4] = stream[index4];

                            isFirstEcgPacket = false;
                            // 缓存本帧与插值结束
                            serialPort.BGPreEcgDepackage(stream);
                        }

                        // Adds the accepted packet once, in either mode.
                        serialPort.BGDataAdd();

                        // 停止位即下一包的包头
                        stream[0] = stream[15];
                        // needData stays true, so the next pass dispatches on the stop byte just
                        // moved into stream[0].
                        continue;
                    }
                }else if((stream[0] & 0xff) == (leadHeader & 0xff)){ // 导联脱落
                    // Lead packets are 4 bytes, with the stop byte at index 3.
                    readBytes(stream, 1, 3);

                    if( (stream[3] & 0xff) >= 0x80 && serialPort.BGLeadDepackage(stream) != 0 ){
                        stream[0] = stream[3];
                        continue;
                    }
                }else if((stream[0] & 0xff) == (paceHeader & 0xff)){ // 起搏
                    readBytes(stream, 1, 2);

                    if( (stream[2] & 0xff) >= 0x80 && serialPort.BGPaceDepackage(stream) != 0){
                        stream[0] = stream[2];
                        continue;
                    }
                }else if(stream[0] == batteryHeader){ // 电池电量
                    readBytes(stream, 1, 2);

                    if( (stream[2] & 0xff) >= 0x80 && serialPort.BGBatteryDepackage(stream) != 0){
                        stream[0] = stream[2];
                        continue;
                    }
                }else if(stream[0] == engineeringHeader){
                    // Engineering packets are 11 bytes. They are accepted on the stop byte alone,
                    // with no native depackage check, and bytes 1 to 8 go to calcCode.
                    readBytes(stream, 1, 10);

                    if( (stream[10] & 0xff) >= 0x80 ) {
                        byte[] code = new byte[8];
                        System.arraycopy(stream, 1, code, 0, 8);

                        // Each byte is printed with Integer.toHexString with no padding or
                        // separator.
                        Log.e(TAG, "Res " + Integer.toHexString(code[0]) + Integer.toHexString(code[1]) + Integer.toHexString(code[2]) +
                                Integer.toHexString(code[3]) + Integer.toHexString(code[4]) + Integer.toHexString(code[5]) + Integer.toHexString(code[6]) + Integer.toHexString(code[7]));

                        int i;
                        // Clears bit 7 so that each code byte passed to calcCode lies in 0 to
                        // 0x7f.
                        for(i = 0; i < 8; i++)
                            code[i] = (byte) (code[i] & (byte) 0x7f);

                        serialPort.calcCode(code);
                        stream[0] = stream[10];
                        continue;
                    }
                }else if(stream[0] == lostHeader){ // 丢失包数
                    readBytes(stream, 1, 7);

                    if( (stream[7] & 0xff) >= 0x80 && serialPort.BGLostDepackage(stream) != 0){
                        stream[0] = stream[7];
                        continue;
                    }
                }
                else if((stream[0] & 0xff) == (nibpStateHeader & 0xff)){ // nibp 状态
                    readBytes(stream, 1, 5);

                    if( (stream[5] & 0xff) >= 0x80 && serialPort.BGNibpStateDepackage(stream) != 0){
                        stream[0] = stream[5];
                        continue;
                    }
                }else if((stream[0] & 0xff) == (nibpResultHeader & 0xff)){ // nibp 结果
                    readBytes(stream, 1, 15);

                    if( (stream[15] & 0xff) >= 0x80 && serialPort.BGNibpResultDepackage(stream) != 0){
                        stream[0] = stream[15];
                        continue;
                    }
                }else if((stream[0] & 0xff) == (spo2ResultHeader & 0xff)){ // spo2 结果
                    readBytes(stream, 1, 9);

                    if( (stream[9] & 0xff) >= 0x80 && serialPort.BGSpO2ResultDepackage(stream) != 0){
                        stream[0] = stream[9];
                        continue;
                    }
                }else if( (stream[0] & 0xff) == (nibpCuffHeader & 0xff) ){ // nibp 气袋状态
                    readBytes(stream, 1, 7);

                    if( (stream[7] & 0xff) >= 0x80 && serialPort.BGNibpCuffDepackage(stream) != 0 ){
                        stream[0] = stream[7];
                        continue;
                    }
                }else if( (stream[0] & 0xff) == (spo2ConnectHeader & 0xff) ){ // spo2 连接状态
                    readBytes(stream, 1, 2);

                    if( (stream[2] & 0xff) >= 0x80 && serialPort.BGSpO2ConnectStateDepackage(stream) != 0 ){
                        stream[0] = stream[2];
                        continue;
                    }
                }else if( (stream[0] & 0xff) == (queryParamsHeader & 0xff) ){ // 查询参数的应答指令
                    readBytes(stream, 1, 7);

                    if( (stream[7] & 0xff) >= 0x80 && serialPort.BGQueryParamsDepackage(stream) != 0 ){
                        stream[0] = stream[7];
                        continue;
                    }

                }else if( (stream[0] & 0xff) == (stepResetHeader & 0xff) ){ // 计步器复位命令的应答指令
                    readBytes(stream, 1, 5);

                    if( (stream[5] & 0xff) >= 0x80 && serialPort.BGStepResetDepackage(stream) != 0 ){
                        stream[0] = stream[5];
                        continue;
                    }

                }else if( (stream[0] & 0xff) == (stepDataHeader & 0xff) ){ // 计步器步数包
                    readBytes(stream, 1, 17);

                    if( (stream[17] & 0xff) >= 0x80 && serialPort.BGStepDataDepackage(stream) != 0 ){
                        stream[0] = stream[17];
                        continue;
                    }

                }else if( (stream[0] & 0xff) == (sensorDataHeader & 0xff) ){ // 传感器数据包
                    readBytes(stream, 1, 15);

                    if( (stream[15] & 0xff) >= 0x80 && serialPort.BGSensorDataDepackage(stream) != 0 ){
                        stream[0] = stream[15];
                        continue;
                    }

                }else if( (stream[0] & 0xff) == (softwareVersionHeader & 0xff) ){ // 软件版本包
                    readBytes(stream, 1, 7);

                    if( (stream[7] & 0xff) >= 0x80 && serialPort.BGSoftwareVersionDepackage(stream) != 0 ){
                        stream[0] = stream[7];
                        continue;
                    }

                }else if( (stream[0] & 0xff) == (engineeringOrderHeader & 0xff) ){ // 工程接口
                    readBytes(stream, 1, 10);

                    if( (stream[10] & 0xff) >= 0x80 && serialPort.BGEngineeringOrderDepackage(stream) != 0 ){
                        stream[0] = stream[10];
                        continue;
                    }

                }else if( (stream[0] & 0xff) == (chipIdHeader & 0xff) ){ // chip id
                    readBytes(stream, 1, 18);

                    if( (stream[18] & 0xff) >= 0x80 && serialPort.BGChipIdDepackage(stream) != 0 ){
                        stream[0] = stream[18];
                        continue;
                    }

                }else if( (stream[0] & 0xff) == (grantCodeHeader & 0xff) ){ // auth code
                    readBytes(stream, 1, 18);

                    if( (stream[18] & 0xff) >= 0x80 && serialPort.BGGrantCodeDepackage(stream) != 0 ){
                        stream[0] = stream[18];
                        continue;
                    }

                }


                // This line is reached for an unknown header, a stop byte below 0x80, or a native
                // rejection. The bytes read for the packet are dropped and the next pass reads a
                // fresh byte, so the stream resynchronises at the next byte with its top bit set.
                needData = false;
            }

            // Cleared at exit as at start, so no stale previous packet is assumed.
            isFirstEcgPacket = true;

        }
    }

    /**
     * An interrupt is only logged and cuts the sleep short; because the caught exception clears
     * the interrupt flag, the calling loops keep running.
     */
    private void sleepMs(int ms){
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 15-byte layout as previousEcgPacket: 0xa0 header, two bytes of high bits, twelve data
     * bytes.
     */
    private class EcgFrame{
        public byte[] data = new byte[15];
    }

    /**
     * Bytes 3 to 14 each carry 7 bits. Their bit 7 is stored in byte 1 (bits 0 to 6, for bytes 3
     * to 9) and byte 2 (bits 0 to 4, for bytes 10 to 14). After rebuilding 12 full bytes, each
     * group of three gives two 12-bit samples. For example, {0x12, 0x34, 0x56} gives 0x134 and
     * 0x256.
     */
    private short[] unpackFrame(byte[] dat){
        byte[] tmp = new byte[12];
        short[] p = new short[8];

        tmp[0] = (byte) (dat[3] | ((dat[1] << 7) & 0x80));
        tmp[1] = (byte) (dat[4] | ((dat[1] << 6) & 0x80));
        tmp[2] = (byte) (dat[5] | ((dat[1] << 5) & 0x80));
        tmp[3] = (byte) (dat[6] | ((dat[1] << 4) & 0x80));
        tmp[4] = (byte) (dat[7] | ((dat[1] << 3) & 0x80));
        tmp[5] = (byte) (dat[8] | ((dat[1] << 2) & 0x80));
        tmp[6] = (byte) (dat[9] | ((dat[1] << 1) & 0x80));

        tmp[7] = (byte) (dat[10] | ((dat[2] << 7) & 0x80));
        tmp[8] = (byte) (dat[11] | ((dat[2] << 6) & 0x80));
        tmp[9] = (byte) (dat[12] | ((dat[2] << 5) & 0x80));
        tmp[10] = (byte) (dat[13] | ((dat[2] << 4) & 0x80));
        tmp[11] = (byte) (dat[14] | ((dat[2] << 3) & 0x80));

        int i;
        for(i =0; i < 4; i++){
            p[2 * i]     = (short) ((((tmp[i * 3]   & 0xf0) << 4) | ((tmp[i * 3 + 1] & 0xff))) & 0xfff);
            p[2 * i + 1] = (short) ((((tmp[i * 3] & 0x0f) << 8) | (tmp[i * 3 + 2] & 0xff)) & 0xfff);
        }

        return p;
    }

    /**
     * Reverses unpackFrame: 8 samples become 12 bytes, and each byte's bit 7 moves into bit i of
     * byte 1 or byte 2. For example, samples 0x134 and 0x256 give bytes {0x12, 0x34, 0x56} again.
     */
    private byte[] packFrame(short[] n){
        byte[] p = new byte[15];
        byte[] tmp = new byte[12];

        p[0] = (byte) 0xa0;

        int i;
        for(i = 0; i < 4; i++){
            tmp[i * 3] = (byte) ((((n[2 * i] >> 4) & 0xf0) | ((n[2 * i + 1] >> 8) & 0x0f)) & 0xff);
            tmp[i * 3 + 1] = (byte) (n[2 * i] & 0xff);
            tmp[i * 3 + 2] = (byte) (n[2 * i + 1] & 0xff);
        }

        p[1] = 0x00;
        for(i = 0; i < 7; i++){
            p[1] |= (byte) ( ((tmp[i] & 0x80) >> (7 - i)) & 0xff );
            p[i + 3] = (byte) tmp[i];
        }

        p[2] = 0x00;
        for(i = 0; i < 5; i++){
            p[2] |= (byte) ( ((tmp[7 + i] & 0x80) >> (7 - i)) & 0xff );
            p[i + 10] = (byte) tmp[7 + i];
        }

        // Only the header keeps bit 7 set, which the reader needs in order to treat bytes of 0x80
        // and above as headers.
        for(i = 1; i < 15; i++)
            p[i] = (byte) (p[i] & 0x7f);

        return p;
    }


    // Frame数组的顺序是 Frame-X Frame-Y
    private EcgFrame[] interpolateFrames(byte[] x_frame, byte[] y_frame)
    {
        // For each of the 8 samples, frame j (0 to 2) gets a + (j+1)(b-a)/4, truncated toward zero
        // and masked to 12 bits. With a=100 and b=200 this gives 125, 150 and 175; with a=0 and
        // b=1 every step truncates to 0.
        EcgFrame[] f = new EcgFrame[3];

        short[] a = unpackFrame(x_frame);
        short[] b = unpackFrame(y_frame);
        int n = 4; // 插入3帧
        short[] s = new short[3 * 8];

        int i, j;
        for(j = 0; j < 3; j++){
            for(i = 0; i < 8; i++){
                s[j * 8 + i] = (short) (a[i] + ((j + 1) * (b[i] - a[i])) / (float)n);
                s[j * 8 + i] &= 0xfff;
            }
        }

        for(i = 0; i < 3; i++){
            f[i] = new EcgFrame();
            short[] x = new short[8];
            for(j = 0; j < 8; j++)
                x[j] = s[i * 8 + j];

            byte[] p = packFrame(x);
            for(j =0; j < 15; j ++)
                f[i].data[j] = p[j];
        }

        return f;
    }

    /**
     * Does nothing unless the state is 0. Each call makes a fresh queue and resets the one-shot
     * notification flags and active.
     */
    public void connect(){

        if( connectionState == 0 ){
            connectionState = 1;
            receiveQueue = new ConcurrentLinkedQueue<Byte>();

            connectThread = new ConnectThread(deviceAddress);
            connectThread.start();

            canNotifyLost = true;
            canNotifyIoError = true;
            active = true;
        }

    }

    /**
     * If already destroyed, only parsing is stopped. If still connecting, active is also cleared
     * and the pending connect is cancelled. Otherwise active is
     * cleared first, so later failures stay silent, and the connection is closed. The state always
     * ends at 0, so connect() can run again.
     */
    public void destroy(){

        Log.e(TAG, "bluetoothDestroy ConnectionState = " + connectionState);
        Log.e(TAG, "bluetoothDestroy IsBlDestory = " + this.active);

        if(!active || connectionState == 1){
            if(connectionState == 1 && connectThread != null){
                active = false;
                connectThread.cancel();
            }
            stopSerial();
        }
        else {
            active = false;

            if (connectThread != null) {
                connectThread = null;
            }

            if (ioThread != null){
                // Sends the exit packet and closes the socket; the reader thread ends on its own
                // because running is now false.
                ioThread.closeConnection();
                ioThread = null;

                readerThread = null;
            }

            if(receiveQueue != null){
                // The reader holds its own reference to the queue, so it is cleared here before
                // the field is dropped.
                receiveQueue.clear();
                receiveQueue = null;
            }
        }

        connectionState = 0;

    }

    /**
     * Each send method writes one fixed packet on the caller's thread through the io thread's
     * stream; without a connected io thread the packet is dropped silently.
     */
    public void sendQuery(){
        byte[] packet = { (byte) 0xc2, 0, 0, 0, 0, 0, 0, 0};
        if(ioThread != null){
            ioThread.write(packet);
        }
    }

    public void sendStepQuery(){
        byte[] packet = { (byte) 0xc3, 0, 0, 0, 0, 0, 0, 0};
        if(ioThread != null){
            ioThread.write(packet);
        }
    }

    public void sendEcgStart(){
        byte[] packet = { (byte) 0x8b, (byte) 0x01, 0, 0, 0};
        if(ioThread != null){
            ioThread.write(packet);
        }
    }

    public void sendEcgStop(){
        byte[] packet = { (byte) 0x8b, (byte) 0x00, 0, 0, 0};
        if(ioThread != null){
            ioThread.write(packet);
        }
    }

    public void sendReset(){
        byte[] packet = { (byte) 0x80, 0};
        if(ioThread != null){
            ioThread.write(packet);
        }
    }

    public void sendCodeRequest(){
        byte[] packet = { (byte) 0x8a, (byte) 0x55, 0, 0};
        if(ioThread != null){
            ioThread.write(packet);
        }
    }

    /**
     * Both index bytes are sent exactly as given, without range checks.
     */
    public void sendParamCommand(byte paceIndex, byte nibpIndex){
        // 参数指令：0x86 xx yy 0x00 0x00
        byte[] packet = { (byte) 0x86, paceIndex, nibpIndex, 0, 0};
        if(ioThread != null){
            ioThread.write(packet);
        }
    }

    /**
     * Read only when SocketIoThread runs its handshake, so a change made after connect applies
     * from the next connection.
     */
    public void setStartParam(int v){
        startParam = v;
    }

    /**
     * Affects whether the start-up ping is sent and whether ECG interpolation runs for each later
     * ECG packet.
     */
    public void setExtendedMode(boolean mode){
        extendedMode = mode;
    }
}
