/*
 * Backs a chat ListView in which each ChatMsg becomes a row. The row's view class depends on its
 * content type (text, image, voice, video or file), and its layout side depends on whether the
 * current user sent it. A 2×5 table gives each side/content pair its own view type, so ListView
 * only hands back recycled rows of the same kind. setMessages, setSelfUser, setOtherUser and
 * setOnItemTouchListener are expected to be set before rows are drawn, because getView passes
 * their values on as they are. getView then reuses or builds the item view, gives it the sender
 * and the touch listener, and binds it together with the preceding message.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.customize.chat.chatitemviews.ChatMsgItemView;
import cn.com.braletor.health.doctor.view.customize.chat.chatitemviews.FileChatMsgItemView;
import cn.com.braletor.health.doctor.view.customize.chat.chatitemviews.ImageChatMsgItemView;
import cn.com.braletor.health.doctor.view.customize.chat.chatitemviews.TextChatMsgItemView;
import cn.com.braletor.health.doctor.view.customize.chat.chatitemviews.VideoChatMsgItemView;
import cn.com.braletor.health.doctor.view.customize.chat.chatitemviews.VoiceChatMsgItemView;

import java.util.List;

public class ChatMsgAdapter extends BaseAdapter {

    private User selfUser;
    private User otherUser;

    private List<ChatMsg> messages;

    /**
     * Content-type indexes, used as the second table column and as the switch labels in
     * createItemView.
     */
    private static final byte TYPE_TEXT = 0;
    private static final byte TYPE_IMAGE = 1;
    private static final byte TYPE_VOICE = 2;
    private static final byte TYPE_VIDEO = 3;
    private static final byte TYPE_FILE = 4;

    //发送图片文本语音视频文件
    private final byte selfSideBase = 0;
    //接收图片文本语音视频文件
    private final byte otherSideBase = selfSideBase + 1;
    //连续类型，不论左右，只需要Item的类型种类数量
    private final byte unusedSideBase = otherSideBase + 1;

    /**
     * Must match the number of TYPE_ constants, because getContentTypeIndex returns 0–4 and those
     * values index the table's columns.
     */
    private final byte contentTypeCount = 5;

    /**
     * 单独维护一个Item的类型表，自己给每一个item一个index
     */
    private final int[][] viewTypeTable = new int[unusedSideBase][contentTypeCount];

    {
        // Numbers the cells row by row, so a cell's view type is side × 5 + content index. An
        // incoming image (side 1, content 1) gets 6, and the values run 0 to 9 without gaps, as
        // ListView requires view types below getViewTypeCount.
        for (byte side = 0, viewType = 0; side < unusedSideBase; side ++) {
            for (byte type = 0; type < contentTypeCount; type ++, viewType ++) {
                viewTypeTable[side][type] = viewType;
            }
        }

    }

    private ListView listView;

    private ChatMsgItemView.OnItemTouchListener itemTouchListener;

    public ChatMsgAdapter(ListView listView) {
        super();
        this.listView = listView;
    }

    public void setMessages(List<ChatMsg> messages) {
        this.messages = messages;
    }

    public void setOnItemTouchListener(ChatMsgItemView.OnItemTouchListener itemTouchListener) {
        this.itemTouchListener = itemTouchListener;
    }

    public void setOtherUser(User otherUser) {
        this.otherUser = otherUser;
    }

    public void setSelfUser(User selfUser) {
        this.selfUser = selfUser;
    }

    private byte getSideIndex(ChatMsg item) {
        return item.isFromMe() ? selfSideBase : otherSideBase;
    }

    /**
     * Maps the stored content code 1–5 to a column index. Any other code, including 0, falls back
     * to the text column, so the table lookup stays in range.
     */
    private byte getContentTypeIndex(ChatMsg item) {
        int type = TYPE_TEXT;
        switch (item.getContentType()) {

            case 1:
                type = TYPE_TEXT;
                break;

            case 2:
                type = TYPE_IMAGE;
                break;

            case 3:
                type = TYPE_VOICE;
                break;

            case 4:
                type = TYPE_VIDEO;
                break;

            case 5:
                type = TYPE_FILE;
                break;
        }
        return (byte) type;
    }

    @Override
    public int getItemViewType(int position) {
        ChatMsg item = getItem(position);
        return viewTypeTable[getSideIndex(item)][getContentTypeIndex(item)];
    }

    @Override
    public int getViewTypeCount() {
        // 2 rows × 5 columns = 10, one more than the largest view type, 9.
        return viewTypeTable.length * viewTypeTable[0].length;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView does not reach getItem, which has no null
        // check, before setMessages is called.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public ChatMsg getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are neither selectable nor clickable through the ListView; touches go through the
     * listener given to each item view.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgItemView itemView = createItemView(position, (ChatMsgItemView) convertView, parent);
        ChatMsg item = getItem(position);
        // The first row gets null as its predecessor.
        ChatMsg prev = position > 0 ? getItem(position - 1) : null;
        itemView.bind(prev, item);
        return itemView;
    }

    private ChatMsgItemView createItemView(int position, ChatMsgItemView convertView, ViewGroup parent) {

        final Context context = parent.getContext();
        ChatMsg item = getItem(position);
        boolean isSelfSide = getSideIndex(item) == selfSideBase;
        // convertView is reused only when it is already the needed subclass. Because
        // getItemViewType also encodes the side, a recycled view of the right class was also built
        // for the same side.
        ChatMsgItemView itemView = convertView;
        switch (getContentTypeIndex(item)) {

            case TYPE_TEXT:
                if (!(itemView instanceof TextChatMsgItemView)) {
                    itemView = new TextChatMsgItemView(context, isSelfSide);
                }
                break;

            case TYPE_IMAGE:
                if (!(itemView instanceof ImageChatMsgItemView)) {
                    itemView = new ImageChatMsgItemView(context, isSelfSide);
                }
                break;

            case TYPE_VOICE:
                if (!(itemView instanceof VoiceChatMsgItemView)) {
                    itemView = new VoiceChatMsgItemView(context, isSelfSide);
                }
                break;

            case TYPE_VIDEO:
                if (!(itemView instanceof VideoChatMsgItemView)) {
                    itemView = new VideoChatMsgItemView(context, isSelfSide);
                }
                break;

            case TYPE_FILE:
                if (!(itemView instanceof FileChatMsgItemView)) {
                    itemView = new FileChatMsgItemView(context, isSelfSide);
                }
                break;
        }

        if (itemView != null) {
            // The sender profile follows the side: self rows get selfUser and other rows get
            // otherUser. Either may still be null if its setter was not called.
            itemView.setUser(isSelfSide ? selfUser : otherUser);
            itemView.setOnItemTouchListener(itemTouchListener);
        }

        return itemView;
    }
}
