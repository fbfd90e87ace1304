/*
 * Shows each Question as a title over a column of check boxes and records the user's choices in
 * one map. The map goes from a question's position to the indices of its chosen options. Every
 * holder is created with that same map, so checkbox listeners write directly into the map that
 * getAnswers returns. Binding reuses check boxes already in a recycled row, inflates more when a
 * question has more options, and removes extras when it has fewer.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.usecase.base.MyBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionnaireAdapter extends MyBaseAdapter<Question> {

    /**
     * Keys are the list positions of questions. An entry exists only while at least one of its
     * options is selected.
     */
    private HashMap<Integer, List<Integer>> answers = new HashMap<>();

    @Override
    public MyBaseAdapter.ViewHolder<Question> createViewHolder(View view) {
        return new ViewHolder(view, answers);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_questionnaire;
    }


    public HashMap<Integer, List<Integer>> getAnswers() {
        return answers;
    }

    /**
     * Copies entries into the existing map instead of replacing it, because every holder keeps a
     * reference to this map. A null argument and the map itself are ignored.
     */
    public void setAnswers(HashMap<Integer, List<Integer>> answers) {
        if (answers != null && answers != this.answers) {
            this.answers.clear();
            this.answers.putAll(answers);
        }
    }


    public static class ViewHolder extends MyBaseAdapter.ViewHolder<Question> {
        private TextView titleTv;
        private ViewGroup optionsLayout;
        private LayoutInflater inflater;
        private Map<Integer, List<Integer>> answers;

        public ViewHolder(View view, Map<Integer, List<Integer>> answers) {
            super(view);
            titleTv = view.findViewById(R.id.titleTv);
            optionsLayout = view.findViewById(R.id.optionsLayout);
            this.answers = answers;

        }

        /**
         * Reuses the check box at optionIndex when the row already has one; otherwise it inflates
         * a new one and appends it.
         */
        private void bindOption(
                final int questionIndex,
                final int optionIndex,
                Question.Option option,
                final boolean isMultiChoice,
                final boolean checked
        ) {
            CheckBox optionBox;
            if (optionIndex < optionsLayout.getChildCount()) {
                optionBox = (CheckBox) optionsLayout.getChildAt(optionIndex);
            } else {
                if (inflater == null) {
                    inflater = LayoutInflater.from(optionsLayout.getContext());
                }
                optionBox = (CheckBox) inflater.inflate(R.layout.list_item_questionnaire_option,
                        optionsLayout, false);
                optionsLayout.addView(optionBox);
            }
            optionBox.setText(option.name);
            // The listener is removed before setChecked, so restoring saved state does not run the
            // handler and change the answers.
            optionBox.setOnCheckedChangeListener(null);
            optionBox.setChecked(checked);
            optionBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                List<Integer> selectedOptions = answers.get(questionIndex);
                if (isChecked) {
                    if (selectedOptions == null) {
                        selectedOptions = new ArrayList<>();
                        answers.put(questionIndex, selectedOptions);
                    }
                    if (!selectedOptions.contains(optionIndex)) {
                        selectedOptions.add(optionIndex);
                    }
                    // Unchecking the other boxes fires their listeners, which remove their
                    // indices, so after one click the list holds only this option.
                    if (!isMultiChoice) {
                        ViewGroup parent = (ViewGroup) buttonView.getParent();
                        for (int i = 0; i < parent.getChildCount(); ++i) {
                            View neighbor = parent.getChildAt(i);
                            if (neighbor instanceof Checkable && neighbor != buttonView) {
                                ((Checkable) neighbor).setChecked(false);
                            }
                        }
                    }
                } else if (selectedOptions != null) {
                    selectedOptions.remove((Integer) optionIndex);
                    // An empty list is removed so that confirm finds no entry rather than an empty
                    // one.
                    if (selectedOptions.isEmpty()) {
                        answers.remove(questionIndex);
                    }
                }
            });
        }

        private void bindOptions(
                final int questionIndex,
                List<Question.Option> options,
                final boolean isMultiChoice
        ) {
            final List<Integer> selectedOptions = answers.get(questionIndex);
            int optionIndex = 0;
            if (options != null && !options.isEmpty()) {
                for (Question.Option option : options) {
                    bindOption(
                            questionIndex,
                            optionIndex,
                            option,
                            isMultiChoice,
                            selectedOptions != null && selectedOptions.contains(optionIndex));
                    ++optionIndex;
                }
            }
            // For example, a row that showed 4 options and is now bound to a 2-option question
            // removes the 2 views starting at index 2.
            if (optionIndex < optionsLayout.getChildCount()) {
                // remove option views left over from a previous question
                optionsLayout.removeViews(optionIndex, optionsLayout.getChildCount() - optionIndex);
            }
        }

        @Override
        public void bind(int i, Question item) {
            titleTv.setText(item.name);
            bindOptions(i, item.options, item.isMultiChoice);
        }
    }
}
