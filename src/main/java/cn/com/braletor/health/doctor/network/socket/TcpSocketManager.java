package cn.com.braletor.health.doctor.network.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.event.EventChatMsg;
import cn.com.braletor.health.doctor.event.EventChatMsgKt;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.AttachmentStorage;
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

/**
 * The chat connection to the API's socket host (port from ServerConfig.serverSocketPort). Each
 * message goes out as one frame: a 4-byte big-endian length, then the message as UTF-8 JSON.
 * A message is "sending" from the call until its frame is written. A voice or picture message's
 * file is uploaded first (as the app's chat attachments are), and its frame carries the attachment,
 * with the id and path the upload gave, as its text.
 */
public class TcpSocketManager {

    private static TcpSocketManager instance;

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final Set<Long> sending = Collections.synchronizedSet(new HashSet<>());
    private volatile String host;
    private volatile Socket socket;
    private volatile DataOutputStream out;

    public static synchronized TcpSocketManager getInstance() {
        if (instance == null) {
            instance = new TcpSocketManager();
        }
        return instance;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /** Opens the connection in the background, closing an earlier one. */
    public void connect() {
        final String h = host;
        final int port = PreferenceUtil.getServerConfig().getServerSocketPort();
        writer.execute(() -> {
            close();
            if (h == null || h.isEmpty()) {
                return;
            }
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(h, port), 15000);
                socket = s;
                out = new DataOutputStream(s.getOutputStream());
                startReading(s);
            } catch (IOException e) {
                Timber.e(e, "socket connect failed");
            }
        });
    }

    private void startReading(Socket s) {
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (!s.isClosed()) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    Timber.tag("TcpSocketManager").d("received " + new String(frame, "UTF-8"));
                    markSent(frame);
                }
            } catch (IOException e) {
                Timber.tag("TcpSocketManager").d("connection closed");
            }
        }, "tcp-socket-reader");
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The server answers a sent message with it and the number it gave it (idOnServer): the stored
     * message is marked sent and the chat page told. Written through the DAO, as
     * ChatMsgStorage.update also deletes the message's attachment row.
     */
    private static void markSent(byte[] frame) {
        try {
            ChatMsg answer = JsonCodec.nonNullMapper.readValue(frame, ChatMsg.class);
            ChatMsg msg = answer.getId() == null ? null : ChatMsgStorage.getInstance().getDao().load(answer.getId());
            if (msg == null || answer.getIdOnServer() == null || !Objects.equals(msg.getTargetId(), answer.getTargetId())) {
                return;
            }
            msg.setIdOnServer(answer.getIdOnServer());
            msg.setSendStatus((byte) 1);
            ChatMsgStorage.getInstance().getDao().update(msg);
            if (msg.getAttachmentId() != null) {
                msg.setAttachment(AttachmentStorage.getInstance().getDao().load(msg.getAttachmentId()));
            }
            RxBus.post(new EventChatMsg(EventChatMsgKt.CHAT_MSG_TYPE_TWO, msg));
        } catch (Exception e) {
            Timber.e(e, "socket answer not read");
        }
    }

    private void close() {
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    public void sendMsg(Object msg) {
        send(msg);
    }

    public void sendChatMsg(Object msg) {
        send(msg);
    }

    public boolean isSending(Long id) {
        return id != null && sending.contains(id);
    }

    private void send(final Object msg) {
        final Long id = idOf(msg);
        if (id != null) {
            sending.add(id);
        }
        writer.execute(() -> {
            try {
                DataOutputStream o = out;
                if (o != null) {
                    byte[] frame = JsonCodec.nonNullMapper.writeValueAsBytes(withUploadedFile(msg));
                    o.writeInt(frame.length);
                    o.write(frame);
                    o.flush();
                }
            } catch (Exception e) {
                Timber.e(e, "socket send failed");
            } finally {
                if (id != null) {
                    sending.remove(id);
                }
            }
        });
    }

    /** The frame of a message: a chat message with a file not yet uploaded gets it uploaded, and its attachment as text. */
    private static Object withUploadedFile(Object msg) throws IOException {
        Attachment attachment = msg instanceof ChatMsg ? ((ChatMsg) msg).getAttachment() : null;
        if (attachment == null) {
            return msg;
        }
        if (attachment.getRemotePath() == null) {
            File file = new File(attachment.getLocalPath());
            Attachment uploaded = new ApiBaseModel().uploadAttachmentsChecked(PreferenceUtil.getLatestUserId(), (byte) 1,
                    Collections.singletonMap(file, attachment.getExtraData())).blockingFirst().getData().get(file.getName());
            attachment.setId(uploaded.getId());
            attachment.setRemotePath(uploaded.getRemotePath());
            ((ChatMsg) msg).setAttachmentId(uploaded.getId());
        }
        ChatMsg frame = new ChatMsg();
        ((ChatMsg) msg).cloneTo(frame);
        frame.setText(JsonCodec.nonNullMapper.writeValueAsString(attachment));
        return frame;
    }

    /** The local id of a chat message (its getId()), or null. */
    private static Long idOf(Object msg) {
        try {
            Object id = msg.getClass().getMethod("getId").invoke(msg);
            return id instanceof Long ? (Long) id : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
