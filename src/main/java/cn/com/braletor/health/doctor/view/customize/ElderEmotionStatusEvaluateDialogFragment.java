/*
 * Shows a non-cancelable dialog that lists two-choice questions, one row per Question, fills in
 * any saved answers and reports the chosen answers through OnFinishListener. Callers use the
 * static show and dismiss helpers, which find or create the tagged instance and hand it the
 * questions and answers as arguments. initViews reads these back, builds ChildView rows under
 * contentLayout and checks buttons from the answer map. Confirm walks the rows in order and stops
 * at the first unanswered one with a warning. Otherwise it dismisses the dialog and passes on a
 * map from question id to answer id string.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.view.customize.dialogs.BaseDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ElderEmotionStatusEvaluateDialogFragment extends BaseDialogFragment {
    /**
     * Used both to add the dialog and to look it up again, so the helpers reuse one instance per
     * FragmentManager instead of stacking copies.
     */
    private static final String FRAGMENT_TAG = "ElderEmotionStatusEvaluateDialogFragment";
    /**
     * Argument keys: questions travel as a Parcelable list and answers as a Serializable map.
     */
    public static final String EXTRA_QUESTIONS = "extra_questions";
    public static final String EXTRA_ANSWERS = "extra_answers";


    Toolbar toolbar;
    ViewGroup contentLayout;
    Button cancelButton;
    Button confirmButton;


    private ArrayList<Question> questions;
    /**
     * Question id to answer id; values may be Number or String when read, while collectAnswers
     * always writes String values.
     */
    private HashMap<Long, Object> answers;

    /**
     * Kept only in this field, not in the arguments, so each show call sets it again.
     */
    private OnFinishListener listener;

    public static void showFromActivity(Activity activity, ArrayList<Question> questions, HashMap<Long, Object> answers,
                                        OnFinishListener listener) {
        showDialog(activity.getFragmentManager(), questions, answers, listener);
    }

    public static void showFromFragment(Fragment fragment, ArrayList<Question> questions, HashMap<Long, Object> answers,
                                        OnFinishListener listener) {
        showDialog(fragment.getFragmentManager(), questions, answers, listener);
    }

    public static void dismissFromActivity(Activity activity) {
        dismissDialog(activity.getFragmentManager());
    }

    public static void dismissFromFragment(Fragment fragment) {
        dismissDialog(fragment.getFragmentManager());
    }

    /**
     * Reuses a fragment already registered under the tag, replacing its arguments and listener
     * each time. setCancelable(false) stops back presses and outside touches from closing it, so
     * it closes only through the buttons, the toolbar or dismissDialog. A null manager makes the
     * call do nothing.
     */
    private static void showDialog(FragmentManager fragmentManager, ArrayList<Question> questions, HashMap<Long, Object> answers,
                                   OnFinishListener listener) {
        if (fragmentManager != null) {
            ElderEmotionStatusEvaluateDialogFragment fragment = (ElderEmotionStatusEvaluateDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

            if (fragment == null) {
                fragment = new ElderEmotionStatusEvaluateDialogFragment();
            }

            Bundle args = new Bundle();
            args.putParcelableArrayList(EXTRA_QUESTIONS, questions);
            args.putSerializable(EXTRA_ANSWERS, answers);
            fragment.putArguments(args);

            fragment.listener = listener;
            fragment.setCancelable(false);

            // A reused fragment that is already added is not shown a second time.
            if (!fragment.isAdded()) {
                fragment.show(fragmentManager, FRAGMENT_TAG);
            }
        }
    }

    /**
     * Dismisses the tagged instance if there is one, and does nothing for a null manager or a
     * missing fragment; no listener callback fires here.
     */
    private static void dismissDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            ElderEmotionStatusEvaluateDialogFragment fragment = (ElderEmotionStatusEvaluateDialogFragment) fragmentManager
                    .findFragmentByTag(FRAGMENT_TAG);

            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_elder_emotion_status_evaluate;
    }

    /**
     * Restores questions and answers from the arguments, wires the click targets, then builds the
     * rows; populateQuestions must run before fillAnswers because filling walks the rows it
     * creates.
     */
    @Override
    protected void initViews(View view) {
        if (getArguments() != null) {
            questions = getArguments().getParcelableArrayList(EXTRA_QUESTIONS);
            answers = (HashMap<Long, Object>) getArguments().getSerializable(EXTRA_ANSWERS);
        }

        toolbar = view.findViewById(R.id.toolbar);
        contentLayout = view.findViewById(R.id.contentLayout);
        cancelButton = view.findViewById(R.id.cancelBtn);
        confirmButton = view.findViewById(R.id.confirmBtn);

        confirmButton.setOnClickListener(v -> confirm());

        // Cancel notifies the listener before dismissing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }

                dismiss();
            }
        });
        // Toolbar navigation only dismisses and calls neither onCancel nor onFinish.
        toolbar.setNavigationOnClickListener(v -> dismiss());

        populateQuestions();
        fillAnswers(answers);
    }

    /**
     * collectAnswers reports an unanswered question by throwing IllegalStateException after it has
     * already shown the warning, so the catch just keeps the dialog open for the user to finish.
     * On success the dialog is dismissed first, and then the listener receives the map.
     */
    void confirm() {
        HashMap<Long, Object> answers = null;

        try {
            answers = collectAnswers();
        } catch (IllegalStateException e) {
            return;
        }

        dismiss();

        if (listener != null) {
            listener.onFinish(answers);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Sizes the window to 90% of screen width and 80% of height; multiplying before dividing
        // keeps integer precision, e.g. 1080x1920 pixels gives 972x1536.
        if (getDialog() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels * 9 / 10;
            params.height = dm.heightPixels * 8 / 10;
            getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * Appends one ChildView per question in list order after the first child of contentLayout; a
     * null or empty list leaves only that first child.
     */
    private void populateQuestions() {
        // 保留第一个子View，移除其后的所有子View
        if (contentLayout.getChildCount() > 1) {
            contentLayout.removeViews(1, contentLayout.getChildCount() - 1);
        }

        if (questions != null && !questions.isEmpty()) {
            for (Question q : questions) {
                ChildView childView = new ChildView(getContext());
                childView.setQuestion(q);
                contentLayout.addView(childView);
            }
        }
    }

    /**
     * Scans only the ChildView children of contentLayout, in order, and keys each answer by its
     * question id, so two questions that share an id keep only the later answer. index counts rows
     * only and is zero-based; the warning adds one, so a blank third row shows 3. At the first
     * blank row the method shows the warning and throws IllegalStateException instead of
     * returning.
     */
    public HashMap<Long, Object> collectAnswers() {
        HashMap<Long, Object> result = new HashMap<>();

        int index = 0;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if (child instanceof ChildView) {
                ChildView childView = (ChildView) child;
                Object answer = childView.getAnswer();
                if (answer != null) {
                    result.put(childView.getQuestion().id, answer);
                } else {
                    showIncompleteWarning(index);
                    throw new IllegalStateException();
                }
                index += 1;
            }
        }

        return result;
    }

    /**
     * Checks each row from the map by its question id; an id missing from the map yields null,
     * which leaves both buttons unchecked.
     */
    private void fillAnswers(HashMap<Long, Object> answers) {
        if (answers == null) {
            return;
        }

        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View childView = contentLayout.getChildAt(i);
            if (childView instanceof ChildView) {
                ChildView childView1 = (ChildView) childView;
                childView1.setAnswer(answers.get(childView1.getQuestion().id));
            }
        }
    }

    /**
     * Shows an alert naming the unanswered question by its one-based position; its single button
     * only closes the alert.
     */
    private void showIncompleteWarning(int index) {
        String message = String.format(Locale.getDefault(), "请选择第 %d 个问题", index + 1);

        new MyAlertDialog.Builder(getActivity())
                .setTitle("提示").setMessage(message).setPositiveButton(R.string.confirm, null).show();
    }

    /**
     * One question row: a text label and two Checkable buttons whose checked state encodes the
     * answer. setQuestion must be called before collectAnswers or fillAnswers read the row's
     * question id.
     */
    public static class ChildView extends LinearLayout {

        private TextView questionText;

        private Checkable rightButton;
        private Checkable wrongButton;

        private Question question;

        public ChildView(Context context) {
            super(context);
            init();
        }

        private void init() {
            // Inflates into this row as the parent, so the ids below resolve on this view; every
            // constructor runs this before any setter can be called.
            LinearLayout.inflate(getContext(), R.layout.list_item_elder_emotion_status_evaluate, this);

            questionText = findViewById(R.id.questionText);
            rightButton = findViewById(R.id.rightBtn);
            wrongButton = findViewById(R.id.wrongBtn);
        }

        /**
         * Returns the answer id as a String, testing rightButton first so it wins if both are
         * checked; null means unanswered, which collectAnswers treats as incomplete.
         */
        public Object getAnswer() {
            if (rightButton.isChecked()) {
                return String.valueOf(400001L);
            } else if (wrongButton.isChecked()) {
                return String.valueOf(400002L);
            } else {
                return null;
            }
        }

        public Question getQuestion() {
            return question;
        }

        /**
         * Accepts a Number or a numeric String, so maps in either form restore the same state; any
         * other value, including null, unchecks both buttons. A non-numeric String makes
         * Long.valueOf throw NumberFormatException.
         */
        public void setAnswer(Object answerId) {
            Long aid;
            if (answerId instanceof Number) {
                aid = ((Number) answerId).longValue();
            } else if (answerId instanceof String) {
                aid = Long.valueOf((String) answerId);
            } else {
                aid = null;
            }

            rightButton.setChecked(aid != null && aid == 400001L);
            wrongButton.setChecked(aid != null && aid == 400002L);
        }

        public void setQuestion(Question question) {
            this.question = question;

            questionText.setText(question.name);
        }

        public ChildView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ChildView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        @RequiresApi(api = 21)
        public ChildView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            init();
        }
    }

    /**
     * Question with an id and a display name, Parcelable so a list of them can travel in the
     * fragment arguments.
     */
    public static class Question implements Parcelable {
        public long id;
        public String name;

        public Question() {
        }

        @Override
        public String toString() {
            // Produces JSON-like text; a null name prints as a bare null without quotes.
            return "Question{" +
                    "\"id\":" + id +
                    ", \"name\":" + (name == null ? null : "\"" + name + "\"") +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id then name; the Parcel constructor must read in the same order or the fields
         * shift.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeString(this.name);
        }

        public Question(long id, String name) {
            this.id = id;
            this.name = name;
        }

        protected Question(Parcel in) {
            this.id = in.readLong();
            this.name = in.readString();
        }

        /**
         * Lets Bundle rebuild Question objects and arrays from a parcel.
         */
        public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
            @Override
            public Question createFromParcel(Parcel source) {
                return new Question(source);
            }

            @Override
            public Question[] newArray(int size) {
                return new Question[size];
            }
        };
    }

    /**
     * onFinish receives the collected map after the dialog has been dismissed; onCancel fires only
     * from the cancel button.
     */
    public interface OnFinishListener {
        void onFinish(HashMap<Long, Object> answers);

        void onCancel();
    }
}
