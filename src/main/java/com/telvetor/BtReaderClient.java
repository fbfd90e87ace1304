package com.telvetor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Bluetooth (SPP) client of the INVS ID card reader. Commands and answers use the reader's frame
 * (see {@link InvsUtil#buildFrame}); an answer's status byte 0x90 means success, and the read
 * answer carries text, photo and fingerprint lengths before the card data at offset 16.
 */
public class BtReaderClient {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final byte[] FIND_CARD = {0x20, 0x01};
    private static final byte[] SELECT_CARD = {0x20, 0x02};
    private static final byte[] READ_CARD = {0x30, 0x10};
    private static final int HEAD_LENGTH = 7;

    private IClientCallBack callBack;
    private BluetoothSocket socket;

    public BtReaderClient(Context context) {
    }

    public void setCallBack(IClientCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Connects to the reader at the address (blocking) and tells the callback.
     */
    public boolean connect(String address) {
        disconnect();
        boolean ok = false;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && address != null) {
                socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                ok = true;
            }
        } catch (IOException | IllegalArgumentException e) {
            disconnect();
        }
        if (callBack != null) {
            callBack.onBtState(ok);
        }
        return ok;
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public void disconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    /**
     * Finds, selects and reads the card on the reader; null when there is none or the link fails.
     */
    public InvsIdCard readCard() {
        try {
            exchange(FIND_CARD);
            exchange(SELECT_CARD);
            byte[] answer = exchange(READ_CARD);
            return answer == null ? null : InvsUtil.parseCard(answer, 16, true);
        } catch (IOException e) {
            return null;
        }
    }

    /** Sends one command and returns the whole answer frame, or null when its status is not 0x90. */
    private byte[] exchange(byte[] command) throws IOException {
        if (!isConnected()) {
            throw new IOException("not connected");
        }
        socket.getOutputStream().write(InvsUtil.buildFrame(command));
        InputStream in = socket.getInputStream();
        byte[] head = readFully(in, HEAD_LENGTH);
        int length = ((head[5] & 0xFF) << 8) | (head[6] & 0xFF);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(head);
        frame.write(readFully(in, length));
        byte[] answer = frame.toByteArray();
        if (answer.length < 10 || (answer[9] & 0xFF) != 0x90
                || InvsUtil.xorChecksum(answer, 5, answer.length - 6) != answer[answer.length - 1]) {
            return null;
        }
        return answer;
    }

    private static byte[] readFully(InputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        int read = 0;
        while (read < count) {
            int n = in.read(bytes, read, count - read);
            if (n < 0) {
                throw new IOException("reader closed the link");
            }
            read += n;
        }
        return bytes;
    }
}
