package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items in a column, the selected one in the middle in white. Dragging scrolls
 * the column; on release it settles on the nearest item and tells the listener.
 */
public class LoopView extends View {

    protected List<String> items = new ArrayList<String>();
    protected OnItemSelectedListener listener;
    protected float textSize = 18;
    protected int selected = 0;
    protected boolean is5g;
    protected int channelIndex;
    protected float itemHeight;
    protected float dragStartY;
    protected float offset;

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        invalidate();
    }

    public void setTextSize(float sp) {
        this.textSize = sp;
    }

    /** Sizes the rows from the text size; call after setItems and setTextSize. */
    public void prepare() {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics());
        itemHeight = px * 2;
    }

    public void setChannelMode(boolean is5g, int channelIndex) {
        this.is5g = is5g;
        this.channelIndex = channelIndex;
    }

    public void setInitPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - dragStartY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (itemHeight > 0 && !items.isEmpty()) {
                    int moved = Math.round(-offset / itemHeight);
                    selected = Math.max(0, Math.min(items.size() - 1, selected + moved));
                    if (listener != null)
                        listener.onItemSelected(selected);
                }
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (itemHeight <= 0)
            prepare();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(itemHeight / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        float centerY = getHeight() / 2.0f + offset;
        for (int i = 0; i < items.size(); i++) {
            float y = centerY + (i - selected) * itemHeight;
            if (y < -itemHeight || y > getHeight() + itemHeight)
                continue;
            paint.setColor(i == selected ? Color.WHITE : Color.GRAY);
            canvas.drawText(items.get(i), getWidth() / 2.0f, y + itemHeight / 4, paint);
        }
    }
}
