/*
 * Renders voice chat messages as bubbles sized by length and plays them on tap, with one player
 * shared by every holder. The companion object keeps the current message, holder and player; reset
 * stops playback and returns that holder's icon to idle, and each new playback goes through reset
 * first, so at most one bubble animates. createContentView picks the layout by the mine flag and
 * caches the views. bindData then sizes the bubble, shows the unheard marker and wires the tap
 * that toggles playback. Starting playback also marks the message read and heard and saves it.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.app.Fragment
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.storage.bean.ChatMsg
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage
import cn.com.braletor.health.doctor.util.MyVoicePlayer

import java.io.File

class VoiceMsgViewHolder(itemView: View, fragment: Fragment, viewType: Int) : ChatBaseViewHolder(itemView, fragment, viewType) {

    companion object {
        private var currentMsg: ChatMsg? = null
        private var currentHolder: VoiceMsgViewHolder? = null
        private var voicePlayer: MyVoicePlayer? = null

        /**
         * Does nothing when the view or isMine is null. Starting relies on the play drawables
         * being AnimationDrawable, as the cast requires. Stopping checks the type before calling
         * stop and then swaps in the static icon.
         */
        private fun applyIconState(
                view: ImageView?,
                isMine: Boolean?,
                start: Boolean
        ) {
            if (view != null && isMine != null) {
                if (start) {
                    if (isMine) {
                        view.setImageResource(R.drawable.page_chat_voice_play_mine)
                    } else {
                        view.setImageResource(R.drawable.page_chat_voice_play_others)
                    }
                    val drawable = view.drawable as AnimationDrawable
                    drawable.start()
                } else {
                    val drawable = view.drawable
                    if (drawable is AnimationDrawable) {
                        drawable.stop()
                    }
                    if (isMine) {
                        view.setImageResource(R.drawable.ic_page_chat_voice_normal_mine)
                    } else {
                        view.setImageResource(R.drawable.ic_page_chat_voice_normal_others)
                    }
                }
            }
        }

        fun getCurrentMsg(): ChatMsg? {
            return currentMsg
        }

        fun getCurrentHolder(): VoiceMsgViewHolder? {
            return currentHolder
        }

        fun getVoicePlayer(): MyVoicePlayer? {
            return voicePlayer
        }

        /**
         * Releases the player and drops it, so the next playVoice builds a new one with its
         * listener. Unlike reset, this leaves the current holder, message and icon unchanged.
         */
        fun stopPlayback() {
            if (getVoicePlayer() != null) {
                getVoicePlayer()?.release()
                setVoicePlayer(null)
            }
        }

        fun setCurrentMsg(chatMsg: ChatMsg?) {
            currentMsg = chatMsg
        }

        fun setCurrentHolder(viewHolder: VoiceMsgViewHolder?) {
            currentHolder = viewHolder
        }

        fun setVoicePlayer(voicePlayer: MyVoicePlayer?) {
            VoiceMsgViewHolder.voicePlayer = voicePlayer
        }

        /**
         * Only stops the player and keeps it for reuse. The icon restored belongs to the holder
         * that was playing, which may not be the one that was tapped.
         */
        fun reset() {
            if (getVoicePlayer() != null) {
                getVoicePlayer()?.stop()
            }
            if (getCurrentHolder() != null) {
                val imageView = getCurrentHolder()?.voiceIcon
                val isMine = getCurrentHolder()?.isMine
                applyIconState(imageView, isMine, false)
            }
            setCurrentHolder(null)
            setCurrentMsg(null)
        }
    }


    /**
     * Set from flag 1 of viewType in createContentView. applyIconState uses it to choose between
     * the mine and others icon sets.
     */
    private var isMine: Boolean = false
    private var voiceIcon: ImageView? = null
    private var lengthText: TextView? = null
    private var contentLayout: RelativeLayout? = null

    override fun createContentView(root: RelativeLayout?): View? {
        root?.setBackgroundColor(Color.TRANSPARENT)
        val params = root?.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            val params = params
            params.leftMargin = 0
            params.rightMargin = 0
            params.marginStart = 0
            params.marginEnd = 0
            root?.layoutParams = params
        }
        val contenView: View
        // Flag 1 in viewType selects the layout for the user's own messages.
        if (hasFlag(viewType, 1)) {
            contenView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_voice_me, root, false)
        } else {
            contenView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_voice_other, root, false)
        }
        this.isMine = hasFlag(viewType, 1)
        this.contentLayout = contenView.findViewById(R.id.mMsgContent)
        this.lengthText = contenView.findViewById(R.id.mVoiceLengthTv)
        this.voiceIcon = contenView.findViewById(R.id.mMsgIv)
        return contenView
    }

    override fun bindData(obj: ChatMsg?) {
        // Maps the length linearly from 1 to 60 onto a width between a fifth and a half of the
        // screen. With a 1080 px screen, min is 216, max is 540 and per is 324/59, about 5.49, so
        // a length of 10 gives 216 + 9 × 5.49 ≈ 265. A length of 0 falls below min (≈ 211), and
        // lengths over 60 go past half the screen.
        fun computeBubbleWidth(mediaLength: Int): Int {
            val resource = context.resources
            val outMetrics = resource.displayMetrics

            val length = mediaLength
            val min = outMetrics.widthPixels / 5

            val max = outMetrics.widthPixels / 2

            val minus = max - min

            val per = minus / 59f

            return Math.round(min + (length - 1) * per)
        }

        fun playVoice(chatMsg: ChatMsg): Boolean {
            // Clears any earlier playback so that the previous bubble's icon goes back to idle
            // before this one starts.
            reset()

            // The player is created once and reused. Its listener runs reset when playback
            // completes or fails, which restores the icon.
            if (voicePlayer == null) {
                voicePlayer = MyVoicePlayer(context)
                voicePlayer?.setListener(object : MyVoicePlayer.OnPlayListener {
                    override fun onComplete() {
                        reset()
                    }

                    override fun onError() {
                        reset()
                    }
                })
            }
            var fileName: String? = null
            var mIsLocal = false
            // The local file is used only when its path is non-empty and the file exists.
            // Otherwise the server resource URL is joined with the remote path, and mIsLocal tells
            // startPlayback which kind of source it has.
            if (TextUtils.isEmpty(chatMsg.attachment.localPath) || !File(chatMsg.attachment.localPath).exists()) {
                val serverHttpUrl = PreferenceUtil.getServerConfig().serverHttpUrlResource
                fileName = serverHttpUrl + chatMsg.attachment.remotePath
            } else {
                mIsLocal = true
                fileName = chatMsg.attachment.localPath
            }

            voicePlayer?.setUrl(fileName)

            var isPlayingMsg = voicePlayer?.startPlayback(mIsLocal)

            // Current state is recorded only when startPlayback reports true, so after a failed
            // start nothing is current.
            if (isPlayingMsg == true) {
                currentMsg = chatMsg
                currentHolder = this@VoiceMsgViewHolder
                applyIconState(voiceIcon, isMine, true)
            }

            // Marks the message read and heard even when playback failed, hides the unheard marker
            // and persists the change.
            if (chatMsg.isReaded == false || chatMsg.attachment.isHeard == false) {
                chatMsg.isReaded = true
                chatMsg.attachment.isHeard = true
                sendStatusView?.visibility = View.GONE
                ChatMsgStorage.getInstance().save(chatMsg).subscribe()
            }
            return isPlayingMsg == true

        }

        if (obj == null) {
            return
        }
        // A reused holder may still show an animated icon, so binding always starts from the idle
        // state.
        applyIconState(voiceIcon, isMine, false)

        // Shows the length followed by a double quote, for example 12".
        this.lengthText?.text = "${obj.attachment?.extraData?.mediaLength}\""

        // Child 2 of sendStatusView serves as the unheard marker. Its click listener is cleared so
        // the view takes no taps in this state.
        if (obj.isReaded == false || obj.attachment.isHeard == false) {
            sendStatusView!!.visibility = View.VISIBLE
            sendStatusView!!.displayedChild = 2
            sendStatusView!!.setOnClickListener(null)
        }

        // The cast requires contentLayout's parent to be a RelativeLayout, and the re-assignment
        // applies the new width.
        val params: RelativeLayout.LayoutParams = this.contentLayout!!.layoutParams as RelativeLayout.LayoutParams
        params.width = computeBubbleWidth(obj.attachment?.extraData?.mediaLength ?: 0)
        this.contentLayout!!.layoutParams = params

        this.contentLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Captured before reset(), which clears currentMsg. Tapping the bubble that is
                // playing therefore only stops it, while tapping another one stops the old
                // playback and starts this one.
                val isDifferent = (getCurrentMsg() != obj)
                reset()
                if (isDifferent) {
                    playVoice(obj)
                }
            }

        })
    }

}
