/*
 * Single-method callback contract: handler() takes no arguments and returns nothing.
 */
package cn.com.dalvimex.bluetooth.library.handler;

public interface IHandler {
    void handler();
}
