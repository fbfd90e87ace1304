/*
 * Lets the user edit report templates stored in HS_ReportModel for one language code: organs
 * appear as list groups, and each organ's named records (result and conclusion text) appear as its
 * children. Every change is written to reportModel and then followed by a fresh AdapterModel,
 * which snapshots organs and records and resets the selection, so the list and button states are
 * rebuilt rather than patched. The three editors stay read-only until an add-child or modify-child
 * mode is entered, and confirming writes the record and returns to browsing mode. Records can also
 * be exported to, or imported from, a JSON file on USB storage through a background task with a
 * single worker.
 */
package cn.com.drarinor.hsbscan.report;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.JsonReader;
import android.util.JsonWriter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.other.HS_ReportModel;

import cn.com.drarinor.hsbscan.ActivityJump;
import cn.com.drarinor.hsbscan.BaseActivity;
import cn.com.drarinor.hsbscan.R;
import cn.com.drarinor.hsbscan.helper.Button3D;
import cn.com.drarinor.hsbscan.helper.ButtonText;
import cn.com.drarinor.hsbscan.helper.Utils;

import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.UsbFileInputStream;
import com.github.mjdev.libaums.fs.UsbFileOutputStream;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class ModelCustomActivity extends BaseActivity {
    /**
     * Language code passed to every HS_ReportModel call. onCreate sets it to 2052 for a simplified
     * Chinese locale and to 1033 otherwise, and it must be set before any AdapterModel is built,
     * because the adapter queries by it.
     */
    private int language;
    /**
     * The one model instance used by the activity, the adapters, Group and the JSON import; all
     * template reads and writes go through it.
     */
    private final HS_ReportModel reportModel = new HS_ReportModel();
    /**
     * Replaced after every data change, so the selection indexes it holds are valid only until the
     * next reload.
     */
    private AdapterModel adapter;
    private enum OperationType {None, AddChild, ModifyChild}
    /**
     * None means browsing with read-only editors; AddChild and ModifyChild activate the editors
     * and the cancel/confirm bar.
     */
    private OperationType operationType = OperationType.None;

    private ButtonText quitButton;
    private ButtonText saveExampleButton;
    private ButtonText saveDataButton;
    private ButtonText loadDataButton;
    private LinearLayout leftLayout;
    private Button3D addGroupButton;
    private Button3D modifyGroupButton;
    private Button3D deleteGroupButton;
    private Button3D addChildButton;
    private Button3D modifyChildButton;
    private Button3D deleteChildButton;
    private ExpandableListView modelList;
    private EditText nameEdit;
    private EditText descriptionEdit;
    private EditText diagnosisEdit;
    private LinearLayout buttonLayout;
    private Button3D cancelButton;
    private Button3D confirmButton;

    /**
     * A blank group leaves nothing selected. A blank child selects only the group and scrolls to
     * the row after its header. Otherwise selectChild also expands the group, so the target child
     * row exists in the flat list before scrollToChild computes its position.
     */
    private void reloadAdapterAndSelect(String group, String child) {
        modelList.setAdapter(adapter = new AdapterModel(this, language));

        if (!Utils.Str.isBlank(group)) {
            if (Utils.Str.isBlank(child)) {
                adapter.selectGroup(group);
                scrollToChild(adapter.selectedGroup, 0);
            } else {
                adapter.selectChild(group, child);
                scrollToChild(adapter.selectedGroup, adapter.selectedChild);
            }
        }

        updateButtons();
    }

    /**
     * Group edit and delete need a group with no child selected. Adding a child needs a selected
     * group. Child edit and delete need a selected child. Adding a group is always allowed.
     */
    private void updateButtons() {
        addGroupButton.setEnabled(true);
        modifyGroupButton.setEnabled(adapter.hasGroupSelected() && !adapter.hasChildSelected());
        deleteGroupButton.setEnabled(adapter.hasGroupSelected() && !adapter.hasChildSelected());
        addChildButton.setEnabled(adapter.hasGroupSelected());
        modifyChildButton.setEnabled(adapter.hasGroupSelected() && adapter.hasChildSelected());
        deleteChildButton.setEnabled(adapter.hasGroupSelected() && adapter.hasChildSelected());
    }

    /**
     * The quit button and the back key share this method. In an edit mode it only returns to None,
     * which refills the editors from the selection and so drops unsaved text. Only in browsing
     * mode does it leave the activity.
     */
    private void handleBack() {
        if (operationType != OperationType.None) {
            setOperationType(OperationType.None);
        } else {
            ActivityJump.ModelCustomToModel.finishWithResult(this);
        }
    }

    /**
     * Going to None refills the editors from the selected child, or blanks them if no child is
     * selected. AddChild clears them. ModifyChild keeps their current text, which is the selected
     * child's values filled in by the child-row click. Edit modes hide the title actions and the
     * left list, so the selection cannot change while a record is being edited.
     */
    private void setOperationType(OperationType type) {
        if (type == OperationType.None) {
            quitButton.setText(R.string.aar_model_custom_ui_quit);
            nameEdit.setText(adapter.getSelectedChildNameOrEmpty());
            descriptionEdit.setText(adapter.getSelectedResult());
            diagnosisEdit.setText(adapter.getSelectedConclusion());
        } else if (type == OperationType.AddChild) {
            quitButton.setText(R.string.aar_model_custom_ui_add_child);
            nameEdit.setText("");
            descriptionEdit.setText("");
            diagnosisEdit.setText("");
        } else if (type == OperationType.ModifyChild) {
            quitButton.setText(R.string.aar_model_custom_ui_modify_child);
        }

        saveExampleButton.setVisibility(type == OperationType.None ? View.VISIBLE : View.GONE);
        saveDataButton.setVisibility(type == OperationType.None ? View.VISIBLE : View.GONE);
        loadDataButton.setVisibility(type == OperationType.None ? View.VISIBLE : View.GONE);
        leftLayout.setVisibility(type == OperationType.None ? View.VISIBLE : View.GONE);
        buttonLayout.setVisibility(type != OperationType.None ? View.VISIBLE : View.GONE);
        nameEdit.setEnabled(type != OperationType.None);
        descriptionEdit.setEnabled(type != OperationType.None);
        diagnosisEdit.setEnabled(type != OperationType.None);

        this.operationType = type;
    }

    private void modifyChildMode() {
        setOperationType(OperationType.ModifyChild);
    }

    /**
     * Converts a group/child index pair into a flat row position. Each earlier group adds one
     * header row, plus its children only if it is expanded; then one row is added for the target
     * header and the child index is added on top. Example: group 0 expanded with 3 children, group
     * 1 collapsed, target group 2 child 1: the loop gives 4 + 1 = 5, then 5 + 1 + 1 = 7.
     */
    private void scrollToChild(int group, int child) {
        int pos = 0;
        for (int i = 0; i < group; i++) {
            pos++;
            if (modelList.isGroupExpanded(i)) {
                pos += adapter.getChildrenCount(i);
            }
        }

        pos += 1 + child;
        modelList.smoothScrollToPosition(pos);
    }

    /**
     * Rejects a blank name or one that already exists for this language, which includes leaving
     * the current name unchanged. Otherwise it renames the organ and reloads with the new name
     * selected.
     */
    private void showModifyGroupDialog() {
        Utils.DialogInput.showInput(this, adapter.getSelectedGroupName(), R.string.aar_model_custom_ui_modify_group, R.string.aar_ultrasound_general_confirm, R.string.aar_ultrasound_general_cancel, true, true, true, (isConfirm, text) -> {
            if (isConfirm) {
                if (Utils.Str.isBlank(text)) {
                    Utils.Toast.showWarning(this, R.string.aar_model_custom_add_group_empty, 0);
                } else if (reportModel.isExistOrgan(language, text)) {
                    Utils.Toast.showWarning(this, R.string.aar_model_custom_add_group_exist, 0);
                } else if (reportModel.modifyOrgan(language, adapter.getSelectedGroupName(), text)) {
                    reloadAdapter(text);

                    Utils.Toast.showSuccess(this, R.string.aar_model_custom_modify_group_succeeded, 0);
                } else {
                    Utils.Toast.showFailed(this, R.string.aar_model_custom_modify_group_failed, 0);
                }
            }
        }, null);
    }

    /**
     * Runs only on confirm. After deletion the list is rebuilt with no selection.
     */
    private void showDeleteGroupDialog() {
        Utils.DialogConfirm.showConfirm(this, R.string.aar_model_custom_delete_group_ask, R.string.aar_ultrasound_general_confirm, R.string.aar_ultrasound_general_cancel, 0, true, true, true, (dialog, which) -> {
            if (reportModel.deleteOrgan(language, adapter.getSelectedGroupName())) {
                reloadAdapter("");

                Utils.Toast.showSuccess(this, R.string.aar_model_custom_delete_group_succeeded, 0);
            } else {
                Utils.Toast.showFailed(this, R.string.aar_model_custom_delete_group_failed, 0);
            }
        }, null, null);
    }

    /**
     * Unlike reloadAdapterAndSelect, this selects only a group, and it jumps with setSelectedGroup
     * instead of a smooth scroll.
     */
    private void reloadAdapter(String group) {
        modelList.setAdapter(adapter = new AdapterModel(this, language));

        if (!Utils.Str.isBlank(group)) {
            adapter.selectGroup(group);
            modelList.setSelectedGroup(adapter.selectedGroup);
        }

        updateButtons();
    }

    private void addChildMode() {
        setOperationType(OperationType.AddChild);
    }

    /**
     * Uses the same blank and duplicate checks as the rename dialog, then selects the new organ
     * after the reload.
     */
    private void showAddGroupDialog() {
        Utils.DialogInput.showInput(this, "", R.string.aar_model_custom_ui_add_group, R.string.aar_ultrasound_general_confirm, R.string.aar_ultrasound_general_cancel, true, true, true, (isConfirm, text) -> {
            if (isConfirm) {
                if (Utils.Str.isBlank(text)) {
                    Utils.Toast.showWarning(this, R.string.aar_model_custom_add_group_empty, 0);
                } else if (reportModel.isExistOrgan(language, text)) {
                    Utils.Toast.showWarning(this, R.string.aar_model_custom_add_group_exist, 0);
                } else if (reportModel.insertOrgan(language, text)) {
                    reloadAdapter(text);

                    Utils.Toast.showSuccess(this, R.string.aar_model_custom_add_group_succeeded, 0);
                } else {
                    Utils.Toast.showFailed(this, R.string.aar_model_custom_add_group_failed, 0);
                }
            }
        }, null);
    }

    private void resetOperation() {
        setOperationType(OperationType.None);
    }

    /**
     * A blank name, or a name that already exists in the selected organ, shows a warning and keeps
     * the edit mode active so the user can correct it. Only a completed insert or modify attempt
     * goes back to None.
     */
    private void confirmEdit() {
        if (Utils.Str.isBlank(nameEdit.getText().toString())) {
            Utils.Toast.showWarning(this, R.string.aar_model_custom_add_child_empty, 0);
        } else if (operationType == OperationType.AddChild) {
            if (reportModel.isExistRecord(language, adapter.getSelectedGroupName(), nameEdit.getText().toString())) {
                Utils.Toast.showWarning(this, R.string.aar_model_custom_add_child_exist, 0);
            } else {
                // A new record gets id 0 and partflag 0 and belongs to the organ selected when the
                // mode was entered.
                HS_ReportModel.Record record = new HS_ReportModel.Record();
                record.id = 0;
                record.partflag = 0;
                record.organ = adapter.getSelectedGroupName();
                record.name = nameEdit.getText().toString();
                record.result = descriptionEdit.getText().toString();
                record.conclusion = diagnosisEdit.getText().toString();
                if (reportModel.insertRecord(language, record)) {
                    // Selects the new record by organ and name, so the following switch to None
                    // refills the editors from it.
                    reloadAdapterAndSelect(record.organ, record.name);

                    Utils.Toast.showSuccess(this, R.string.aar_model_custom_add_child_succeeded, 0);
                } else {
                    Utils.Toast.showFailed(this, R.string.aar_model_custom_add_child_failed, 0);
                }

                // Runs after the reload, so the editor refill reads the new adapter's selection.
                setOperationType(OperationType.None);
            }
        } else {
            // Keeping the same name is allowed. The duplicate check runs only when the name text
            // differs from the selected child's name.
            if (!nameEdit.getText().toString().equals(adapter.getSelectedChildName()) && reportModel.isExistRecord(language,adapter.getSelectedGroupName(),nameEdit.getText().toString())) {
                Utils.Toast.showWarning(this, R.string.aar_model_custom_add_child_exist, 0);
            } else {
                // The record is fetched from the model again, so it keeps its id and organ while
                // its name and texts are overwritten.
                HS_ReportModel.Record record = reportModel.getRecord(language, adapter.getSelectedGroupName(), adapter.getSelectedChildName());
                record.name = nameEdit.getText().toString();
                record.result = descriptionEdit.getText().toString();
                record.conclusion = diagnosisEdit.getText().toString();
                if (reportModel.modifyRecord(language, record.id, record)) {
                    reloadAdapterAndSelect(record.organ, record.name);

                    Utils.Toast.showSuccess(this, R.string.aar_model_custom_modify_child_succeeded, 0);
                } else {
                    Utils.Toast.showFailed(this, R.string.aar_model_custom_modify_child_failed, 0);
                }

                setOperationType(OperationType.None);
            }
        }
    }

    /**
     * Called by a child-row click with that child's values; in ModifyChild these are the starting
     * values.
     */
    private void fillEditors(String name, String description, String diagnosis) {
        nameEdit.setText(name);
        descriptionEdit.setText(description);
        diagnosisEdit.setText(diagnosis);
    }

    /**
     * Looks up the selected child's record to get its id, deletes by that id, then reloads with
     * nothing selected.
     */
    private void showDeleteChildDialog() {
        Utils.DialogConfirm.showConfirm(this, R.string.aar_model_custom_delete_child_ask, R.string.aar_ultrasound_general_confirm, R.string.aar_ultrasound_general_cancel, 0, true, true, true, (dialog, which) -> {
            HS_ReportModel.Record record = reportModel.getRecord(language, adapter.getSelectedGroupName(), adapter.getSelectedChildName());
            if (reportModel.deleteRecord(language, record.id)) {
                reloadAdapterAndSelect("", "");

                Utils.Toast.showSuccess(this, R.string.aar_model_custom_delete_child_succeeded, 0);
            } else {
                Utils.Toast.showFailed(this, R.string.aar_model_custom_delete_child_failed, 0);
            }
        }, null, null);
    }

    /**
     * Checks in order: a device is attached, permission is granted, the device is usable storage.
     * If permission is missing, it is requested and loadDataFromUsb is passed as the callback.
     */
    private void checkUsbLoad() {
        Utils.UsbStoragePermission perm = new Utils.UsbStoragePermission(this);
        if (!perm.findDevice()) {
            Utils.Toast.showWarning(this, R.string.aar_model_custom_usb_not_found, 0);
        } else if (!perm.hasPermission()) {
            perm.requestPermission(this::loadDataFromUsb);
        } else if (!perm.hasStorageDevice()) {
            Utils.Toast.showWarning(this, R.string.aar_model_custom_usb_not_supported, 0);
        } else {
            loadDataFromUsb();
        }
    }

    /**
     * Reads report_model_data.json from the storage root. If the file is missing, the storage is
     * closed at once. Otherwise urw stays open until post-execute, because the background read
     * uses the file.
     */
    private void loadDataFromUsb() {
        final Utils.UsbStorageReadWrite urw = new Utils.UsbStorageReadWrite(this);
        if (urw.isReady()) {
            final UsbFile file = urw.getRootChild("report_model_data.json");
            if (file == null) {
                Utils.Toast.showWarning(this, R.string.aar_model_custom_file_not_found, 0);
                urw.close();
            } else {
                Utils.Task.builder().setPreExecute(new Utils.TaskPreExecute<Void>() {
                    @Override
                    public void onPreExecute2(Void... params) {
                        Utils.DialogProgress.showProgress(ModelCustomActivity.this, true, R.string.aar_model_custom_ui_load, true, 0, true);
                    }
                }).setBackground(new Utils.TaskDoInBackground<Void, Void, Boolean>() {
                    @Override
                    public Boolean doInBackground2(Utils.TaskPublishProgress<Void> publishProgress, Void... params) {
                        // Inserts into reportModel item by item on the background thread.
                        return JsonFile.readFrom(reportModel, file);
                    }
                }).setPostExecute(new Utils.TaskPostExecute<Boolean, Void>() {
                    @Override
                    public void onPostExecute2(Boolean result, Void... params) {
                        // The adapter is rebuilt whatever the result, because a read that fails
                        // partway may already have inserted items.
                        modelList.setAdapter(adapter = new AdapterModel(ModelCustomActivity.this, language));
                        updateButtons();

                        if (result) {
                            Utils.Toast.showSuccess(ModelCustomActivity.this, R.string.aar_model_custom_load_succeeded, 0);
                        } else {
                            Utils.Toast.showFailed(ModelCustomActivity.this, R.string.aar_model_custom_load_failed, 0);
                        }
                        urw.close();
                        Utils.DialogProgress.dismiss();
                    }
                }).executeWithPoolSize(1, new Void[0]);
            }
        } else {
            urw.close();
        }
    }

    /**
     * Same device, permission and storage sequence as checkUsbLoad, ending in saveDataToUsb.
     */
    private void checkUsbSaveData() {
        Utils.UsbStoragePermission perm = new Utils.UsbStoragePermission(this);
        if (!perm.findDevice()) {
            Utils.Toast.showWarning(this, R.string.aar_model_custom_usb_not_found, 0);
        } else if (!perm.hasPermission()) {
            perm.requestPermission(this::saveDataToUsb);
        } else if (!perm.hasStorageDevice()) {
            Utils.Toast.showWarning(this, R.string.aar_model_custom_usb_not_supported, 0);
        } else {
            saveDataToUsb();
        }
    }

    /**
     * Exports the current adapter's snapshot, not a fresh model query. Children are counted first
     * to size the progress dialog. The JsonFile is built in the background, and the file is
     * written in post-execute. If the file is not found, storage is closed with no message.
     */
    private void saveDataToUsb() {
        final Utils.UsbStorageReadWrite urw = new Utils.UsbStorageReadWrite(this);
        if (urw.isReady()) {
            final UsbFile file = urw.findFile("report_model_data.json");
            if (file != null) {
                // Example: two organs with 3 and 1 records give itemCount 4, passed as the task
                // parameter and read as params[0].
                int itemCount = 0;
                for (Group group : adapter.groups) {
                    itemCount += group.children.size();
                }

                final JsonFile jsonFile = new JsonFile(language);
                Utils.Task.builder().setPreExecute(new Utils.TaskPreExecute<Integer>() {
                    @Override
                    public void onPreExecute2(Integer... params) {
                        Utils.DialogProgress.showProgress(ModelCustomActivity.this, false, R.string.aar_model_custom_ui_save, true, params[0], true);
                    }
                }).setBackground(new Utils.TaskDoInBackground<Integer, Integer, Void>() {
                    @Override
                    public Void doInBackground2(Utils.TaskPublishProgress<Integer> publishProgress, Integer... params) {
                        int count = 0;
                        for (Group group : adapter.groups) {
                            for (Child child : group.children) {
                                jsonFile.add(JsonItem.create(child.organ, child.name, child.result, child.conclusion));

                                // Published before the increment, so the progress values run from
                                // 0 to n-1.
                                publishProgress.publish(new Integer[]{count});
                                count++;
                            }
                        }

                        return null;
                    }
                }).setProgressUpdate(new Utils.TaskProgressUpdate<Integer>() {
                    @Override
                    public void onProgressUpdate2(Integer... values) {
                        Utils.DialogProgress.setProgress(values[0]);
                    }
                }).setPostExecute(new Utils.TaskPostExecute<Void, Integer>() {
                    @Override
                    public void onPostExecute2(Void result, Integer... params) {
                        // writeTo returns false for an empty item list, so an export with no
                        // records shows the failure toast.
                        if (jsonFile.writeTo(file)) {
                            Utils.Toast.showSuccess(ModelCustomActivity.this, R.string.aar_model_custom_save_data_succeeded, 0);
                        } else {
                            Utils.Toast.showFailed(ModelCustomActivity.this, R.string.aar_model_custom_save_failed, 0);
                        }
                        urw.close();
                        Utils.DialogProgress.dismiss();
                    }
                }).executeWithPoolSize(1, new Integer[]{itemCount});
            } else {
                urw.close();
            }
        } else {
            urw.close();
        }
    }

    /**
     * Same device, permission and storage sequence as checkUsbLoad, ending in saveExampleToUsb.
     */
    private void checkUsbSaveExample() {
        Utils.UsbStoragePermission perm = new Utils.UsbStoragePermission(this);
        if (!perm.findDevice()) {
            Utils.Toast.showWarning(this, R.string.aar_model_custom_usb_not_found, 0);
        } else if (!perm.hasPermission()) {
            perm.requestPermission(this::saveExampleToUsb);
        } else if (!perm.hasStorageDevice()) {
            Utils.Toast.showWarning(this, R.string.aar_model_custom_usb_not_supported, 0);
        } else {
            saveExampleToUsb();
        }
    }

    /**
     * Writes a fixed template of four items, two organs each with a normal and an abnormal entry,
     * in the text set chosen by language. Storage is closed on every path.
     */
    private void saveExampleToUsb() {
        final Utils.UsbStorageReadWrite urw = new Utils.UsbStorageReadWrite(this);
        if (urw.isReady()) {
            UsbFile file = urw.findFile("report_model_example.json");
            if (file != null) {
                final JsonFile jsonFile = new JsonFile(language);
                if (language == 2052) {
                    jsonFile.add(JsonItem.create("器官1", "正常", "", "检查结果正常。"));
                    jsonFile.add(JsonItem.create("器官1", "异常", "病灶大小 mm x mm。", "检查结果异常。"));
                    jsonFile.add(JsonItem.create("器官2", "正常", "", "检查结果正常。"));
                    jsonFile.add(JsonItem.create("器官2", "异常", "病灶大小 mm x mm。", "检查结果异常。"));
                } else {
                    jsonFile.add(JsonItem.create("organ1", "normal", "", "The result is normal."));
                    jsonFile.add(JsonItem.create("organ1", "abnormal", "The size of the lesion is mm x mm.", "The result is abnormal."));
                    jsonFile.add(JsonItem.create("organ2", "normal", "", "The result is normal."));
                    jsonFile.add(JsonItem.create("organ2", "abnormal", "The size of the lesion is mm x mm.", "The result is abnormal."));
                }

                if (jsonFile.writeTo(file)) {
                    Utils.Toast.showSuccess(this, R.string.aar_model_custom_save_example_succeeded, 0);
                } else {
                    Utils.Toast.showFailed(this, R.string.aar_model_custom_save_failed, 0);
                }
            }
        }

        urw.close();
    }

    /**
     * Holds items in memory and reads or writes the format {"language": code, "items": [{organ,
     * name, result, conclusion}, ...]} as UTF-8.
     */
    private static class JsonFile {
        private int language;
        private List<JsonItem> items;

        public JsonFile(int language) {
            this.language = language;
            this.items = new ArrayList<>();
        }

        /**
         * The "language" key sets the code used for the items that follow it, so it must appear
         * before "items"; otherwise items are stored under 0. Existing organs and records are
         * skipped, never overwritten. Malformed input is caught and returns false, but items
         * inserted before the error remain in the model.
         */
        public static boolean readFrom(HS_ReportModel reportModel, UsbFile file) {
            boolean result = false;

            if (file != null) {
                try {
                    JsonReader reader = new JsonReader(new InputStreamReader(new UsbFileInputStream(file), StandardCharsets.UTF_8));
                    try {
                        reader.beginObject();
                        int readLanguage = 0;
                        while (reader.hasNext()) {
                            String name = reader.nextName();
                            if (name.equals("language")) {
                                readLanguage = reader.nextInt();
                            } else if (name.equals("items")) {
                                reader.beginArray();
                                while (reader.hasNext()) {
                                    JsonItem item = readItem(reader);
                                    // The organ is created before its record is inserted.
                                    if (!reportModel.isExistOrgan(readLanguage, item.organ)) {
                                        reportModel.insertOrgan(readLanguage, item.organ);
                                    }
                                    if (!reportModel.isExistRecord(readLanguage, item.organ, item.name)) {
                                        HS_ReportModel.Record record = new HS_ReportModel.Record();
                                        record.id = 0;
                                        record.partflag = 0;
                                        record.organ = item.organ;
                                        record.name = item.name;
                                        record.result = item.result;
                                        record.conclusion = item.conclusion;
                                        reportModel.insertRecord(readLanguage, record);
                                    }
                                }
                                reader.endArray();
                            } else {
                                // Unknown top-level keys are skipped, so extra fields do not stop
                                // an import.
                                reader.skipValue();
                            }
                        }
                        reader.endObject();
                        result = true;
                    } finally {
                        reader.close();
                    }
                } catch (IOException | IllegalStateException | NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }

            return result;
        }

        /**
         * Reads one item object. Unknown keys are skipped, and a missing key leaves that field
         * null.
         */
        private static JsonItem readItem(JsonReader reader) throws IOException {
            JsonItem item = new JsonItem();

            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("organ")) {
                    item.organ = reader.nextString();
                } else if (name.equals("name")) {
                    item.name = reader.nextString();
                } else if (name.equals("result")) {
                    item.result = reader.nextString();
                } else if (name.equals("conclusion")) {
                    item.conclusion = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();

            return item;
        }

        public void add(JsonItem item) {
            items.add(item);
        }

        /**
         * Returns false without opening the file when the file is null or no items were added. The
         * output is indented with two spaces, and the "language" key is written first so readFrom
         * can apply it to the items.
         */
        public boolean writeTo(UsbFile file) {
            boolean result = false;

            if (file != null && !items.isEmpty()) {
                try {
                    JsonWriter writer = new JsonWriter(new OutputStreamWriter(new UsbFileOutputStream(file), StandardCharsets.UTF_8));
                    writer.setIndent("  ");
                    writer.beginObject();
                    writer.name("language").value(language);
                    writer.name("items");
                    writer.beginArray();
                    for (JsonItem item : items) {
                        writer.beginObject();
                        writer.name("organ").value(item.organ);
                        writer.name("name").value(item.name);
                        writer.name("result").value(item.result);
                        writer.name("conclusion").value(item.conclusion);
                        writer.endObject();
                    }
                    writer.endArray();
                    writer.endObject();
                    writer.flush();
                    writer.close();
                    result = true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            return result;
        }
    }

    /**
     * One template entry, carried between the JSON file and the model.
     */
    static class JsonItem {
        public String organ;
        public String name;
        public String result;
        public String conclusion;

        static JsonItem create(String organ, String name, String result, String conclusion) {
            JsonItem item = new JsonItem();
            item.organ = organ;
            item.name = name;
            item.result = result;
            item.conclusion = conclusion;

            return item;
        }
    }

    /**
     * Builds its groups from reportModel once, at construction. selectedGroup and selectedChild
     * use -1 for no selection, and a child selection only has meaning together with its group.
     */
    private class AdapterModel extends BaseExpandableListAdapter {
        private List<Group> groups = new ArrayList<>();
        private Context context;
        private int selectedGroup;
        private int selectedChild;

        AdapterModel(Context context, int language) {
            this.context = context;

            String[] groupNames = reportModel.queryOrgans(language);
            if (groupNames != null) {
                for (String groupName : groupNames) {
                    groups.add(new Group(language, groupName));
                }
            }

            selectedGroup = -1;
            selectedChild = -1;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).childCount();
        }

        @Override
        public Group getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Child getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getChild(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds reports false, so ids change whenever the
            // data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses row views through the tag holder. The header is highlighted only when its group
         * is selected and no child is selected.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ItemViewGroup itemView;
            if (convertView != null) {
                itemView = (ItemViewGroup) convertView.getTag();
            } else {
                itemView = new ItemViewGroup();

                convertView = View.inflate(parent.getContext(), R.layout.activity_report_model_item_group, null);

                itemView.layout = convertView.findViewById(R.id.layout);
                itemView.expand = convertView.findViewById(R.id.expand);
                itemView.text = convertView.findViewById(R.id.text);

                convertView.setTag(itemView);
            }

            itemView.layout.setBackgroundResource(
                    (selectedGroup == groupPosition && selectedChild == -1) ?
                            R.color.ultrasound_button_yellow : R.color.ultrasound_color_white);
            // Selecting a header clears the child selection and redraws the highlights; the
            // editors are not refilled here.
            itemView.layout.setOnClickListener(view -> {
                selectedGroup = groupPosition;
                selectedChild = -1;
                notifyDataSetChanged();

                updateButtons();
            });

            itemView.expand.setVisibility(View.VISIBLE);
            // The collapse icon appears only for a collapsed group that has children; every other
            // group shows the expand icon.
            itemView.expand.setImageDrawable(Utils.Display.getDrawable(context, (!isExpanded && getGroup(groupPosition).childCount() != 0) ? R.drawable.helper_icon_collapse : R.drawable.helper_icon_expand));
            itemView.expand.setOnClickListener(view -> {
                if (isExpanded) {
                    modelList.collapseGroup(groupPosition);
                } else {
                    modelList.expandGroup(groupPosition);
                    // Scrolls to the last child just expanded. With no children the index is -1,
                    // so pos += 1 + (-1) lands on the header itself.
                    scrollToChild(groupPosition, groups.get(groupPosition).childCount() - 1);
                }
            });

            itemView.text.setText(getGroup(groupPosition).getName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemViewChild itemView;
            if (convertView != null) {
                itemView = (ItemViewChild) convertView.getTag();
            } else {
                itemView = new ItemViewChild();

                convertView = View.inflate(parent.getContext(), R.layout.activity_report_model_item_child, null);

                itemView.layout = convertView.findViewById(R.id.layout);
                itemView.text = convertView.findViewById(R.id.text);

                convertView.setTag(itemView);
            }

            Child child = getChild(groupPosition, childPosition);
            if (child != null) {
                itemView.layout.setBackgroundResource(
                        (selectedGroup == groupPosition && selectedChild == childPosition) ?
                                R.color.ultrasound_button_yellow : R.color.ultrasound_back_list_child);

                itemView.text.setText(child.name);

                itemView.layout.setOnClickListener(view -> {
                    selectedGroup = groupPosition;
                    selectedChild = childPosition;
                    notifyDataSetChanged();

                    updateButtons();

                    fillEditors(getSelectedChildNameOrEmpty(), getSelectedResult(), getSelectedConclusion());
                });
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        // Only checks the group selection; callers must have a child selected.
        String getSelectedChildName() {
            return (selectedGroup != -1) ? groups.get(selectedGroup).children.get(selectedChild).name : "";
        }

        /**
         * Each selection getter returns an empty string when the needed selection is -1.
         */
        String getSelectedChildNameOrEmpty() {
            return (selectedGroup != -1 && selectedChild != -1) ? groups.get(selectedGroup).children.get(selectedChild).name : "";
        }

        String getSelectedGroupName() {
            return (selectedGroup != -1) ? groups.get(selectedGroup).name : "";
        }

        String getSelectedResult() {
            return (selectedGroup != -1 && selectedChild != -1) ? groups.get(selectedGroup).children.get(selectedChild).result : "";
        }

        String getSelectedConclusion() {
            return (selectedGroup != -1 && selectedChild != -1) ? groups.get(selectedGroup).children.get(selectedChild).conclusion : "";
        }

        boolean hasChildSelected() {
            return selectedChild != -1;
        }

        boolean hasGroupSelected() {
            return selectedGroup != -1;
        }

        /**
         * Uses the first group whose name matches. If no name matches, the selection is left
         * unchanged.
         */
        void selectGroup(String group) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getName().equals(group)) {
                    selectedGroup = i;
                    selectedChild = -1;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Expands the matching group so that scrollToChild counts its child rows.
         */
        void selectChild(String group, String child) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).getName().equals(group)) {
                    Group g = groups.get(i);
                    for (int j = 0; j < g.children.size(); j++) {
                        if (g.children.get(j).name.equals(child)) {
                            modelList.expandGroup(i);
                            selectedGroup = i;
                            selectedChild = j;
                            notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }

        class ItemViewGroup {
            LinearLayout layout;
            ImageView expand;
            TextView text;
        }

        class ItemViewChild {
            LinearLayout layout;
            TextView text;
        }
    }

    /**
     * Loads its records from reportModel for this organ and language once, at construction.
     */
    private class Group {
        List<Child> children = new ArrayList<>();
        String name;

        Group(int language, String group) {
            this.name = group;

            HS_ReportModel.Record[] records = reportModel.queryRecords(language, group);
            if (records != null) {
                for (HS_ReportModel.Record record : records) {
                    children.add(new Child(record));
                }
            }
        }

        Child getChild(int position) {
            return children.get(position);
        }

        int childCount() {
            return children.size();
        }

        String getName() {
            return name;
        }
    }

    /**
     * Copies each field of the record into its own object, so list rows do not share the record
     * returned by the query.
     */
    static class Child extends HS_ReportModel.Record {
        Child(HS_ReportModel.Record record) {
            this.id = record.id;
            this.partflag = record.partflag;
            this.organ = record.organ;
            this.name = record.name;
            this.result = record.result;
            this.conclusion = record.conclusion;
        }
    }

    /**
     * Wraps the base context before super so that resources load in the app's chosen language; the
     * locale is applied after the context is attached.
     */
    @Override
    protected void attachBaseContext(Context base) {
        Context newContext = Utils.Language.wrapContext(base);
        super.attachBaseContext(newContext);
        Utils.Language.applyLocale(this);
    }

    /**
     * Binds views and click handlers, derives the language code, then builds the first adapter.
     * The adapter must come after the language code, because its queries use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_model_custom);

        quitButton = findViewById(R.id.title_button_quit);
        saveExampleButton = findViewById(R.id.title_button_save_example);
        saveDataButton = findViewById(R.id.title_button_save_data);
        loadDataButton = findViewById(R.id.title_button_load_data);
        leftLayout = findViewById(R.id.layout_left);
        addGroupButton = findViewById(R.id.button_add_group);
        modifyGroupButton = findViewById(R.id.button_modify_group);
        deleteGroupButton = findViewById(R.id.button_delete_group);
        addChildButton = findViewById(R.id.button_add_child);
        modifyChildButton = findViewById(R.id.button_modify_child);
        deleteChildButton = findViewById(R.id.button_delete_child);
        modelList = findViewById(R.id.list_model);
        nameEdit = findViewById(R.id.model_text_name);
        descriptionEdit = findViewById(R.id.model_text_description);
        diagnosisEdit = findViewById(R.id.model_text_diagnosis);
        buttonLayout = findViewById(R.id.layout_button);
        cancelButton = findViewById(R.id.button_cancel);
        confirmButton = findViewById(R.id.button_confirm);

        quitButton.setOnClickListener(view -> handleBack());
        saveExampleButton.setOnClickListener(view -> checkUsbSaveExample());
        saveDataButton.setOnClickListener(view -> checkUsbSaveData());
        loadDataButton.setOnClickListener(view -> checkUsbLoad());
        addGroupButton.setOnClickListener(view -> showAddGroupDialog());
        modifyGroupButton.setOnClickListener(view -> showModifyGroupDialog());
        deleteGroupButton.setOnClickListener(view -> showDeleteGroupDialog());
        addChildButton.setOnClickListener(view -> addChildMode());
        modifyChildButton.setOnClickListener(view -> modifyChildMode());
        deleteChildButton.setOnClickListener(view -> showDeleteChildDialog());
        cancelButton.setOnClickListener(view -> resetOperation());
        confirmButton.setOnClickListener(view -> confirmEdit());

        language = Utils.Language.isLocale(this, Locale.SIMPLIFIED_CHINESE) ? 2052 : 1033;

        modelList.setAdapter(adapter = new AdapterModel(this, language));

        updateButtons();
    }

    /**
     * Back is handled on key release and consumed, so it goes through handleBack instead of the
     * default finish.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    handleBack();
                    return true;
                }
                break;
        }

        return super.onKeyUp(keyCode, event);
    }
}
