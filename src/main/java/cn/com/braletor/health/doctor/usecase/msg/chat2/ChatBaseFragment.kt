/*
 * Base for chat screens that runs the input area shared by subclasses: a tool panel (the view from
 * getChatToolViewAnimator) and the soft keyboard, which the code keeps from being open at the same
 * time. Keyboard callbacks update keyboardShown and size the panel to the keyboard height, while
 * showToolPanel and switchToolPanel toggle toolsVisible and the window's soft-input mode. Tool
 * buttons, voice recording and chat events pass their results to onPictureResult, onVoiceRecorded,
 * onNewMessage or onSendStatusChanged. onViewCreated must run first, because it builds the tools,
 * subscribes to events and creates the keyboard manager.
 */
package cn.com.braletor.health.doctor.usecase.msg.chat2

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.woniu.com.eventbuse.RxBus
import cn.com.braletor.health.doctor.R
import cn.com.braletor.health.doctor.event.EventChatMsg
import cn.com.braletor.health.doctor.storage.manager.FileManager
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment
import cn.com.braletor.health.doctor.util.FileUtil
import cn.com.braletor.health.doctor.view.customize.chat.OtherChatToolView
import cn.com.braletor.health.doctor.view.customize.chat.VoiceChatToolView
import io.reactivex.functions.Consumer
import java.io.File

abstract class ChatBaseFragment : BaseFragment(), IMChatHelper, View.OnClickListener {
    /**
     * True while the tool panel is showing; it is read together with keyboardShown to decide what
     * to hide or resize.
     */
    protected var toolsVisible = false
    protected var keyboardShown = false
    /**
     * Picture file created by the most recent tool click; each click replaces it, and
     * onDestroyView deletes it.
     */
    private var cameraFile: File? = null
    var softKeyBoardManager: SoftKeyBoardManager? = null
    override var currentType = 2
    /**
     * Each entry creates a fresh picture file and opens the picker with its path; the picked path
     * goes to onPictureResult. initChatTools assigns a new array with the same entries in
     * onViewCreated.
     */
    protected var chatTools: Array<OtherChatToolView.ChatTool> = arrayOf(
        OtherChatToolView.ChatTool(R.drawable.ic_chat_photo_album_normal, "相册", View.OnClickListener {
            cameraFile = FileManager.newPictureFile()
            GetPictureFragment.showPicker(mActivity, 0, 2, cameraFile?.absolutePath, false
            ) { path, _ -> onPictureResult(path) }
        }
        ),
        OtherChatToolView.ChatTool(R.drawable.ic_chat_take_photo_normal, "拍摄", View.OnClickListener {
            cameraFile = FileManager.newPictureFile()
            GetPictureFragment.showPicker(mActivity, 0, 1, cameraFile?.absolutePath, false
            ) { path, _ -> onPictureResult(path) }
        }
        )
    )

    private fun initChatTools() {
        chatTools = arrayOf(
            OtherChatToolView.ChatTool(R.drawable.ic_chat_photo_album_normal, "相册", View.OnClickListener {
                cameraFile = FileManager.newPictureFile()
                GetPictureFragment.showPicker(mActivity, 0, 2, cameraFile?.absolutePath, false
                ) { path, _ -> onPictureResult(path) }
            }
            ),
            OtherChatToolView.ChatTool(R.drawable.ic_chat_take_photo_normal, "拍摄", View.OnClickListener {
                cameraFile = FileManager.newPictureFile()
                GetPictureFragment.showPicker(mActivity, 0, 1, cameraFile?.absolutePath, false
                ) { path, _ -> onPictureResult(path) }
            }
            )
        )
    }

    /**
     * Forwards any click to the fragment's onOtherToolClick, which does nothing unless a subclass
     * overrides it.
     */
    private class OtherToolClickListener(private val fragment: ChatBaseFragment) : View.OnClickListener {
        override fun onClick(view: View?) {
            fragment.onOtherToolClick()
        }
    }

    abstract fun onPictureResult(path: String?)

    abstract fun onSendText(text: String)

    abstract fun onVoiceRecorded(path: String, duration: Long)

    open fun onOtherToolClick() {}

    /**
     * Only a finished recording is passed on, to onVoiceRecorded; the start and cancel callbacks
     * are ignored.
     */
    protected val voiceRecordListener: VoiceChatToolView.OnVoiceRecordListener = object : VoiceChatToolView.OnVoiceRecordListener {
        override fun onRecordStart() {
        }

        override fun onCancel() {
        }

        override fun onRecordFinished(path: String, duration: Long) {
            onVoiceRecorded(path, duration)
        }
    }

    /**
     * Subscribes to RxBus events of the given class, bound to this fragment. Events that arrive
     * while the fragment is not added are dropped, and each delivered event is cast to T without a
     * runtime check.
     */
    fun <T> bindRxBus2(java: Class<*>, function: (T) -> Unit) {
        RxBus.getInstance().bind(this).threadMode(0)
                .eventClass(java)
                .subscribe(Consumer {
                    if (!isAdded) return@Consumer
                    function.invoke(it as T)
                })
    }

    /**
     * Acts only when the panel is open: it hides the panel, resets currentType to 0 and restores
     * resize mode, so the window adjusts again when the keyboard next appears.
     */
    override fun switchToolPanel(mode: Int) {
        if (toolsVisible) {
            currentType = 0
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            getChatToolViewAnimator()!!.visibility = View.GONE
            toolsVisible = false
        }
    }

    override fun hideKeyboard() {
        try {
            // If the edit text or its context is null, the cast throws and the catch below ends
            // the call with no effect.
            val imm = getEditText()?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(getEditText()?.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    override fun showToolPanel(type: Int) {
        // While the keyboard is up, the layout height is reset and ADJUST_NOTHING is set, so
        // hiding the keyboard for the panel does not resize the window.
        if (keyboardShown) {
            softKeyBoardManager?.resetLayoutHeight()
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        currentType = type
        // currentType changes on every call, but showing the panel and hiding the keyboard happen
        // only when the panel was closed.
        if (!toolsVisible) {
            getChatToolViewAnimator()!!.visibility = View.VISIBLE
            toolsVisible = true
            hideKeyboard()
        }
    }

    fun setSoftInputMode(type: Int) {
        if (isAdded) {
            val params = activity?.window?.attributes
            // Writes the attributes only when the mode differs, which avoids a window update on
            // repeated calls.
            if (params == null || params.softInputMode != type) {
                params?.softInputMode = type
                activity!!.window.attributes = params
            }
        }
    }

    override fun onKeyboardVisibilityChanged(shown: Boolean, height: Int) {
        keyboardShown = shown
        // The panel takes the keyboard's height, so it fills the same space the keyboard used.
        if (shown) {
            val params = getChatToolViewAnimator()?.layoutParams
            if (params == null || params.height != height) {
                params?.height = height
                getChatToolViewAnimator()?.layoutParams = params
            }
        }
        // Opening the keyboard closes an open tool panel, so the two never show together.
        if (keyboardShown && toolsVisible) {
            toolsVisible = false
            getChatToolViewAnimator()?.visibility = View.GONE
        }
    }

    fun isPanelHidden(): Boolean {
        return !keyboardShown && !toolsVisible
    }

    /**
     * A click handled here collapses whatever is open: the keyboard is hidden and the panel is
     * closed.
     */
    override fun onClick(v: View?) {
        if (keyboardShown) {
            hideKeyboard()
        }
        if (toolsVisible) {
            switchToolPanel(4)
        }
    }

    override fun onDestroyView() {
        // Deletes the last picture file created by a tool click; cameraFile is still null if no
        // tool was used.
        FileUtil.deleteFileWithMedia(activity, cameraFile, true)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces chatTools so that its click handlers are created anew for this view.
        initChatTools()

        /* ---------- 设置消息到达监听事件 ----------- */
        bindEvent(EventChatMsg::class.java, Consumer {
            // Type 1 events go to onNewMessage; any other type goes to onSendStatusChanged with
            // the event's message.
            if (it.type == 1) {
                onNewMessage(it.msg)
            } else {
                onSendStatusChanged(it.msg)
            }
        })

        softKeyBoardManager = SoftKeyBoardManager.create(this)
        // Full-screen handling is enabled only on Lollipop and later.
        softKeyBoardManager?.setFullScreen(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    }
}
