/*
 * Shows a non-cancelable dialog whose questions are laid out in its layout resource, and collects
 * right or wrong answers by walking the view tree. A ViewGroup counts as a question container when
 * its String tag splits into a numeric index prefix and a question id in its last six characters.
 * The container's direct RadioButton children labelled 正确 or 错误 carry the answer. The static
 * helpers find or create the tagged instance and pass saved answers as arguments; initViews
 * restores them with fillAnswersFrom. Confirm gathers answers with collectAnswersFrom and notifies
 * OnFinishListener only when every container is answered.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.RadioButton;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.view.customize.dialogs.BaseDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;

import java.util.HashMap;
import java.util.Locale;

public class ElderRecognizingAbilityEvaluateDialogFragment extends BaseDialogFragment {
    /**
     * Tag under which the instance is added and later found again.
     */
    private static final String FRAGMENT_TAG = "ElderRecognizingAbilityEvaluateDialogFragment";
    public static final String EXTRA_ANSWERS = "extra_answers";

    Toolbar toolbar;
    Button cancelButton;
    Button confirmButton;


    /**
     * Question id to answer id, read from the arguments and used only to fill in the radio
     * buttons.
     */
    private HashMap<Long, Object> answers;

    private OnFinishListener listener;

    public static void showFromActivity(Activity activity, HashMap<Long, Object> answers,
                                        OnFinishListener listener) {
        showDialog(activity.getFragmentManager(), answers, listener);
    }

    public static void showFromFragment(Fragment fragment, HashMap<Long, Object> answers,
                                        OnFinishListener listener) {
        showDialog(fragment.getFragmentManager(), answers, listener);
    }

    public static void dismissFromActivity(Activity activity) {
        dismissDialog(activity.getFragmentManager());
    }

    public static void dismissFromFragment(Fragment fragment) {
        dismissDialog(fragment.getFragmentManager());
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_elder_recognizing_ability_evaluate;
    }

    /**
     * Reuses the instance already under the tag, replaces its arguments and listener, and shows it
     * only if it is not yet added. setCancelable(false) means back presses and outside touches do
     * not close it. A null manager makes this do nothing.
     */
    private static void showDialog(FragmentManager fragmentManager, HashMap<Long, Object> answers, OnFinishListener listener) {
        if (fragmentManager != null) {
            ElderRecognizingAbilityEvaluateDialogFragment fragment = (ElderRecognizingAbilityEvaluateDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

            if (fragment == null) {
                fragment = new ElderRecognizingAbilityEvaluateDialogFragment();
            }

            Bundle args = new Bundle();
            args.putSerializable(EXTRA_ANSWERS, answers);
            fragment.putArguments(args);

            fragment.listener = listener;
            fragment.setCancelable(false);

            if (!fragment.isAdded()) {
                fragment.show(fragmentManager, FRAGMENT_TAG);
            }
        }
    }

    /**
     * Dismisses the tagged instance when present, without any listener callback.
     */
    private static void dismissDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            ElderRecognizingAbilityEvaluateDialogFragment fragment = (ElderRecognizingAbilityEvaluateDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

            if (fragment != null) {
                fragment.dismiss();
            }
        }
    }

    /**
     * Restores the answer map, wires the buttons and fills in answers from the whole inflated
     * view; toolbar navigation only dismisses, while cancel also calls onCancel.
     */
    @Override
    protected void initViews(View view) {
        if (getArguments() != null) {
            answers = (HashMap<Long, Object>) getArguments().getSerializable(EXTRA_ANSWERS);
        }

        toolbar = view.findViewById(R.id.toolbar);
        cancelButton = view.findViewById(R.id.cancelBtn);
        confirmButton = view.findViewById(R.id.confirmBtn);

        confirmButton.setOnClickListener(v -> confirm());

        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }

            dismiss();
        });
        toolbar.setNavigationOnClickListener(v -> dismiss());

        fillAnswersFrom(answers, (ViewGroup) view);
    }

    /**
     * An unanswered container throws IllegalStateException after its warning is shown, and
     * catching it keeps the dialog open. Otherwise the dialog is dismissed first and the map then
     * goes to the listener.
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

        // Window becomes 90% of screen width and 80% of height, e.g. 720x1280 gives 648x1024.
        if (getDialog() != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = dm.widthPixels * 9 / 10;
            params.height = dm.heightPixels * 8 / 10;
            getDialog().getWindow().setAttributes(params);
        }
    }

    /**
     * Starts the walk at the fragment's root view, so question containers anywhere beneath it are
     * included.
     */
    public HashMap<Long, Object> collectAnswers() {
        HashMap<Long, Object> result = new HashMap<>();

        collectAnswersFrom(result, (ViewGroup) getView());

        return result;
    }

    /**
     * Walks ViewGroup children depth-first and ignores plain views. A tag such as "12123456"
     * yields index 12 and question id 123456. A String tag of six characters or fewer, or one that
     * is not numeric, fails to parse, and skipping the loop then also skips recursion into that
     * group, so containers nested under it are never seen.
     */
    public void collectAnswersFrom(HashMap<Long, Object> result, ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            if (child instanceof ViewGroup) {
                ViewGroup childParent = ((ViewGroup) child);
                // 检查是否此父容器是问题的容器
                if (childParent.getTag() instanceof String) {
                    int index;
                    Long questionId;

                    try {
                        String tag = (String) childParent.getTag();
                        index = Integer.valueOf(tag.substring(0, tag.length() - 6));
                        questionId = Long.valueOf(tag.substring(tag.length() - 6));
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        // tag不正确，跳过此次循环，说明此容器不是问题容器
                        continue;
                    }

                    // Only direct RadioButton children are inspected, matched by exact label text;
                    // the answer id is stored as a String, and a later checked button overwrites
                    // an earlier one.
                    for (int j = 0; j < childParent.getChildCount(); j++) {
                        View cv = childParent.getChildAt(j);
                        if (cv instanceof RadioButton) {
                            RadioButton radioButton = ((RadioButton) cv);
                            if (radioButton.isChecked() && "正确".contentEquals(radioButton.getText())) {
                                result.put(questionId, String.valueOf(401000L));
                            } else if (radioButton.isChecked() && "错误".contentEquals(radioButton.getText())) {
                                result.put(questionId, String.valueOf(401001L));
                            }
                        }
                    }

                    // 如果没有做答案，会导致 result 中questionId(key) 的val为null
                    if (result.get(questionId) == null) {
                        // 没有做答案
                        showIncompleteWarning(index);
                        // Aborts the whole walk right after the warning so confirm can keep the
                        // dialog open.
                        throw new IllegalStateException();
                    }
                }

                // Recurses into question containers as well, so containers nested inside one are
                // collected too.
                collectAnswersFrom(result, childParent);
            }
        }
    }

    /**
     * Checks radio buttons from the map, walking the tree the same way collectAnswersFrom does.
     * Only the id suffix is parsed here, so a tag of exactly six numeric characters counts as a
     * container, while collectAnswersFrom skips it. Values may be Number or numeric String; a
     * missing or other-typed value unchecks both labelled buttons, and a non-numeric String throws
     * NumberFormatException.
     */
    public void fillAnswersFrom(HashMap<Long, Object> answers, ViewGroup parent) {
        if (answers == null) {
            return;
        }

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);

            if (child instanceof ViewGroup) {
                ViewGroup childParent = ((ViewGroup) child);
                // 检查是否此父容器是问题的容器
                if (childParent.getTag() instanceof String) {
                    Long answerId;
                    Long questionId;

                    try {
                        String tag = (String) childParent.getTag();
                        questionId = Long.valueOf(tag.substring(tag.length() - 6));
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        // tag不正确，跳过此次循环，说明此容器不是问题容器
                        continue;
                    }

                    for (int j = 0; j < childParent.getChildCount(); j++) {
                        View cv = childParent.getChildAt(j);
                        if (cv instanceof RadioButton) {
                            RadioButton radioButton = ((RadioButton) cv);

                            Object aidObj = answers.get(questionId);
                            if (aidObj instanceof Number) {
                                answerId = ((Number) aidObj).longValue();
                            } else if (aidObj instanceof String) {
                                answerId = Long.valueOf((String) aidObj);
                            } else {
                                answerId = null;
                            }

                            // Radio buttons with any other label are left as they are.
                            if ("正确".contentEquals(radioButton.getText())) {
                                ((Checkable) cv).setChecked(answerId != null && answerId == 401000L);
                            } else if ("错误".contentEquals(radioButton.getText())) {
                                ((Checkable) cv).setChecked(answerId != null && answerId == 401001L);
                            }
                        }
                    }
                }

                fillAnswersFrom(answers, childParent);
            }
        }
    }

    /**
     * Uses the index exactly as parsed from the tag, with no offset, so the tag prefix is the
     * number the user sees.
     */
    private void showIncompleteWarning(int index) {
        String message = String.format(Locale.getDefault(), "请选择第 %d 个问题", index);

        new MyAlertDialog.Builder(getActivity())
                .setTitle("提示").setMessage(message).setPositiveButton(R.string.confirm, null).show();
    }

    /**
     * onFinish receives the map after dismissal; onCancel comes only from the cancel button.
     */
    public interface OnFinishListener {
        void onFinish(HashMap<Long, Object> answers);

        void onCancel();
    }
}
