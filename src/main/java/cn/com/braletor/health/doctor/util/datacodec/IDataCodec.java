/*
 * Interface for turning objects into bytes and back. The target type can be given in three ways:
 * as a GenericType subclass, a reflective Type, or a Class. The decode methods declare
 * DataParseException for failures.
 */
package cn.com.braletor.health.doctor.util.datacodec;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface IDataCodec {

    byte[] encode(Object obj);

    <T> T decodeGeneric(byte[] data, GenericType reference) throws DataParseException;

    <T> T decodeType(byte[] data, Type type) throws DataParseException;

    <T> T decodeClass(byte[] data, Class<T> clazz) throws DataParseException;

    class DataParseException extends Exception {

        public DataParseException() {
            super();
        }

        public DataParseException(String message) {
            super(message);
        }

        public DataParseException(String message, Throwable cause) {
            super(message, cause);
        }

        public DataParseException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * 类型引用
     *
     * @param <T>
     */
    abstract class GenericType<T> {

        protected GenericType() {
        }

        /**
         * Reads the type argument from the anonymous subclass's generic superclass, e.g. new
         * GenericType<List<String>>(){} gives List<String>. A raw subclass has a plain Class as
         * superclass and is rejected with a RuntimeException.
         */
        public Type getType() {
            Type superClass = getClass().getGenericSuperclass();
            if (superClass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            return ((ParameterizedType) superClass).getActualTypeArguments()[0];
        }
    }
}
