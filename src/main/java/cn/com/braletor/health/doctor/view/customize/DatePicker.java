/*
 * Lets the user pick a date between a lower and an upper bound, either through three linked year,
 * month and day spinners or through a text view that opens and closes a system DatePickerDialog.
 * One Calendar, selectedCalendar, holds the current date, and the paths that write it keep it
 * clamped into the bounds before the OnDatePickListener hears of it. In spinner mode, choosing a
 * year rebuilds the month list and choosing a month rebuilds the day list, and the day listener
 * stores the day and notifies. Changing a bound calls refreshRange, which rebuilds the year list
 * or the dialog limits and then applies the earlier date again.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 两种模式的DatePicker：
 * 1.Spinner
 * 2.CalendarDialog
 */
public class DatePicker extends LinearLayout{
	
	/**
	 * These are the only values the int constructor accepts; it throws for any other.
	 */
	private static final int MODE_SPINNER = 0;
	private static final int MODE_CALENDAR_DIALOG = 1;
	
	/**
	 * Formats the dialog-mode text as year, month and day joined by hyphens; it is static, so
	 * every picker shares this one instance.
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	/**
	 * 模式，spinner或{@link DatePickerDialog}
	 */
	private int mode;
	
	/**
	 * Spinner-mode widgets and the lists behind their adapters; each list holds exactly what its
	 * spinner shows, so a position plus the list's first value gives the real year, month or day.
	 */
	protected Spinner yearSpinner;
	protected Spinner monthSpinner;
	protected Spinner daySpinner;
	protected ArrayAdapter yearAdapter;
	protected ArrayAdapter monthAdapter;
	protected ArrayAdapter dayAdapter;
	protected List<Integer> years = new ArrayList<>();
	protected List<Integer> months = new ArrayList<>();
	protected List<Integer> days = new ArrayList<>();

	protected DatePickerDialog dialog;
	protected TextView dateTimeText;
	
	/**
	 * minCalendar and maxCalendar start as these same objects, not copies, so setMinDate and
	 * setMaxDate later change them in place.
	 */
	private final Calendar defaultMinCalendar = Calendar.getInstance();
	private final Calendar defaultMaxCalendar = Calendar.getInstance();
	// 默认有效最小值
	private Calendar minCalendar;
	// 默认有效最大值
	private Calendar maxCalendar;
	// 当前日历
	private Calendar selectedCalendar;
	// 监听器
	private OnDatePickListener listener;

	private DatePickerDialog.OnDateSetListener dateSetListener;

	public DatePicker(Context context, int mode) {
		this(context, null);
		// The chained constructor has already built a layout for the mode read from attributes, so
		// this check runs after that.
		if (mode != MODE_SPINNER && mode != MODE_CALENDAR_DIALOG) {
			throw new IllegalArgumentException("only DatePicker.MODE_SPINNER and DatePicker.MODE_CALENDAR_DIALOG support!");
		}
		this.mode = mode;
		// The chained constructor built the spinner layout; rebuild for the calendar dialog.
		if (isCalendarMode()) {
			removeAllViews();
			initView();
		}
	}

	public DatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Calendar.getInstance carries the current time of day and set changes only the date
		// fields, so both bounds keep that time.
		defaultMinCalendar.set(1900, Calendar.JANUARY, 1);
		defaultMaxCalendar.set(2100, Calendar.DECEMBER, 31);
		minCalendar = defaultMinCalendar;
		maxCalendar = defaultMaxCalendar;
		// The first selection is a copy of the lower bound, so it can be changed without moving
		// the bound.
		selectedCalendar = (Calendar) minCalendar.clone();
		this.mode = MODE_SPINNER;

		// Serves the dialog and is also called directly by refreshRange and applyCalendar, so
		// every dialog-mode change is clamped, written to the text view and reported in one place.
		dateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(android.widget.DatePicker datePicker, int year, int month, int day) {
				selectedCalendar.set(Calendar.YEAR, year);
				selectedCalendar.set(Calendar.MONTH, month);
				selectedCalendar.set(Calendar.DATE, day);
				clampToRange();
				Date newDate = selectedCalendar.getTime();
				dateTimeText.setText(dateFormat.format(newDate));
				if (listener != null) listener.onDatePick(DatePicker.this, newDate);
			}
		};
		// readAttributes may replace the spinner mode set above, so initView builds whichever
		// layout the attributes ask for.
		readAttributes(context, attrs, defStyleAttr);
		initView();
	}
	/**
	 * 获取当月最大天数
	 * @return 当月最大天数
	 */
	private int getMaxDay() {
		// Reads spinner positions, so it works only after setupSpinners and once the month adapter
		// matches the selected year.
		int selectedYear = yearSpinner.getSelectedItemPosition();
		// The month list starts at getMinMonth, so this is the selected month, 0-based.
		int selectedMonth = monthSpinner.getSelectedItemPosition() + getMinMonth() - 1;

		// Year positions count from the first year of the range. In its last year, the max date's
		// month stops at the max date's day.
		if (selectedYear == maxCalendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR) &&
				selectedMonth == maxCalendar.get(Calendar.MONTH)) {
			return maxCalendar.get(Calendar.DAY_OF_MONTH);
		}
		// February follows the Gregorian leap rule, so 2000 has 29 days and 1900 has 28.
		switch (selectedMonth + 1) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				return 31;
			case 2:
				// The year comes from selectedCalendar, which the year listener has already
				// updated.
				int year = getYear();
				// 闰年2月29天，平年2月28天
				if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
					return 29;
				}
				return 28;
		}
		return 30;
	}

	/**
	 * 获取当年最大月份
	 */
	private int getMaxMonth() {
		int selectedYear = yearSpinner.getSelectedItemPosition();
		// Only the last year's position equals the span of years; bounds from 1900 to 2100 put
		// 2100 at position 200.
		if (selectedYear == maxCalendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR)) {
			return maxCalendar.get(Calendar.MONTH) + 1;
		}
		return 12;
	}

	/**
	 * 获取当月最小天数
	 * @return 当月最小天数
	 */
	private int getMinDay() {
		int selectedYear = yearSpinner.getSelectedItemPosition();
		int selectedMonth = monthSpinner.getSelectedItemPosition();

		// Position 0 of the year list is the first year and, in that year, month position 0 is the
		// first month, so only that pair can start above day 1.
		if (selectedYear == 0 && selectedMonth == 0) {
			return minCalendar.get(Calendar.DAY_OF_MONTH);
		}
		return 1;
	}

	/**
	 * 获取当年最小月份
	 */
	private int getMinMonth() {
		int selectedYear = yearSpinner.getSelectedItemPosition();
		if (selectedYear == 0) {
			return minCalendar.get(Calendar.MONTH) + 1; 
		}
		return 1;
	}
	
	/**
	 * 确保当前日历在{@link #minCalendar},{@link #maxCalendar}的范围内
	 */
	private void clampToRange() {
		// 防止当前日历小于最小日历
		if (selectedCalendar.compareTo(minCalendar) < 0) {
			// compareTo compares instants, so the copied bound brings its time of day along.
			selectedCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
		}
		// 防止当前日历大于最大日历
		if (selectedCalendar.compareTo(maxCalendar) > 0) {
			selectedCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
		}
	}

	private void initView() {
		if (isSpinnerMode()) {
			setupSpinners();
		} else if (isCalendarMode()) {
			createCalendarDialog();
		}

	}


	private void createCalendarDialog() {
		LinearLayout.inflate(getContext(), R.layout.date_picker_calendar_dialog, this);
		dateTimeText = findViewById(R.id.mDateTimeTv);
		// The click relies on the dialog that is created just below, after this listener is set.
		dateTimeText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				} else {
					dialog.show();
				}
			}
		});

		// The null check keeps an existing dialog, and the date it shows, if the layout is built
		// again.
		if (dialog == null) {
			dialog = new DatePickerDialog(getContext(), dateSetListener,
					selectedCalendar.get(Calendar.YEAR),
					selectedCalendar.get(Calendar.MONTH),
					selectedCalendar.get(Calendar.DAY_OF_MONTH));
		}
	}

	private void setupSpinners() {
		setOrientation(HORIZONTAL);
		LinearLayout.inflate(getContext(), R.layout.date_picker_spinner, this);

		yearSpinner = findViewById(R.id.mYearSpinner);
		monthSpinner = findViewById(R.id.mMonthSpinner);
		daySpinner = findViewById(R.id.mDaySpinner);

		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Position counts from the first year, so position 3 with a first year of 1900
				// gives 1903.
				selectedCalendar.set(Calendar.YEAR, minCalendar.get(Calendar.YEAR) + position);
				int selectedMonth = selectedCalendar.get(Calendar.MONTH) + 1;
				int minMonth = getMinMonth();
				int maxMonth = getMaxMonth();
				// 限定月份范围
				if (selectedMonth < minMonth) {
					selectedCalendar.set(Calendar.MONTH, minMonth - 1);
				}
				if (selectedMonth > maxMonth) {
					selectedCalendar.set(Calendar.MONTH, maxMonth - 1);
				}

				months.clear();
				for (int i = minMonth; i <= maxMonth; i++) {
					months.add(i);
				}
				monthAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, months.toArray(new Integer[months.size()]));
				monthSpinner.setAdapter(monthAdapter);
				if (selectedCalendar != null) {
					// Maps the stored month back to a position: month 5 with a first month of 3 is
					// position 2.
					monthSpinner.setSelection(selectedCalendar.get(Calendar.MONTH) + 1 - minMonth);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int position, long id) {

				// The day is clamped against the new month's limits before the month is written,
				// so day 31 moving into a 30-day month becomes 30 and the lenient Calendar does
				// not roll into the next month.
				int selectedDay = selectedCalendar.get(Calendar.DAY_OF_MONTH);
				int minDay = getMinDay();
				int maxDay = getMaxDay();
				// 限定天数范围
				if (selectedDay < minDay) { // 选中天数小于最小天数
					selectedCalendar.set(Calendar.DAY_OF_MONTH, minDay);
				}
				if (selectedDay > maxDay) { // 选中天数大于最大天数，月份和年不变
					selectedCalendar.set(Calendar.DAY_OF_MONTH, maxDay);
				}
				selectedCalendar.set(Calendar.MONTH, position + getMinMonth() - 1);

				days.clear();
				for (int i = minDay; i <= maxDay; i++) {
					days.add(i);
				}

				dayAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, days.toArray(new Integer[days.size()]));
				daySpinner.setAdapter(dayAdapter);
				if (selectedCalendar != null) {
					// Position is the day minus the first day; with a first day of 15, day 20 is
					// position 5.
					daySpinner.setSelection(selectedCalendar.get(Calendar.DAY_OF_MONTH) - minDay);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
									   int position, long id) {
				int minDay = getMinDay();
				// Only the day listener notifies, so in spinner mode the listener hears once the
				// chain of selections has reached the day.
				selectedCalendar.set(Calendar.DAY_OF_MONTH, minDay + position);
				if (listener != null) {
					listener.onDatePick(DatePicker.this, selectedCalendar.getTime());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// Filling the year spinner is what starts the year, month and day chain.
		refreshRange();
	}

	private boolean isCalendarMode() {
		return mode == MODE_CALENDAR_DIALOG;
	}

	private boolean isSpinnerMode() {
		return mode == MODE_SPINNER;
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DatePicker,
				defStyleAttr, 0);
		// Reads index 0 of the DatePicker styleable and falls back to spinner mode.
		this.mode = typedArray.getInt(0, MODE_SPINNER);
		typedArray.recycle();
	}
	
	/**
	 * 根据{@link #minCalendar},{@link #maxCalendar}刷新数据
	 */
	private void refreshRange() {
		minCalendar = minCalendar == null ? defaultMinCalendar : minCalendar;
		maxCalendar = maxCalendar == null ? defaultMaxCalendar : maxCalendar;
		// 保留原始日期
		Date originDate = (Date) getDate().clone();
		if (isSpinnerMode()) {
			// 刷新年份范围
			years.clear();
			for (int i = minCalendar.get(Calendar.YEAR); i <= maxCalendar.get(Calendar.YEAR); i++) {
				years.add(i);
			}
			yearAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, years.toArray(new Integer[years.size()]));
			yearSpinner.setAdapter(yearAdapter);
		} else if (isCalendarMode() && dialog != null) {
			int selectedYear = getYear();
			int selectedMonth = getMonth();
			int selectedDay = getDayOfMonth();
			// getMonth is 1 to 12 while the dialog takes 0 to 11, hence the minus one; calling the
			// date-set listener updates the text and notifies at once.
			dialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
			dialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
			dialog.updateDate(selectedYear, selectedMonth - 1, selectedDay);
			dateSetListener.onDateSet(dialog.getDatePicker(), selectedYear, selectedMonth - 1, selectedDay);
		}
		// 刷新日期
		setDate(originDate);
	}

	public Date getDate() {
		return selectedCalendar.getTime();
	}

	public int getDayOfMonth() {
		return selectedCalendar.get(Calendar.DAY_OF_MONTH);
	}

	public Date getMaxDate() {
		return maxCalendar.getTime();
	}

	public Date getMinDate() {
		return minCalendar.getTime();
	}

	public int getMode() {
		return mode;
	}

	/**
	 * @return 1-12
	 */
	public int getMonth() {
		return selectedCalendar.get(Calendar.MONTH) + 1;
	}

	public OnDatePickListener getOnNewDatePickListener() {
		return listener;
	}

	public int getYear() {
		return selectedCalendar.get(Calendar.YEAR);
	}

	/**
	 * 日期设置
	 * @param year 年
	 * @param month 月 1 - 12
	 * @param dayOfMonth 日
	 */
	public void setDate(int year, int month, int dayOfMonth) {
		// The month is converted from 1 to 12 into Calendar's 0-based month, and the time of day
		// is the current time.
		Calendar newCalendar = Calendar.getInstance();
		newCalendar.set(year, month - 1, dayOfMonth);
		applyCalendar(newCalendar);
	}

	/**
	 * Copies the instant and clamps it; spinner mode then only selects the year and lets the month
	 * and day listeners follow, while dialog mode updates the dialog and calls the date-set
	 * listener, which also notifies.
	 */
	public void applyCalendar(Calendar calendar) {
		selectedCalendar.setTimeInMillis(calendar.getTimeInMillis());
		clampToRange();

		if (isSpinnerMode()) {
			yearSpinner.setSelection(selectedCalendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR));
		} else if (isCalendarMode() && dialog != null) {
			int selectedYear = selectedCalendar.get(Calendar.YEAR);
			int selectedMonth = selectedCalendar.get(Calendar.MONTH);
			int selectedDay = selectedCalendar.get(Calendar.DATE);
			dialog.updateDate(selectedYear, selectedMonth, selectedDay);
			dateSetListener.onDateSet(dialog.getDatePicker(), selectedYear, selectedMonth, selectedDay);
		}
	}

	public void setDate(Date date) {
		Calendar newCalendar = Calendar.getInstance();
		newCalendar.setTime(date);
		applyCalendar(newCalendar);
	}

	public void setMaxDate(Date newDate) {
		// An equal date skips the refresh and any notification; otherwise the bound object is
		// changed in place before refreshRange applies the date again.
		if (!maxCalendar.getTime().equals(newDate)) {
			maxCalendar.setTime(newDate);
			refreshRange();
		}
	}

	public void setMinDate(Date newDate) {
		if (!minCalendar.getTime().equals(newDate)) {
			minCalendar.setTime(newDate);
			refreshRange();
        }
	}

	public void setOnDatePickListener(OnDatePickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the clamped date after a day is chosen in spinner mode or a date is set in dialog
	 * mode.
	 */
	public interface OnDatePickListener {

		void onDatePick(DatePicker view, Date newDate);

	}

}
