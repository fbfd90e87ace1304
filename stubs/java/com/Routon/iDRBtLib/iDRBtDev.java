package com.Routon.iDRBtLib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the Routon Bluetooth ID card reader library (no registry serves it). It talks the
 * standard SAM frame over SPP (AA AA AA 96 69, length, command, XOR check): find card 20 01,
 * select 20 02, read text 30 01, and splits the card's 256-byte UTF-16LE text block into the
 * fields. The photo is the card's WLT image, which only the vendor can decode, so it stays null.
 */
public class iDRBtDev {
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket socket;

    public class SecondIDInfo {
        public String name;
        public String gender;
        public String folk;
        public String birthday;
        public String address;
        public String id;
        public String agency;
        public String expireStart;
        public String expireEnd;
        public Bitmap photo;
    }

    /** 0 when the SPP link is up, -1 otherwise. */
    public int openDevice(BluetoothDevice device) {
        closeDevice();
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP);
            socket.connect();
            return 0;
        } catch (IOException | RuntimeException e) {
            closeDevice();
            return -1;
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public void closeDevice() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    /** Finds and selects a card: 0 when one is on the reader. */
    public int Authenticate() {
        return exchange(0x20, 0x01) != null && exchange(0x20, 0x02) != null ? 0 : -1;
    }

    /** Reads the card's text into info: 0 on success. */
    public int ReadBaseMsg(SecondIDInfo info) {
        byte[] answer = exchange(0x30, 0x01);
        if (answer == null || answer.length < 14 + 256) {
            return -1;
        }
        info.name = text(answer, 14, 30);
        info.gender = text(answer, 44, 2);
        info.folk = text(answer, 46, 4);
        info.birthday = text(answer, 50, 16);
        info.address = text(answer, 66, 70);
        info.id = text(answer, 136, 36);
        info.agency = text(answer, 172, 30);
        info.expireStart = text(answer, 202, 16);
        info.expireEnd = text(answer, 218, 16);
        return 0;
    }

    private static String text(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_16LE).trim();
    }

    /** The whole answer frame when its status is 0x90 and its check is right, else null. */
    private byte[] exchange(int cmd, int param) {
        if (!isConnected()) {
            return null;
        }
        try {
            byte[] frame = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, 0x00, 0x03,
                    (byte) cmd, (byte) param, 0};
            frame[9] = xor(frame, 5, 9);
            socket.getOutputStream().write(frame);
            InputStream in = socket.getInputStream();
            byte[] head = read(in, 7);
            byte[] body = read(in, ((head[5] & 0xFF) << 8) | (head[6] & 0xFF));
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            all.write(head);
            all.write(body);
            byte[] answer = all.toByteArray();
            boolean ok = answer.length > 10 && (answer[9] & 0xFF) == 0x90
                    && xor(answer, 5, answer.length - 1) == answer[answer.length - 1];
            return ok ? answer : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte xor(byte[] data, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= data[i];
        }
        return x;
    }

    private static byte[] read(InputStream in, int count) throws IOException {
        byte[] out = new byte[count];
        for (int done = 0; done < count; ) {
            int n = in.read(out, done, count - done);
            if (n < 0) {
                throw new IOException("link closed");
            }
            done += n;
        }
        return out;
    }
}
