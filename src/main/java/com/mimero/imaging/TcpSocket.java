package com.mimero.imaging;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP link to the probe. connect opens it on a background thread, which then reads until the
 * link drops; the owner hears of the connection, of each chunk read and of the disconnection.
 * socketId tells the owner's sockets apart.
 */
public class TcpSocket {
    public int socketId;
    private final StreamManager owner;
    private volatile Socket socket;
    private volatile boolean connecting;

    public TcpSocket(StreamManager owner) {
        this.owner = owner;
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    /** Returns at once; a connect already under way is not started twice. */
    public synchronized void connect(String host, int port, int timeoutMs) {
        if (connecting || isConnected()) {
            return;
        }
        connecting = true;
        new Thread(() -> {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), timeoutMs);
                s.setTcpNoDelay(true);
                socket = s;
            } catch (Exception e) {
                connecting = false;
                closeQuietly(s);
                return;
            }
            connecting = false;
            owner.onConnectionChanged(this);
            read(s);
        }, "TcpSocket-" + port).start();
    }

    private void read(Socket s) {
        byte[] buffer = new byte[65536];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) >= 0) {
                owner.onSocketData(this, buffer, n);
                buffer = new byte[65536];
            }
        } catch (Exception ignored) {
            // a read timeout or a closed socket ends the link
        }
        if (socket == s) {
            socket = null;
        }
        closeQuietly(s);
        owner.onDisconnected(this);
    }

    /** Sends the whole array; false when there is no link or the write fails. */
    public boolean send(byte[] data, int timeoutMs) {
        Socket s = socket;
        if (s == null || data == null) {
            return false;
        }
        try {
            OutputStream out = s.getOutputStream();
            synchronized (this) {
                out.write(data);
                out.flush();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Read timeout in ms; 0 waits for ever. */
    public void setTimeout(int timeoutMs) {
        Socket s = socket;
        if (s != null) {
            try {
                s.setSoTimeout(timeoutMs);
            } catch (Exception ignored) {
            }
        }
    }

    public void close() {
        Socket s = socket;
        socket = null;
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        try {
            if (s != null) s.close();
        } catch (Exception ignored) {
        }
    }
}
