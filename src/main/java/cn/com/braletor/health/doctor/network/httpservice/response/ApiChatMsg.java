/*
 * Maps a chat message received over HTTP onto the local ChatMsg entity through IChatMsgCacheable.
 * Building and splitting keys, staleness and conversion are handed to CacheKeyUtil and
 * ChatMsgCacheUtil. cloneTo works out the direction by comparing the sender and target ids with
 * the user id stored in preferences, and it records the other party as the target. It then stores
 * either plain text or an attachment decoded from the JSON in textContent. The nested User1 copies
 * the sender's profile into the User entity, keyed by userId.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.icacheable.ChatMsgCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IChatMsgCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.IUserCacheable;
import cn.com.braletor.health.doctor.storage.icacheable.UserCacheUtil;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.IOException;
import java.util.Date;

public class ApiChatMsg implements IChatMsgCacheable
{
    public long fromUserId;
    public long targetUserId;
    public byte type;
    public Date sendTime;
    public byte contentType;
    public String textContent;

    public User1 fromUser;

    @Override
    public ChatMsg toChatMsg()
    {
        return ChatMsgCacheUtil.toChatMsg(this);
    }

    @Override
    public Long getChatMsgCacheKey()
    {
        return null;
    }

    @Override
    public String buildCacheKey(Object... args)
    {
        return CacheKeyUtil.joinKey(this,args);
    }

    @Override
    public String[] splitCacheKey(String cacheKey)
    {
        return CacheKeyUtil.splitKey(this,cacheKey);
    }

    @Override
    public boolean isChatMsgDeleted()
    {
        return ChatMsgCacheUtil.isStale(this);
    }

    /**
     * Fills t from this message; it reads PreferenceUtil, so the current user id must already be
     * saved for the direction to be set.
     */
    @Override
    public void cloneTo(final ChatMsg t)
    {
        t.setTargetType(type);
        t.setTime(sendTime);
        //自己的userId
        long latestUserId = PreferenceUtil.getLatestUserId();
        //对方请求过来时
        if (targetUserId == latestUserId)
        {
            t.setFromMe(false);
            t.setTargetId(fromUserId);
        }
        //自己发送过去时
        else if (fromUserId == latestUserId)
        {
            t.setFromMe(true);
            t.setTargetId(targetUserId);
        }
        t.setContentType(contentType);
        // Content types 1 and 6 keep textContent as text; any other type, e.g. 2, expects
        // textContent to hold Attachment JSON.
        if (contentType == 1)
        {
            t.setText(textContent);
        }
        else if(contentType == 6)
        {
            t.setText(textContent);
        }
        else
        {
            // other content types carry an attachment serialized as JSON
            try
            {
                // Uses the non-null mapper; on malformed JSON the IOException is only printed, the
                // attachment fields stay unset and the steps below still run.
                Attachment attachment = JsonCodec.nonNullMapper.readValue(textContent, Attachment.class);
                t.setAttachment(attachment);
                t.setAttachmentId(attachment.getId());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Every message cloned here starts unread with send status 1, in either direction.
        t.setReaded(false);
        t.setSendStatus((byte) 1);
    }

    /**
     * Sender profile embedded in the message; its user cache key is userId, so repeated messages
     * from one sender update a single User entry.
     */
    public class User1 implements IUserCacheable
    {
        public long userId;
        public String nickname;
        public String iconUrl;
        public byte role;
        public String name;
        /**
         * Parsed as yyyy-MM-dd at GMT+8, e.g. "1990-05-01" becomes midnight of that day in UTC+8.
         */
        @JsonFormat(pattern = "yyyy-MM-dd", timezone = "GMT+8")
        public Date birthDay;
        /**
         * Defaults to 0 when the JSON has no gender, so the User gets 0 instead of null.
         */
        public Byte gender = 0;
        public Byte isAuthenticated;

        @Override
        public User asUser()
        {
            return UserCacheUtil.toUser(this);
        }

        @Override
        public Long getUserCacheKey()
        {
            return userId;
        }

        @Override
        public String buildCacheKey(Object... args)
        {
            return CacheKeyUtil.joinKey(this,args);
        }

        @Override
        public String[] splitCacheKey(String cacheKey)
        {
            return CacheKeyUtil.splitKey(this,cacheKey);
        }

        @Override
        public boolean isToDeleteUser()
        {
            return UserCacheUtil.isStale(this);
        }

        @Override
        public void cloneTo(final User t)
        {
            t.setUserId(userId);
            t.setNickname(nickname);
            t.setIconUrl(iconUrl);
            t.setName(name);
            t.setBirthDay(birthDay);
            t.setGender(gender);
            t.setRole(role);
            t.setIsAuthenticated(isAuthenticated);
        }
    }
}
