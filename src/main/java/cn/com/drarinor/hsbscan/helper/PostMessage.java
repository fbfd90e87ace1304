package cn.com.drarinor.hsbscan.helper;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 */

public class PostMessage {
	/**
	 * Shared registry keyed by receiver class. It becomes null after releaseAll, which is why
	 * every method checks it and why register recreates it.
	 */
	private static List<Receive> receivers = new ArrayList<>();

	/**
	 * One registry entry: the class used as the lookup key, the Handler that queues messages for
	 * it, and the listener that the Handler's callback calls.
	 */
	static class Receive {
		Class<?> receiverClass;//接收类
		/**
		 * Bound to the Looper of the thread that called register. It is replaced with a fresh
		 * instance on re-registration and nulled when the entry is dropped.
		 */
		Handler handler;//接收消息的Handler
		/**
		 * The callback reads this field at dispatch time rather than capturing it, so it uses
		 * whatever listener the entry holds when a message is handled.
		 */
		OnListener listener;//接收消息的监听器
	}

	/**
	 * Called on the registering thread's Looper with the Data built by one of the send methods.
	 */
	public interface OnListener {
		//接收消息
		void onMessage(Data message);
	}

	/**
	 * Payload carried as Message.obj. argCount tells how many of arg1..arg10 were actually
	 * supplied, since unused slots hold 0 rather than null.
	 */
	public static class Data {
		/**
		 * Ranges from 0 (empty or tag-only message) to 10. It equals the number of Object
		 * arguments passed to the constructor, which is one less than the digit in the sendDataN
		 * name that built it.
		 */
		public int argCount;
		/**
		 * Receivers tell messages apart by this string, because every Message is posted with what
		 * set to 0.
		 */
		public String tag;
		/**
		 * Slots beyond argCount are set to Integer 0 by autoboxing, so a reader must check
		 * argCount before treating a 0 as a real argument.
		 */
		public Object arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10;

		/**
		 * Built by sendEmpty and sendDelayedEmpty; the tag falls back to "unnamed".
		 */
		Data() {
			this.argCount = 0;
			tag = "unnamed";
			arg1 = arg2 = arg3 = arg4 = arg5 = arg6 = arg7 = arg8 = arg9 = arg10 = 0;
		}

		/**
		 * Tag-only message: argCount stays 0 even though the tag is set. For example,
		 * sendData1(X.class, "done") yields argCount 0 with arg1..arg10 all 0.
		 */
		Data(String tag) {
			this.argCount = 0;
			this.tag = tag;
			arg1 = arg2 = arg3 = arg4 = arg5 = arg6 = arg7 = arg8 = arg9 = arg10 = 0;
		}

		/**
		 * The remaining constructors follow the same pattern: argCount equals the number of Object
		 * parameters, those fill arg1 onward, and the rest are zeroed.
		 */
		Data(String tag, Object arg1) {
			this.argCount = 1;
			this.tag = tag;
			this.arg1 = arg1;
			arg2 = arg3 = arg4 = arg5 = arg6 = arg7 = arg8 = arg9 = arg10 = 0;
		}

		/**
		 * Example: new Data("pos", 3, 7) gives argCount 2, arg1 3, arg2 7, and arg3 through arg10
		 * set to 0.
		 */
		Data(String tag, Object arg1, Object arg2) {
			this.argCount = 2;
			this.tag = tag;
			this.arg1 = arg1;
			this.arg2 = arg2;
			arg3 = arg4 = arg5 = arg6 = arg7 = arg8 = arg9 = arg10 = 0;
		}

		Data(String tag, Object arg1, Object arg2, Object arg3) {
			this.argCount = 3;
			this.tag = tag;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
			arg4 = arg5 = arg6 = arg7 = arg8 = arg9 = arg10 = 0;
		}

		Data(String tag, Object arg1, Object arg2, Object arg3, Object arg4) {
			this.argCount = 4;
			this.tag = tag;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
			this.arg4 = arg4;
			arg5 = arg6 = arg7 = arg8 = arg9 = arg10 = 0;
		}

		Data(String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
			this.argCount = 5;
			this.tag = tag;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
			this.arg4 = arg4;
			this.arg5 = arg5;
			arg6 = arg7 = arg8 = arg9 = arg10 = 0;
		}

		Data(String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
			this.argCount = 6;
			this.tag = tag;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
			this.arg4 = arg4;
			this.arg5 = arg5;
			this.arg6 = arg6;
			arg7 = arg8 = arg9 = arg10 = 0;
		}

		Data(String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
			this.argCount = 7;
			this.tag = tag;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
			this.arg4 = arg4;
			this.arg5 = arg5;
			this.arg6 = arg6;
			this.arg7 = arg7;
			arg8 = arg9 = arg10 = 0;
		}

		Data(String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
			this.argCount = 8;
			this.tag = tag;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
			this.arg4 = arg4;
			this.arg5 = arg5;
			this.arg6 = arg6;
			this.arg7 = arg7;
			this.arg8 = arg8;
			arg9 = arg10 = 0;
		}

		Data(String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9) {
			this.argCount = 9;
			this.tag = tag;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
			this.arg4 = arg4;
			this.arg5 = arg5;
			this.arg6 = arg6;
			this.arg7 = arg7;
			this.arg8 = arg8;
			this.arg9 = arg9;
			arg10 = 0;
		}

		/**
		 * Full form: all ten slots come from the caller and none is zeroed, so here a 0 or null in
		 * any slot is the caller's own value.
		 */
		Data(String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10) {
			this.argCount = 10;
			this.tag = tag;
			this.arg1 = arg1;
			this.arg2 = arg2;
			this.arg3 = arg3;
			this.arg4 = arg4;
			this.arg5 = arg5;
			this.arg6 = arg6;
			this.arg7 = arg7;
			this.arg8 = arg8;
			this.arg9 = arg9;
			this.arg10 = arg10;
		}
	}

	/**
	 * 注册接收器
	 */
	public static synchronized void register(Class<?> receiverClass, OnListener listener) {
		// Recreates the list after releaseAll, so registration works again without a separate init
		// call.
		if (receivers == null) receivers = new ArrayList<>();
		// Set when an entry for this class already exists, so the class is never added twice.
		boolean sign = false;
		for (Receive cycleItem : receivers) {//循环接收队列
			// Matching uses Class equality on the stored key. The class passed to register must
			// therefore be non-null, since every later lookup calls equals on it.
			if (cycleItem.receiverClass.equals(receiverClass)) {
				// Clearing the old Handler's queue means any message, delayed or not, posted
				// before re-registration is never delivered, neither to the old listener nor to
				// the new one.
				cycleItem.handler.removeCallbacksAndMessages(null);//删除所有未处理消息
				cycleItem.handler = null;//销毁Handler
				// Replaces the listener in place, keeping the entry's position in the list.
				cycleItem.listener = listener;
				//执行监听器的 接收消息 方法
				cycleItem.handler = new Handler(msg -> {
					// The Handler is created on the calling thread, so that thread must have a
					// Looper, such as the main thread; re-registering from another thread moves
					// delivery there. The null check covers register called with a null listener,
					// in which case messages are consumed and dropped.
					if (cycleItem.listener != null) cycleItem.listener.onMessage((Data) msg.obj);
					// Returning true marks the message as handled, so the Handler's own
					// handleMessage is not called.
					return true;
				});
				sign = true;
				break;
			}
		}
		// First registration for this class: build a new entry and append it.
		if (!sign) {//如果没有重复的接收
			//创建空的接收器
			Receive newReceive = new Receive();
			//留存接收类
			newReceive.receiverClass = receiverClass;
			//留存监听器
			newReceive.listener = listener;
			//执行监听器的 接收消息 方法
			newReceive.handler = new Handler(msg -> {
				// Same dispatch as the re-registration path: the listener runs on the Looper of
				// the thread that called register, with msg.obj cast back to Data.
				if (newReceive.listener != null) newReceive.listener.onMessage((Data) msg.obj);
				return true;
			});
			//加入接收队列
			receivers.add(newReceive);
		}
	}

	/**
	 * 全部清空
	 */
	public static synchronized void releaseAll() {
		// Empties every handler's queue, including pending delayed messages, before the list is
		// discarded.
		if (receivers != null) {//全部清空队列里的消息
			for (Receive cycleItem : receivers) {
				cycleItem.handler.removeCallbacksAndMessages(null);//删除所有未处理消息
				cycleItem.handler = null;
			}
		}
		// From here on, every send and unregister does nothing until the next register recreates
		// the list.
		receivers = null;
	}

	/**
	 * 注销接收器
	 */
	public static synchronized void unregister(Class<?> receiverClass) {
		// Removes only the first matching entry, which is the only one, since register never adds
		// a duplicate class.
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {//如果找到对应的接收器
					cycleItem.handler.removeCallbacksAndMessages(null);//删除所有未处理消息
					cycleItem.handler = null;
					// Removing inside the for-each works only because break follows at once, so
					// the iterator is never advanced after the list changes.
					receivers.remove(cycleItem);//移除队列
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送空消息
	 */
	public static synchronized void sendEmpty(Class<?> receiverClass) {
		// Does nothing if the list is null or the class is not registered, and the caller gets no
		// signal either way.
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					// Message.obtain takes a pooled Message with no target, what 0 and the Data as
					// obj. sendMessage sets this handler as its target and queues it, so the
					// listener runs later on its own thread, not during this call.
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data()));
					break;//结束
				}
			}
		}
	}

	//region 转发消息

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData1(Class<?> receiverClass, String tag) {
		// Each sendDataN builds a Data with N-1 arguments. Here N is 1, so only the tag travels
		// and argCount is 0.
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData2(Class<?> receiverClass, String tag, Object arg1) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					// Example: sendData2(X.class, "count", 5) queues a Data with tag "count",
					// argCount 1 and arg1 5.
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData3(Class<?> receiverClass, String tag, Object arg1, Object arg2) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					// sendData3 passes two arguments, so the receiver sees argCount 2 and reads
					// arg1 and arg2.
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1, arg2)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData4(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData5(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData6(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData7(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData8(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData9(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData10(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送实时广播消息
	 */
	public static synchronized void sendData11(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					// Largest immediate form: ten arguments and argCount 10, the most Data can
					// hold.
					cycleItem.handler.sendMessage(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10)));
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时空消息
	 */
	public static synchronized void sendDelayedEmpty(Class<?> receiverClass, long delayedTime) {
		// The delayed variants mirror the immediate ones but queue the message delayedTime
		// milliseconds ahead on the Handler's uptime clock. The listener still runs on the
		// registering thread.
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					// A delayed message is lost if the class is re-registered or unregistered, or
					// if releaseAll runs, before it fires, because each of those clears the
					// Handler's queue.
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data()), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData1(Class<?> receiverClass, String tag, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					// Example: sendDelayedData1(X.class, "timeout", 500) delivers a tag-only Data
					// with argCount 0 no sooner than 500 ms later.
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData2(Class<?> receiverClass, String tag, Object arg1, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					// The delay comes after the data arguments, so sendDelayedData2(X.class, "t",
					// 1, 200) carries arg1 1 and waits 200 ms before delivery.
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData3(Class<?> receiverClass, String tag, Object arg1, Object arg2, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1, arg2)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData4(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData5(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData6(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData7(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData8(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData9(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData10(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9)), delayedTime);
					break;//结束
				}
			}
		}
	}

	/**
	 * 发送延时广播消息
	 */
	public static synchronized void sendDelayedData11(Class<?> receiverClass, String tag, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10, long delayedTime) {
		if (receivers != null) {
			for (Receive cycleItem : receivers) {
				if (cycleItem.receiverClass.equals(receiverClass)) {
					// Widest call: ten arguments plus a delay, queuing a Data whose argCount is
					// 10.
					cycleItem.handler.sendMessageDelayed(Message.obtain(null, 0, new Data(tag, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10)), delayedTime);
					break;//结束
				}
			}
		}
	}
	//endregion
}
