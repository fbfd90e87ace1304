/*
 * Keeps a fixed table of 32 command slots and a background thread that counts them down once per
 * second, reporting expiry to each slot's TimeoutListener. A caller takes a slot with submit,
 * which returns its index and leaves the slot held so it does not count down. configureSlot then
 * either starts the countdown by setting a count and releasing the hold, or frees the slot.
 * completeSlot re-holds a slot that has no callback, and clearAll or stop notify every registered
 * callback before freeing all slots. A free slot carries OBROFEN_CMD_EXTEND with a count of -1.
 */
package NorleNix.bytes;

import java.util.ArrayList;
import java.util.List;

public class CommandQueue {
    public static final int SLOT_COUNT = 32;
    public final int channelId;
    public volatile boolean running = false;
    public List<CommandSlot> slots = new ArrayList<>();

    public CommandQueue(int channelId) {
        this.channelId = channelId;
        for (int i = 0; i < SLOT_COUNT; i++) {
            // A count of -1 equals CommandSlot.EMPTY_COUNT, so isActive is false and submit may
            // hand this slot out.
            slots.add(new CommandSlot(CommandType.OBROFEN_CMD_EXTEND, -1)); // 初始全为空槽
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // running is set before the thread starts, so isRunning returns true after
                // construction.
                pollLoop();
            }
        });
        thread.setName("CommandArray");
        running = true;
        thread.start();
    }

    /**
     * 后台超时轮询任务。
     * 每秒遍历一次所有槽，对已占用的槽执行倒计时。
     * 若倒计时归零，调用回调并释放槽。
     */
    private void pollLoop() {
        while (running) {
            try {
                // One pass runs per second, so a count of n reaches -1 and fires on about the
                // (n+1)th pass; for example, 3 ticks through 2, 1 and 0 and expires on the fourth
                // pass.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt notifies and frees every slot, yet the loop still runs
                // checkTimeouts and keeps going while running is true.
                e.printStackTrace();
                clearAll();
            }
            checkTimeouts();
        }
    }

    private void checkTimeouts() {
        for (CommandSlot slot : slots) {
            // Held slots are skipped, so their count stays fixed until configureSlot releases
            // them.
            if (slot.isActive() && !slot.isHeld()) {
                if (!slot.tick()) {
                    // 超时了
                    TimeoutListener callback = slot.getCallback();
                    if (callback != null) {
                        // indexOf matches by identity because CommandSlot does not override
                        // equals, so this is the same index that submit returned.
                        callback.onTimeout(slots.indexOf(slot));
                        slot.setCallback(null);
                    }
                    // Only the command is reset here; after tick the count is already -1, so the
                    // slot is free again.
                    slot.setCommand(CommandType.OBROFEN_CMD_EXTEND); // 清空命令内容
                }
            }
        }
    }

    /**
     * 取得指定槽的命令类型，序号越界时返回 null
     */
    public CommandType getCommand(int index) {
        if (index < 0 || index >= SLOT_COUNT) {
            return null;
        }
        return slots.get(index).getCommand();
    }

    /**
     * 提交命令，返回所用槽的序号；无空槽时返回 null
     */
    public Integer submit(CommandType command) {
        for (CommandSlot slot : slots) {
            if (!slot.isActive()) {
                // The count is set to channelId and held is true, so the slot is reserved but not
                // counting down; it stays occupied only while that value is 0 or more.
                slot.assignHeld(command, channelId, true);
                return slots.indexOf(slot);
            }
        }
        // 所有槽都被占用，无法提交
        return null;
    }

    /**
     * running goes false first, so the poll thread leaves after its current pass; clearAll then
     * fires every pending callback.
     */
    public void stop() {
        this.running = false;
        clearAll();
    }

    public void clearCallback(int index) {
        if (index < 0 || index >= SLOT_COUNT) {
            return;
        }
        slots.get(index).setCallback(null);
    }

    public void setCallback(int index, TimeoutListener callback) {
        if (index < 0 || index >= SLOT_COUNT) {
            return;
        }
        slots.get(index).setCallback(callback);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 配置指定命令槽的超时倒计时。
     * 将某个槽的剩余倒计时次数设为指定值，
     * 从而控制该槽的超时时长
     */
    public boolean configureSlot(int index, int remaining) {
        if (index < 0 || index >= SLOT_COUNT) {
            return false;
        }
        // A positive count arms the timeout: the slot is active and, once released, is ticked each
        // second.
        if (remaining > 0) {
            slots.get(index).setRemaining(remaining); // 设置剩余倒计时次数
            slots.get(index).release();
        } else {
            // Zero or a negative value frees the slot and drops its callback without calling it.
            slots.get(index).assignHeld(CommandType.OBROFEN_CMD_EXTEND, -1, false); // 将该槽标记为空闲
            slots.get(index).setCallback(null);
        }
        return true;
    }

    /**
     * 清除所有命令槽，并通知堵塞中的命令
     */
    public void clearAll() { // 清空所有槽
        for (CommandSlot slot : slots) {
            TimeoutListener callback = slot.getCallback();
            // Callbacks fire before the slot is freed, so a blocked sender learns that its slot
            // index was cleared.
            if (callback != null) {
                callback.onTimeout(slots.indexOf(slot));
                slot.setCallback(null);
            }
            slot.assignHeld(CommandType.OBROFEN_CMD_EXTEND, -1, false); // 将每个槽标记为空闲
        }
    }

    /**
     * 指定槽没有回调时，持有该槽
     */
    public void completeSlot(int id) {
        if (id < 0 || id >= SLOT_COUNT) {
            return;
        }
        CommandSlot slot = slots.get(id);
        // A slot with a callback keeps counting so its listener still hears of a timeout; without
        // one, hold stops the countdown and keeps the slot occupied until configureSlot or
        // clearAll.
        if (slot.getCallback() == null) {
            slot.hold();
        }
    }
}
