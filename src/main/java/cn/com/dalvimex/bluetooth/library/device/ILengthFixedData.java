/*
 * Adds a fixed packet length to the byte conversion contract of ISerializable.
 */
package cn.com.dalvimex.bluetooth.library.device;

public interface ILengthFixedData extends ISerializable {

    /**
     * @return 返回该数字包的固定长度
     */
    int getLength();
}
