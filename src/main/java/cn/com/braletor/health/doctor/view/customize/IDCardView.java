/*
 * Lays out a fixed card-style panel of label and value text views plus a photo, and fills or
 * clears it from an IDCardInfo. Each constructor inflates the layout, looks up the child views,
 * measures average character widths from the label and value paints, and then sizes every view
 * from those widths. This order matters: the measurements need the looked-up views, and the sizing
 * needs the measurements. Widths are set once, at construction. showInfo and clear only swap
 * content and never change the layout.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;

public class IDCardView extends FrameLayout {
    /**
     * Used only to read the display density when positioning the photo.
     */
    private Context context = null;
    private int photoMargin = 0;
    /**
     * Average pixel widths of one character, measured in getCharWidth. labelCharWidth comes from
     * the label paint; textCharWidth and digitCharWidth come from the value paint. All three stay
     * 0 until init runs.
     */
    private int labelCharWidth = 0;
    private int textCharWidth = 0;
    private int digitCharWidth = 0;

    private TextView nameLabel;
    private TextView sexLabel;
    private TextView nationLabel;
    private TextView birthLabel;
    private TextView yearLabel;
    private TextView monthLabel;
    private TextView dayLabel;
    private TextView addressLabel;
    private TextView idNoLabel;
    private TextView authorLabel;
    private TextView expireLabel;

    private TextView nameText;
    private TextView sexText;
    private TextView nationText;
    private TextView yearText;
    private TextView monthText;
    private TextView dayText;
    private TextView addressText;
    private TextView idNumText;
    private TextView authorText;
    private TextView validDateText;
    private ImageView photoView;

    public IDCardView(Context context) {
        super(context);
        this.context = context;
        this.init(context);
    }

    public IDCardView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        this.init(context);
    }

    public IDCardView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        this.context = context;
        this.init(context);
    }

    /**
     * Each lookup assumes the inflated layout contains that id, because the sizing step calls
     * methods on every field.
     */
    private void initViews(){
        this.nameLabel = findViewById(R.id.lableName);
        this.sexLabel = findViewById(R.id.lableSex);
        this.nationLabel = findViewById(R.id.lableNation);
        this.birthLabel = findViewById(R.id.lableBirth);
        this.yearLabel = findViewById(R.id.lableYear);
        this.monthLabel = findViewById(R.id.lableMonth);
        this.dayLabel = findViewById(R.id.lableDay);
        this.addressLabel = findViewById(R.id.lableAddress);
        this.idNoLabel = findViewById(R.id.lableIDNo);
        this.authorLabel = findViewById(R.id.lableAuthor);
        this.expireLabel = findViewById(R.id.lableExpire);

        this.nameText = findViewById(R.id.txtName);
        this.sexText = findViewById(R.id.txtSex);
        this.nationText = findViewById(R.id.txtNation);
        this.yearText = findViewById(R.id.txtYear);
        this.monthText = findViewById(R.id.txtMonth);
        this.dayText = findViewById(R.id.txtDay);
        this.addressText = findViewById(R.id.txtAddress);
        this.idNumText = findViewById(R.id.txtIDNo);
        this.authorText = findViewById(R.id.txtAuthor);
        this.validDateText = findViewById(R.id.txtValidDate);
        this.photoView = findViewById(R.id.photo);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.idcard_view,this);
        this.initViews();
        this.getCharWidth();
        this.layoutViews();
    }

    private void layoutViews(){
        // Each label is as wide as its own text length times the label character width. For
        // example, a 2-character label at 20 px per character gets 40 px. The year, month and day
        // unit labels get exactly one character.
        this.nameLabel.setWidth(this.labelCharWidth * this.nameLabel.getText().length());
        this.sexLabel.setWidth(this.labelCharWidth * this.sexLabel.getText().length());
        this.nationLabel.setWidth(this.labelCharWidth * this.nationLabel.getText().length());
        this.birthLabel.setWidth(this.labelCharWidth * this.birthLabel.getText().length());
        this.yearLabel.setWidth(this.labelCharWidth);
        this.monthLabel.setWidth(this.labelCharWidth);
        this.dayLabel.setWidth(this.labelCharWidth);
        this.addressLabel.setWidth(this.labelCharWidth * this.addressLabel.getText().length());
        this.idNoLabel.setWidth(this.labelCharWidth * this.idNoLabel.getText().length());
        this.authorLabel.setWidth(this.labelCharWidth * this.authorLabel.getText().length());
        this.expireLabel.setWidth(this.labelCharWidth * this.expireLabel.getText().length());

        // Value fields get fixed character counts rather than their content length, so they keep
        // their size when empty. With textCharWidth 22, the name field is 22 * 13 = 286 px.
        this.nameText.setWidth(this.textCharWidth * 13);
        this.sexText.setWidth(this.textCharWidth * 2);
        this.sexText.setPadding(10,0,10,0);
        this.nationText.setWidth(this.textCharWidth * 2);
        // Date and number fields use the digit width, which is measured separately from a digit
        // sample. The 10 px side padding sits inside the width that is set.
        this.yearText.setWidth(this.digitCharWidth * 6);
        this.yearText.setPadding(10,0,10,0);
        this.monthText.setWidth(this.digitCharWidth * 4);
        this.monthText.setPadding(10,0,10,0);
        this.dayText.setWidth(this.digitCharWidth * 4);
        this.dayText.setPadding(10,0,10,0);
        this.addressText.setWidth(this.textCharWidth * 13);
        this.idNumText.setWidth(this.digitCharWidth * 19);
        this.authorText.setWidth(this.textCharWidth * 11);
        this.validDateText.setWidth(this.digitCharWidth * 21);

        // The 9 dp gap and the 102 x 126 dp photo size are converted to pixels by multiplying by
        // density and adding 0.5 before truncating. At density 2.0 the gap is (int)(18 + 0.5) = 18
        // px and the photo is 204 x 252 px.
        float density = this.context.getResources().getDisplayMetrics().density;
        this.photoMargin = 9;
        this.photoMargin = (int)(this.photoMargin * density + 0.5f);
        // The photo's left margin puts it just past the name label plus the 13-character name
        // field: 18 + 40 + 286 = 344 px with the widths above.
        this.photoMargin += this.labelCharWidth * this.nameLabel.getText().length() + this.textCharWidth * 13;
        LayoutParams params = new LayoutParams((int)(102 * density + 0.5f),(int)(126 * density + 0.5f));
        params.setMargins(this.photoMargin,0,0,0);
        this.photoView.setLayoutParams(params);
    }

    /**
     * Divides the measured width of a three-character sample by 3, and of an eight-digit sample by
     * 8, adding 0.5 before the int cast to round to the nearest pixel. For example, 61 px / 3 =
     * 20.33 gives 20.
     */
    private void getCharWidth(){
        TextPaint lp = this.nameLabel.getPaint();
        TextPaint tp = this.nameText.getPaint();
        this.labelCharWidth = (int)(lp.measureText("身份证")/3.0f + 0.5f);
        this.textCharWidth = (int)(tp.measureText("身份证")/3.0f + 0.5f);
        this.digitCharWidth = (int)(tp.measureText("20150721")/8.0f+0.5f);
    }

    /**
     * Empties every value field and removes the photo bitmap; labels and sizes stay as they are.
     */
    public void clear(){
        this.nameText.setText("");
        this.sexText.setText("");
        this.nationText.setText("");
        this.yearText.setText("");
        this.monthText.setText("");
        this.dayText.setText("");
        this.addressText.setText("");
        this.idNumText.setText("");
        this.authorText.setText("");
        this.validDateText.setText("");
        this.photoView.setImageBitmap(null);
    }

    /**
     * info must not be null. All ten value fields and the photo are set from info in one pass, so
     * nothing from a previously shown card remains.
     */
    public void showInfo(IDCardInfo info){
        this.nameText.setText(info.name);
        this.sexText.setText(info.sex);
        this.nationText.setText(info.nation);
        this.yearText.setText(info.year);
        this.monthText.setText(info.month);
        this.dayText.setText(info.day);
        this.addressText.setText(info.address);
        this.idNumText.setText(info.idNum);
        this.authorText.setText(info.author);
        this.validDateText.setText(info.validDate);
        this.photoView.setImageBitmap(info.image);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
