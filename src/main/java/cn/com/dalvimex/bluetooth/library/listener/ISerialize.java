/*
 * Contract for types that write themselves to and read themselves back from a ByteBufWrapper;
 * either step may throw.
 */
package cn.com.dalvimex.bluetooth.library.listener;

import cn.com.dalvimex.bluetooth.library.util.ByteBufWrapper;

public interface ISerialize  {
    void deserialize(ByteBufWrapper buff) throws Exception;

    void serialize(ByteBufWrapper buff) throws Exception;
}
