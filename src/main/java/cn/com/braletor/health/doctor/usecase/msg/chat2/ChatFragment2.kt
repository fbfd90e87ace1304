/*
 * Shows one chat conversation: a message list, a text box with a send button, and voice, emoji and
 * "other" tool panels. The presenter loads and sends messages and reports back through the view
 * callbacks, which change a ChatMsgAdapter owned by this fragment. The adapter and the presenter's
 * extras are set up in onCreate, before onViewCreated wires the views and asks for the first
 * messages. Pulling down on the list loads older messages, which are added at the top. Video-call
 * actions are sent as small JSON messages built from the presenter's session id.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.net.Uri
import android.os.Bundle
import android.support.annotation.DrawableRes
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator
import android.widget.ViewSwitcher
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventCancelOnlineVideo
import cn.com.braletor.health.doctor.kt.adapter.base.RecyclerViewItemClickListener
import cn.com.braletor.health.doctor.kt.fragment.base.startFragment
import cn.com.braletor.health.doctor.kt.hp.SimpleTextWatcher
import cn.com.braletor.health.doctor.storage.bean.ChatMsg
import cn.com.braletor.health.doctor.storage.bean.User
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil
import cn.com.braletor.health.doctor.storage.service.ChatMsgStorage
import cn.com.braletor.health.doctor.ui.activity.BigImagePreviewActivity
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity
import cn.com.braletor.health.doctor.util.EmptyObserver
import cn.com.braletor.health.doctor.util.PhoneUtil
import cn.com.braletor.health.doctor.util.StatusBarCompat
import cn.com.braletor.health.doctor.view.customize.MyEditText
import cn.com.braletor.health.doctor.view.customize.chat.OtherChatToolView
import cn.com.braletor.health.doctor.view.customize.chat.VoiceChatToolView
import com.google.gson.JsonObject
import io.reactivex.functions.Consumer
import java.io.File
import smart.SmartRefreshLayout
import smart.api.RefreshLayout
import smart.listener.OnRefreshListener

/**
 * Also receives taps on rows of the message list. The adapter registers this fragment as its click
 * listener in onCreateViewInit.
 */
class ChatFragment2 : ChatBaseFragment(), ChatView2, RecyclerViewItemClickListener<ChatMsg> {

    /**
     * Created in onCreate and attached to the RecyclerView in initView. The callbacks below use
     * safe calls, so they do nothing while it is null.
     */
    private var adapter: ChatMsgAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Built when the fragment is constructed and shared by every callback. Its messageOffset is
     * kept equal to the number of messages added or removed here.
     */
    private val presenter = ChatPresenter2(this)

    /**
     * If no keyboard or tool panel is open, back goes to the base handling. Otherwise back only
     * closes what is open. The call to switchToolPanel also resets the three tool icons through
     * the override below.
     */
    override fun onBackPressed() {
        if (isPanelHidden()) {
            super.onBackPressed()
        } else {
            if (keyboardShown) {
                hideKeyboard()
            }
            if (toolsVisible) {
                switchToolPanel(4)
            }
        }
    }

    /**
     * Stops a voice recording or playback that is in progress and hides the keyboard when the
     * fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        getVoiceChatToolView().stopRecord()
        VoiceMsgViewHolder.reset()
        VoiceMsgViewHolder.stopPlayback()
        hideKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarCompat.setTransparentStatusBar(activity!!)
        initView(view)
    }

    private fun initView(view: View) {
        // extend the toolbar under the status bar
        val statusBarHeight = PhoneUtil.getStatusBarHeight(context)
        // The status bar is made transparent in onViewCreated. Growing the toolbar by the status
        // bar height and padding its top by the same amount keeps the toolbar content below the
        // status bar.
        mToolbar!!.layoutParams.height += statusBarHeight
        mToolbar!!.setPadding(0, statusBarHeight, 0, 0)

        layoutManager = LinearLayoutManager(context)
        getRecyclerView().layoutManager = layoutManager
        getRecyclerView().adapter = adapter
        // Load-more at the bottom is turned off. Only the pull-down refresh at the top is used,
        // and it loads older history.
        getRefreshLayout().setEnableLoadMore(false)
        getRefreshLayout().setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.loadMoreChatMsgs()
            }
        })

        getEmojiChatToolView().setOnClickListener { changeToolsViewStatus(it) }
        getVoiceBtn().setOnClickListener { changeToolsViewStatus(it) }
        getOtherBtn().setOnClickListener { changeToolsViewStatus(it) }

        getOtherChatToolView().setChatUtils(*chatTools)

        getVoiceChatToolView().setOnVoiceRecordListener(
            voiceRecordListener
        )

        // Sends the text and then clears the box. Clearing fires the text watcher, which switches
        // the send area back to child 0.
        getSendTextTv().setOnClickListener {
            val sendText = getMyEditText().getString()
            onSendText(sendText)
            getMyEditText().setText("")
        }
        getMyEditText().addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(s, start, before, count)
                val sendText = getMyEditText().getString()

                // Child 0 is shown while the box is empty and child 1 once it has text. The child
                // changes only when it differs from the one shown.
                if (sendText.isNullOrEmpty()) {
                    if (getSwitcher().displayedChild != 0) {
                        getSwitcher().displayedChild = 0
                    }
                } else {
                    if (getSwitcher().displayedChild != 1) {
                        getSwitcher().displayedChild = 1
                    }
                }
            }
        })
        // Runs last, after every listener and the adapter are in place, so results from the
        // presenter find a ready list.
        presenter.loadInitialMsgs()
    }

    /**
     * Uses the nullable view, so this returns null once the fragment has no view. The private
     * getters below call requireView and throw in that case.
     */
    override fun getEditText(): EditText? {
        return view?.findViewById<MyEditText>(R.id.editText)
    }

    private fun getMyEditText(): MyEditText {
        return requireView().findViewById(R.id.editText)
    }

    private fun getVoiceChatToolView(): VoiceChatToolView {
        return requireView().findViewById(R.id.voiceChatToolView)
    }

    private fun getOtherChatToolView(): OtherChatToolView {
        return requireView().findViewById(R.id.otherChatToolView)
    }

    override fun getChatToolViewAnimator(): View? {
        return view?.findViewById<ViewAnimator>(R.id.chatToolViewAnimator)
    }

    private fun getEmojiChatToolView(): ImageView {
        return requireView().findViewById(R.id.emojiBtn)
    }

    private fun getVoiceBtn(): ImageView {
        return requireView().findViewById(R.id.voiceBtn)
    }

    private fun getOtherBtn(): ImageView {
        return requireView().findViewById(R.id.otherBtn)
    }

    private fun getSendTextTv(): TextView {
        return requireView().findViewById(R.id.sendTextTv)
    }

    private fun getRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.recyclerView)
    }

    private fun getRefreshLayout(): SmartRefreshLayout {
        return requireView().findViewById(R.id.refreshLayout)
    }

    private fun getSwitcher(): ViewSwitcher {
        return requireView().findViewById(R.id.sendTextSwitcher)
    }

    fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    fun setLayoutManager(layoutManager: LinearLayoutManager?) {
        this.layoutManager = layoutManager
    }

    fun getAdapter(): ChatMsgAdapter? {
        return adapter
    }

    fun setAdapter3(adapter: ChatMsgAdapter?) {
        this.adapter = adapter
    }

    fun getPresenter(): ChatPresenter2 {
        return this.presenter
    }

    /**
     * Used for older pages from the pull-down refresh. The new items go in at position 0, so the
     * messages already shown move down.
     */
    override fun prependMessages(messages: List<ChatMsg>?) {
        if (!isAdded) return
        val newItemCount = messages?.size ?: 0 + 0
        if (!messages.isNullOrEmpty()) {
            adapter?.addListAt(0, messages)
            adapter?.notifyItemRangeInserted(0, newItemCount)
        }
    }

    override fun appendMessages(messages: List<ChatMsg>?) {
        // The count is read before addList, so the insert notice starts at the first new row. For
        // example, with 10 items and 3 new ones, rows 10 to 12 are reported.
        val oldItemCount = adapter?.itemCount ?: 0
        val newItemCount = messages?.size ?: 0
        if (!messages.isNullOrEmpty()) {
            adapter?.addList(messages)
            adapter?.notifyItemRangeInserted(oldItemCount, newItemCount)
            scrollToLatestMessage()
        }
    }

    /**
     * Clears and refills the whole list. Even for a null or empty list the adapter is cleared and
     * refreshed.
     */
    override fun replaceMessages(messages: List<ChatMsg>?) {
        adapter?.clear()
        if (!messages.isNullOrEmpty()) {
            adapter?.addList(messages)
        }
        adapter?.notifyDataSetChanged()
        scrollToLatestMessage()
    }

    override fun updateMessages(messages: List<ChatMsg>?) {
        if (!isAdded) return

        if (!messages.isNullOrEmpty()) {
            // Hands the changed messages to the adapter. No change notice is sent from here.
            adapter?.replaceItems(messages)
        }
    }

    override fun bindUser(user: User?) {
        adapter?.mineUser = user
    }

    fun getCurrentUserId(): Long {
        return presenter.targetId
    }

    /**
     * A null user clears the title. The full refresh lets every row bind again with the new
     * othersUser.
     */
    override fun showUserInfo(userInfo: User?) {
        if (userInfo == null) {
            mToolbar?.setTitle(null)
        } else {
            adapter?.othersUser = userInfo
            mToolbar?.setTitle(userInfo.getShowName())
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Ignores messages for any conversation but the one shown. It also ignores all messages until
     * othersUser has been set by showUserInfo.
     */
    override fun onNewMessage(chatMsg: ChatMsg?) {
        if (!isAdded || chatMsg == null) return
        val targetId = chatMsg.targetId
        if (adapter == null) return
        val currentUser = adapter?.othersUser ?: return
        if (targetId == currentUser.getUserId()) {
            // Counts the new message in the presenter's offset. This keeps the offset equal to the
            // number of items added here.
            presenter.messageOffset = presenter.messageOffset + 1
            adapter?.addItem(chatMsg)
            adapter?.notifyItemInserted((adapter?.itemCount ?: 1) - 1)
            scrollToLatestMessage()
        }
    }

    override fun onSendStatusChanged(chatMsg: ChatMsg?) {
        if (!isAdded) return
        if (chatMsg == null) return

        val targetId = chatMsg.targetId
        if (adapter == null) return
        val currentUser = adapter?.othersUser ?: return
        if (targetId == currentUser.getUserId()) {
            when (chatMsg.sendStatus.toInt()) {
                // sent
                1 -> {
                    adapter?.onItemBound(chatMsg)
                    // When a message with content type 6 and video type 3 has been sent, the video
                    // screen opens with the message's room id.
                    if (chatMsg.contentType == 6.toByte() && chatMsg.videoType == 3
                    ) {
                        val bundle = Bundle()
                        bundle.putString("roomId", chatMsg.videoRoomId)
                        startFragment(this, OnlineVideoFragment::class.java, bundle)
                    }
                }
                // failed
                2 -> {
                    adapter?.onItemBound(chatMsg)

                }
                // sending
                0 -> {
                    // A message that is being sent goes to the end of the list right away. Later
                    // status changes rebind that same item in place.
                    presenter.messageOffset = presenter.messageOffset + 1
                    adapter?.addItem(chatMsg)
                    adapter?.notifyItemInserted((adapter?.itemCount ?: 1) - 1)
                    scrollToLatestMessage()
                }
            }
        }
    }

    private fun scrollToLatestMessage() {
        // Scrolls after a 100 ms delay, which lets the list lay out the new rows first. The
        // isAdded check skips the scroll if the fragment was detached during the delay. With 5
        // items it scrolls to position 4, offset by -100 px. The fallback 0 is used only when
        // there is no adapter.
        getRefreshLayout().postDelayed({
            if (!isAdded) return@postDelayed
            layoutManager?.scrollToPositionWithOffset(
                adapter?.itemCount?.minus(1) ?: 0,
                -100
            )
        }, 100)
    }

    override fun finishRefreshing() {
        getRefreshLayout().finishRefresh()
    }

    override fun onPictureResult(filePath: String?) {
        presenter.sendImage(filePath)
    }

    override fun onVoiceRecorded(voicePath: String, duration: Long) {
        presenter.sendVoice(voicePath, duration)
    }

    /**
     * Sends a type 3 video JSON message. Nothing is sent when there is no session id, because
     * buildMessageJson then returns an empty string.
     */
    override fun onOtherToolClick() {
        val json = buildMessageJson(3)
        if (!TextUtils.isEmpty(json)) {
            sendMessage(json)
        }
    }

    override fun onSendText(text: String) {
        presenter.sendText(text)
    }

    /**
     * All three tool icons go back to their off state whenever the soft keyboard appears.
     */
    override fun onKeyboardVisibilityChanged(keyBoardShow: Boolean, softKeyboardHeight: Int) {
        super.onKeyboardVisibilityChanged(keyBoardShow, softKeyboardHeight)
        if (keyBoardShow) {
            resetToolIcons()
        }
    }

    /**
     * The presenter is told first, while the base class has not yet torn down the view.
     */
    override fun onDestroyView() {
        presenter.onDestroyView()
        super.onDestroyView()
    }

    /**
     * Picks the action from the id of the tapped child view. Taps on any other part of a row are
     * passed to onClick with the RecyclerView.
     */
    override fun onItemClick(position: Int, item: View, msg: ChatMsg?) {
        if (msg == null) return
        when (item.id) {
            R.id.mMsgIv -> {
                if (msg.contentType == 2.toByte()) {
                    if (msg.attachment == null) {
                        return
                    }
                    val localPath = msg.attachment?.localPath
                    val picPath = if (!localPath.isNullOrEmpty() && File(localPath).exists()) {
                        Uri.fromFile(File(localPath)).toString()
                    } else {
                        msg.attachment?.remotePath
                    }
                    BigImagePreviewActivity.startPreview(
                        mActivity,
                        picPath
                    )
                }
            }
            R.id.receiveOnlineVideo -> {
                // Accepting an incoming video message opens the video screen when its types match.
                // The message text is then set to a type 4 JSON, the message is stored, and the
                // row is rebound.
                if (!msg.isFromMe) {
                    if (msg.contentType == 6.toByte() && msg.videoType == 3) {
                        val bundle = Bundle()
                        bundle.putString("roomId", msg.videoRoomId)
                        startFragment(this, OnlineVideoFragment::class.java, bundle)
                    }
                    saveMessageWithType(4, msg)
                    adapter?.onItemBound(msg)
                }
            }

            R.id.refuseOnlineVideo -> {
                if (!msg.isFromMe) {
                    // Declining removes the message from the list, so the offset is lowered by one
                    // to match. The message is then updated in storage and a type 1 JSON message
                    // is sent.
                    presenter.messageOffset = presenter.messageOffset - 1
                    ChatMsgStorage.getInstance().update(msg).subscribe(EmptyObserver())
                    adapter?.removeMsg(msg)
                    sendRefuseVideoMessage()
                }
            }

            R.id.resendIv -> {
                presenter.sendMessage(msg)
            }

            R.id.onlineVideoContentTv -> {
                val tag = item.tag
                // Acts only when the view's tag is the Boolean true. A missing tag or any other
                // value is ignored.
                if (tag == null || tag !is Boolean || tag != true) return
                onOtherToolClick()
                //open online video room


            }
            R.id.mAvatarIv -> {
                if (msg.isFromMe) {
                    // Tapping your own avatar passes the latest user id, which openContactOverview
                    // ignores because it matches.
                    openContactOverview(PreferenceUtil.getLatestUserId())
                } else {
                    openContactOverview(msg.targetId)
                }
            }
            else -> {
                onClick(getRecyclerView())
            }
        }
    }

    /**
     * Does nothing for the latest user id. For any other id it opens the overview with the
     * presenter's health record id, not with userId.
     */
    private fun openContactOverview(userId: Long) {
        if (userId == PreferenceUtil.getLatestUserId()) {
            return
        }
        ResidentOverviewActivity.launchOverview(
            mActivity,
            presenter.getHealthRecordId(),
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listens for the cancel-online-video event and answers with a type 2 video message.
        bindEvent(
            EventCancelOnlineVideo::class.java,
            Consumer { this.onEventCancelOnlineVideo(it) }
        )
        // Made here, before onViewCreated, so that initView can attach it to the RecyclerView.
        adapter = ChatMsgAdapter(this)
        presenter.readExtras(arguments)
    }

    override fun onCreateViewInit(view: View?) {
        adapter?.setOnItemClickListener(this)
    }

    private fun onEventCancelOnlineVideo(it: EventCancelOnlineVideo) {
        sendCancelVideoMessage()
    }

    private fun sendCancelVideoMessage() {
        val json = buildMessageJson(2)
        sendMessage(json)
    }

    private fun sendMessage(json: String) {
        presenter.sendJson(json)
    }

    private fun sendRefuseVideoMessage() {
        val json = buildMessageJson(1)
        sendMessage(json)
    }

    /**
     * Replaces the message's text with a video JSON of the given type and inserts it into storage
     * without waiting for a result.
     */
    private fun saveMessageWithType(msgType: Int, message: ChatMsg) {
        message.text = buildMessageJson(msgType)
        ChatMsgStorage.getInstance().insert(message).subscribe(EmptyObserver())
    }

    /**
     * 视频相关请求 json msg
     *
     * @param type 视频消息类型
     * @return json
     */
    private fun buildMessageJson(type: Int): String {
        // Builds something like {"roomId":"r1","type":3} from the presenter's session id. It
        // returns an empty string when there is no session id.
        val json = JsonObject()
        val roomId = presenter.getSessionId()
        if (TextUtils.isEmpty(roomId)) {
            return ""
        }
        json.addProperty("roomId", roomId)
        json.addProperty("type", type)
        return json.toString()
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_chat_2
    }

    private fun resetToolIcons() {
        setIconRes(getEmojiChatToolView(), R.drawable.icon_emoji_off)
        setIconRes(getVoiceBtn(), R.drawable.icon_mike_off)
        setIconRes(getOtherBtn(), R.drawable.icon_other_off)
    }

    private fun setIconRes(view: ImageView, @DrawableRes iconRes: Int) {
        view.setImageResource(iconRes)
    }

    /**
     * Maps each tool type to a panel and an icon: 1 is voice (child 0), 2 is emoji (child 1) and 3
     * is other (child 2). Other types only get the base behaviour.
     */
    override fun showToolPanel(type: Int) {
        super.showToolPanel(type)
        when (type) {
            1 -> {
                setIconRes(getVoiceBtn(), R.drawable.icon_mike_on)
                (getChatToolViewAnimator() as ViewAnimator).displayedChild = 0
            }
            2 -> {
                setIconRes(getEmojiChatToolView(), R.drawable.icon_emoji_on)
                (getChatToolViewAnimator() as ViewAnimator).displayedChild = 1
            }
            3 -> {
                setIconRes(getOtherBtn(), R.drawable.icon_other_on)
                (getChatToolViewAnimator() as ViewAnimator).displayedChild = 2
            }
        }
    }

    /**
     * After the base class switches panels, all three icons are reset to off.
     */
    override fun switchToolPanel(type: Int) {
        super.switchToolPanel(type)
        resetToolIcons()
    }

    /**
     * Tapping a button whose panel is already open calls switchToolPanel with that type. Otherwise
     * the icons are reset before that button's panel is shown, so only the new icon is lit.
     */
    private fun changeToolsViewStatus(view: View) {
        when (view.id) {
            R.id.voiceBtn -> {
                if (toolsVisible && currentType == 1) {
                    switchToolPanel(1)
                } else {
                    resetToolIcons()
                    showToolPanel(1)
                }
            }
            R.id.emojiBtn -> {
                if (toolsVisible && currentType == 2) {
                    switchToolPanel(2)
                } else {
                    resetToolIcons()
                    showToolPanel(2)
                }
            }
            R.id.otherBtn -> {
                if (toolsVisible && currentType == 3) {
                    switchToolPanel(3)
                } else {
                    resetToolIcons()
                    showToolPanel(3)
                }
            }
        }
    }
}
