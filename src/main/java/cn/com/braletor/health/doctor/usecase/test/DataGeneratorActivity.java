/*
 * Builds random health measurement records over a chosen date range, shows them in a list and
 * uploads them in one request. Each of the five click handlers clears the shared records list. It
 * then walks every day from the begin picker's date to the end picker's date once for each entry
 * of testDevIds and keeps about half of those days at random. Each kept record gets values
 * scattered around that device's base numbers and a random late-morning or mid-afternoon time, and
 * any record whose gradle() leaves the status null is dropped. DataAdapter reads records directly,
 * so every change ends with notifyDataSetChanged, which needs onContentReady to have created the
 * adapter. send posts whatever records currently holds and empties it on success.
 */
package cn.com.braletor.health.doctor.usecase.test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_PostExamData;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;
import cn.com.braletor.health.doctor.storage.bean.BloodOxygen;
import cn.com.braletor.health.doctor.storage.bean.BloodPressure;
import cn.com.braletor.health.doctor.storage.bean.Bmi;
import cn.com.braletor.health.doctor.storage.bean.BodyTemp;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.DatePicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class DataGeneratorActivity extends BaseActivity {

    @BindView(R.id.mBeginDatePicker)
    DatePicker                  mBeginDatePicker;
    @BindView(R.id.mEndDatePicker)
    DatePicker                  mEndDatePicker;
    @BindView(R.id.dataListView)
    ListView                    dataListView;
    @BindView(R.id.sendBtn)
    Button                      sendBtn;
    /**
     * Attached unchanged to every generated record, so one batch always belongs to a single health
     * record id.
     */
    String                      healthRecordId = "20D664CC915A569941F9A4F271A79A37";
    /**
     * Index i of this array is the outer loop counter of every generator, and the same i picks
     * element i of each base array below. Every base array must therefore be at least as long as
     * this one.
     */
    String[]                    testDevIds     = {
            "HH01161100001", "HH01161100001"
    };
    /**
     * Blood pressure bases for bp, one per device index; each reading adds Gaussian noise with a
     * standard deviation of 3.
     */
    short[]                     baseSystolic   = {
            118, 130
    };
    short[]                     baseDiastolic  = {
            68, 80
    };
    short[]                     basePulse      = {
            75, 80
    };

    /**
     * Bases for bo: oxygen and pi get noise scaled by 2/3 and are rounded to whole numbers, and
     * bpm gets noise times 3.
     */
    float[]                     baseBloodOxygen= {
            97,96
    };
    short[]                     baseBpm= {
            75,80
    };
    float[]                     basePi = {
            12,14
    };

    /**
     * Glucose bases for bg and body temperature bases for bd, per device index.
     */
    float[] baseBloodGlucose = {6.4f, 4.9f};
    float[] baseBodyTemp     = {36.6f, 37f};

    /**
     * Bases for bmi; bmi divides height by 100 before squaring it, so height is treated as
     * centimetres.
     */
    short[] baseWeight = {65, 70};
    short[] baseHeight = {170, 180};

    private BasePresenter presenter = new BasePresenter<>();
    /**
     * Holds the output of whichever generator ran last. Each generator clears it first, so it
     * holds one measurement type at a time, and send uploads exactly this list.
     */
    private List<HMRBase> records   = new ArrayList<>();
    /**
     * Stays null until onContentReady, and every generator and send's success callback call
     * notifyDataSetChanged on it.
     */
    private DataAdapter   adapter;

    /**
     * Fills records with blood pressure readings. Each value is base plus Gaussian times 3, and
     * the short cast truncates toward zero: 118 + 1.7 gives 119, and 118 − 0.4 = 117.6 gives 117.
     */
    @OnClick(R.id.bp)
    void bp() {
        // Days are counted as DAY_OF_YEAR of the begin year. An end date in a later year is
        // counted past the end of the begin year, so the range may span New Year.
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(mBeginDatePicker.getDate());

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(mEndDatePicker.getDate());
        // Cloned from the begin date. Each record sets the begin year and a day counted from it,
        // which rolls over into the following years where needed.
        Calendar recordCalendar = (Calendar) beginCalendar.clone();

        // Clearing first means a second click replaces the list rather than appending to it.
        records.clear();
        Random random = new Random();
        for (int i = 0; i < testDevIds.length; i++) {
            int    beginDay = beginCalendar.get(Calendar.DAY_OF_YEAR);
            // If the end date is earlier than the begin date in the same year, endDay is below
            // beginDay, the inner loop never runs and records stays empty.
            int    endDay   = endDayFrom(beginCalendar, endCalendar);
            double ratio    = 0.5;
            for (int j = beginDay; j <= endDay; j++) {
                // Each day gets a record with probability about one half, decided separately per
                // device. With two entries in testDevIds, a day can end up with zero, one or two
                // records.
                if (Math.random() > ratio) {
                    BloodPressure data = new BloodPressure();
                    data.setHealthRecordId(healthRecordId);
                    data.setTestDevId(testDevIds[i]);
                    data.setSystolicPressure((short) (baseSystolic[i] + random.nextGaussian() * 3));
                    data.setDiastolicPressure((short) (baseDiastolic[i] + random.nextGaussian() * 3));
                    data.setPulse((short) (basePulse[i] + random.nextGaussian() * 3));
                    // keep only records that could be graded
                    data.gradle();
                    // continue skips the timestamp and the add, so that day simply has no record
                    // for this device.
                    if (data.getStatus() == null) {
                        continue;
                    }

                    // The year is reset on every record because setting a day past the year's end
                    // lets the lenient calendar roll YEAR forward when getTime normalises it. For
                    // example, day 367 of a 365-day year lands on day 2 of the next year.
                    recordCalendar.set(Calendar.YEAR, beginCalendar.get(Calendar.YEAR));
                    recordCalendar.set(Calendar.DAY_OF_YEAR, j);

                    // (int)(Math.random() * 2) is 0 or 1, so morning records fall at hour 10 or 11
                    // and afternoon records at hour 14 or 15.
                    boolean am = Math.random() > 0.5 ? true : false;
                    if (am) {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 10));
                    } else {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 14));
                    }
                    // Minute, second and millisecond are uniform over 0–59, 0–59 and 0–999.
                    recordCalendar.set(Calendar.MINUTE, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.SECOND, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.MILLISECOND, ((int) (Math.random() * 1000)));

                    // getTime builds a new Date each call, so later changes to the reused
                    // recordCalendar don't change times already stored.
                    data.setTestTime(recordCalendar.getTime());
                    records.add(data);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills records with oxygen readings. Oxygen and pi are base plus Gaussian times 2/3, rounded
     * to the nearest whole number and stored as float: 97 − 0.8 = 96.2 becomes 96.0. bpm is
     * truncated like bp's values, and the day and time steps match bp.
     */
    @OnClick(R.id.bo)
    void bo() {
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(mBeginDatePicker.getDate());

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(mEndDatePicker.getDate());
        Calendar recordCalendar = (Calendar) beginCalendar.clone();

        records.clear();
        Random random = new Random();
        for (int i = 0; i < testDevIds.length; i++) {
            int    beginDay = beginCalendar.get(Calendar.DAY_OF_YEAR);
            int    endDay   = endDayFrom(beginCalendar, endCalendar);
            double ratio    = 0.5;
            for (int j = beginDay; j <= endDay; j++) {
                if (Math.random() > ratio) {
                    BloodOxygen data = new BloodOxygen();
                    data.setHealthRecordId(healthRecordId);
                    data.setTestDevId(testDevIds[i]);
                    data.setBloodOxygen((float) (Math.round(baseBloodOxygen[i] + random.nextGaussian() * 2 / 3)));
                    data.setBpm((short) (baseBpm[i] + random.nextGaussian() * 3));
                    data.setPi((float) (Math.round(basePi[i] + random.nextGaussian() * 2 / 3)));
                    data.gradle();
                    if (data.getStatus() == null) {
                        continue;
                    }

                    recordCalendar.set(Calendar.YEAR, beginCalendar.get(Calendar.YEAR));
                    recordCalendar.set(Calendar.DAY_OF_YEAR, j);

                    boolean am = Math.random() > 0.5 ? true : false;
                    if (am) {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 10));
                    } else {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 14));
                    }
                    recordCalendar.set(Calendar.MINUTE, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.SECOND, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.MILLISECOND, ((int) (Math.random() * 1000)));

                    data.setTestTime(recordCalendar.getTime());
                    records.add(data);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills records with glucose readings, all of the same type byte. The value is base plus
     * Gaussian times 2/3 plus 0.5, so readings centre 0.5 above the base. It is rounded to one
     * decimal: 6.4 + 0.3 + 0.5 = 7.2, times 10 rounds to 72, and dividing by 10.0F gives 7.2.
     */
    @OnClick(R.id.bg)
    void bg() {
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(mBeginDatePicker.getDate());

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(mEndDatePicker.getDate());
        Calendar recordCalendar = (Calendar) beginCalendar.clone();

        records.clear();
        Random random = new Random();
        for (int i = 0; i < testDevIds.length; i++) {
            int    beginDay = beginCalendar.get(Calendar.DAY_OF_YEAR);
            int    endDay   = endDayFrom(beginCalendar, endCalendar);
            double ratio    = 0.5;
            for (int j = beginDay; j <= endDay; j++) {
                if (Math.random() > ratio) {
                    BloodGlucose data = new BloodGlucose();
                    data.setHealthRecordId(healthRecordId);
                    data.setTestDevId(testDevIds[i]);
                    data.setType((byte) 0x02);
                    data.setBloodGlucose(Math.round((float) (baseBloodGlucose[i] + (random.nextGaussian() * 2 / 3 + 0.5)) * 10.0F) / 10.0F);
                    data.gradle();
                    if (data.getStatus() == null) {
                        continue;
                    }

                    recordCalendar.set(Calendar.YEAR, beginCalendar.get(Calendar.YEAR));
                    recordCalendar.set(Calendar.DAY_OF_YEAR, j);

                    boolean am = Math.random() > 0.5 ? true : false;
                    if (am) {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 10));
                    } else {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 14));
                    }
                    recordCalendar.set(Calendar.MINUTE, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.SECOND, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.MILLISECOND, ((int) (Math.random() * 1000)));

                    data.setTestTime(recordCalendar.getTime());
                    records.add(data);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills records with body temperatures. Unlike bp, bo and bg, the time is chosen before the
     * value here because the value depends on whether the record falls in the morning or the
     * afternoon.
     */
    @OnClick(R.id.bd)
    void bd() {
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(mBeginDatePicker.getDate());

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(mEndDatePicker.getDate());
        Calendar recordCalendar = (Calendar) beginCalendar.clone();

        records.clear();
        Random random = new Random();
        for (int i = 0; i < testDevIds.length; i++) {
            int    beginDay = beginCalendar.get(Calendar.DAY_OF_YEAR);
            int    endDay   = endDayFrom(beginCalendar, endCalendar);
            double ratio    = 0.5;
            for (int j = beginDay; j <= endDay; j++) {
                if (Math.random() > ratio) {
                    BodyTemp data = new BodyTemp();
                    data.setHealthRecordId(healthRecordId);
                    data.setTestDevId(testDevIds[i]);

                    recordCalendar.set(Calendar.YEAR, beginCalendar.get(Calendar.YEAR));
                    recordCalendar.set(Calendar.DAY_OF_YEAR, j);

                    boolean am = Math.random() > 0.5 ? true : false;
                    if (am) {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 10));
                    } else {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 14));
                    }
                    recordCalendar.set(Calendar.MINUTE, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.SECOND, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.MILLISECOND, ((int) (Math.random() * 1000)));
                    data.setTestTime(recordCalendar.getTime());

                    // Afternoon readings use the base plus 0.3, so 36.6 becomes 36.9 for records
                    // at hour 14 or 15. Noise is Gaussian divided by 10, then rounded to one
                    // decimal: 36.9 + 0.04 gives 36.9.
                    double base = am ? baseBodyTemp[i] : baseBodyTemp[i] + 0.3;

                    data.setBodyTemp(Math.round((float) (base + random.nextGaussian() / 10) * 10.0F) / 10.0F);
                    data.gradle();
                    // A record skipped here already has a time, but nothing carries over, because
                    // the next record sets every calendar field again.
                    if (data.getStatus() == null) {
                        continue;
                    }

                    records.add(data);
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fills records with weight, height and body mass index; times are set before the values, as
     * in bd.
     */
    @OnClick(R.id.bmi)
    void bmi() {
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(mBeginDatePicker.getDate());

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(mEndDatePicker.getDate());
        Calendar recordCalendar = (Calendar) beginCalendar.clone();

        records.clear();
        Random random = new Random();
        for (int i = 0; i < testDevIds.length; i++) {
            int    beginDay = beginCalendar.get(Calendar.DAY_OF_YEAR);
            int    endDay   = endDayFrom(beginCalendar, endCalendar);
            double ratio    = 0.5;
            for (int j = beginDay; j <= endDay; j++) {
                if (Math.random() > ratio) {
                    Bmi data = new Bmi();
                    data.setHealthRecordId(healthRecordId);
                    data.setTestDevId(testDevIds[i]);

                    recordCalendar.set(Calendar.YEAR, beginCalendar.get(Calendar.YEAR));
                    recordCalendar.set(Calendar.DAY_OF_YEAR, j);

                    boolean am = Math.random() > 0.5 ? true : false;
                    if (am) {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 10));
                    } else {
                        recordCalendar.set(Calendar.HOUR_OF_DAY, ((int) (Math.random() * 2) + 14));
                    }
                    recordCalendar.set(Calendar.MINUTE, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.SECOND, ((int) (Math.random() * 60)));
                    recordCalendar.set(Calendar.MILLISECOND, ((int) (Math.random() * 1000)));
                    data.setTestTime(recordCalendar.getTime());

                    // The noise is very small and the short cast truncates toward zero. In
                    // practice weight is the base when the noise is positive and one less when it
                    // is negative: 65 + 0.05 gives 65, and 65 − 0.05 gives 64. Height behaves the
                    // same way.
                    short weight = (short) (baseWeight[i] + random.nextGaussian() / 15);
                    short height = (short) (baseHeight[i] + random.nextGaussian() / 100);
                    data.setWeight(weight);
                    data.setHeight(height);
                    // The index is computed from the truncated values, weight over height in
                    // metres squared: 65 / 1.70² ≈ 22.49.
                    data.setBmi((float) (weight / Math.pow(((float) height) / 100, 2)));

                    data.gradle();
                    if (data.getStatus() == null) {
                        continue;
                    }

                    records.add(data);
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the end date's day counted as DAY_OF_YEAR of the begin date's year.
     */
    private static int endDayFrom(Calendar begin, Calendar end) {
        // Adds the length of each year, from the begin year up to but not including the end year,
        // to the end date's DAY_OF_YEAR. For a begin date on day 364 of a 365-day year and an end
        // date on day 2 of the next year, this gives 2 + 365 = 367. When both dates are in the
        // same year, or the end year is earlier, the loop adds nothing.
        Calendar yearCalendar = (Calendar) begin.clone();
        // Moving to day 1 first means that changing YEAR can never leave day 366 in a non-leap
        // year. Lenient normalisation would push such a date into the following year and make
        // getActualMaximum measure the wrong year.
        yearCalendar.set(Calendar.DAY_OF_YEAR, 1);
        int endDay = end.get(Calendar.DAY_OF_YEAR);
        for (int year = begin.get(Calendar.YEAR); year < end.get(Calendar.YEAR); year++) {
            yearCalendar.set(Calendar.YEAR, year);
            endDay += yearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return endDay;
    }

    /**
     * Posts the current records as one request. The work runs on the io scheduler and the result
     * is observed on the main thread, so the success callback can show the toast and refresh the
     * list. On success the uploaded records are cleared.
     */
    @OnClick(R.id.sendBtn)
    void send() {
        Request_PostExamData request_postExamData = new Request_PostExamData();
        request_postExamData.addHealthData(records);
        new ApiBaseModel().postExamData(request_postExamData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presenter.new SimpleHttpObserver(true, response -> {
                    ToastUtil.show(DataGeneratorActivity.this, "数据上传成功");
                    records.clear();
                    adapter.notifyDataSetChanged();
                }));
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the superclass tears down the activity.
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    protected void onContentReady() {
        // Both pickers start at the current moment, so the initial range is the current day alone.
        mBeginDatePicker.setDate(new Date());
        mEndDatePicker.setDate(new Date());
        // Creating the adapter here is what lets the generators and send call notifyDataSetChanged
        // without hitting null.
        adapter = new DataAdapter();
        dataListView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_generator;
    }

    /**
     * Reads the activity's records list itself, not a copy, so every change to that list must be
     * followed by notifyDataSetChanged. Item ids are simply positions.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public HMRBase getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The first time a row is used, the platform's one-line row layout is inflated and its
            // TextView is cached in the tag. Recycled rows reuse the cached view instead of
            // searching for it again.
            if (convertView == null) {
                convertView = LayoutInflater.from(DataGeneratorActivity.this)
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView = convertView.findViewById(android.R.id.text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Row text is whatever the record's toString returns.
            viewHolder.textView.setText(getItem(position).toString());
            return convertView;
        }

        private class ViewHolder {
            private TextView textView;
        }
    }
}
