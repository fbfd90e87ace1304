package NorleNix.bytes;

/**
 * Runs on the queue's poll thread, or on whichever thread calls clearAll or stop.
 */
public interface TimeoutListener {
    /**
     * 命令槽超时或被清空时回调，以便发起者进行后续处理
     *
     * @param commandId 命令槽序号
     */
    void onTimeout(int commandId);
}
