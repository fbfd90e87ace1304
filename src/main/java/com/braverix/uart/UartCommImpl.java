/*
 * Connects callers to a serial UART and to an RS485 board protocol, choosing on every call between
 * a pure-Java path for API levels above 19 and native library methods for 19 and below. On the
 * Java path, uartInit opens a SerialPort for one of /dev/ttyS0 to /dev/ttyS5 and stores it in
 * mSerialPorts under that digit. The digit is the handle that recv, recvWithTimeOut, send, setOpt
 * and uartDestroy look up. The inner Rs485 class keeps its own handle from rs485Init, which opens
 * ttyS3 at 9600. For each command it builds a five-value frame ending in the XOR of the first
 * four, sends it, waits 10 ms and reads the reply with a 1500 ms timeout. rs485Init must succeed
 * before the other Rs485 methods are called.
 */
package com.braverix.uart;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class UartCommImpl {
    static final String TAG="UartComm";

    /**
     * Keys are port digits 0 to 5, as assigned by uartInit. The 6 is only an initial capacity, not
     * a limit.
     */
    HashMap<Integer, SerialPort> mSerialPorts=new HashMap<Integer, SerialPort>(6); // /dev/ttyS0~/dev/ttyS5

    // Loads the SerialAPIForSystem native library.
    static {
        // Runs once when the class loads, even on devices that only use the Java path. Without the
        // library only the native path (API 19 and below) is unavailable.
        try {
            System.loadLibrary("SerialAPIForSystem");
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.d("UartCommImpl", "SerialAPIForSystem library not found");
        }
    }

    /**
     * SDK 19以上接收回复
     * @param fd 打开串口返回的句柄
     * @param buffer 接收到数据后存入的数组
     * @param nSize 需要接收多有的数据后返回
     * @return 接收到数据的长度
     */
    public int recv(int fd, int[] buffer, int nSize){
        if (android.os.Build.VERSION.SDK_INT > 19) {
            // Because tmp is sized nSize, a single read returns at most nSize bytes, and it may
            // return fewer. The caller's buffer must have room for nSize ints.
            byte[] tmp = new byte[nSize];
            try {
                SerialPort p = mSerialPorts.get(fd);
                if (p!=null) {
                    // InputStream.read returns -1 at end of stream. The copy loop then runs zero
                    // times and -1 is returned as the length.
                    int nReadLen = p.getInputStream().read(tmp);
                    if (nReadLen == 0) {
                        return 0;
                    }
                    for (int i = 0; i < nReadLen; i++) {
                        // The mask turns a signed byte into 0..255. For example, a received byte
                        // of -6 (0xFA) is stored as 250.
                        buffer[i] = (tmp[i] & 0x0ff);
                    }
                    return nReadLen;
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached both for a handle that has no open port and after an IOException.
            return -1;
        }else {
            return native_recv(fd,buffer,nSize);
        }
    }

    private native int native_recv(int fd, int[] buffer, int nSize);


    /**
     * 带超时接收数据
     * @param fd 打开串口返回的句柄
     * @param buffer 接收到数据后存入的数组
     * @param nSize 需要接收多有的数据后返回
     * @param nMicroseconds 接收超时（毫秒）
     * @return 接收到数据的长度
     */
    public int recvWithTimeOut(int fd, int[] buffer, int nSize, int nMicroseconds){
        if (android.os.Build.VERSION.SDK_INT > 19) {
            // nWaitTime counts 10 ms sleeps, and the timeout value is compared as milliseconds.
            // With 1500, the loop gives up after the 151st sleep, once 1510 > 1500, about 1.5 s
            // in.
            int nWaitTime = 0;
            while (true) {
                byte[] tmp = new byte[nSize];
                try {
                    SerialPort p = mSerialPorts.get(fd);
                    if (p == null) {
                        return -1;
                    }
                    // Polling available() instead of calling read keeps this loop from blocking
                    // past the timeout.
                    int nLen = p.getInputStream().available();
                    if (nLen >= nSize) {
                        // Once nSize bytes are buffered, recv's single read of an nSize-byte array
                        // collects them.
                        return recv(fd, buffer, nSize);
                    }

                    Thread.sleep(10);
                    nWaitTime++;
                    if (nWaitTime * 10 > nMicroseconds) {
                        // on timeout return whatever has arrived so far
                        if (nLen > 0) {
                            // A partial reply is returned as is, so the result can be smaller than
                            // nSize. The caller must check the count.
                            return recv(fd, buffer, nSize);
                        }
                        return 0;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    return -1;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag so that code further up the stack can still see
                    // the interruption.
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
        }else {
            return native_recvWithTimeOut(fd, buffer,nSize,nMicroseconds);
        }
    }

    private native int native_recvWithTimeOut(int fd, int[] buffer, int nSize, int nMicroseconds);


    /**
     * SDK 19以上的串口发送
     * @param fd 打开串口返回的句柄
     * @param buffer 需要发送的数组
     * @param nSize 需要发送有的数据的长度
     * @return 发送数据的长度
     */
    public int send(int fd, int[] buffer, int nSize){
        if (android.os.Build.VERSION.SDK_INT > 19) {
            byte[] tmp = new byte[nSize];
            for (int i=0; i<nSize; i++){
                // Only the low 8 bits of each value are sent; for example, 0x18A goes out as 0x8A.
                // buffer must hold at least nSize elements.
                tmp[i] = (byte)((buffer[i])&0xff);
            }
            try {
                SerialPort p = mSerialPorts.get(fd);
                if (p != null) {
                    p.getOutputStream().write(tmp);
                } else {
                    return -1;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
            // Success reports nSize, because the stream write gives no count of its own.
            return nSize;
        }else {
            return native_send(fd, buffer, nSize);
        }
    }

    private native int native_send(int fd, int[] buffer, int nSize);


    /**
     * SDK 19以上的串口参数设置
     * @param fd 打开串口返回的句柄
     * @param baudrate 串口波特率
     * @param databits 串口数据的长度
     * @param parity 串口校验
     * @param stopbits 串口停止字符长度
     * @return SerialPort.setOpt的结果，失败返回-1
     */
    public int setOpt(int fd, int baudrate, int databits, int parity, int stopbits){
        if (android.os.Build.VERSION.SDK_INT > 19) {
            try {
                SerialPort p = mSerialPorts.get(fd);
                if (p != null) {
                    return p.setOpt(baudrate, databits, parity, stopbits, 0);
                }else {
                    return -1;
                }


            }catch (Exception e){

            }
            // Any exception from the lookup or from SerialPort.setOpt also ends here as -1.
            return -1;
        }else {
            return native_setOpt(fd, baudrate,databits,parity,stopbits);
        }
    }

    private native int native_setOpt(int fd, int baudrate, int databits, int parity, int stopbits);



    /**
     * On the Java path this does nothing and returns 0. Only the native path acts on iType.
     */
    public int setRS485WriteRead(int iType){
        if (android.os.Build.VERSION.SDK_INT > 19) {
            return 0;
        }else {
            return native_setRS485WriteRead(iType);
        }
    }

    private native int native_setRS485WriteRead(int iType);


    public  native int native_uartInit(String cDevnode);
    /**
     * 打开串口
     * @param pszDevNode: /dev/ttyS0~/dev/ttyS5
     * @return 串口句柄，失败返回-1
     */
    public int uartInit(String pszDevNode){
        if (android.os.Build.VERSION.SDK_INT > 19) {
            try {
                // The device is opened at 9600 before its name is checked. An IOException while
                // opening leads to -1.
                SerialPort p = new SerialPort(new File(pszDevNode),
                        9600,
                        0);
                // The handle is i when the name is exactly "/dev/ttyS" + i for i from 0 to 5. For
                // example, "/dev/ttyS3" gives 3, while "/dev/ttyS6" or "/dev/ttys3" closes the
                // port and gives -1.
                for (int i=0; i<6; i++) {
                    if (("/dev/ttyS" + i).equals(pszDevNode)) {
                        // Opening the same node again replaces the stored port and closes the
                        // earlier one, so the old handle now refers to the new port.
                        SerialPort old = mSerialPorts.put(i, p);
                        if (old != null) {
                            old.close();
                        }
                        return i;
                    }
                }
                p.close();


            } catch (IOException e) {
                e.printStackTrace();
            }

            return -1;
        }else {
            return native_uartInit(pszDevNode);
        }
    }

    /**
     * 释放串口句柄
     * @param fd 打开串口返回的句柄
     * @return 0：成功，-1：失败
     */
    public int uartDestroy(int fd) {
        if (android.os.Build.VERSION.SDK_INT > 19) {
            SerialPort p = mSerialPorts.get(fd);
            if (p != null) {
                // An unknown or already destroyed handle returns -1 instead of closing anything.
                p.close();
                mSerialPorts.remove(fd);
                return 0;
            }
            return -1;
        }else {
            return native_uartDestroy(fd);
        }

    }

    private native int native_uartDestroy(int fd);


    public class Rs485{
        /**
         * Handle from uartInit, assigned in rs485Init. It stays 0 until then, and after
         * rs485Destroy it keeps its old value.
         */
        private int fd;

        /*
		 * rs485号架打开
		 * @param (byte) boardAddress : 板号地址
		 * @param (byte) doorNumber : 货道逻辑id
		 * @param (byte[5]) readBuffer ：readBuffer为传进来的存放结果字节数组，传进来时需要用new byte[5]
		 * @return (int) -1：发送失败
		 *             0：发送成功，且接收成功
		 */
        public int rs485OpenGrid(int boardAddress, int doorNumber, int[] readBuffer){
            if (android.os.Build.VERSION.SDK_INT > 19) {
                // 138 AA BB CC CRC
                int nReadLen = 0;
                // Frame: command 0x8A, board, door, 0x11, then the XOR check byte. For board 1 and
                // door 2: 0x8A^0x01^0x02^0x11 = 0x98, so the frame is 8A 01 02 11 98.
                int[] writeBuffer = {0x8A, boardAddress, doorNumber, 0x11, 0};
                int[] tmpBuf = new int[5];

                writeBuffer[writeBuffer.length - 1] = (writeBuffer[0] ^ writeBuffer[1] ^ writeBuffer[2] ^ writeBuffer[3])&0xff;
                int nSendLen = send(fd, writeBuffer, writeBuffer.length);
                if (nSendLen < 0) {
                    Log.e(TAG, "send error");
                    return -1;
                }

                try {
                    // Short pause before reading. An interruption is printed and the read goes
                    // ahead anyway.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Any positive count is treated as success, even a short reply. Slots of tmpBuf
                // that were not filled stay 0.
                nReadLen = recvWithTimeOut(fd, tmpBuf, 5, 1500);
                if (nReadLen <= 0) {
                    Log.e(TAG, "recv error");
                    return -1;
                }

                for (int i = 0; i < tmpBuf.length; i++) {
                    // All five values are copied, so readBuffer needs at least five elements.
                    readBuffer[i] = tmpBuf[i];
                }
                return 0;
            }else {
                return native_rs485OpenGrid( boardAddress,  doorNumber,  readBuffer);
            }

        }

        private native int native_rs485OpenGrid(int boardAddress, int doorNumber, int[] readBuffer);



        /**
         * 查询rs485板号地址
         * @param  byte boardCount 最多查询几个板号 一般为1
         * @param  byte maxBoardAddress 扫描板号地址上限（从0扫描到该值之前）
         * @param  byte[] readBuffer 结果字节数组 new byte[5]
         * @return (int) -1 发送失败
         *         板号实际查询到的数量
         *         boardCount-板号查询结果数组
         */
        public int rs485GetBoardAddress(int boardCount, int maxBoardAddress, int[] readBuffer){
            if (android.os.Build.VERSION.SDK_INT > 19) {
                int nReadLen = 0;
                // Bytes 1 and 4 are overwritten on every probe, so only 0x81 and the 0x01, 0x99
                // middle values stay fixed.
                int[] writeBuffer = {0x81, 0x01, 0x01, 0x99, 0x19};
                int[] tmpBuf = new int[5];
                // At least five slots, so the final copy can fill a five-element readBuffer even
                // when boardCount is 1.
                int[] boardAddr = new int[Math.max(5, boardCount)];
                int j=0;

                // Probes addresses 0 up to maxBoardAddress - 1 in order. A limit of 0 or less
                // sends nothing and returns 0.
                for (int i=0; i<maxBoardAddress; i++) {
                    writeBuffer[1] = i;
                    // For address 2: 0x81^0x02^0x01^0x99 = 0x1B, so the frame is 81 02 01 99 1B.
                    writeBuffer[4] = (writeBuffer[0] ^ writeBuffer[1] ^ writeBuffer[2] ^ writeBuffer[3])&0xff;
                    if (send(fd, writeBuffer, writeBuffer.length) < 0) {
                        Log.e(TAG, "rs485GetBoardAddress send error ");
                        return -1;
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    nReadLen = recvWithTimeOut(fd, tmpBuf, 5, 1500);
                    // A timeout with no data (0) just moves on to the next address. Only a
                    // negative result aborts the scan.
                    if (nReadLen < 0) {
                        Log.e(TAG, "rs485GetBoardAddress recv error ");
                        return -1;
                    }

                    // 0x81 BoardAddress(0-7) 0x00 bcc
                    // 0x81 BoardAddress(8-15) 0x00 bcc
                    if (nReadLen != 0 && tmpBuf[0] == 0x81
                            && ((tmpBuf[0] ^ tmpBuf[1] ^ tmpBuf[2] ^ tmpBuf[3] ^ tmpBuf[4])) == 0x00) {
                        // A reply counts when its first byte is 0x81 and all five values XOR to
                        // zero, meaning the last byte matches the XOR of the first four. The
                        // address stored is the reply's second byte, not the probed index.
                        boardAddr[j++] = tmpBuf[1];
                        // Stops once boardCount boards have answered. A boardCount of 0 or less
                        // also stops after the first hit.
                        if (j>=boardCount) {
                            break;
                        }
                    }

                    try {
                        // 20 ms gap between probes. It is skipped when the scan breaks early.
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Copies no more than either array can hold.
                for (int i=0; i<(readBuffer.length<boardAddr.length?readBuffer.length:boardAddr.length); i++) {
                    // Copies the shorter of the two lengths. Slots past j hold 0, not addresses.
                    readBuffer[i] = boardAddr[i];
                }
                // Returns how many boards answered, which can be below boardCount.
                return j;
            }else {
                return native_rs485GetBoardAddress( boardCount,  maxBoardAddress,  readBuffer);
            }

        }

        private native int native_rs485GetBoardAddress(int boardCount, int maxBoardAddress, int[] readBuffer);



        /**
         * 获取格口状态
         * @param  byte boardAddress 板号地址
         * @param  byte doorNumber 格口编号  注:当格口编号为0时，为查询板上所有格口状态
         * @param  byte[] readBuffer 字节数组结果buffer，new byte[5]，当格口编号为0时，new
         *         byte[7]
         * @return (int) -1：发送失败
         *          0：发送成功，且接收成功
         */
        public int rs485GetDoorState(int boardAddress, int doorNumber, int[] readBuffer){
            if (android.os.Build.VERSION.SDK_INT > 19) {
                int nReadLen = 0;
                // Frame: command 0x80, board, door, 0x33, then the XOR check byte computed below.
                int[] writeBuffer = {0x80, boardAddress, doorNumber, 0x33, 0};
                int nExpectResultLen = 5;

                writeBuffer[writeBuffer.length - 1] = (writeBuffer[0] ^ writeBuffer[1] ^ writeBuffer[2] ^ writeBuffer[3])&0xff;
                int nSendLen = send(fd, writeBuffer, writeBuffer.length);
                if (nSendLen < 0) {
                    return -1;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Door 0 asks for every door on the board, and that reply is 7 values long instead
                // of 5.
                if (doorNumber == 0) {
                    nExpectResultLen = 7;
                }
                // Reads straight into readBuffer, so it must hold 5 values, or 7 for door 0.
                // Unlike rs485OpenGrid, a short reply counts as failure here.
                nReadLen = recvWithTimeOut(fd, readBuffer, nExpectResultLen, 1500);
                if (nReadLen < nExpectResultLen) {
                    return -1;
                }
                return 0;
            }else {
                return native_rs485GetDoorState(boardAddress,doorNumber,readBuffer);
            }

        }

        private native int native_rs485GetDoorState(int boardAddress, int doorNumber, int[] readBuffer);

        /**
         * 获取协议ID
         * @param  byte boardAddress 板号地址
         * @param  byte[] readBuffer
         * @return (int)  -1：发送失败
         *           0：发送成功，且接收成功
         */
        public int rs485GetProtocalID(int boardAddress, int[] readBuffer){
            if (android.os.Build.VERSION.SDK_INT > 19) {
                int nReadLen = 0;
                // Bytes 1 and 4 are replaced below. For board 0 the check byte works out to
                // 0x91^0x00^0xFE^0xFE = 0x91.
                int[] writeBuffer = {0x91, 0x00, 0xFE, 0xFE, 0x6F};

                writeBuffer[1] = boardAddress;
                writeBuffer[writeBuffer.length-1] = (writeBuffer[0]^writeBuffer[1]^writeBuffer[2]^writeBuffer[3])&0xff;
                int nSendLen = send(fd, writeBuffer, writeBuffer.length);
                if (nSendLen < 0) {
                    return -1;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Reads into readBuffer directly, which needs at least five elements. Any positive
                // count is success.
                nReadLen = recvWithTimeOut(fd, readBuffer, 5, 1500);
                if (nReadLen <= 0) {
                    return -1;
                }
                return 0;
            }else {
                return native_rs485GetProtocalID( boardAddress,  readBuffer);
            }

        }

        private native int native_rs485GetProtocalID(int boardAddress, int[] readBuffer);


        /**
         * 初始化RS485
         * @return true
         */
        public boolean rs485Init()
        {
            if (android.os.Build.VERSION.SDK_INT > 19) {
                // The port is fixed as /dev/ttyS3, so on success fd is 3.
                fd = uartInit("/dev/ttyS3");
                if (fd < 0) {
                    Log.e(TAG,"rs485Init error ");
                    return false;
                }
                setOpt(fd, 9600, 8, 0, 0);
                return true;
            }else {
                native_rs485Init();
            }
            return true;
        }

        private native boolean native_rs485Init();

        /**
         * 释放RS485
         */
        public void rs485Destroy()
        {
            if (android.os.Build.VERSION.SDK_INT > 19) {
                // After this, the stored handle no longer maps to a port, so send and recv return
                // -1 for every Rs485 command until rs485Init runs again.
                uartDestroy(fd);
            }else {
                native_rs485Destroy();
            }
            return ;
        }

        private native void native_rs485Destroy();
    }




}
