/*
 * Draws a compact battery gauge inside an image view: a rounded body whose fill tracks a 0–100
 * level, a small end tab, optional charging glyphs, optional percent text and an optional icon
 * drawable to its left. Sizes are dp values converted in initPaints and kept in static fields, and
 * the glyph paths are built once at the origin and moved into place on each onDraw. setPowerLevel
 * and the setters store state, call updateMeasuredSize and request a redraw. updateMeasuredSize
 * reuses the measure specs saved by the last onMeasure to set either the measured size or the
 * minimum size. onDraw lays the parts out from the right edge leftward, so each part's position
 * depends on the one placed before it.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.drarinor.hsbscan.R;

/**
 * Subclasses supply the level through setPowerLevel; a negative level means unknown and is drawn
 * as a cross instead of a fill.
 */
public class BatteryViewBase extends AppCompatImageView
     {

    // < Methods >

    public BatteryViewBase (Context context)
    {
        // Every constructor ends in initPaints, so paints, sizes and paths exist before the first
        // measure or draw.
        super (context);
        initPaints (context);
    }


    public BatteryViewBase (Context context, AttributeSet attrs)
    {
        super (context, attrs);
        initPaints (context);
    }


    public BatteryViewBase (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super (context, attrs, defStyleAttr);
        initPaints (context);
    }


    /**
     * Computes the view size from the same layout that onDraw uses. isExeSuper true (from
     * onMeasure) writes the measured dimension; false (from the setters) only sets the minimum
     * width and height. Before the first onMeasure both saved specs are 0, which reads as
     * UNSPECIFIED with size 0, so the content size is used.
     */
    private void updateMeasuredSize (boolean isExeSuper)
    {
        int   mode_width   = MeasureSpec.getMode (measureWidthSpec);
        int   mode_height  = MeasureSpec.getMode (measureHeightSpec);
        int   width        = MeasureSpec.getSize (measureWidthSpec);
        int   height       = MeasureSpec.getSize (measureHeightSpec);

        float width_final  = super.getPaddingLeft () + super.getPaddingRight ();
        float height_final = super.getPaddingTop () + super.getPaddingBottom ();

        // Only EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED both use the content
        // width, so the result can be larger than an AT_MOST limit.
        if (mode_width == View.MeasureSpec.EXACTLY)
        {
            width_final  = (float)width;
        }
        else
        {
            float imagesection = 0;

            // The icon slot is reserved only when a drawable is set, matching onDraw, which draws
            // the icon only in that case.
            if (super.getDrawable () != null)
            {
                imagesection = BatteryView_iconGap + BatteryView_iconSize;
            }

            float batterysection = BatteryView_bodyWidth + BatteryView_bodyPadding;

            // In the dp values passed to dpToPx: body 18.333 plus padding 0.667 is 19, and edgeGap
            // 1.667 brings it to 20.667 for Not, or for Inside while not charging. Inside while
            // charging and unplugged adds insideGap 2.333 and insideWidth 4.333, giving 27.333,
            // and plugged adds 2 more for 29.333. Right adds percentGap 4.333 plus the measured
            // text width.
            switch (showPercent)
            {
                case Inside:
                    if (charging == false)
                    {
                        width_final = imagesection + batterysection + BatteryView_edgeGap;
                    }
                    else if (plugged == false)
                    {
                        width_final = imagesection + batterysection + BatteryView_edgeGap + BatteryView_insideGap + BatteryView_insideWidth;
                    }
                    else
                    {
                        width_final = imagesection + batterysection + BatteryView_edgeGap + BatteryView_insideGap + BatteryView_insideWidth + BatteryView_plugged_offset;
                    }

                    break;

                case Left:
                    width_final = imagesection + getPercentTextWidth () + BatteryView_percentGap + batterysection + BatteryView_edgeGap;
                    break;

                case Right:
                    width_final = imagesection + batterysection + BatteryView_edgeGap + BatteryView_percentGap + getPercentTextWidth ();
                    break;

                default:
                    width_final = imagesection + batterysection + BatteryView_edgeGap;
                    break;
            }

            // The switch replaced the padding-only starting value, so the content width is
            // truncated to whole pixels and the padding is added back only here.
            width_final = (int)width_final;
            width_final += super.getPaddingLeft () + super.getPaddingRight ();
        }

        if (mode_height == View.MeasureSpec.EXACTLY)
        {
            height_final = (float)height;
        }
        else
        {
            // A non-exact height is the vertical padding plus the fixed minHeight; it never
            // depends on the text size.
            height_final += BatteryView_minHeight;
        }

        if (isExeSuper == true)
        {
            // UNSPECIFIED has zero mode bits, so each packed spec equals the plain pixel size that
            // setMeasuredDimension expects.
            super.setMeasuredDimension ((int)MeasureSpec.makeMeasureSpec ((int)width_final, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec ((int)height_final, MeasureSpec.UNSPECIFIED));
        }
        else
        {
            super.setMinimumWidth ((int)width_final);
            super.setMinimumHeight ((int)height_final);
        }
    }


    /**
     * Turns a vertical centre into a text baseline. Subtracting the midpoint of the font's top and
     * bottom centres the glyph box on cty, and the extra 1 px lifts it slightly. Example: top -10
     * and bottom 3 give a baseline of cty + 3.5 − 1 = cty + 2.5. x passes through unchanged, so
     * horizontal anchoring comes from the paint's alignment (CENTER or RIGHT).
     */
    private void drawCenteredText (Canvas canvas, String str, float x, float cty, TextPaint paint)
    {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics ();
        float             ctx         = x;
        float             cty_digit   = cty - (fontMetrics.top + fontMetrics.bottom) / 2 - 1;
        canvas.drawText (str, ctx, cty_digit, paint);
    }


    /**
     * Writes the static size fields, which every instance shares and each construction rewrites
     * from its own context. It then creates the paints and builds the four glyph paths anchored at
     * (0,0).
     */
    private void initPaints (Context context)
    {
        this.context               = context;
        BatteryView_insideWidth     = Utils.Display.dpToPx (this.context, 4.3333335f);
        BatteryView_insideHeight    = Utils.Display.dpToPx (this.context, 9.0f);
        BatteryView_bolt_inset      = Utils.Display.dpToPx (this.context, 0.8333333f);
        BatteryView_plugged_offset  = Utils.Display.dpToPx (this.context, 2.0f);

        BatteryView_boltWidth       = Utils.Display.dpToPx (this.context, 3.0f);
        BatteryView_boltHeight      = Utils.Display.dpToPx (this.context, 5.0f);
        BatteryView_boltSmallInset  = Utils.Display.dpToPx (this.context, 0.5f);

        BatteryView_insideGap       = Utils.Display.dpToPx (this.context, 2.3333333f);
        BatteryView_edgeGap         = Utils.Display.dpToPx (this.context, 1.6666666f);
        BatteryView_capHeight       = Utils.Display.dpToPx (this.context, 6.3333335f);
        BatteryView_smallCornerRadius    = Utils.Display.dpToPx (this.context, 1.0f);

        BatteryView_bodyPadding     = Utils.Display.dpToPx (this.context, 0.6666667f);
        BatteryView_bodyWidth       = Utils.Display.dpToPx (this.context, 18.333334f);
        BatteryView_minHeight       = Utils.Display.dpToPx (this.context, 9.666667f);
        BatteryView_outlineRadius   = Utils.Display.dpToPx (this.context, 1.3333334f);

        BatteryView_strokeWidth     = Utils.Display.dpToPx (this.context, 0.6666667f);
        BatteryView_strokeInset     = Utils.Display.dpToPx (this.context, 0.6666667f);

        BatteryView_cornerRadius    = Utils.Display.dpToPx (this.context, 0.5f);

        BatteryView_probeWidth      = Utils.Display.dpToPx (this.context, 9.0f);
        BatteryView_probeHeight     = Utils.Display.dpToPx (this.context, 4.3333335f);
        BatteryView_probeInset      = Utils.Display.dpToPx (this.context, 0.8333333f);


        BatteryView_probeOffsetX    = Utils.Display.dpToPx (this.context, 1.3333334f);
        BatteryView_probeOffsetY    = Utils.Display.dpToPx (this.context, 0.6666667f);


        BatteryView_plugWidth       = Utils.Display.dpToPx (this.context, 5.3333335f);
        BatteryView_plugHeight      = Utils.Display.dpToPx (this.context, 2.6666667f);
        BatteryView_plugInset       = Utils.Display.dpToPx (this.context, 0.5f);
        BatteryView_percentGap      = Utils.Display.dpToPx (this.context, 4.3333335f);

        BatteryView_percentTextSize = Utils.Display.dpToPx (this.context, 9.0f);
        BatteryView_rightTextSize   = Utils.Display.dpToPx (this.context, 12.0f);

        BatteryView_iconGap         = Utils.Display.dpToPx (this.context, 3.3333333f);
        BatteryView_iconSize        = Utils.Display.dpToPx (this.context, 9.666667f);
        BatteryView_iconHeight      = Utils.Display.dpToPx (this.context, 9.666667f);

        // fillPaint and linkPaint start green; setChargingColor later switches both between green
        // and the text colour.
        this.fillPaint             = new Paint ();
        this.fillPaint.setAntiAlias (true);
        this.fillPaint.setColor (Utils.Display.getColor (context, R.color.ultrasound_color_green));

        this.outlinePaint          = new Paint ();
        this.outlinePaint.setAntiAlias (true);
        this.outlinePaint.setColor (Utils.Display.getColor (context, R.color.ultrasound_main_text_enable));

        this.strokePaint           = new Paint ();
        this.strokePaint.setAntiAlias (true);
        this.strokePaint.setColor (Utils.Display.getColor (context, R.color.ultrasound_main_text_enable));
        this.strokePaint.setStyle (Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth (BatteryView_strokeWidth);

        // The text colour at alpha 0x40 (64 of 255), used under the digits in Inside mode.
        this.dimPaint              = new Paint ();
        this.dimPaint.setAntiAlias (true);
        this.dimPaint.setColor (Utils.Display.getColor (context, R.color.ultrasound_main_text_enable));
        this.dimPaint.setAlpha (0x40);

        this.normalFillPaint       = new Paint ();
        this.normalFillPaint.setAntiAlias (true);
        this.normalFillPaint.setColor (Utils.Display.getColor (context, R.color.ultrasound_main_text_enable));

        // Red, used for any known level below 10.
        this.lowPowerPaint         = new Paint ();
        this.lowPowerPaint.setAntiAlias (true);
        this.lowPowerPaint.setColor (Utils.Display.getColor (context, R.color.ultrasound_color_red));


        // Thin round-capped stroke that draws the X shown for an unknown level.
        this.crossPaint             = new Paint ();
        this.crossPaint.setAntiAlias (true);
        this.crossPaint.setStyle (Paint.Style.STROKE);
        this.crossPaint.setStrokeCap (Paint.Cap.ROUND);
        this.crossPaint.setStrokeWidth (Utils.Display.dpToPx (this.context, 0.5f));
        this.crossPaint.setColor (Utils.Display.getColor (this.context, R.color.ultrasound_main_text_enable));

        this.linkPaint             = new Paint ();
        this.linkPaint.setAntiAlias (true);
        this.linkPaint.setColor (Utils.Display.getColor (context, R.color.ultrasound_color_green));

        // centerTextPaint centres on x and is used for the Inside digits. rightTextPaint
        // right-aligns on x and is used for the Left and Right text and for every text-width
        // measurement.
        this.centerTextPaint       = new TextPaint ();
        this.centerTextPaint.setAntiAlias (true);
        this.centerTextPaint.setTextSize (BatteryView_percentTextSize);
        this.centerTextPaint.setTextAlign (Paint.Align.CENTER);
        this.centerTextPaint.setColor (Utils.Display.getColor (context, R.color.ultrasound_main_text_enable));

        this.rightTextPaint        = new TextPaint ();
        this.rightTextPaint.setAntiAlias (true);
        this.rightTextPaint.setTextSize (BatteryView_rightTextSize);
        this.rightTextPaint.setTextAlign (Paint.Align.RIGHT);
        this.rightTextPaint.setColor (Utils.Display.getColor (context, R.color.ultrasound_main_text_enable));

        // Each path is a six-vertex zig-zag built inside a rectangle at the origin. onDraw offsets
        // it into place and offsets it back, so the stored geometry must stay at the origin
        // between frames.
        RectF insideRect = new RectF (0, 0, BatteryView_insideWidth, BatteryView_insideHeight);

        this.batteryPath.reset ();
        // Vertical zig-zag: it starts inset right of centre at the top, runs to the right edge
        // just above centre, crosses to just left of centre at the bottom, then goes to the left
        // edge just below centre; the inset sets how far the two halves overlap around the centre.
        this.batteryPath.moveTo (insideRect.centerX () + BatteryView_bolt_inset, insideRect.top);
        this.batteryPath.lineTo (insideRect.centerX () + BatteryView_bolt_inset, insideRect.centerY () - BatteryView_bolt_inset);
        this.batteryPath.lineTo (insideRect.right, insideRect.centerY () - BatteryView_bolt_inset);
        this.batteryPath.lineTo (insideRect.centerX () - BatteryView_bolt_inset, insideRect.bottom);
        this.batteryPath.lineTo (insideRect.centerX () - BatteryView_bolt_inset, insideRect.centerY () + BatteryView_bolt_inset);
        this.batteryPath.lineTo (insideRect.left, insideRect.centerY () + BatteryView_bolt_inset);
        this.batteryPath.close ();

        RectF boltRect = new RectF (0, 0, BatteryView_boltWidth, BatteryView_boltHeight);

        this.capPath.reset ();
        // The same outline on the smaller bolt rectangle, drawn at the far right when charging and
        // plugged in Inside mode.
        this.capPath.moveTo (boltRect.centerX () + BatteryView_boltSmallInset, boltRect.top);
        this.capPath.lineTo (boltRect.centerX () + BatteryView_boltSmallInset, boltRect.centerY () - BatteryView_boltSmallInset);
        this.capPath.lineTo (boltRect.right, boltRect.centerY () - BatteryView_boltSmallInset);
        this.capPath.lineTo (boltRect.centerX () - BatteryView_boltSmallInset, boltRect.bottom);
        this.capPath.lineTo (boltRect.centerX () - BatteryView_boltSmallInset, boltRect.centerY () + BatteryView_boltSmallInset);
        this.capPath.lineTo (boltRect.left, boltRect.centerY () + BatteryView_boltSmallInset);
        this.capPath.close ();


        RectF probe = new RectF (0, 0, BatteryView_probeWidth, BatteryView_probeHeight);

        this.probePath.reset ();
        // The same zig-zag turned to run left to right, from the left edge above centre to the
        // right edge below centre; probePath and plugPath are the glyphs drawn over the body when
        // charging outside Inside mode.
        this.probePath.moveTo (probe.left, probe.centerY () - BatteryView_probeInset);
        this.probePath.lineTo (probe.centerX () - BatteryView_probeInset, probe.centerY () - BatteryView_probeInset);
        this.probePath.lineTo (probe.centerX () - BatteryView_probeInset, probe.top);
        this.probePath.lineTo (probe.right, probe.centerY () + BatteryView_probeInset);
        this.probePath.lineTo (probe.centerX () + BatteryView_probeInset, probe.centerY () + BatteryView_probeInset);
        this.probePath.lineTo (probe.centerX () + BatteryView_probeInset, probe.bottom);
        this.probePath.close ();

        RectF plug = new RectF (0, 0, BatteryView_plugWidth, BatteryView_plugHeight);

        this.plugPath.reset ();
        this.plugPath.moveTo (plug.left, plug.centerY () - BatteryView_plugInset);
        this.plugPath.lineTo (plug.centerX () - BatteryView_plugInset, plug.centerY () - BatteryView_plugInset);
        this.plugPath.lineTo (plug.centerX () - BatteryView_plugInset, plug.top);
        this.plugPath.lineTo (plug.right, plug.centerY () + BatteryView_plugInset);
        this.plugPath.lineTo (plug.centerX () + BatteryView_plugInset, plug.centerY () + BatteryView_plugInset);
        this.plugPath.lineTo (plug.centerX () + BatteryView_plugInset, plug.bottom);
        this.plugPath.close ();
    }


    // true when the digit count of the power or the charging / plugged state changed
    private boolean isPowerChanged (int power_new, boolean charging_new, boolean plugged_new)
    {
        int power_old = this.power;

        int length_old = 0, length_new = 0;

        // Counts decimal digits by repeated division. Zero and negative values both count as 0
        // digits, so a change from -1 to 0 is not reported, while 9 to 10 (1 to 2 digits) is.
        while (power_old > 0)
        {
            power_old /= 10;
            length_old++;
        }

        while (power_new > 0)
        {
            power_new /= 10;
            length_new++;
        }

        // The digit count drives the WrapContent text width, and charging and plugged drive the
        // Inside width, so these are the changes that can alter the size.
        return (length_old != length_new || this.charging != charging_new || this.plugged != plugged_new) ? true : false;
    }


    // <<< percent text >>>
    // wrapContent | matchMax
    private float getPercentTextWidth ()
    {
        float width = 0;
        // Returns the pixel width reserved for the percent text. MatchMax measures "100%", so the
        // width does not change with the level.
        switch (this.percentWidth)
        {
            case MatchMax:
                width = this.rightTextPaint.measureText ("100%");
                break;
            case WrapContent:
                // WrapContent measures the larger of this level (an unknown -1 is floored to 0)
                // and the linked view's level, so this view also reserves room for the linked
                // value. Example: 8 here and 95 in the linked view measure "95%".
                int   power     = Math.max (0, this.power);
                int   power_c   = this.linkedView == null ? this.power : this.linkedView.getPower ();
                width           = this.rightTextPaint.measureText (Utils.Str.format3 ("%d%%", Math.max (power, power_c)));
                break;
        }
        return width;
    }


    /**
     * Stores a level capped at 100; negatives are kept and drawn as unknown. changed must be
     * computed against the old fields before they are overwritten. The size is recomputed only
     * when the digit count or a state changes, but a redraw is always requested.
     */
    public void setPowerLevel (int power, boolean charging, boolean plugged)
    {
        boolean changed      = isPowerChanged (power, charging, plugged);
        this.power      = Math.min (power, 100);
        this.charging   = charging;
        this.plugged    = plugged;

        if (changed == true)
        {
            updateMeasuredSize (false);
        }

        invalidate ();
    }


    public int getPower ()
    {
        return this.power;
    }


    @Override
    protected void onDraw (Canvas canvas)
    {
        // hPadding and vPadding are the left and top inner edges, cx and cy the right and bottom
        // inner edges, and cty is the vertical centre that every part is aligned to.
        float hPadding  = super.getPaddingLeft ();
        float vPadding  = super.getPaddingTop ();
        float cx        = (float)super.getWidth () - super.getPaddingRight ();
        float cy        = (float)super.getHeight () - super.getPaddingBottom ();

        float cty       = (vPadding + cy) / 2.0f;

        // draw area compute
        this.contentRect.set (hPadding, vPadding, cx, cy);
        // Each rectangle is reset to its size at the origin every frame, because the offset calls
        // below move it cumulatively.
        this.percentRect.set (0, 0, BatteryView_edgeGap, BatteryView_capHeight);
        this.batteryRect.set (0, 0, BatteryView_bodyWidth, BatteryView_minHeight);
        this.innerRect.set (0, 0, BatteryView_insideWidth, BatteryView_insideHeight);
        this.capRect.set (0, 0, BatteryView_boltWidth, BatteryView_boltHeight);

        this.probeRect.set (0, 0, BatteryView_probeWidth, BatteryView_probeHeight);
        this.plugRect.set (0, 0, BatteryView_plugWidth, BatteryView_plugHeight);

        this.iconRect.set (0, 0, BatteryView_iconSize, BatteryView_iconHeight);

        // show percent always  << right >>
        if (this.showPercent == ShowPercent.Right)
        {
            // Right mode draws the text right-aligned at the content edge, then shrinks
            // contentRect by the text width plus the gap so the battery is laid out to its left.
            // The room is reserved even when the level is unknown and no text is drawn.
            if (this.power >= 0)
            {
                drawCenteredText (canvas, Utils.Str.format3 ("%d%%", this.power), this.contentRect.right, cty, this.rightTextPaint);
            }
            this.contentRect.right -= BatteryView_percentGap + getPercentTextWidth ();
        }


        // draw charging state inside
        if (this.showPercent == ShowPercent.Inside && this.charging)
        {
            // charging unplug
            if (this.plugged == false)
            {
                // The bolt sits flush at the right edge, vertically centred; the path is moved to
                // innerRect's corner, drawn, then moved back.
                this.innerRect.offset (this.contentRect.right - this.innerRect.width (), cty - this.innerRect.height () / 2.0f);
                this.batteryPath.offset (this.innerRect.left, this.innerRect.top);
                canvas.drawPath (this.batteryPath, this.fillPaint);
                this.batteryPath.offset (-this.innerRect.left, -this.innerRect.top);
            }
            else
            {
                // When plugged, the bolt shifts left by plugged_offset to leave room for the
                // smaller cap bolt, whose top is placed on the centre line at the right edge.
                this.innerRect.offset (this.contentRect.right - BatteryView_plugged_offset - this.innerRect.width (), cty - this.innerRect.height () / 2.0f);

                this.batteryPath.offset (this.innerRect.left, this.innerRect.top);
                canvas.drawPath (this.batteryPath, this.fillPaint);
                this.batteryPath.offset (-this.innerRect.left, -this.innerRect.top);


                this.capRect.offset (this.contentRect.right - this.capRect.width (), cty);
                this.capPath.offset (this.capRect.left, this.capRect.top);
                canvas.drawPath (this.capPath, this.fillPaint);
                this.capPath.offset (-this.capRect.left, -this.capRect.top);
            }
        }

        // draw battery cap
        if (this.showPercent == ShowPercent.Inside && this.charging)
        {
            // The end tab goes insideGap to the left of the bolt when charging in Inside mode;
            // otherwise it sits flush at the current right edge, which Right mode has already
            // moved in.
            this.percentRect.offset (this.innerRect.left - BatteryView_insideGap - this.percentRect.width (), cty - this.percentRect.height () / 2.0f);
        }
        else
        {
            this.percentRect.offset (this.contentRect.right - this.percentRect.width (), cty - this.percentRect.height () / 2.0f);
        }

        canvas.drawRoundRect (this.percentRect, BatteryView_smallCornerRadius, BatteryView_smallCornerRadius, this.outlinePaint);


        // draw battery
        this.batteryRect.offset (this.percentRect.left - BatteryView_bodyPadding - this.batteryRect.width (), cty - this.batteryRect.height () / 2.0f);

        // draw outline
        this.batteryRect.inset (BatteryView_strokeWidth / 2.0f, BatteryView_strokeWidth / 2.0f);
        // The rect was shrunk by half the stroke width so the stroke stays inside the body bounds;
        // the next line restores it because the later parts are placed from the full body rect.
        canvas.drawRoundRect (this.batteryRect, BatteryView_outlineRadius, BatteryView_outlineRadius, this.strokePaint);
        this.batteryRect.inset (-BatteryView_strokeWidth / 2.0f, -BatteryView_strokeWidth / 2.0f);

        // draw fill
        if (this.charging == false)
        {
            // The level fill is drawn only when not charging. It starts from the body rect, inset
            // by the stroke and then by strokeInset to leave a gap inside the outline.
            this.fillRect.set (this.batteryRect.left, this.batteryRect.top, this.batteryRect.right, this.batteryRect.bottom);

            this.fillRect.inset (BatteryView_strokeWidth, BatteryView_strokeWidth);
            this.fillRect.inset (BatteryView_strokeInset, BatteryView_strokeInset);

            if (this.power < 0)
            {
                // For an unknown level the rect shrinks 1 dp more, and the X's two diagonals span
                // a square as wide as the rect is tall, centred in the body.
                this.fillRect.inset (Utils.Display.dpToPx (this.context, 1.0f), Utils.Display.dpToPx (this.context, 1.0f));
                float x = this.fillRect.centerX () - this.fillRect.height () / 2.0f;
                float w = this.fillRect.centerX () + this.fillRect.height () / 2.0f;
                this.dimPaint.setStyle (Paint.Style.STROKE);
                this.dimPaint.setStrokeCap (Paint.Cap.ROUND);
                this.dimPaint.setStrokeWidth (Utils.Display.dpToPx (this.context, 0.5f));
                canvas.drawLine (x, this.fillRect.top, w, this.fillRect.bottom, crossPaint);
                canvas.drawLine (x, this.fillRect.bottom, w, this.fillRect.top, crossPaint);
            }
            else
            {
                // The fill width is proportional to the level: with a 16 px inner width and level
                // 25, right = left + 4 px; level 0 gives an empty rect.
                this.fillRect.right = this.fillRect.left + this.fillRect.width () * this.power / 100.0f;

                // Below 10 the fill is always red; Inside mode uses the dimmed paint under the
                // digits; otherwise the solid text colour is used.
                if (this.power < 10)
                {
                    this.lowPowerPaint.setStyle (Paint.Style.FILL);
                    canvas.drawRoundRect (this.fillRect, BatteryView_cornerRadius, BatteryView_cornerRadius, this.lowPowerPaint);
                }
                else if (this.showPercent == ShowPercent.Inside || this.charging == true)
                {
                    this.dimPaint.setStyle (Paint.Style.FILL);
                    canvas.drawRoundRect (this.fillRect, BatteryView_cornerRadius, BatteryView_cornerRadius, this.dimPaint);
                }
                else
                {
                    this.normalFillPaint.setStyle (Paint.Style.FILL);
                    canvas.drawRoundRect (this.fillRect, BatteryView_cornerRadius, BatteryView_cornerRadius, this.normalFillPaint);
                }
            }
        }

        // draw charging state over the battery body
        if (this.showPercent != ShowPercent.Inside && this.charging)
        {
            // charging unplug
            if (this.plugged == false)
            {
                // When charging unplugged, the probe glyph is centred in the body and drawn with
                // linkPaint.
                this.probeRect.offset (this.batteryRect.centerX () - this.probeRect.width () / 2.0f, this.batteryRect.centerY () - this.probeRect.height () / 2.0f);
                this.probePath.offset (this.probeRect.left, this.probeRect.top);
                canvas.drawPath (this.probePath, this.linkPaint);
                this.probePath.offset (-this.probeRect.left, -this.probeRect.top);
            }
            else
            {
                // When plugged, the probe glyph moves left and down by the probe offsets, and the
                // plug glyph's bottom-left corner is placed at the body centre.
                this.probeRect.offset (this.batteryRect.centerX () - this.probeRect.width () / 2.0f - BatteryView_probeOffsetX, this.batteryRect.centerY () - this.probeRect.height () / 2.0f + BatteryView_probeOffsetY);
                this.probePath.offset (this.probeRect.left, this.probeRect.top);
                canvas.drawPath (this.probePath, this.fillPaint);
                this.probePath.offset (-this.probeRect.left, -this.probeRect.top);

                this.plugRect.offset (this.batteryRect.centerX (), this.batteryRect.centerY () - this.plugRect.height ());
                this.plugPath.offset (this.plugRect.left, this.plugRect.top);
                canvas.drawPath (this.plugPath, this.fillPaint);
                this.plugPath.offset (-this.plugRect.left, -this.plugRect.top);
            }
        }

        // draw percent text

        if (this.power >= 0)
        {
            // Text is drawn only for a known level. Left draws "N%" right-aligned percentGap to
            // the left of the body, and Inside draws the bare number centred on the body. Not
            // draws nothing, and Right draws nothing here because its text was drawn earlier.
            String text = "";

            switch (this.showPercent)
            {
                case Left:
                    text = Utils.Str.format3 ("%d%%", this.power);
                    drawCenteredText (canvas, text, this.batteryRect.left - BatteryView_percentGap, this.batteryRect.centerY (), this.rightTextPaint);
                    break;
                case Inside:
                    text = Utils.Str.format3 ("%d", this.power);
                    drawCenteredText (canvas, text, this.batteryRect.centerX (), this.batteryRect.centerY (), this.centerTextPaint);
                    break;
            }
        }

        Drawable drawable = this.getDrawable ();

        if (drawable != null)
        {
            switch (this.showPercent)
            {
                case Left:
                    // Left mode places the icon beyond the percent text, using the same
                    // getPercentTextWidth as the measurement so the two stay in step. Other modes
                    // place it iconGap to the left of the body.
                    this.iconRect.offset (this.batteryRect.left - BatteryView_percentGap - getPercentTextWidth () - BatteryView_iconGap - BatteryView_iconSize, cty - this.iconRect.height () / 2.0f);
                    break;
                default:
                    this.iconRect.offset (this.batteryRect.left - BatteryView_iconGap - BatteryView_iconSize, cty - this.iconRect.height () / 2.0f);
                    break;
            }

            // Bounds are truncated to whole pixels; the width comes from iconSize and the height
            // from iconHeight.
            drawable.setBounds ((int)this.iconRect.left, (int)this.iconRect.top, (int)this.iconRect.right, (int)this.iconRect.bottom);
            drawable.draw (canvas);
        }
    }


    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        // super.onMeasure runs first, and updateMeasuredSize then replaces its measured dimension.
        // The specs are saved for later recalculations by the setters.
        super.onMeasure (widthMeasureSpec, heightMeasureSpec);

        this.measureWidthSpec  = widthMeasureSpec;
        this.measureHeightSpec = heightMeasureSpec;

        updateMeasuredSize (true);
    }


    public void setChargingColor (boolean charging)
    {
        // true switches fillPaint and linkPaint to the text colour and false to green; this does
        // not change the charging state used for layout or drawing.
        this.fillPaint.setColor (Utils.Display.getColor (this.context, charging ? R.color.ultrasound_main_text_enable : R.color.ultrasound_color_green));
        this.linkPaint.setColor (Utils.Display.getColor (this.context, charging ? R.color.ultrasound_main_text_enable : R.color.ultrasound_color_green));
        super.invalidate ();
    }


    public void setIconUsed (Drawable drawa)
    {
        super.setImageDrawable (drawa);
        // Like the other setters, recomputes the minimum size from the last saved specs, because
        // the icon slot changes the content width.
        updateMeasuredSize (false);
        super.invalidate ();
    }


    public void setLinkage (BatteryViewBase linkedView)
    {
        this.linkedView = linkedView;
        // The linked view affects only the WrapContent text width.
        updateMeasuredSize (false);
        super.invalidate ();
    }


    public void setPercentWidth (PercentWidth percentWidth)
    {
        this.percentWidth = percentWidth;
        updateMeasuredSize (false);
        super.invalidate ();
    }


    public void setShowPercent (ShowPercent showPercent)
    {
        this.showPercent = showPercent;
        updateMeasuredSize (false);
        super.invalidate ();
    }


    @Override
    public void setVisibility (int visibility)
    {
        super.setVisibility (visibility);
        // Recomputes the minimum size on every visibility change.
        updateMeasuredSize (false);
    }

    /**
     * How much room the percent text gets: the width of "100%", or of the larger of the current
     * and linked levels.
     */
    public enum PercentWidth
    {
        MatchMax,
        WrapContent,
    }


    /**
     * Not shows no text, Inside draws the digits in the body, and Left and Right draw "N%" beside
     * it.
     */
    public enum ShowPercent
    {
        Not,
        Inside,
        Left,
        Right,
    }


    // < Variables >

    private static float BatteryView_insideGap;
    /**
     * Pixel sizes are static, so all instances share them, and each construction reassigns them
     * from its own context.
     */
    private static float BatteryView_insideWidth;
    private static float BatteryView_insideHeight;
    private static float BatteryView_bolt_inset;
    private static float BatteryView_plugged_offset;
    private static float BatteryView_boltWidth;
    private static float BatteryView_boltHeight;
    private static float BatteryView_boltSmallInset;
    private static float BatteryView_edgeGap;
    private static float BatteryView_capHeight;
    private static float BatteryView_minHeight;
    private static float BatteryView_cornerRadius;
    private static float BatteryView_smallCornerRadius;
    private static float BatteryView_outlineRadius;
    private static float BatteryView_bodyPadding;
    private static float BatteryView_strokeWidth;
    private static float BatteryView_bodyWidth;
    private static float BatteryView_strokeInset;
    private static float BatteryView_probeWidth;
    private static float BatteryView_probeHeight;
    private static float BatteryView_probeInset;
    private static float BatteryView_probeOffsetX;
    private static float BatteryView_probeOffsetY;
    private static float BatteryView_plugWidth;
    private static float BatteryView_plugHeight;
    private static float BatteryView_plugInset;
    private static float BatteryView_percentGap;
    private static float BatteryView_percentTextSize;
    private static float BatteryView_rightTextSize;
    private static float BatteryView_iconGap;
    private static float BatteryView_iconSize;
    private static float BatteryView_iconHeight;

    /**
     * Kept for the dpToPx and colour lookups made after construction.
     */
    private Context context;


    private ShowPercent   showPercent   = ShowPercent.Not;
    private PercentWidth  percentWidth  = PercentWidth.WrapContent;

    private BatteryViewBase linkedView = null;

    private boolean charging  = false;
    private boolean plugged   = false;
    /**
     * -1 means unknown until the first setPowerLevel.
     */
    private int     power     = -1;

    private Paint fillPaint;
    private Paint outlinePaint;
    private Paint strokePaint;

    private Paint dimPaint;
    private Paint normalFillPaint;
    private Paint lowPowerPaint;
    private Paint crossPaint;
    private Paint linkPaint;

    private TextPaint centerTextPaint;
    private TextPaint rightTextPaint;

    /**
     * Working geometry reused by every onDraw; the rectangles are reset and the paths restored
     * within each frame.
     */
    private final RectF contentRect = new RectF();
    private final RectF percentRect = new RectF();
    private final RectF batteryRect = new RectF();
    private final RectF fillRect = new RectF();
    private final RectF innerRect = new RectF();
    private final Path  batteryPath = new Path();
    private final RectF capRect = new RectF();
    private final Path  capPath = new Path();

    private final RectF probeRect = new RectF();
    private final Path  probePath = new Path();
    private final RectF plugRect = new RectF();
    private final Path  plugPath = new Path();

    private final RectF iconRect = new RectF();

    /**
     * Saved by onMeasure; they are 0 until the first measure pass.
     */
    private int measureWidthSpec;
    private int measureHeightSpec;
}
