/*
 * Routes payloads to listeners keyed by a Class object, delivering each one through an Android
 * Handler so the listener runs on the Looper thread that registered it. register keeps one Receive
 * entry per target in a shared static list. Each entry pairs a listener with a Handler whose
 * callback hands the message's Data to whatever listener the entry holds at that moment. Each send
 * method looks up its target's entry, wraps its text and arguments in a Data, and posts it now or
 * after a delay; with no entry for the target the payload is dropped silently. unregister and
 * unregisterAll cancel queued messages before dropping entries, and every method that touches the
 * list is static synchronized, so lookups and list changes from different threads run one at a
 * time.
 */
package cn.com.drarinor.hsbscan.helper;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state; all behaviour is static, so the receivers list is one process-wide
 * registry shared by every caller.
 */
public class PostMessageGlobal {
    /**
     * Holds at most one entry per target, because register updates a matching entry instead of
     * adding another. unregisterAll sets it to null, which every send and unregister treat as
     * nothing registered and which register replaces with a new empty list.
     */
    private static List<Receive> receivers = new ArrayList<>();
    /**
     * Supplied at registration and invoked from the Handler callback on the registering thread's
     * Looper, not on the thread that called a send method.
     */
    public interface OnListener {
        void onMessage(Data message);
    }
    /**
     * Payload carried in Message.obj. Every message uses what 0, so a listener can tell messages
     * apart only by text, argCount and the argument values.
     */
    public static class Data {
        /**
         * Number of argN fields the chosen constructor filled, from 0 to 10, which separates an
         * argument that was not passed from one passed as null. For example, sendTwo(T, "x", a,
         * null) gives argCount 2 with arg2 null, while sendOne(T, "x", a) gives argCount 1 with
         * arg2 also null.
         */
        public int argCount = 0;
        /**
         * Stays "unnamed" only for sendEmpty and sendEmptyDelayed; every text-taking send
         * overwrites it, even with null.
         */
        public String text="unnamed";
        /**
         * Slots filled left to right and stored as Object, so a listener must cast each one to the
         * type its sender used.
         */
        public Object arg1 = null;
        public Object arg2 = null;
        public Object arg3 = null;
        public Object arg4 = null;
        public Object arg5 = null;
        public Object arg6 = null;
        public Object arg7 = null;
        public Object arg8 = null;
        public Object arg9 = null;
        public Object arg10 = null;

        /**
         * Constructors are package-private, so code outside this package gets Data instances from
         * the send methods rather than building them.
         */
        Data() {}
        /**
         * Sets text but leaves argCount at 0, so sendText and sendEmpty differ only in text.
         */
        Data(String text) {
            this.text = text;
        }
        /**
         * From here on, each constructor sets argCount to its number of Object parameters and
         * copies them in order from arg1 upward.
         */
        Data(String text, Object arg1) {
            this.argCount = 1;
            this.text = text;
            this.arg1 = arg1;
        }
        Data(String text, Object arg1, Object arg2) {
            this.argCount = 2;
            this.text = text;
            this.arg1 = arg1;
            this.arg2 = arg2;
        }
        Data(String text, Object arg1, Object arg2, Object arg3) {
            this.argCount = 3;
            this.text = text;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
        }
        Data(String text, Object arg1, Object arg2, Object arg3, Object arg4) {
            this.argCount = 4;
            this.text = text;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
        }
        Data(String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
            this.argCount = 5;
            this.text = text;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
        }
        Data(String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
            this.argCount = 6;
            this.text = text;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
        }
        Data(String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
            this.argCount = 7;
            this.text = text;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
            this.arg7 = arg7;
        }
        Data(String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
            this.argCount = 8;
            this.text = text;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
            this.arg7 = arg7;
            this.arg8 = arg8;
        }
        Data(String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9) {
            this.argCount = 9;
            this.text = text;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.arg4 = arg4;
            this.arg5 = arg5;
            this.arg6 = arg6;
            this.arg7 = arg7;
            this.arg8 = arg8;
            this.arg9 = arg9;
        }
        /**
         * Largest form: ten is the ceiling, since there is no arg11 field and no varargs
         * constructor.
         */
        Data(String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10) {
            this.argCount = 10;
            this.text = text;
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
     * One registry entry, changed in place by register and unregister while the class lock is
     * held. Its handler's callback reads listener later, on the Looper thread.
     */
    static class Receive {
        /**
         * Compared with equals against the target passed to each method; the scan stops at the
         * first match.
         */
        Class<?> target;
        /**
         * Read by the handler callback when a message is dispatched, not captured when the handler
         * is built.
         */
        OnListener listener;
        /**
         * Bound to the Looper of the thread that last called register for this target; unregister
         * and unregisterAll null it after clearing its queue.
         */
        Handler handler;
    }
    /**
     * Posts an empty Data (text "unnamed", argCount 0) to the entry whose target equals the
     * argument. Returning after the first match ends the scan; because register keeps targets
     * unique, no later entry could match anyway.
     */
    public static synchronized void sendEmpty(Class<?> target) {
        if (receivers == null)
            return;
        // Runs under the class lock, so register and unregister cannot change the list while this
        // loop walks it.
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            // Each send builds a new Message, and because what is always 0 the Data payload
            // carries all the meaning.
            Message message = new Message();
            message.what = 0;
            message.obj = new Data();
            // sendMessage only queues; onMessage runs later, when the target Looper reaches this
            // message, after the lock is released.
            receive.handler.sendMessage(message);
            return;
        }
    }
    /**
     * Like sendEmpty but with the caller's text: sendText(T, "done") delivers text "done",
     * argCount 0 and every argN null.
     */
    public static synchronized void sendText(Class<?> target, String text) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text);
            receive.handler.sendMessage(message);
            return;
        }
    }
    /**
     * Same lookup and post as sendText, with one argument and argCount 1.
     */
    public static synchronized void sendOne(Class<?> target, String text, Object arg1) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1);
            receive.handler.sendMessage(message);
            return;
        }
    }
    /**
     * Two-argument form; arg3 to arg10 arrive null.
     */
    public static synchronized void sendTwo(Class<?> target, String text, Object arg1, Object arg2) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2);
            receive.handler.sendMessage(message);
            return;
        }
    }
    public static synchronized void sendThree(Class<?> target, String text, Object arg1, Object arg2, Object arg3) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3);
            receive.handler.sendMessage(message);
            return;
        }
    }
    public static synchronized void sendFour(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4);
            receive.handler.sendMessage(message);
            return;
        }
    }
    /**
     * Five-argument form; the listener sees argCount 5 and reads arg1 to arg5.
     */
    public static synchronized void sendFive(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5);
            receive.handler.sendMessage(message);
            return;
        }
    }
    public static synchronized void sendSix(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6);
            receive.handler.sendMessage(message);
            return;
        }
    }
    public static synchronized void sendSeven(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
            receive.handler.sendMessage(message);
            return;
        }
    }

    public static synchronized void sendEight(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
            receive.handler.sendMessage(message);
            return;
        }
    }

    public static synchronized void sendNine(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
            receive.handler.sendMessage(message);
            return;
        }
    }

    /**
     * Ten-argument form, filling every slot, with argCount 10.
     */
    public static synchronized void sendTen(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
            receive.handler.sendMessage(message);
            return;
        }
    }

    /**
     * Delayed form of sendEmpty. sendMessageDelayed schedules the message delayMillis after the
     * current uptime clock, and an unregister or re-register before then removes it before it is
     * delivered.
     */
    public static synchronized void sendEmptyDelayed(Class<?> target, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data();
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    /**
     * For example, sendTextDelayed(T, "tick", 500) delivers "tick" about half a second later on
     * the receiver's Looper, unless the entry's queue is cleared first.
     */
    public static synchronized void sendTextDelayed(Class<?> target, String text, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    /**
     * Each Delayed method mirrors its immediate counterpart argument for argument, with
     * delayMillis always last.
     */
    public static synchronized void sendOneDelayed(Class<?> target, String text, Object arg1, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }
    public static synchronized void sendTwoDelayed(Class<?> target, String text, Object arg1, Object arg2, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    public static synchronized void sendThreeDelayed(Class<?> target, String text, Object arg1, Object arg2, Object arg3, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    public static synchronized void sendFourDelayed(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    public static synchronized void sendFiveDelayed(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    public static synchronized void sendSixDelayed(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    public static synchronized void sendSevenDelayed(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    public static synchronized void sendEightDelayed(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    public static synchronized void sendNineDelayed(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }

    /**
     * The lookup happens at send time, so if the target registers only after this call, nothing
     * was queued for it.
     */
    public static synchronized void sendTenDelayed(Class<?> target, String text, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6, Object arg7, Object arg8, Object arg9, Object arg10, long delayMillis) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            Message message = new Message();
            message.what = 0;
            message.obj = new Data(text, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, arg10);
            receive.handler.sendMessageDelayed(message, delayMillis);
            return;
        }
    }


    /**
     * Creates or refreshes the entry for target. It must be called on a thread with a Looper,
     * because new Handler(Callback) binds to the calling thread's Looper, and the listener then
     * runs on that thread.
     */
    public static synchronized void register(Class<?> target, OnListener listener) {
        // Tells the branch below whether the loop already refreshed an existing entry.
        boolean isFound = false;
        // Rebuilds the list after unregisterAll nulled it, so registration works again.
        if (receivers == null)
            receivers = new ArrayList<>();
        // An existing entry for the same target gets a fresh handler and the new listener
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            // Discards messages queued on the old handler, so a re-registered listener never
            // receives payloads that were still waiting when it re-registered.
            receive.handler.removeCallbacksAndMessages(null);
            receive.handler = null;
            receive.listener = listener;
            // The new handler binds to this thread's Looper, so re-registering from another thread
            // moves delivery to that thread.
            receive.handler = new Handler(msg -> {
                // Reads the entry's current listener at dispatch time; if register was given null,
                // messages are consumed without any call.
                OnListener current = receive.listener;
                if (current != null) current.onMessage((Data) msg.obj);
                // Returning true marks the message handled, so the Handler's own handleMessage is
                // not invoked.
                return true;
            });
            isFound = true;
            break;
        }
        // First registration for this target: build an entry with the same dispatch callback and
        // append it.
        if (!isFound) {
            Receive receive = new Receive();
            receive.target = target;
            receive.listener = listener;
            receive.handler = new Handler(msg -> {
                OnListener current = receive.listener;
                if (current != null)
                    current.onMessage((Data) msg.obj);
                return true;
            });
            // Appended at the end; every lookup scans in insertion order.
            receivers.add(receive);
        }
    }
    /**
     * Removes the entry for target and first discards its queued messages; with no matching entry
     * nothing changes.
     */
    public static synchronized void unregister(Class<?> target) {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            if (!receive.target.equals(target))
                continue;
            receive.handler.removeCallbacksAndMessages(null);
            receive.handler = null;
            // The return right after the removal means the for-each iterator is never advanced
            // after the list changes.
            receivers.remove(receive);
            return;
        }
    }

    /**
     * Clears every entry's queued messages and drops the whole list; until the next register,
     * every send returns at the null check.
     */
    public static synchronized void unregisterAll() {
        if (receivers == null)
            return;
        for (Receive receive : receivers) {
            // Cancels each handler's queue before the list goes away, so delayed messages posted
            // through this registry are removed along with it.
            receive.handler.removeCallbacksAndMessages(null);
            receive.handler = null;
        }
        // Null rather than an empty list; register checks for this and rebuilds the list.
        receivers = null;
    }
}
