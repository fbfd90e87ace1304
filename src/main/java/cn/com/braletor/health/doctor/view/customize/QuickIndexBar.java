/*
 * Draws a vertical strip of 27 index labels, "#" then "A" to "Z", one per equal slot, and turns a
 * touch on the strip into one of those labels. On each touch the label under the finger goes into
 * a header TextView found in the parent. When a ListView was given through setListView and its
 * adapter is a ResidentSignedAdapter, the list also jumps to that label's section. onDraw sets the
 * slot height that touch handling divides by, so the view must be drawn before touches map to
 * labels.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.adapter.ResidentSignedAdapter;
import cn.com.braletor.health.doctor.util.Tools;

public class QuickIndexBar extends View {


    private String[] sections;
    private Paint paint;
    /**
     * Height of one label slot in pixels. onDraw writes it and getSectionIndex reads it.
     */
    private float sectionHeight;
    private TextView headerText;
    private ListView listView;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        sections = new String[]{
                "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        // 笔的创建，参数flags表示后续笔下有没有任何优化，Paint.ANTI_ALIAS_FLAG表示抗锯齿
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Tools.sp2px(getContext(), 16));
    }


    /**
     * Maps a touch y to a slot by dividing by the slot height, clamped to 0..26. With 20 px slots,
     * y=45 gives 2 ("B"). A finger dragged above the strip gives 0 and one dragged below it gives
     * 26 ("Z").
     */
    private int getSectionIndex(float y) {
        int index = (int) (y / sectionHeight);
        if (index < 0) {
            index = 0;
        }
        if (index > sections.length - 1) {
            index = sections.length - 1;
        }
        return index;
    }

    private void setHeaderTextAndScroll(MotionEvent events) {
        if (listView == null){
            return;
        }

        // The header text is only updated when a list is attached, because the method returns
        // before this point otherwise.
        int sectionIndex = getSectionIndex(events.getY());
        String sectionStr = sections[sectionIndex];
        headerText.setText(sectionStr);
        if (listView.getAdapter() instanceof ResidentSignedAdapter){
            ResidentSignedAdapter adapter = (ResidentSignedAdapter) listView.getAdapter();
            String[] sections = adapter.getSections();
            // Searches the adapter's own section names from the end, ignoring case. A label the
            // adapter lacks leaves the list where it is, while the header still shows the label.
            for (int i = sections.length - 1; i > -1; i--){
                if (sections[i].equalsIgnoreCase(sectionStr)){
                    listView.setSelection(adapter.getPositionForSection(i));
                    break;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        float x = width / 2;
        int height = getHeight();
        // The division is done on ints before the float store. A 550 px tall view gives 550/27 =
        // 20, so the labels fill the top 540 px.
        sectionHeight = height / sections.length;
        for (int i = sections.length - 1; i > -1; i--) {
            // With center alignment x is the text's middle, and the baseline sits at the bottom of
            // slot i: 20, 40, 60 and so on for 20 px slots.
            canvas.drawText(sections[i],x, sectionHeight * (i + 1), paint);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int height = getHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // The header view is looked up once, on the first press, and then kept.
                if (headerText == null){
                    View parent = (View)getParent();
                    headerText = parent.findViewById(R.id.headText);
                }

                setHeaderTextAndScroll(event);

                headerText.setVisibility(View.VISIBLE);
                // The pressed background marks the strip as active until up or cancel sets it back
                // to transparent.
                setBackgroundResource(R.drawable.siderbar_background_pressed);


                // Returning true on the press keeps the following move, up and cancel events
                // coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                setHeaderTextAndScroll(event);
                return true;
            case MotionEvent.ACTION_UP:
                headerText.setVisibility(View.INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
                return true;
            case MotionEvent.ACTION_CANCEL:
                headerText.setVisibility(View.INVISIBLE);
                setBackgroundColor(Color.TRANSPARENT);
                return true;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
