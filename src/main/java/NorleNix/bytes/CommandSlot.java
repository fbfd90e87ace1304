/*
 * Holds one command-queue entry: the command, a countdown in seconds, an optional timeout listener
 * and a held flag. A countdown above -1 marks the slot as occupied, and CommandQueue ticks unheld
 * active slots and frees them when tick reports that the count has passed zero.
 */
package NorleNix.bytes;

public class CommandSlot {

    /**
     * A count of 0 is still active; only -1 or below marks a free slot.
     */
    public static final int EMPTY_COUNT = -1; // 表示空槽
    public CommandType command;        // 命令标识
    public int remaining;              // 超时倒计时秒数（剩余多少秒后触发超时）
    public TimeoutListener callback = null; // 命令堵塞发生超时的处理
    public boolean held = false;        // 命令过程是否持有本槽。如果持有，则超时到0也不会被清空

    public CommandSlot(CommandType command, int remaining) {
        this.command = command;
        this.remaining = remaining;
    }

    public CommandType getCommand() {
        return command;
    }

    public TimeoutListener getCallback() {
        return callback;
    }


    /**
     * 命令仍然持有，不会因为超时被回收
     */
    public void hold() {
        this.held = true;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public void setCommand(CommandType command) {
        this.command = command;
    }

    /**
     * 将上位机命令与当前槽绑定
     *
     * @param command   命令类型
     * @param remaining 剩余倒计时
     */
    public void assign(CommandType command, int remaining) {
        this.command = command;
        this.remaining = remaining;
    }

    /**
     * 将上位机命令与当前槽绑定，并设置持有状态
     *
     * @param command   命令类型
     * @param remaining 剩余倒计时
     * @param held      是否持有
     */
    public void assignHeld(CommandType command, int remaining, boolean held) {
        // Unlike assign, this also sets held, which CommandQueue uses to free a slot (false) or
        // reserve it (true).
        this.held = held;
        this.command = command;
        this.remaining = remaining;
    }

    public void setCallback(TimeoutListener callback) {
        this.callback = callback;
    }

    public boolean isHeld() {
        return held;
    }

    /**
     * 取消对当前槽的持有
     */
    public void release() {
        this.held = false;
    }

    /**
     * 当前槽是否已激活
     *
     * @return 剩余倒计时大于 EMPTY_COUNT 时为 true
     */
    public boolean isActive() {
        return remaining > EMPTY_COUNT;
    }

    /**
     * 倒计时减一，返回减后是否仍激活
     */
    public boolean tick() {
        // A count of 0 becomes -1 and returns false, which CommandQueue treats as expiry; a count
        // of 2 becomes 1 and returns true.
        this.remaining--;
        return isActive();
    }
}
