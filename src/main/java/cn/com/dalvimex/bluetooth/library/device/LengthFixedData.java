/*
 * Base for packets of fixed length: fromBytes rejects null input, and input shorter than
 * getLength, before any parsing happens.
 */
package cn.com.dalvimex.bluetooth.library.device;

import cn.com.dalvimex.bluetooth.library.listener.ISerialize;

/**
 * 数据包的长度为固定长度
 */
public abstract class LengthFixedData implements ILengthFixedData, ISerialize {

    @Override
    public void fromBytes(byte[] data) throws ISerializable.IllegalDataFormatException {
        // This is only a precondition check and it parses nothing. For example, with getLength 8 a
        // 5-byte array throws, while 8 or more bytes pass. A subclass that overrides fromBytes
        // gets this check only if it calls super.
        if (data == null || data.length < getLength()) {
            throw new ISerializable.IllegalDataFormatException();
        }
    }
}
