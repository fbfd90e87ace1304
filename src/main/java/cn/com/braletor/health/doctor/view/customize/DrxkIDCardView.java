/*
 * Lays out an identity-card style panel of label and value text views plus a photo. On
 * construction it inflates the layout, binds the views, measures character widths from the label
 * and value paints and sizes every field from them, so the columns follow the text sizes set in
 * the layout. The photo is placed to the right of the name column. showInfo fills the values from
 * an IDCardInfo, clear empties them, and setImagePhoto loads the photo from a string through
 * ImageLoadUtil.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.IDCardInfo;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;

/**
 *
 * @Description: 身份证信息显示视图
 */
public class DrxkIDCardView extends FrameLayout {

	private Context context = null;

	private TextView labelNameView;
	private TextView labelSexView;
	private TextView labelNationView;
	private TextView labelBirthView;
	private TextView labelYearView;
	private TextView labelMonthView;
	private TextView labelDayView;
	private TextView labelAddressView;
	private TextView labelIdNoView;

	private TextView nameView;
	private TextView sexView;
	private TextView nationView;
	private TextView yearView;
	private TextView monthView;
	private TextView dayView;
	private TextView addressView;
	private TextView idNumView;

	private ImageView photoView;

	private int photoMarginLeft = 0;

	private int chineseCharWidth = 0;
	private int valueCharWidth = 0;
	private int digitWidth = 0;

	private void bindViews() {
		labelNameView = findViewById(R.id.lableName);
		labelSexView = findViewById(R.id.lableSex);
		labelNationView = findViewById(R.id.lableNation);
		labelBirthView = findViewById(R.id.lableBirth);
		labelYearView = findViewById(R.id.lableYear);
		labelMonthView = findViewById(R.id.lableMonth);
		labelDayView = findViewById(R.id.lableDay);
		labelAddressView = findViewById(R.id.lableAddress);
		labelIdNoView = findViewById(R.id.lableIDNo);

		nameView = findViewById(R.id.txtName);
		sexView = findViewById(R.id.txtSex);
		nationView = findViewById(R.id.txtNation);
		yearView = findViewById(R.id.txtYear);
		monthView = findViewById(R.id.txtMonth);
		dayView = findViewById(R.id.txtDay);
		addressView = findViewById(R.id.txtAddress);
		idNumView = findViewById(R.id.txtIDNo);

		photoView = findViewById(R.id.photo);

	}

	public DrxkIDCardView(Context context) {
		super(context);
		this.context = context;
		init(context);
	}

	public DrxkIDCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init((context));
	}
	public DrxkIDCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init((context));
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.drxk_idcard_view, this);
		bindViews();
		// The widths come from the bound views' paints, so this runs after bindViews and before
		// adjustWidths uses them.
		getCharWidth();
		adjustWidths();
	}

	private void adjustWidths() {
		// Each label is as wide as its character count times one label character; the year, month
		// and day labels get one character each.
		labelNameView.setWidth(chineseCharWidth * labelNameView.getText().length());
		labelSexView.setWidth(chineseCharWidth * labelSexView.getText().length());
		labelNationView.setWidth(chineseCharWidth * labelNationView.getText().length());
		labelBirthView.setWidth(chineseCharWidth * labelBirthView.getText().length());
		labelYearView.setWidth(chineseCharWidth);
		labelMonthView.setWidth(chineseCharWidth);
		labelDayView.setWidth(chineseCharWidth);
		labelAddressView.setWidth(chineseCharWidth * labelAddressView.getText().length());
		labelIdNoView.setWidth(chineseCharWidth * labelIdNoView.getText().length());

		// Value widths are fixed multiples of one value character or one digit, whatever text is
		// later shown; the name and address columns are 13 characters wide.
		nameView.setWidth(valueCharWidth * 13);
		sexView.setWidth(valueCharWidth * 2);
		// Padding values here are raw pixels, not scaled by density.
		sexView.setPadding(10, 0, 10, 0);
		nationView.setWidth(valueCharWidth * 2);
		yearView.setWidth(digitWidth * 6);
		yearView.setPadding(10, 0, 5, 0);
		monthView.setWidth(digitWidth * 4);
		monthView.setPadding(10, 0, 5, 0);
		dayView.setWidth(digitWidth * 4);
		dayView.setPadding(10, 0, 5, 0);
		addressView.setWidth(valueCharWidth * 13);
		idNumView.setWidth(digitWidth * 22);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// 9 dp rounded to pixels plus the name label and name value widths; at density 2, with 10
		// px label characters, 14 px value characters and a two-character label, this is 18 + 20 +
		// 182 = 220 px.
		photoMarginLeft = (int) (9 * dm.density + 0.5f) +
				chineseCharWidth * labelNameView.getText().length() +
				valueCharWidth * 13;
		// The photo is 102 by 126 dp, converted with the same round-to-nearest step.
		FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int)(102 * dm.density + 0.5f), (int)(126 * dm.density + 0.5f));
		l.setMargins(photoMarginLeft, 0, 0, 0);
		photoView.setLayoutParams(l);
	}

	private void getCharWidth() {
		TextPaint labelPaint = labelNameView.getPaint();
		TextPaint valuePaint = nameView.getPaint();
		// One character's average width is the three-character sample's width divided by 3 and
		// rounded to nearest; digitWidth likewise averages a ten-character sample of digits and
		// hyphens.
		chineseCharWidth = (int)(labelPaint.measureText("身份证") / 3.0f + 0.5f);
		valueCharWidth = (int)(valuePaint.measureText("身份证") / 3.0f + 0.5f);
		digitWidth = (int)(valuePaint.measureText("2015-07-21") / 10.0f + 0.5f);
	}

	public void clear() {
		// Only the value fields and the photo are emptied; the labels keep their text.
		nameView.setText("");
		sexView.setText("");
		nationView.setText("");
		yearView.setText("");
		monthView.setText("");
		dayView.setText("");
		addressView.setText("");
		idNumView.setText("");
		photoView.setImageBitmap(null);
	}

	public void showInfo(IDCardInfo idCardInfo) {
            // idCardInfo must be non-null, since every field is read from it directly.
            nameView.setText(idCardInfo.name);
            sexView.setText(idCardInfo.sex);
            nationView.setText(idCardInfo.nation);
            yearView.setText(idCardInfo.year);
            monthView.setText(idCardInfo.month);
            dayView.setText(idCardInfo.day);
            addressView.setText(idCardInfo.address);
            idNumView.setText(idCardInfo.idNum);
			photoView.setImageBitmap(idCardInfo.image);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * 清空当前照片后按地址加载照片
	 */
	public void setImagePhoto(String imageResourceString) {
		photoView.setImageResource(0);
		ImageLoadUtil.loadImage(photoView, imageResourceString);
	}
}
