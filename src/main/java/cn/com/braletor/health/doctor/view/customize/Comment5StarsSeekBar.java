package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.v7.widget.AppCompatRatingBar;
import android.util.AttributeSet;

/** Five stars showing a grade from 0 to 5 (whole stars). */
public class Comment5StarsSeekBar extends AppCompatRatingBar {

    public Comment5StarsSeekBar(Context context) {
        this(context, null);
    }

    public Comment5StarsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setNumStars(5);
        setStepSize(1f);
    }

    public void setStars(int stars) {
        setRating(stars);
    }
}
