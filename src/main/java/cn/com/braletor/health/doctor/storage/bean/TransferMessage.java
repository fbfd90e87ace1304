/*
 * Carries one message between users in the Netty byte-buffer protocol: header fields plus an
 * opaque payload held in dataBuffer. serialize and deserialize share one fixed field order that
 * ends with the payload. The payload takes every byte left in the buffer, so the message must be
 * the last content of the buffer it is read from. The local id is never written; only idOnServer
 * goes on the wire. isFromMe compares the sender with the latest user id kept in preferences.
 */
package cn.com.braletor.health.doctor.storage.bean;

import cn.com.braletor.health.doctor.network.service.ByteBufWrapper;
import cn.com.braletor.health.doctor.network.service.ISerialize;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.Objects;

import io.netty.buffer.Unpooled;

import java.util.Date;

public class TransferMessage implements ISerialize {

    private Long id;
    private Long idOnServer;
    private short type;
    private long fromId;
    private long targetId;
    private Date dateTime;
    private int logicId;
    private boolean isResponse = false;
    /**
     * Each message starts with its own unpooled direct buffer; setDataBuffer replaces it.
     */
    private ByteBufWrapper dataBuffer = new ByteBufWrapper(Unpooled.directBuffer());

    @Override
    public void deserialize(ByteBufWrapper buffer) throws Exception {
        // The read order must mirror serialize exactly: idOnServer, type, targetId, fromId,
        // timestamp, logicId, response flag, then payload.
        this.idOnServer = buffer.readLongObject();
        this.type = buffer.readShort();
        // Both ids travel as 32-bit ints and are widened back to long here.
        this.targetId = buffer.readInt();
        this.fromId = buffer.readInt();
        // The timestamp is read as epoch milliseconds.
        this.dateTime = new Date(buffer.readLong());
        this.logicId = buffer.readInt();
        this.isResponse = buffer.readBoolean();
        // the remaining bytes are the payload
        dataBuffer.ensureWritable(buffer.readableBytes(), true);
        // Room for the whole remainder is ensured first so that the copy fits in dataBuffer.
        buffer.readBytes(dataBuffer, buffer.readableBytes());
    }

    @Override
    public void serialize(ByteBufWrapper buffer) throws Exception {
        buffer.writeLongObject(idOnServer);
        buffer.writeShort(type);
        // Only the low 32 bits of each id are written, so an id outside int range does not come
        // back unchanged. For example, 4294967297 is read back as 1.
        buffer.writeInt((int) targetId);
        buffer.writeInt((int) fromId);
        // dateTime must be set before serializing; a null value throws here.
        buffer.writeLong(dateTime.getTime());
        buffer.writeInt(logicId);
        buffer.writeBoolean(isResponse);
        buffer.ensureWritable(dataBuffer.readableBytes(), true);
        buffer.writeBytes(dataBuffer, dataBuffer.readableBytes());
    }

    public ByteBufWrapper getDataBuffer() {
        return dataBuffer;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public long getFromId() {
        return fromId;
    }

    public Long getId() {
        return id;
    }

    public Long getIdOnServer() {
        return idOnServer;
    }

    public int getLogicId() {
        return logicId;
    }

    public long getTargetId() {
        return targetId;
    }

    public short getType() {
        return type;
    }

    /**
     * True when the sender id equals the latest user id from PreferenceUtil.
     */
    public boolean isFromMe() {
        return Objects.equals(PreferenceUtil.getLatestUserId(), getFromId());
    }

    public boolean isResponse() {
        return isResponse;
    }

    public void setDataBuffer(ByteBufWrapper dataBuffer) {
        this.dataBuffer = dataBuffer;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdOnServer(Long idOnServer) {
        this.idOnServer = idOnServer;
    }

    public void setLogicId(int logicId) {
        this.logicId = logicId;
    }

    public void setResponse(boolean response) {
        isResponse = response;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setType(short type) {
        this.type = type;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TransferMessage{");
        sb.append("id=").append(id);
        sb.append(", idOnServer=").append(idOnServer);
        sb.append(", type=").append(type);
        sb.append(", dateTime=").append(dateTime == null ? null : dateTime.toLocaleString());
        sb.append(", fromId=").append(fromId);
        sb.append(", targetId=").append(targetId);
        sb.append(", logicId=").append(logicId);
        sb.append(", isResponse=").append(isResponse);
        sb.append(", dataBuffer=").append(dataBuffer);
        sb.append('}');
        return sb.toString();
    }
}
