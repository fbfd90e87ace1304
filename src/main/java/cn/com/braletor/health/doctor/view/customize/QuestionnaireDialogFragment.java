/*
 * Shows a modal dialog that lists questions through QuestionnaireAdapter and returns the chosen
 * options. The static show methods pack the title, questions and earlier answers into arguments,
 * then show one instance under a fixed tag, reusing an instance the manager already holds.
 * initViews unpacks those arguments into the adapter. Confirm requires a selection for every
 * required question and alerts on the first one missing; it then dismisses and passes the
 * adapter's answer map to the listener. Cancel and toolbar navigation only dismiss.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.view.customize.dialogs.BaseDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class QuestionnaireDialogFragment extends BaseDialogFragment {

    /**
     * Fragment-manager tag used to find and reuse the single dialog instance.
     */
    private final static String TAG = "QuestionnaireDialogFragment";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_QUESTIONS = "extra_questions";
    public static final String EXTRA_ANSWERS = "extra_answers";

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.cancelBtn)
    Button cancelBtn;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.titleTv)
    TextView titleTv;

    private String title;
    private List<Question> questions;
    private HashMap<Integer, List<Integer>> answers;
    private QuestionnaireAdapter adapter = new QuestionnaireAdapter();
    /**
     * Kept in a field rather than in the arguments, so it is assigned directly on the instance
     * each time the dialog is shown.
     */
    private OnFinishListener finishListener;

    public static void showFromActivity(
            Activity activity,
            String title,
            ArrayList<Question> questions,
            HashMap<Integer, List<Integer>> answers,
            OnFinishListener listener
    ) {
        showDialog(activity.getFragmentManager(),
                title,
                questions,
                answers,
                listener
        );
    }

    public static void showFromFragment(
            Fragment fragment,
            String title,
            ArrayList<Question> questions,
            HashMap<Integer, List<Integer>> answers,
            OnFinishListener listener
    ) {
        showDialog(fragment.getFragmentManager(),
                title,
                questions,
                answers,
                listener
        );
    }

    private static void showDialog(
            FragmentManager manager,
            String title,
            ArrayList<Question> questions,
            HashMap<Integer, List<Integer>> answers,
            OnFinishListener listener
    ) {
        // With a null manager, the call does nothing.
        if (manager != null) {
            QuestionnaireDialogFragment dialog = (QuestionnaireDialogFragment) manager
                    .findFragmentByTag(TAG);
            if (dialog == null) {
                dialog = new QuestionnaireDialogFragment();
            }
            // A fresh bundle is built on every call, so a reused instance gets the latest title,
            // questions and answers.
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_TITLE, title);
            bundle.putParcelableArrayList(EXTRA_QUESTIONS, questions);
            bundle.putSerializable(EXTRA_ANSWERS, answers);
            dialog.putArguments(bundle);
            dialog.finishListener = listener;
            // The dialog cannot be closed by back press or outside touch; only the buttons and the
            // toolbar close it.
            dialog.setCancelable(false);
            // Avoids adding a second copy when the found instance is already shown.
            if (!dialog.isAdded()) {
                dialog.show(manager, TAG); // add the dialog to fragment manager
            }
        }
    }

    private void showUnansweredAlert(int questionIndex, Question question) {
        // The number shown is one-based, so index 0 appears as question 1.
        String info = String.format(Locale.getDefault(), "请选择第 %d 个问题",
                questionIndex + 1);
        new MyAlertDialog.Builder(getActivity())
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    public static void dismissFromActivity(Activity activity) {
        dismissDialog(activity.getFragmentManager());
    }

    public static void dismissFromFragment(Fragment fragment) {
        dismissDialog(fragment.getFragmentManager());
    }

    /**
     * Looks up the dialog by the same tag and does nothing if no fragment has that tag.
     */
    private static void dismissDialog(FragmentManager manager) {
        if (manager != null) {
            QuestionnaireDialogFragment dialog = (QuestionnaireDialogFragment) manager
                    .findFragmentByTag(TAG);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    private void initDefaultAnswers() {
        if (answers == null) {
            answers = new HashMap<>();
            List<Integer> answer1 = new ArrayList<>();
            answer1.add(0);
            answers.put(0, answer1);

            List<Integer> answer2 = new ArrayList<>();
            answer2.add(0);
            answers.put(1, answer2);

            List<Integer> answer3 = new ArrayList<>();
            answer3.add(0);
            answers.put(2, answer3);

            List<Integer> answer4 = new ArrayList<>();
            answer4.add(0);
            answers.put(3, answer4);

            List<Integer> answer5 = new ArrayList<>();
            answer5.add(0);
            answers.put(4, answer5);

        }
    }

    @Override
    protected void initViews(View view) {

        // Arguments may be absent. In that case title keeps its current value, and questions and
        // answers stay null.
        if (getArguments() != null) {
            title = getArguments().getString(EXTRA_TITLE, title);
            questions = getArguments().getParcelableArrayList(EXTRA_QUESTIONS);
            answers = (HashMap<Integer, List<Integer>>) getArguments().getSerializable(EXTRA_ANSWERS);
        }

        titleTv.setText(title);
        mToolbar.setNavigationOnClickListener(view1 -> dismiss());

        listView.setAdapter(adapter);
        // Answers are set before notifyDataSetChanged, so the first bind already shows the
        // restored selections. setAnswers skips a null map, leaving the adapter's own empty one.
        adapter.setItems(questions);
        adapter.setAnswers(answers);
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.confirmBtn)
    void confirm() {
        HashMap<Integer, List<Integer>> answers = adapter.getAnswers();
        if (questions != null && !questions.isEmpty()) {
            int questionIndex = -1;
            for (Question question : questions) {
                ++questionIndex;
                List<Integer> ansIndices = answers.get(questionIndex);
                if (question.isRequired && (ansIndices == null || ansIndices.isEmpty())) {
                    showUnansweredAlert(questionIndex, question);
                    return;
                }
            }
        }
        // Dismisses first, then hands the listener the adapter's own map rather than a copy.
        dismiss();
        if (finishListener != null) {
            finishListener.onFinish(answers);
        }
    }

    @Override
    @OnClick(R.id.cancelBtn)
    public void dismiss() {
        // just call super so butter-knife can find the dismiss method
        super.dismiss();
    }

    /**
     * Sizes the window to 90% of screen width and 80% of screen height once the dialog exists. For
     * example, a 1080 by 1920 screen gives 972 by 1536.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // custom width and height
        if (getDialog() != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = metrics.widthPixels * 9 / 10;
            params.height = metrics.heightPixels * 8 / 10;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_questionnaire;
    }

    /**
     * Receives a map from each question's position to the positions of the options selected within
     * that question.
     */
    public interface OnFinishListener {
        void onFinish(HashMap<Integer, List<Integer>> answers);
    }
}
