/*
 * Inflates the layout named by getLayoutRes, uses it as both contentView and containerView, then
 * applies size, focus, background and touch settings. All of this runs in the base constructor, so
 * getLayoutRes and the size getters are called before any subclass property is initialized and
 * must not read subclass fields. Subclasses must call initView themselves, because the base never
 * calls it. The show helpers skip a null anchor.
 */
package cn.com.braletor.health.doctor.kt.popwindow

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.annotation.LayoutRes
import android.support.v4.view.OnApplyWindowInsetsListener
import android.support.v4.view.ViewCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragment
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment
import cn.com.braletor.health.doctor.util.ScreenUtils
import kotlinx.android.extensions.LayoutContainer

abstract class KTBasePopupWindow(context: Context) : PopupWindow(context), LayoutContainer {

    final override val containerView:View

    constructor(activity: Activity):this(activity as Context)

    /**
     * Throws if the fragment has no activity, which is the case when it is not attached.
     */
    constructor(fragment: BaseFragment):this(fragment.activity!!)

    constructor(fragment: DefaultFragment):this(fragment.activity!!)

    init {
        val view = inflateContentView(context)
        contentView = view
        containerView = contentView
        applyWindowSettings(context)
    }

    /**
     * 初始化View
     */
    abstract fun initView(context:Context)

    /**
     * 布局内容
     */
    @LayoutRes
    abstract fun getLayoutRes(): Int

    /**
     * 背景色
     */
    fun getBackgroundColor():Int{return 0}

    /**
     * 窗口宽度
     */
    open fun getWindowWidth(context:Context):Int{return  ViewGroup.LayoutParams.MATCH_PARENT}

    /**
     * 窗口高度
     */
    open fun getWindowHeight(context: Context):Int{return ViewGroup.LayoutParams.MATCH_PARENT}

    private fun inflateContentView(context:Context):View{
        val inflater = LayoutInflater.from(context)
        // With no parent, the root's layout_width and layout_height are not applied, so the window
        // size comes from applyWindowSettings instead.
        val view = inflater.inflate(getLayoutRes(),null,false)
        return view
    }

    /**
     * A member extension, so it can only be called inside this class and its subclasses; it
     * centers the receiver popup in the anchor's window.
     */
    fun PopupWindow.showPopupAtCenter(anchor:View?){
        this.showAtLocation(anchor,Gravity.CENTER,0,0)
    }

    fun showAtCenter(anchor: View?){
        if (anchor!=null){
            showAtLocation(anchor,Gravity.CENTER,0,0)
        }
    }

    fun <T : View> findViewById(id: Int): T {
        return contentView.findViewById(id)
    }

    /**
     * The offsets shift the popup, in pixels, away from the centered position.
     */
    fun showAtOffset(anchor:View?,x:Int,y:Int){
        if (anchor!=null){
            showAtLocation(anchor,Gravity.CENTER,x,y)
        }
    }

    fun showDropDownAt(anchor:View?, xOffset:Int, yOffset:Int){
        if (anchor!=null){
            showAsDropDown(anchor, xOffset, yOffset)
        }

    }

    fun applyWindowSettings(context:Context){
        width = getWindowWidth(context)
        height = getWindowHeight(context)
        // Focusable lets the popup take key input such as back, and disabled clipping lets it
        // extend past the screen edges.
        setFocusable(true)
        // Color 0 is fully transparent.
        setBackgroundDrawable(ColorDrawable(getBackgroundColor()))
        isClippingEnabled = false
        isOutsideTouchable = true
        isTouchable = true
    }

    /**
     * Both sizes scale the screen width. On a 1080 px screen, factor 0.8 gives a width of 864 and,
     * with factorHeight left at its default, a height of 864. The view must already have layout
     * params.
     */
    fun setViewSizeInScreen(context: Context, view: View, factorWidth: Float, factorHeight: Float=factorWidth){
        val screenWidth = ScreenUtils.getScreenWidth(context)
        val layoutParams = view.layoutParams
        layoutParams.width = (screenWidth * factorWidth).toInt()
        layoutParams.height = (screenWidth * factorHeight).toInt()
        view.layoutParams = layoutParams
    }

    /**
     * Sets the listener on the activity's decor view while panel is attached and clears it when
     * panel is detached, so a dismissed window is not held by the decor view.
     */
    fun setInsetsListenerWhileShown(panel: View, decorView: View, listener: OnApplyWindowInsetsListener) {
        panel.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                ViewCompat.setOnApplyWindowInsetsListener(decorView, listener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                // Clears any insets listener on the decor view, not only the one set here.
                ViewCompat.setOnApplyWindowInsetsListener(decorView, null)
            }
        })
    }

}
