/*
 * Opens an RFCOMM client connection to a remote device and relays what it reads to a Handler,
 * which also receives connection and close events. A caller must first call getBTSocket to resolve
 * the device, create the socket and register it with the SnailBTSocketConfig obtained in the
 * constructor, and only then run the task on a worker thread. run blocks in connect and then in
 * the read loop, so sendMsg can only write once the streams have been opened. The config's list of
 * registered sockets is shared state that terminated, disconnectSocket and
 * disconnectSocketFromAddress act on, while disconnect and unregisterSocket close this task's own
 * socket.
 */
package cn.com.dalvimex.bluetooth.library.bluetooth.classical;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import cn.com.dalvimex.bluetooth.library.manager.SnailBTBaseManager;
import cn.com.dalvimex.bluetooth.library.util.BLog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 蓝牙连接线程，用于生成socket，必须使用线程
 *
 */
public class SnailBTClassicalConnectTask implements Runnable
{
    private static final String TAG = "SnailBTConnectThread";
    
    private OutputStream output;
    private BluetoothDevice device;
    private Handler handler;
    private BluetoothSocket socket;
    private String mac;
    /**
     * Starts as the well-known Serial Port Profile UUID, but getBTSocket always replaces it with
     * the caller's UUID before any socket is created.
     */
    private UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    
    private SnailBTSocketConfig mSocketConfig = null;
    
    public SnailBTClassicalConnectTask(Handler handler)
    {
        this.handler = handler;
        mSocketConfig = SnailBTSocketConfig.getInstance(handler);
    }
    
    public void run()
    {
        if (socket == null)
        {
            return;
        }
        // Tells a failed connect, which gets one retry, apart from a later read failure, which
        // just ends the task.
        boolean connected = false;
        try
        {
            socket.connect();
            connected = true;
            readUntilClosed();
        }
        catch (IOException e)
        {
            // A failed connect is retried on RFCOMM channel 1; if that retry also fails, the socket
            // is closed. A read error (link lost or disconnect() called) ends the task.
            if (connected)
            {
                return;
            }
            try
            {
                // 通过反射调用 createRfcommSocket 以通道 1 重试连接
                disconnectSocket(socket);
                try
                {
                    socket.close();
                }
                catch (IOException e3)
                {
                    e3.printStackTrace();
                }
                // Calls the non-public createRfcommSocket(int) by reflection to bind channel 1
                // directly instead of using an SDP lookup, and replaces the field so sendMsg and
                // disconnect act on the new socket.
                socket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[] { int.class }).invoke(device, 1);
                socket.connect();
                // Registers the new socket because disconnectSocket above removed the old one from
                // the config.
                mSocketConfig.registerSocket(socket, this, 1);
                readUntilClosed();
            }
            catch (Exception e2)
            {
                // Reached if the reflection call, the second connect or the read fails; whatever
                // socket the field then holds is closed.
                try
                {
                    if (socket != null)
                    {
                        socket.close();
                    }
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            
        }
        
    }

    /** Reports the connected socket (message 20), then posts what it reads (message 18) until the stream ends. */
    private void readUntilClosed() throws IOException
    {
        InputStream is = socket.getInputStream();
        // Stored before message 20 is posted so a receiver can call sendMsg as soon as it learns
        // of the connection.
        output = socket.getOutputStream();
        BufferedInputStream buffer = new BufferedInputStream(is);
        // 发送连接上的消息给主界面
        handler.obtainMessage(20, device).sendToTarget();
        
        int len = -1;
        // Reads at most 100 bytes a chunk; a 37-byte read becomes its own 37-byte array, since b
        // is overwritten on the next pass.
        byte[] b = new byte[100];
        // Ends on -1 at end of stream; closing the socket makes read throw instead, which run
        // treats as the end of the task.
        while ((len = buffer.read(b)) != -1)
        {
            byte[] datas = new byte[len];
            System.arraycopy(b, 0, datas, 0, len);
            // 将读到的数据进行发送
            handler.obtainMessage(18, datas).sendToTarget();
        }
    }

    /**
     * Returns false before the connection is up or when the write throws; text is sent as UTF-8,
     * so "é" goes out as 2 bytes.
     */
    public boolean sendMsg(String msg)
    {
        if (output != null)
        {
            try
            {
                output.write(msg.getBytes("UTF-8"));
                return true;
            }
            catch (UnsupportedEncodingException e)
            {
                System.out.println(e.toString());
            }
            catch (IOException e)
            {
                System.out.println(e.toString());
            }
        }
        return false;
    }
    
    /**
     * 断开所有已连接的Socket
     */
    public void terminated()
    {
        BLog.w(SnailBTBaseManager.TAG, "---->[terminated]--------------");
        for(BluetoothSocket s : mSocketConfig.getConnectedSocketList())
        {
            BLog.w(SnailBTBaseManager.TAG, "[terminated] Left Socket(s): " + mSocketConfig.getConnectedSocketList().size());
            disconnectSocket(s);
        }
        BLog.w(SnailBTBaseManager.TAG, "---->[terminated] Final Left Socket(s): " + mSocketConfig.getConnectedSocketList().size());
    }
    
    /**
     * Unregisters only sockets the config reports as connected, so a second call for the same
     * socket just logs and returns.
     */
    public void disconnectSocket(BluetoothSocket btSocket)
    {
        BLog.d(SnailBTBaseManager.TAG, "---->[disconnectSocket]---->" + btSocket.toString() + " ; device name is " + btSocket.getRemoteDevice().getName());
        if (!mSocketConfig.isSocketConnected(btSocket))
        {
            // already disconnected
            BLog.d(SnailBTBaseManager.TAG, "---->[disconnectSocket] mSocketConfig doesn't contain the socket: "+btSocket.toString() + " ; device name is " + btSocket.getRemoteDevice().getName());
            return;
        }
        BLog.d(SnailBTBaseManager.TAG, btSocket.getRemoteDevice().getName() + " connection was disconnected!");
        mSocketConfig.unregisterSocket(btSocket);
    }
    /**
     *  断开该MAC地址对应的全部Socket
     * @param mac
     */
    public void disconnectSocketFromAddress(String mac)
    {
        for(BluetoothSocket s : mSocketConfig.containSockets(mac))
        {
            disconnectSocket(s);
        }
    }

    /**
     * Builds and registers the socket without connecting it; on a malformed MAC or UUID string the
     * error is printed and the socket field keeps its earlier value, which leaves run returning at
     * once if nothing was created before.
     */
    public void getBTSocket(String mac, String strUUID)
    {
        this.mac = mac;
        uuid = UUID.fromString(strUUID);
        try
        {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.mac);
            
            // From API 10 an insecure socket is used, which does not require an authenticated,
            // encrypted link.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) // 根据SDK版本号创建客户端Socket
            { // API 10 及以上使用非安全连接
                socket = device.createInsecureRfcommSocketToServiceRecord(uuid);
            }
            else
            {
                socket = device.createRfcommSocketToServiceRecord(uuid);
            }
            
            mSocketConfig.registerSocket(socket, this, 1);
        }
        catch (IllegalArgumentException e)
        {
            System.out.println(e.toString());
        }
        catch (IOException e)
        {
            System.out.println(e.toString());
        }
    }

    /**
     * 关闭连接Socket
     * 
     * @param handler
     */
    public synchronized void unregisterSocket(Handler handler)
    {
        // Closes the input stream and then the socket, then posts message 3002 with the remote
        // device to the Handler passed in, not to the field; if any step throws, the trace is
        // printed and no message is sent.
        if (socket == null)
        {
            return;
        }
        try
        {
            InputStream is = socket.getInputStream();
            if (is != null)
            {
                is.close();
                Log.w(TAG, "------>[disconnectSocket] Close the input stream");
            }
            if (socket != null)
            {
                socket.close();
                Log.w(TAG, "------>[disconnectSocket] Close activity_bloodpresure socket "+socket.toString() + " ; device name is " + socket.getRemoteDevice().getName());
            }
            handler.obtainMessage(3002, socket.getRemoteDevice()).sendToTarget();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     *  暂时没用
     *  
     * @return true 表示当前系统版本与厂商需要使用固定通道
     */
    private static boolean shouldUseFixChannel() 
    {
        // For example, release "4.0.4" from samsung gives true, "4.2" from samsung gives false,
        // and Xiaomi gives true only on exactly "2.3.5".
        if (Build.VERSION.RELEASE.startsWith("4.0."))
        {
            if (Build.MANUFACTURER.equals("samsung"))
            {
                return true;
            }
            else if (Build.MANUFACTURER.equals("HTC"))
            {
                return true;
            }
        }
        if (Build.VERSION.RELEASE.startsWith("4.1."))
        {
            if (Build.MANUFACTURER.equals("samsung"))
            {
                return true;
            }
        }
        if (Build.MANUFACTURER.equals("Xiaomi"))
        {
            if (Build.VERSION.RELEASE.equals("2.3.5"))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 关闭连接Socket
     */
    public void disconnect()
    {
        // Closing the socket unblocks the read in run, which then throws and ends the task because
        // connected is already true.
        BLog.d(SnailBTBaseManager.TAG,"---->[ServerSocketThread] disconnect "+this);
        try
        {
            BLog.d(SnailBTBaseManager.TAG,"---->[ServerSocketThread] disconnect serverSocket name = " + socket.toString());
            socket.close();
            BLog.d(SnailBTBaseManager.TAG,"---->[ServerSocketThread] mmServerSocket is closed.");
        }
        catch (IOException ex)
        {
            BLog.e(SnailBTBaseManager.TAG,"---->close() of server failed" + ex);
        }
    }
}
