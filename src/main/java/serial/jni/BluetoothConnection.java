/*
 * Keeps a Bluetooth LE GATT link to one device and turns its notification byte stream into framed
 * packets for a SerialPort. start() creates the receive queue and connects. The callbacks then
 * discover the service and enable notifications. On a successful descriptor write they send the
 * init, auth and optional start commands, start a PacketReader thread and call BGStart.
 * onCharacteristicChanged pushes every received byte onto rxQueue, and the reader thread pulls
 * them off, finds each packet by its header byte and passes it to the matching SerialPort method.
 * Outgoing commands all go through sendCommand, and destroy() stops the reader, disconnects and
 * drops the queue.
 */
package serial.jni;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import serial.jni.util.BleUuids2;
import serial.jni.util.ByteUtils;

public class BluetoothConnection{

    /**
     * Replaced on every connect() and set back to null by the disconnect callback, but only when
     * the link that closed is still this one.
     */
    private BluetoothGatt gatt;
    private BluetoothGattService service;
    /**
     * Both characteristics are filled in only by onServicesDiscovered, so commands written before
     * discovery finishes have no target.
     */
    private BluetoothGattCharacteristic writeCharacteristic = null;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothDevice device;
    private Context context;
    private SerialPort serialPort;
    private static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private ConnectionListener listener;
    private boolean manualDisconnect = true;
    /**
     * Stop flag for the reader thread, which reads it from its own thread, hence volatile. It is
     * set true just before the reader starts and false by closeSerial.
     */
    private volatile Boolean notifying;
    private int connectionState;  // 0 断开, 1 连接中, 2 已连接
    /**
     * Producer is the GATT callback thread, consumer is PacketReader. A fresh queue is made by
     * start() and nulled by destroy(), after which incoming bytes are dropped.
     */
    private ConcurrentLinkedQueue<Byte> rxQueue;
    private boolean enabled;
    private PacketReader packetReader = null;
    private boolean ready;
    private boolean leadEnabled = false;  // 多导插值使能
    /**
     * Passed unchanged to serialPort.BGStart once notifications are enabled, so it must be set
     * before the connection completes.
     */
    private int mode = 0;
    private final String logTag = "BleConnect";
    private boolean destroyable;  // 销毁字段  判断是否可以销毁
    private boolean debugEnabled = false;  // debug Tx&Rx

    /**
     * Only stores references and leaves connectionState at 0; nothing connects until start() is
     * called.
     */
    public BluetoothConnection(Context context, SerialPort serialPort, BluetoothDevice device, ConnectionListener listener){
        this.context = context;
        this.device = device;
        this.serialPort = serialPort;
        this.listener = listener;
        ready = true;
        enabled = true;
        destroyable = true;
        connectionState = 0;
    }

    /**
     * Reader thread that frames the byte stream. A packet starts with a byte whose bit 7 is set
     * and has a fixed length per header. The byte just after a packet must also have bit 7 set;
     * that byte becomes the next packet's header.
     */
    private class PacketReader extends Thread{
        /**
         * 32 bytes covers the longest packet read here: 18 bytes plus one look-ahead byte, for
         * chip ID and grant code.
         */
        private byte[] buffer = new byte[32];
        /**
         * True when buffer[0] already holds a header carried over from the previous packet's
         * look-ahead byte, so the next loop pass must not read a new one.
         */
        private boolean awaitingBody = false;
        private ConcurrentLinkedQueue<Byte> queue = null;
        /**
         * Every header value below has bit 7 set, which is how run() tells a header from body
         * bytes.
         */
        private byte ecgHeader = (byte)0xA0;    //心电头
        private byte leadHeader = (byte)0xB0;   //导联状态
        private byte paceHeader = (byte)0xB1;   //起搏状态
        private byte batteryHeader = (byte)0xB2; //电池电量
        private byte calcCodeHeader = (byte)0xCF; //激活码CalcCode
        private byte lostHeader = (byte)0xB5;
        private byte nibpStateHeader = (byte)0xF6; //nibp状态
        private byte nibpResultHeader = (byte)0xA8;
        private byte spo2ResultHeader = (byte)0xA9;
        private byte nibpCuffHeader = (byte)0xA7;
        private byte spo2ConnectHeader = (byte)0xE5;
        private byte stepResetHeader = (byte)0xFB;  // 步数清零返回头
        private byte queryParamsHeader = (byte)0xF1;   // 查询内部参数及标定状态
        private byte stepDataHeader = (byte)0xAA;      // 步数数据
        private byte sensorDataHeader = (byte)0xAB;    // 传感器数据
        private byte softwareVersionHeader = (byte)0xF0;    // 软件版本
        private byte engineeringHeader = (byte)0xD0;   // 工程参数指令
        private byte chipIdHeader = (byte)0xD2;        // 芯片ID
        private byte grantCodeHeader = (byte)0xD3;     // 授权码
        /**
         * Last accepted ECG packet (header plus 14 body bytes), kept as the start point for
         * interpolation.
         */
        private byte[] previousFrame = new byte[15]; // 上一包数据
        private boolean firstFrame = true; //第一包数据标识

        public PacketReader(ConcurrentLinkedQueue<Byte> queue){
            this.queue = queue;
        }

        /**
         * Polls the queue without sleeping until len bytes fill bytes[start..start+len-1]. If
         * notifying turns false it returns early, leaving the rest of the range holding old data.
         */
        public void readBytes(byte[] bytes, int start, int len){
            for(int i = start; i < len+start; i++){
                if(!notifying)return;
                if(queue == null || queue.isEmpty()){
                    // Undoes the loop increment so the same slot is tried again on the next pass.
                    i--;
                    continue;
                }
                bytes[i] = queue.poll();
            }
            return;
        }

        /**
         * Same as readBytes, but sleeps 10 ms per empty poll and returns the count read so far. It
         * gives up after 500 empty polls in a row, about 5 s, since the counter resets after every
         * byte.
         */
        public int readBytesWithTimeout(byte[] bytes, int start, int len){
            int count = 0;
            int timeout = 0;
            for(int i = start; i < len+start; i++){
                if(!notifying)return count;
                if(queue == null || queue.isEmpty()){
                    i--;
                    sleepMs(10);
                    timeout++;
                    if(timeout > 500)return count;
                    continue;
                }
                bytes[i] = queue.poll();
                timeout = 0;
                count++;
            }
            return count;
        }

        /**
         * Each pass either reads a fresh header or reuses the carried-over one, reads that
         * header's body plus one look-ahead byte, and validates the packet. A packet is valid when
         * the look-ahead byte has bit 7 set and the SerialPort method accepts it. Any failure
         * drops the bytes read and goes back to reading single bytes to find the next header.
         */
        public void run(){
            firstFrame = true;
            // connectionState must already be 2 when the thread starts, which onDescriptorWrite
            // ensures by setting it first.
            while(notifying && connectionState == 2){
                if(!awaitingBody){
                    readBytes(buffer, 0, 1);
                    // A byte with bit 7 clear cannot start a packet and is skipped, one byte at a
                    // time, until the stream lines up again.
                    if((buffer[0]&0xf0) < 0x80)continue;
                    // An 0xEE byte and the one byte after it are both thrown away; the continue
                    // then reads a new header.
                    if((buffer[0]&0xff) == 0xEE){
                        readBytes(buffer,0,1);
                        continue;
                    }
                }
                // Set here so a failed branch below can clear it at the bottom of the loop;
                // successful branches keep it true for the look-ahead header.
                awaitingBody = true;
                // A0 心电
                if(((buffer[0]&0xff) == (ecgHeader&0xff))){
                    // ECG packet: bytes 1..14 are body and byte 15 is the look-ahead. The 15 bytes
                    // 0..14 are the layout that unpackSamples and packSamples work on.
                    readBytes(buffer, 1, 15);
                    // BGPreEcgDepackage is called here before the lead branch, so in plain mode
                    // the BGDataAdd below adds this packet directly.
                    if((buffer[15]&0xff) >= 0x80 && serialPort.BGPreEcgDepackage(buffer) != 0){
                        // true  多导
                        if (leadEnabled) {
                            // 插值数据算法
                            if (!firstFrame) {
                                // Three frames at 1/4, 2/4 and 3/4 of the way from the previous
                                // packet to this one are each depackaged and added before the
                                // current packet. Each lead mode packet therefore adds four
                                // frames, except the first after a start.
                                Frame[] frames = interpolateFrames(previousFrame, buffer);
                                for (int i = 0; i < 3; i++) {
                                    serialPort.BGPreEcgDepackage(frames[i].data);
                                    serialPort.BGDataAdd();
                                }
                            }
                            // 保存当前数据包，作为下一次插值的前一个数据包
                            for (int i = 0; i < previousFrame.length; i++) {
                                // Copies only bytes 0..14, leaving out the look-ahead byte at
                                // index 15.
                                previousFrame[i] = buffer[i];
                            }
                            // Interpolation starts from the second packet, because the first has
                            // no predecessor.
                            firstFrame = false;
                            // 发送给native
                            serialPort.BGPreEcgDepackage(buffer);
                        }
                        // In lead mode this follows the second BGPreEcgDepackage(buffer), so the
                        // current packet is added after the interpolated ones rather than the last
                        // interpolated frame being added twice.
                        serialPort.BGDataAdd();
                        // The look-ahead byte already has bit 7 set and becomes the next header
                        // without another read.
                        buffer[0] = buffer[15];
                        awaitingBody = true;
                        continue;
                    }
                }
                // B0 导联
                else if((buffer[0]&0xff) == (leadHeader&0xff)){
                    // Lead status: header, 2 body bytes, look-ahead at index 3. The other branches
                    // follow the same pattern with their own lengths, the look-ahead always being
                    // the last index read.
                    readBytes(buffer, 1, 3);
                    if((buffer[3]&0xff) >= 0x80 && serialPort.BGLeadDepackage(buffer) != 0){
                        buffer[0] = buffer[3];
                        continue;
                    }
                }
                // B1 起搏
                else if((buffer[0]&0xff) == (paceHeader&0xff)){
                    readBytes(buffer, 1, 2);
                    if((buffer[2]&0xff) >= 0x80 && serialPort.BGPaceDepackage(buffer) != 0){
                        buffer[0] = buffer[2];
                        continue;
                    }
                }
                // B2电池电量
                else if((buffer[0] == batteryHeader)){
                    // Battery, CalcCode and B5 compare signed bytes directly; since both sides are
                    // bytes this matches the masked comparisons used elsewhere.
                    readBytes(buffer, 1, 2);
                    if((buffer[2]&0xff) >= 0x80 && serialPort.BGBatteryDepackage(buffer) != 0){
                        buffer[0] = buffer[2];
                        continue;
                    }
                }
                // (byte)0xCF CalcCode
                else if((buffer[0] == calcCodeHeader)){
                    // Bytes 1..8 are the code, byte 9 is read but not used here, and byte 10 is
                    // the look-ahead. No SerialPort check applies, only the look-ahead test.
                    readBytes(buffer, 1, 10);
                    if((buffer[10] & 0xff) >= 0x80){
                        byte[] data = new byte[8];
                        System.arraycopy(buffer, 1, data, 0, 8);
                        // Log only. Integer.toHexString on a signed byte gives eight hex digits
                        // for values with bit 7 set, so the text is not a fixed width.
                        String code = "" + Integer.toHexString(data[0]) +
                                Integer.toHexString(data[1]) +
                                Integer.toHexString(data[2]) +
                                Integer.toHexString(data[3]) +
                                Integer.toHexString(data[4]) +
                                Integer.toHexString(data[5]) +
                                Integer.toHexString(data[6]) +
                                Integer.toHexString(data[7]);
                        Log.e(logTag, "Res " + code);
                        // Clears bit 7 of each code byte before it is handed on, so calcCode
                        // always receives 7-bit values.
                        for(int j = 0; j < 8; j++)
                            data[j] &= 0x7f;
                        serialPort.calcCode(data);
                        buffer[0] = buffer[10];
                        continue;
                    }
                }
                // B5
                else if((buffer[0] == lostHeader)){
                    readBytes(buffer, 1, 7);
                    if((buffer[7]&0xff) >= 0x80 && serialPort.BGLostDepackage(buffer) != 0){
                        buffer[0] = buffer[7];
                        continue;
                    }
                }
                // F6 nibp状态
                else if((buffer[0]&0xff) == (nibpStateHeader&0xff)){
                    readBytes(buffer, 1, 5);
                    if((buffer[5]&0xff) >= 0x80 && serialPort.BGNibpStateDepackage(buffer) != 0){
                        buffer[0] = buffer[5];
                        continue;
                    }
                }
                // A8 血压
                else if((buffer[0]&0xff) == (nibpResultHeader&0xff)){
                    readBytes(buffer, 1, 15);
                    if((buffer[15]&0xff) >= 0x80 && serialPort.BGNibpResultDepackage(buffer) != 0){
                        buffer[0] = buffer[15];
                        continue;
                    }
                }
                // A9 SpO2
                else if((buffer[0]&0xff) == (spo2ResultHeader&0xff)){
                    readBytes(buffer, 1, 9);
                    if((buffer[9] & 0xff) >= 0x80 && serialPort.BGSpO2ResultDepackage(buffer) != 0){
                        buffer[0] = buffer[9];
                        continue;
                    }
                }
                // A7 nibp cuff
                else if((buffer[0]&0xff) == (nibpCuffHeader&0xff)){
                    readBytes(buffer, 1, 7);
                    if((buffer[7] & 0xff) >= 0x80 && serialPort.BGNibpCuffDepackage(buffer) != 0){
                        buffer[0] = buffer[7];
                        continue;
                    }
                }
                // E5 SpO2 connect state
                else if((buffer[0]&0xff) == (spo2ConnectHeader&0xff)){
                    readBytes(buffer, 1, 2);
                    if((buffer[2] & 0xff) >= 0x80 && serialPort.BGSpO2ConnectStateDepackage(buffer) != 0){
                        buffer[0] = buffer[2];
                        continue;
                    }
                }
                // F1 查询内部参数及标定状态
                else if((buffer[0] &0xff) == (queryParamsHeader &0xff)){ // 类型判断
                    readBytes(buffer, 1, 7);
                    if((buffer[7] &0xff) >= 0x80 && serialPort.BGQueryParamsDepackage(buffer) != 0){
                        buffer[0] = buffer[7];
                        continue;
                    }
                }
                // FB 步数清零返回
                else if((buffer[0] &0xff) == (stepResetHeader &0xff)){
                    readBytes(buffer, 1, 5);
                    if((buffer[5] &0xff) >= 0x80 && serialPort.BGStepResetDepackage(buffer) != 0){
                        buffer[0] = buffer[5];
                        continue;
                    }
                }
                // AA 步数数据
                else if((buffer[0] &0xff) == (stepDataHeader &0xff)){
                    readBytes(buffer, 1, 17);
                    if((buffer[17] &0xff) >= 0x80 && serialPort.BGStepDataDepackage(buffer) != 0){
                        buffer[0] = buffer[17];
                        continue;
                    }
                }
                // AB 三轴数据
                else if((buffer[0] &0xff) == (sensorDataHeader &0xff)){
                    readBytes(buffer, 1, 15);
                    if((buffer[15] &0xff) >= 0x80 && serialPort.BGSensorDataDepackage(buffer) != 0){
                        buffer[0] = buffer[15];
                        continue;
                    }
                }
                // F0 软件版本
                else if((buffer[0] &0xff) == (softwareVersionHeader &0xff)){
                    readBytes(buffer, 1, 7);
                    if((buffer[7] &0xff) >= 0x80 && serialPort.BGSoftwareVersionDepackage(buffer) != 0){
                        buffer[0] = buffer[7];
                        continue;
                    }
                }
                // D0 工程参数指令
                else if((buffer[0] &0xff) == (engineeringHeader &0xff)){
                    readBytes(buffer, 1, 10);
                    if((buffer[10] &0xff) >= 0x80 && serialPort.BGEngineeringOrderDepackage(buffer) != 0){
                        buffer[0] = buffer[10];
                        continue;
                    }
                }
                // D2 芯片ID
                else if((buffer[0] &0xff) == (chipIdHeader &0xff)){
                    // Chip ID and grant code are the longest packets: 18 bytes plus the look-ahead
                    // at index 18.
                    readBytes(buffer, 1, 18);
                    if((buffer[18] &0xff) >= 0x80 && serialPort.BGChipIdDepackage(buffer) != 0){
                        buffer[0] = buffer[18];
                        continue;
                    }
                }
                // D3 授权码
                else if((buffer[0] &0xff) == (grantCodeHeader &0xff)){
                    readBytes(buffer, 1, 18);
                    if((buffer[18] &0xff) >= 0x80 && serialPort.BGGrantCodeDepackage(buffer) != 0){
                        buffer[0] = buffer[18];
                        continue;
                    }
                }
                // Reached for an unknown header or a failed check; the bytes read are dropped,
                // including the look-ahead, and the next pass reads a fresh header.
                awaitingBody = false;
            }
            firstFrame = true; //如果因为某些原因停止了，保证下一次开启之后第一包数据能够依然能够识别
        }
    }

    /**
     * Setting notifying false ends the reader loop at its next check and returns any readBytes
     * call waiting on an empty queue.
     */
    private void closeSerial(){
        notifying = false;
        serialPort.BGEnd();
    }

    /**
     * Any previous GATT client is disconnected and closed first, so at most one link is held in
     * the gatt field. With no device the listener hears a disconnect straight away and nothing
     * else changes.
     */
    private void connect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        manualDisconnect = false;
        if(device == null){
            if(listener != null)listener.onDisconnected();
            return;
        }
        // autoConnect false asks for a direct connection attempt; results arrive through
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * Runs on the Bluetooth binder thread. The sleeps in this chain block that thread, and the
     * later callbacks queue behind them.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback(){
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if(newState == BluetoothProfile.STATE_CONNECTED){
                Log.e(logTag, "设备连接上");
                if(listener != null) listener.onConnected();
                // Waits 800 ms after the link comes up before discovering services. This goes
                // through the stored gatt field, so a link replaced in the meantime is not used.
                sleepMs(800);
                Log.e(logTag, "开始扫描服务");
                if (BluetoothConnection.this.gatt != null) {
                    BluetoothConnection.this.gatt.discoverServices();
                }
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The closed client is the callback's own, which may differ from the field if
                // connect() has since opened a new one. connectionState is not changed here; only
                // destroy() sets it back to 0.
                gatt.close();
                if (BluetoothConnection.this.gatt == gatt) {
                    BluetoothConnection.this.gatt = null;
                }
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            if(debugEnabled){
                Log.e(logTag, "发送数据" + ByteUtils.bytesToHex(characteristic.getValue()));
            }
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The service and characteristic UUIDs come from BleUuids2, and the lookup uses the
            // stored gatt rather than the callback argument.
            service = BluetoothConnection.this.gatt.getService(BleUuids2.getServiceUuid());
            if(service != null) {
                writeCharacteristic = service.getCharacteristic(BleUuids2.getWriteCharUuid());
                //开启通知
                notifyCharacteristic = service.getCharacteristic(BleUuids2.getNotifyCharUuid());
                // The result is ignored; success shows up later as onDescriptorWrite.
                enableNotification(notifyCharacteristic, true);
            }else{
                if (listener != null) {
                    listener.onServiceNotFound();
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                String msgData = ByteUtils.bytesToHex(descriptor.getValue());
                // Compared as hex strings, so only a write of the notify-enable value starts the
                // session; other successful descriptor writes are ignored.
                if (msgData.equals(ByteUtils.bytesToHex(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE))) {
                    Log.e(logTag, "监听成功");
                    if (listener != null) {
                        listener.onNotificationEnabled();
                    }
                    //1.连接状态
                    connectionState = 2;
                    // Order matters: connectionState 2 and notifying true must both hold before
                    // the reader starts, or its loop exits at once. Android's GATT client runs one
                    // operation at a time, so sendAuthCode and sendStartAck sleep before their
                    // writes to space them after the init command.
                    sendCommand(initCommand);
                    //2.发送鉴权码
                    sendAuthCode();
                    //3.发送start
                    if(leadEnabled)sendStartAck();
                    notifying = true;
                    // A new reader is made for each session on the current queue; the old thread,
                    // if any, has already left its loop once notifying went false.
                    packetReader = new PacketReader(rxQueue);
                    packetReader.start();
                    //4.开启串口
                    serialPort.BGStart(mode);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] packet;
            if(debugEnabled){
                Log.e(logTag, "收到数据" + ByteUtils.bytesToHex(characteristic.getValue()));
            }
            packet = characteristic.getValue();
            // Each byte is boxed and queued in arrival order. If the queue was nulled by
            // destroy(), the rest of the packet is dropped.
            for (int i = 0; i < packet.length; i++) {
                if (rxQueue != null) rxQueue.offer(packet[i]);
                else return;
            }
        }
    };

    private byte[] resetCommand = new byte[] { 0x00, 0x00 };
    private byte[] handshakeCommand = new byte[] { (byte)0x90, 0x00 };
    private byte[] initCommand = new byte[] { (byte)0x90, 0x07 };
    /**
     * Reused buffer: header at index 0, 8 code bytes at 1..8, checksum at 9, all rewritten by
     * every sendAuthCode call.
     */
    private byte[] authCommand = new byte[] { (byte)0xbf, 0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00 };

    /**
     * Only sent when leadEnabled is true, 100 ms after the auth command.
     */
    private void sendStartAck(){
        sleepMs(100);
        byte[] startAckCommand = new byte[]{(byte)0x81, 0x04};
        sendCommand(startAckCommand);
    }

    /**
     * Fills authCommand from serialPort.getCode after a 400 ms pause.
     */
    private void sendAuthCode(){
        sleepMs(400);
        byte[] code = new byte[8];
        int csum = 0;
        serialPort.getCode(code);
        System.arraycopy(code,0,authCommand, 1, 8);
        // Sums indices 0..8 as unsigned values. Example: with header 0xBF (191) and eight code
        // bytes of 0x01 the sum is 199, and 199 & 0x7F = 71 (0x47) is stored at index 9.
        for(int i = 0; i < 9; i++){
            csum += authCommand[i] & 0xff;
        }
        authCommand[9] = (byte)(csum&0x7f);
        sendCommand(authCommand);
    }

    /**
     * Writes go to the characteristic found at service discovery. setValue is skipped when that is
     * null, and the write itself when there is no GATT client.
     */
    private void writeCommand(UUID uuid, byte[] command){
        if(command == null) return;
        if(writeCharacteristic != null) writeCharacteristic.setValue(command);
        if(gatt != null)gatt.writeCharacteristic(writeCharacteristic);
    }

    /**
     * Inverse of unpackSamples: turns eight 12-bit samples into a 15-byte ECG packet with header
     * 0xA0. Every body byte has bit 7 clear, so the reader never mistakes one for a header.
     */
    private byte[] packSamples(short[] shorts){
        byte[] commCode = new byte[15];
        final byte[] temp = new byte[12];
        int i = 0;
        commCode[0] = (byte)0xa0;
        for (i = 0; i < 4; i++) {
            // Each pair (a, b) becomes three bytes: a's bits 8..11 in the high nibble, b's bits
            // 8..11 in the low nibble, then a's and b's low bytes. Example: a=0x9AB, b=0x3CD gives
            // 0x93, 0xAB, 0xCD.
            temp[i * 3] = (byte)(((shorts[i * 2] >> 4)&0xf0) | ((shorts[i*2+1] >> 8)&0x0f));
            temp[i * 3 + 1] = (byte)(shorts[i*2]&0xff);
            temp[i * 3 + 2] = (byte)(shorts[i*2+1]&0xff);
        }
        commCode[1] = 0;
        // Bit 7 of temp[i] for i = 0..6 goes to bit i of byte 1, and the seven bytes are placed at
        // 3..9. In the example, 0x93, 0xAB and 0xCD set bits 0..2 of byte 1.
        for (i = 0; i < 7; i++) {
            commCode[1] |= (byte)((temp[i] & 0x80) >> (7 - i) & 0xff);
            commCode[i + 3] = temp[i];
        }
        commCode[2] = 0;
        // Likewise bit 7 of temp[7..11] goes to bits 0..4 of byte 2, and those bytes are placed at
        // 10..14.
        for (i = 0; i < 5; i++) {
            commCode[2] |= (byte)((temp[i + 7] & 0x80) >> (7 - i) & 0xff);
            commCode[i + 10] = temp[i + 7];
        }
        // Clearing bit 7 after the high bits were saved turns the example's 0x93, 0xAB, 0xCD into
        // 0x13, 0x2B, 0x4D on the wire.
        for (i = 1; i < 15; i++) {
            commCode[i] = (byte) (commCode[i] & 0x7F);
        }
        return commCode;
    }

    /**
     * Builds three 15-byte frames between two ECG packets, each sample moved linearly per channel;
     * the header byte of each new frame is always 0xA0.
     */
    private Frame[] interpolateFrames(byte[] prevData, byte[] newData) {
        // 解包前一个和新的数据包
        short[] prevSamples = unpackSamples(prevData);
        short[] newSamples = unpackSamples(newData);
        short[] shortsIntv = new short[8 * 3];

        // 计算插值
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 8; j++) {
                int intvIndex = i * 8 + j;
                // Step i gives prev + (i+1)/4 of the difference, cut toward zero. Example: prev
                // 1000 and new 1100 give 1025, 1050, 1075; prev 0 and new 3 give 0, 1, 2.
                shortsIntv[intvIndex] = (short) (int) (prevSamples[j] + (i + 1) * (newSamples[j] - prevSamples[j]) / 4.0F);
                // Both ends are 12-bit values, so the result already lies in 0..4095; the mask
                // keeps it there for packSamples.
                shortsIntv[intvIndex] &= 0x0FFF;  // 12位掩码，保证范围
            }
        }
        // 打包插值后的数据到新帧
        Frame[] frameIntv = new Frame[3];
        for (int i = 0; i < 3; i++) {
            // 打包成新 Frame 的格式
            frameIntv[i] = new Frame();
            short[] samplesIntv = new short[8];
            for (int j = 0; j < 8; j++) {
                samplesIntv[j] = shortsIntv[i * 8 + j];
            }
            // The frame's data array is filled from the packed bytes in place.
            byte[] packIntvData = packSamples(samplesIntv);
            for(int k = 0; k < 15; k++){
                frameIntv[i].data[k] = packIntvData[k];
            }
        }
        return frameIntv;
    }

    /**
     * An interrupt ends the sleep early; the exception is printed and the caller carries on as if
     * the full delay had passed.
     */
    private void sleepMs(int ms){
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the twelve 8-bit bytes by putting bit 7 back from bytes 1 and 2, then splits each
     * 3-byte group into two 12-bit samples. It reads indices 1..14 only, so the header byte is not
     * checked.
     */
    private short[] unpackSamples(byte[] data){
        byte[] temp = new byte[12];
        short[] samples = new short[8];
        // Bit i of data[1] is shifted up to bit 7 to restore temp[i]. Example: 0x13 with bit 0 of
        // data[1] set becomes 0x93.
        temp[0] = (byte)((data[3]&0xff) | (data[1]<<7&0x80));
        temp[1] = (byte)((data[4]&0xff) | (data[1]<<6&0x80));
        temp[2] = (byte)((data[5]&0xff) | (data[1]<<5&0x80));
        temp[3] = (byte)((data[6]&0xff) | (data[1]<<4&0x80));
        temp[4] = (byte)((data[7]&0xff) | (data[1]<<3&0x80));
        temp[5] = (byte)((data[8]&0xff) | (data[1]<<2&0x80));
        temp[6] = (byte)((data[9]&0xff) | (data[1]<<1&0x80));
        temp[7] = (byte)((data[10]&0xff) | (data[2]<<7&0x80));
        temp[8] = (byte)((data[11]&0xff) | (data[2]<<6&0x80));
        temp[9] = (byte)((data[12]&0xff) | (data[2]<<5&0x80));
        temp[10] = (byte)((data[13]&0xff) | (data[2]<<4&0x80));
        temp[11] = (byte)((data[14]&0xff) | (data[2]<<3&0x80));
        for(int i = 0; i < 4; i++){
            // Example: temp 0x93, 0xAB, 0xCD give samples (0x90<<4)|0xAB = 0x9AB and (0x3<<8)|0xCD
            // = 0x3CD.
            samples[i*2] = (short)((((temp[i*3]&0xf0)<<4)|(temp[i*3+1]&0xff))&0xfff);
            samples[i*2+1] = (short)(((((temp[i*3]&0xf)<<8)|(temp[i*3+2]&0xff)))&0xfff);
        }
        return samples;
    }

    /**
     * This and the other public send methods do nothing without a GATT client; with one, they
     * still depend on writeCharacteristic having been found.
     */
    public void sendStopCommand(){
        byte[] stopCommand = new byte[]{(byte)0x80, 0x00};
        if(gatt != null)sendCommand(stopCommand);
    }

    public void sendEcgEnable(){
        byte[] enableCommand = new byte[]{(byte)0x8b, 0x01, 0x00, 0x00, 0x00};
        if(gatt != null)sendCommand(enableCommand);
    }

    public void sendEcgDisable(){
        byte[] disableCommand = new byte[]{(byte)0x8b, 0x00, 0x00, 0x00, 0x00};
        if(gatt != null)sendCommand(disableCommand);
    }

    /**
     * Acts only from state 0, so repeated calls while connecting or connected are ignored. Each
     * start gets a new empty queue and re-arms destroyable for the next destroy().
     */
    public void start(){
        if(connectionState == 0){
            if(listener != null)listener.onConnecting();
            connectionState = 1;
            rxQueue = new ConcurrentLinkedQueue<>();
            connect();
            ready = true;
            enabled = true;
            destroyable = true;
        }
    }

    /**
     * Always ends in state 0 so start() can run again.
     */
    public void destroy(){
        Log.e(logTag,"bluetoothDestroy ConnectionState = " + connectionState);
        Log.e(logTag,"bluetoothDestroy IsBlDestory = " + destroyable);
        // Full teardown only when armed and not mid-connect. While connecting (state 1), or on a
        // second call, only the serial side is closed and the link and queue are left as they are.
        if(destroyable && connectionState != 1){
            destroyable = false;
            if (gatt != null) {
                // Only disconnect is requested here; the client is closed later in
                // onConnectionStateChange.
                gatt.disconnect();
                manualDisconnect = true;
                Log.e(logTag, "主动断开连接");
            }
            closeSerial();
            packetReader = null;
            // Nulling the queue makes onCharacteristicChanged discard any bytes that still arrive.
            if (rxQueue != null) {
                rxQueue.clear();
                rxQueue = null;
            }
        }else{
            closeSerial();
        }
        connectionState = 0;
    }

    /**
     * Two uppercase hex digits per byte, each followed by a space; for example {0x0A, 0xFF} gives
     * "0A FF ".
     */
    public String bytesToHex(byte[] bytes){
        String strHex = "";
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int n = 0; n < bytes.length; n++) {
            strHex = Integer.toHexString(bytes[n] & 0xFF);
            sb.append((strHex.length() == 1) ? "0" : "").append(strHex.toUpperCase()).append(" ");
        }
        return sb.toString();
    }

    public void sendVersionQuery(){
        byte[] command = new byte[]{(byte)0x8a, (byte)0x55, 0x00, 0x00};
        if(gatt != null)sendCommand(command);
    }

    public void sendParams(byte highByte, byte lowByte){
        byte[] command = new byte[]{(byte)0x86, highByte, lowByte, 0x00, 0x00};
        if(gatt != null)sendCommand(command);
    }

    /**
     * Read only when notifications are enabled, so it takes effect from the next session.
     */
    public void setMode(int n){
        mode = n;
    }

    /**
     * Decides both whether sendStartAck is sent and whether ECG packets are interpolated; the
     * reader reads it on every ECG packet.
     */
    public void setLeadEnabled(boolean led){
        leadEnabled = led;
    }

    /**
     * Standard Client Characteristic Configuration descriptor; writing it tells the remote side to
     * send notifications.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Assumes gatt is non-null. Returns false if local enabling fails or the descriptor is missing
     * (only the second case tells the listener); otherwise returns whether the descriptor write
     * was queued.
     */
    public boolean enableNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        // This only turns on local delivery of notifications; the descriptor write below is what
        // enables them on the remote side.
        if (gatt.setCharacteristicNotification(characteristic, enable)) {
            // 获取描述符并设置其值
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(descriptor); // 写入设置
            }else{
                if(listener != null)listener.onDescriptorNotFound();
            }
        }
        return false;
    }

    public void sendSyncCommand(){
        byte[] command = new byte[]{(byte)0xc2, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        if(gatt != null)sendCommand(command);
    }

    /**
     * The UUID passed along does not change where the bytes go; writeCommand always uses
     * writeCharacteristic.
     */
    public void sendCommand(byte[] command){
        writeCommand(BleUuids2.getWriteCharUuid(), command);
    }

    public void sendQueryState(){
        byte[] command = new byte[]{(byte)0xc3, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        if(gatt != null)sendCommand(command);
    }

    /**
     * Holds one 15-byte ECG packet produced by interpolateFrames, the same length as
     * previousFrame.
     */
    private class Frame {
        public byte[] data = new byte[15];
    }

}
