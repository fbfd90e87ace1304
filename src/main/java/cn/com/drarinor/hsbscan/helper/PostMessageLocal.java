package cn.com.drarinor.hsbscan.helper;

import android.os.Handler;
import android.os.Message;

/**
 * 本地消息帮助类
 * 将消息发送到创建本对象的线程中处理
 */
public class PostMessageLocal {
    /**
     * Payload of one event. argCount records how many argN slots the sender filled, counting from
     * arg1, and slots past it are always null. A filled slot may itself hold null, so check
     * argCount rather than null to know how many arguments were passed. The args are held by
     * reference, so changes the sender makes to a posted object after posting are seen by the
     * listener.
     */
    public static class Data {
        public int argCount;
        public String name;
        public Object arg1;
        public Object arg2;
        public Object arg3;
        public Object arg4;
        public Object arg5;
        public Object arg6;
        public Object arg7;
        public Object arg8;
        public Object arg9;
        public Object arg10;

        /**
         * No-argument events get the name "unnamed" and argCount 0.
         */
        Data() {
            this.argCount = 0;
            this.name = "unnamed";
            arg1 = null;
            arg2 = null;
            arg3 = null;
            arg4 = null;
            arg5 = null;
            arg6 = null;
            arg7 = null;
            arg8 = null;
            arg9 = null;
            arg10 = null;
        }

        /**
         * A null name is kept as null, not replaced by "unnamed".
         */
        Data(String name) {
            this.argCount = 0;
            this.name = name;
            arg1 = null;
            arg2 = null;
            arg3 = null;
            arg4 = null;
            arg5 = null;
            arg6 = null;
            arg7 = null;
            arg8 = null;
            arg9 = null;
            arg10 = null;
        }

        Data(String name, Object arg1) {
            this.argCount = 1;
            this.name = name;
            this.arg1 = arg1;
            arg2 = null;
            arg3 = null;
            arg4 = null;
            arg5 = null;
            arg6 = null;
            arg7 = null;
            arg8 = null;
            arg9 = null;
            arg10 = null;
        }

        Data(String name, Object arg1, Object arg2) {
            this.argCount = 2;
            this.name = name;
            this.arg1 = arg1;
            this.arg2 = arg2;
            arg3 = null;
            arg4 = null;
            arg5 = null;
            arg6 = null;
            arg7 = null;
            arg8 = null;
            arg9 = null;
            arg10 = null;
        }

        Data(String name, Object arg1, Object arg2, Object arg3) {
            this.argCount = 3;
            this.name = name;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            arg4 = null;
            arg5 = null;
            arg6 = null;
            arg7 = null;
            arg8 = null;
            arg9 = null;
            arg10 = null;
        }

        Data(String name, Object arg1, Object arg2, Object arg3, Object arg4) {
            this.argCount = 4;
            this.name = name;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            arg5 = null;
            arg6 = null;
            arg7 = null;
            arg8 = null;
            arg9 = null;
            arg10 = null;
        }

        Data(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
            this.argCount = 5;
            this.name = name;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            arg6 = null;
            arg7 = null;
            arg8 = null;
            arg9 = null;
            arg10 = null;
        }

        Data(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
            this.argCount = 6;
            this.name = name;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
            arg7 = null;
            arg8 = null;
            arg9 = null;
            arg10 = null;
        }

        Data(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
            this.argCount = 7;
            this.name = name;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
            this.arg7 = arg7;
            arg8 = null;
            arg9 = null;
            arg10 = null;
        }

        Data(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
            this.argCount = 8;
            this.name = name;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
            this.arg7 = arg7;
            this.arg8 = arg8;
            arg9 = null;
            arg10 = null;
        }

        Data(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9) {
            this.argCount = 9;
            this.name = name;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
            this.arg7 = arg7;
            this.arg8 = arg8;
            this.arg9 = arg9;
            arg10 = null;
        }

        Data(String name, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10) {
            this.argCount = 10;
            this.name = name;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
            this.arg7 = arg7;
            this.arg8 = arg8;
            this.arg9 = arg9;
            // Each constructor sets argCount and all ten slots together, so argCount always equals
            // the number of leading constructor arguments.
            this.arg10 = arg10;
        }
    }

    /**
     * Called on the thread that created the PostMessageLocal, once per delivered message.
     * Undelayed messages arrive in the order they were posted.
     */
    public interface OnListener {
        void onEvent(Data data);
    }

    private OnListener listener;

    /**
     * The callback-only Handler constructor binds to the Looper of the thread running this field
     * initializer, which is the thread calling the constructor. That thread must have a Looper or
     * construction fails, and every listener call happens on it.
     */
    private Handler handler = new Handler(msg -> {
        // Read the field once so that a setListener(null) from another thread between the check
        // and the call cannot cause a NullPointerException. A message delivered while no listener
        // is set is dropped.
        OnListener current = listener;
        // The cast holds because every message sent through this handler is built by the post
        // methods with a Data as obj.
        if (current != null) current.onEvent((Data) msg.obj);
        // Returning true tells the Handler the message is consumed.
        return true;
    });

    /**
     * The listener may be null. Events are then discarded on delivery until setListener supplies
     * one.
     */
    public PostMessageLocal(OnListener listener) {
        this.listener = listener;
    }

    /**
     * Applies to every message delivered after this call, including ones already queued before it.
     */
    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    /**
     * 释放持有资源
     */
    public void release() {
        if (handler != null) {
            // A null token removes every pending message and callback, including delayed events
            // that have not fired yet. They are dropped without reaching the listener.
            handler.removeCallbacksAndMessages(null);
            // After this the handler is null, so any later post call on this instance throws
            // NullPointerException. Release must be the last call.
            handler = null;
        }
    }

    /**
     * 发送无参数的事件消息
     */
    public void postEvent() {
        // All posts use what = 0 and leave the target unset in obtain, and sendMessage assigns
        // this handler as target. The numeric suffix of each postEvent method is one more than its
        // argument count. For example, postEvent3 carries arg1 and arg2 with argCount 2.
        handler.sendMessage(Message.obtain(null, 0, new Data()));
    }

    /**
     * 发送只有名称的事件消息
     * @param eventName 事件名称
     */
    public void postEvent1(String eventName) {
        // The caller may be on any thread; delivery always happens on the thread that created this
        // object.
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName)));
    }

    /**
     * 发送含有1个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     */
    public void postEvent2(String eventName, Object arg1) {
        // Each call allocates a new Data, so two posts never share a payload object, even with
        // equal arguments.
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1)));
    }

    /**
     * 发送含有2个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     */
    public void postEvent3(String eventName, Object arg1, Object arg2) {
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1, arg2)));
    }

    /**
     * 发送含有3个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     */
    public void postEvent4(String eventName, Object arg1, Object arg2, Object arg3) {
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3)));
    }

    /**
     * 发送含有4个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     */
    public void postEvent5(String eventName, Object arg1, Object arg2, Object arg3, Object arg4) {
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4)));
    }

    /**
     * 发送含有5个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     */
    public void postEvent6(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5)));
    }

    /**
     * 发送含有6个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     */
    public void postEvent7(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6)));
    }

    /**
     * 发送含有7个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     * @param arg7      参数7
     */
    public void postEvent8(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6, arg7)));
    }

    /**
     * 发送含有8个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     * @param arg7      参数7
     * @param arg8      参数8
     */
    public void postEvent9(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8)));
    }

    /**
     * 发送含有9个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     * @param arg7      参数7
     * @param arg8      参数8
     * @param arg9      参数9
     */
    public void postEvent10(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9) {
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9)));
    }

    /**
     * 发送含有10个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     * @param arg7      参数7
     * @param arg8      参数8
     * @param arg9      参数9
     * @param arg10     参数10
     */
    public void postEvent11(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10) {
        // Ten arguments is the limit; Data has no slot beyond arg10.
        handler.sendMessage(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10)));
    }

    /**
     * 延迟发送无参数的事件消息
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed(long delayMillis) {
        // The delay is counted from the moment of the call. The event arrives no earlier than
        // delayMillis later, on the creating thread, and is dropped if release runs first.
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data()), delayMillis);
    }

    /**
     * 延迟发送只有名称的事件消息
     * @param eventName 事件名称
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed1(String eventName, long delayMillis) {
        // The name is only carried to the listener and never inspected here. Names need not be
        // unique, and duplicates are delivered separately.
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName)), delayMillis);
    }

    /**
     * 延迟发送含有1个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param delayMillis [延迟]毫秒
     */
    public void postEventDelayed2(String eventName, Object arg1, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1)), delayMillis);
    }

    /**
     * 延迟发送含有2个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param delayMillis [延迟]毫秒
     */
    public void postEventDelayed3(String eventName, Object arg1, Object arg2, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1, arg2)), delayMillis);
    }

    /**
     * 延迟发送含有3个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed4(String eventName, Object arg1, Object arg2, Object arg3, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3)), delayMillis);
    }

    /**
     * 延迟发送含有4个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed5(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4)), delayMillis);
    }

    /**
     * 延迟发送5个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed6(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5)), delayMillis);
    }

    /**
     * 延迟发送6个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed7(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6)), delayMillis);
    }

    /**
     * 延迟发送7个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     * @param arg7      参数7
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed8(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6, arg7)), delayMillis);
    }

    /**
     * 延迟发送8个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     * @param arg7      参数7
     * @param arg8      参数8
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed9(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8)), delayMillis);
    }

    /**
     * 延迟发送9个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     * @param arg7      参数7
     * @param arg8      参数8
     * @param arg9      参数9
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed10(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9)), delayMillis);
    }

    /**
     * 延迟发送10个参数的事件消息
     * @param eventName 事件名称
     * @param arg1      参数1
     * @param arg2      参数2
     * @param arg3      参数3
     * @param arg4      参数4
     * @param arg5      参数5
     * @param arg6      参数6
     * @param arg7      参数7
     * @param arg8      参数8
     * @param arg9      参数9
     * @param arg10     参数10
     * @param delayMillis 延迟时间
     */
    public void postEventDelayed11(String eventName, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10, long delayMillis) {
        handler.sendMessageDelayed(Message.obtain(null, 0, new Data(eventName, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10)), delayMillis);
    }
}
