/*
 * Reads a serial port in a loop, collecting bytes in a list. Once a read returns nothing and more
 * than 10 bytes are held, it hands them to the OnDataResponseFromUart callback, so a quiet port
 * marks the end of a response. Reading stops when stopReadSerialPort clears the flag, or when recv
 * throws, in which case onError is called and the thread ends.
 */
package cn.com.braletor.health.doctor.wymachine.thread;

import android.util.Log;

import cn.com.braletor.health.doctor.wymachine.OnDataResponseFromUart;

import com.braverix.uart.UartComm;

import java.util.LinkedList;
import java.util.List;

public class TTYUSBSerialPortThread extends Thread{

    private UartComm mUartCommon;
    private List<Byte> mDataBuffer;
    private OnDataResponseFromUart onDataResponseFromUart;
    /**
     * Checked before each read, so stopping takes effect after the current recv returns.
     */
    private volatile boolean mFlag = true;
    private int mUartNumber;

    public TTYUSBSerialPortThread(int uartNumber, UartComm uartComm, OnDataResponseFromUart onDataResponseFromUart){
        this.mDataBuffer = new LinkedList<>();
        this.mUartNumber = uartNumber;
        this.mUartCommon = uartComm;
        this.onDataResponseFromUart = onDataResponseFromUart;
    }


    @Override
    public void run() {
        super.run();
        int ret = 0;
        int[] mUartCommonSize = new int[512];
        while (mFlag){
            try {
                // mUartNumber is passed to recv as the port descriptor, and at most 512 values are
                // read per call.
                ret = mUartCommon.recv(mUartNumber, mUartCommonSize, 512);
                if (ret > 0){
                    Log.e("mUartCommonSize======", ret + "");
                }
                for (int i = 0; i < ret; i++){
                    mDataBuffer.add(Byte.valueOf((byte) mUartCommonSize[i]));
                }
            }catch (Exception e){
                onDataResponseFromUart.onError("crash" + e.toString());
                break;
            }

            // The callback gets the live list, which is cleared as soon as onSuccess returns, so a
            // listener must copy whatever it keeps. With 10 or fewer bytes held, data keeps
            // building up across quiet reads.
            if (mDataBuffer.size() > 10 && ret == 0){
                onDataResponseFromUart.onSuccess(mDataBuffer);
                mDataBuffer.clear();
            }

        }
    }

    public void stopReadSerialPort(){
        this.mFlag = false;

    }


    @Override
    public StackTraceElement[] getStackTrace() {
        return super.getStackTrace();
    }
}
