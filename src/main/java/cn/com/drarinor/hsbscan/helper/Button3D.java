/*
 * A text view that paints itself: a rounded background, a thin translucent line, an optional icon
 * and its text, with the icon and text centered as one group. The background, text color and icon
 * are each picked from normal, selected and disabled variants, with disabled taking precedence
 * over selected. The constructor reads styled attributes and fills in any selected or disabled
 * variant left unset, deriving it from the normal one or from app color resources. onMeasure and
 * onDraw share the text bounds and the icon size and padding, so both size and lay out the same
 * content width.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import cn.com.drarinor.hsbscan.R;

public class Button3D extends AppCompatTextView {

    /**
     * Stored at construction; no other code here reads it.
     */
    private Context  context;

    /**
     * Used both as the corner radius of the background and as the distance of the top line below
     * the view's top edge.
     */
    private int      backRadius;
    private int      backColorNormal;
    private int      backColorSelected;
    private int      backColorDisable;
    /**
     * Also paints the background: onDraw sets it to the background color first and to the text
     * color afterwards.
     */
    private Paint    textPaint;
    private Paint    borderPaint;

    private int      textColorNormal;
    private int      textColorSelected;
    private int      textColorDisable;

    private Drawable iconNormal;
    private Drawable iconSelected;
    private Drawable iconDisable;

    private int      iconWidth;
    private int      iconHeight;
    private int      iconPadding;

    public Button3D(Context context) {
        this(context, null);
    }

    public Button3D(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Button3D(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        // region 读取全部属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Button3D, defStyleAttr, 0);

        // Dimensions come back in pixels. An absent size reads as 0.
        this.backRadius = typedArray.getDimensionPixelSize(R.styleable.Button3D_user_back_radius, 0);
        this.backColorNormal = typedArray.getColor(R.styleable.Button3D_user_back_color_normal, 0xFFCCCCCC);
        // A color of 0 (fully transparent) is treated below as "not set" and gets replaced.
        this.backColorSelected = typedArray.getColor(R.styleable.Button3D_user_back_color_selected, 0);
        this.backColorDisable = typedArray.getColor(R.styleable.Button3D_user_back_color_disable, 0);

        this.textColorNormal = typedArray.getColor(R.styleable.Button3D_user_text_color_normal, 0xFF000000);
        this.textColorSelected = typedArray.getColor(R.styleable.Button3D_user_text_color_selected, 0);
        this.textColorDisable = typedArray.getColor(R.styleable.Button3D_user_text_color_disable, 0);

        this.iconNormal = typedArray.getDrawable(R.styleable.Button3D_user_drawable_icon_normal);
        this.iconSelected = typedArray.getDrawable(R.styleable.Button3D_user_drawable_icon_selected);
        this.iconDisable = typedArray.getDrawable(R.styleable.Button3D_user_drawable_icon_disable);

        this.iconWidth = typedArray.getDimensionPixelSize(R.styleable.Button3D_user_drawable_icon_width, 0);
        this.iconHeight = typedArray.getDimensionPixelSize(R.styleable.Button3D_user_drawable_icon_height, 0);
        this.iconPadding = typedArray.getDimensionPixelSize(R.styleable.Button3D_user_drawable_padding, 0);

        // Uses super so the initial selected state is applied directly from the attribute.
        super.setSelected(typedArray.getBoolean(R.styleable.Button3D_user_selected, false));
        // endregion

        // region 修正图片属性
        if (this.iconNormal == null) {
            // With no normal icon, measuring and drawing reserve no icon space, and the icon
            // branch in onDraw is skipped. iconPadding is still counted.
            this.iconWidth = 0;
            this.iconHeight = 0;
        }
        // endregion

        // region 反自动填充
        if (this.backColorSelected == 0) {
            if (this.backColorNormal != 0) {
                // Darkens each channel of the normal color to 192/255 and forces full opacity.
                // With the default 0xFFCCCCCC, each channel is 204*192/255 = 153, giving
                // 0xFF999999.
                this.backColorSelected = Color.argb(255,
                                Color.red(this.backColorNormal) * 0xC0 / 0xFF,
                                Color.green(this.backColorNormal) * 0xC0 / 0xFF,
                                Color.blue(this.backColorNormal) * 0xC0 / 0xFF);
            } else {
                this.backColorSelected = 0xFF888888;
            }
        }
        if (this.textColorSelected == 0) {
            if (this.backColorNormal != 0) {
                this.textColorSelected = this.textColorNormal;
            } else {
                this.textColorSelected = 0xFF000000;
            }
        }
        if (this.iconSelected == null && this.iconNormal != null) {
            // A new instance from the constant state, mutated, so bounds set on it during drawing
            // stay separate from iconNormal.
            this.iconSelected = this.iconNormal.getConstantState().newDrawable().mutate();
        }
        // endregion

        // region 自动填充
        if (this.backColorDisable == 0) {
            this.backColorDisable = Utils.Display.getColor(context, R.color.ultrasound_button_normal);
        }
        if (this.textColorDisable == 0) {
            this.textColorDisable = Utils.Display.getColor(context, R.color.ultrasound_button_text_disable);
        }
        if (this.iconDisable == null && this.iconNormal != null) {
            // The disabled icon is a desaturated copy of the normal icon. The copy is mutated
            // first so the color filter does not reach iconNormal.
            this.iconDisable = this.grayscale(this.iconNormal.getConstantState().newDrawable().mutate());
        }
        // Filled only after the selected color has been derived. A normal color given as 0
        // therefore yields a selected color of 0xFF888888 rather than a darkened resource color.
        if (this.backColorNormal == 0) {
            this.backColorNormal = Utils.Display.getColor(context, R.color.ultrasound_button_normal);
        }
        // endregion

        typedArray.recycle();

        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        // The text size is copied once here; later text size changes on the view are not passed to
        // this paint.
        this.textPaint.setTextSize(super.getTextSize());

        this.borderPaint = new Paint();
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // 1dp stroke in translucent white for the highlight line drawn near the top.
        this.borderPaint.setStrokeWidth(Utils.Display.dpToPx(context, 1.0F));
        this.borderPaint.setColor(Color.parseColor("#40ffffff"));

        // Needed for onDraw to run, because this view paints its own background and content.
        super.setWillNotDraw(false);
        super.setDrawingCacheEnabled(true);
        super.setClickable(true);
    }

    /**
     * Changes the given drawable in place, setting saturation 0 so that only its brightness
     * remains, and returns that same object.
     */
    private Drawable grayscale(Drawable drawable) {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        drawable.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        return drawable;
    }

    /**
     * Reused on every measure and draw pass. textBounds is filled by both onMeasure and onDraw.
     */
    private final Rect fullBounds = new Rect();
    private final RectF fullBoundsF = new RectF();
    private final Rect contentBounds = new Rect();
    private final Rect textBounds = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        // 获取总体尺寸
        int width = super.getMeasuredWidth();
        int height = super.getMeasuredHeight();

        // 获取尺寸
        int paddingLeft = super.getPaddingLeft();
        int paddingTop = super.getPaddingTop();
        int paddingRight = super.getPaddingRight();
        int paddingBottom = super.getPaddingBottom();
        int paddingStart = super.getPaddingStart();
        int paddingEnd = super.getPaddingEnd();

        // 获取文字
        String text = super.getText().toString();

        // 设置区域
        this.fullBounds.set(0, 0, width, height);
        this.fullBoundsF.set(this.fullBounds);
        // Horizontal insets take the larger of left/start and right/end padding, so either padding
        // form is honored.
        this.contentBounds.set(
                    Math.max(paddingLeft, paddingStart),
                    paddingTop,
                    width - Math.max(paddingEnd, paddingRight),
                    height - paddingBottom
        );
        this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);

        // 计算偏移
        int offsetLeft = (this.contentBounds.width() - this.iconWidth - this.iconPadding - this.textBounds.width()) / 2;
        // The vertical center of the content. The icon is centered on it, and it is the y passed
        // for the text.
        int offsetTop = this.contentBounds.centerY();
        offsetLeft = paddingLeft + offsetLeft;

        // 绘制背景
        if (!super.isEnabled()) {
            this.textPaint.setColor(this.backColorDisable);
        } else if (super.isSelected()) {
            this.textPaint.setColor(this.backColorSelected);
        } else if (super.isEnabled()) {
            this.textPaint.setColor(this.backColorNormal);
        }
        // Fills the whole view, padding included.
        canvas.drawRoundRect(this.fullBoundsF, this.backRadius, this.backRadius, this.textPaint);

        // 上横线
        canvas.drawLine(this.fullBounds.left, this.fullBounds.top + this.backRadius, this.fullBounds.right, this.fullBounds.top + this.backRadius, this.borderPaint);

        // 绘制图片
        if (this.iconWidth > 0 && this.iconHeight > 0) {
            if (!super.isEnabled()) {
                if (this.iconDisable != null) {
                    // Bounds are iconHeight/2 above and below the center, so an odd height loses
                    // one pixel to integer division.
                    this.iconDisable.setBounds(offsetLeft, offsetTop - this.iconHeight / 2, offsetLeft + this.iconWidth, offsetTop + this.iconHeight / 2);
                    this.iconDisable.draw(canvas);
                }
            } else if (super.isSelected()) {
                if (this.iconSelected != null) {
                    this.iconSelected.setBounds(offsetLeft, offsetTop - this.iconHeight / 2, offsetLeft + this.iconWidth, offsetTop + this.iconHeight / 2);
                    this.iconSelected.draw(canvas);
                }
            } else if (super.isEnabled()) {
                if (this.iconNormal != null) {
                    this.iconNormal.setBounds(offsetLeft, offsetTop - this.iconHeight / 2, offsetLeft + this.iconWidth, offsetTop + this.iconHeight / 2);
                    this.iconNormal.draw(canvas);
                }
            }
        }

        // 绘制文字
        if (!Utils.Str.isBlank(text)) {
            if (!super.isEnabled()) {
                this.textPaint.setColor(this.textColorDisable);
            } else if (super.isSelected()) {
                this.textPaint.setColor(this.textColorSelected);
            } else if (super.isEnabled()) {
                this.textPaint.setColor(this.textColorNormal);
            }
            // The text starts right after the icon and its padding, at the shared vertical center.
            Utils.Display.drawText(canvas, text, offsetLeft + this.iconWidth + this.iconPadding, offsetTop, this.textPaint, 0, 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Called first so the base class has measured the view, then its result is replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 获取模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 获取尺寸
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 获取内间距
        int paddingLeft = super.getPaddingLeft();
        int paddingTop = super.getPaddingTop();
        int paddingRight = super.getPaddingRight();
        int paddingBottom = super.getPaddingBottom();
        int paddingStart = super.getPaddingStart();
        int paddingEnd = super.getPaddingEnd();

        // 获取内容尺寸
        String text = super.getText().toString();
        this.textPaint.getTextBounds(text, 0, text.length(), this.textBounds);
        // The content is the icon, the gap and the text side by side. Its height is whichever of
        // icon and text is taller.
        int width = this.iconWidth + this.iconPadding + this.textBounds.width();
        int height = Math.max(this.iconHeight, this.textBounds.height());

        // 计算最终尺寸
        float finalWidth;
        float finalHeight;
        // Only EXACTLY keeps the given size; other modes use the content plus padding. Example:
        // icon 24x24, padding 8, text 100x30 and 16px padding on every side give 164 x 62.
        if (widthMode == MeasureSpec.EXACTLY) {
            finalWidth = widthSize;
        } else {
            finalWidth = Math.max(paddingLeft, paddingStart) + width + Math.max(paddingEnd, paddingRight);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            finalHeight = heightSize;
        } else {
            finalHeight = paddingTop + height + paddingBottom;
        }

        super.setMeasuredDimension(
                    MeasureSpec.makeMeasureSpec((int) finalWidth, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec((int) finalHeight, MeasureSpec.UNSPECIFIED)
        );
    }

}
