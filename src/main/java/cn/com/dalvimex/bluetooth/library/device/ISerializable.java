/*
 * Defines two-way conversion between an object and a byte array: toBytes produces the packet, and
 * fromBytes fills the object from one. Malformed input is reported through the nested checked
 * exception, so every caller of fromBytes must handle or declare it.
 */
package cn.com.dalvimex.bluetooth.library.device;

/**
 * 类序列化接口，定义了类对象和数据包相互转化的方法定义
 */
public interface ISerializable {

    /**
     * 对象序列化为byte[]
     * @return
     */
    byte[] toBytes();

    /**
     * byte数据转换为对象实体
     * @param data
     */
    void fromBytes(byte[] data) throws ISerializable.IllegalDataFormatException;


    /**
     * 对象序列化是可能出现不合法数据抛出异常
     */
    class IllegalDataFormatException extends Exception {

        /**
         * These four constructors only pass message and cause through to Exception, so stack
         * traces keep the underlying failure.
         */
        public IllegalDataFormatException() {
            super();
        }

        public IllegalDataFormatException(String message) {
            super(message);
        }

        public IllegalDataFormatException(String message, Throwable cause) {
            super(message, cause);
        }

        public IllegalDataFormatException(Throwable cause) {
            super(cause);
        }
    }
}
