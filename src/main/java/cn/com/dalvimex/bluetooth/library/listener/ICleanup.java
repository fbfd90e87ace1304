/*
 * Contract for objects that release the memory they hold when cleanup() is called.
 */
package cn.com.dalvimex.bluetooth.library.listener;

public interface ICleanup {
	/**
	 * 清除对象内存
	 */
	void cleanup();
}
