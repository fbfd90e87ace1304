/*
 * Passes data between screens through Intent extras: each nested Serializable class pairs one
 * screen's launch with the other screen's reading or returning of the data. The caller uses a
 * static start method, which builds an instance of the class, stores it under the extra key "data"
 * and calls startActivityForResult with a fixed request code. The launched screen reads it back
 * with receive(getIntent()), and returns with finishWithData or finishWithResult, which set
 * RESULT_OK and finish. The caller then passes its onActivityResult arguments to the matching
 * parseResult. Every helper does nothing, or returns null, when given a null activity.
 */
package cn.com.drarinor.hsbscan;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.com.drarinor.hsbscan.browse.BrowsePictureActivity;
import cn.com.drarinor.hsbscan.browse.BrowsePictureLargeActivity;
import cn.com.drarinor.hsbscan.report.EditorActivity;
import cn.com.drarinor.hsbscan.report.ModelActivity;
import cn.com.drarinor.hsbscan.report.ModelCustomActivity;
import cn.com.drarinor.hsbscan.report.ReportActivity;

import java.io.Serializable;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class ActivityJump {

    /**
     * Each request code is distinct, from 30001 to 30006, so one onActivityResult can pass its
     * arguments to every parseResult and only the matching one returns data.
     */
    private final static int REQUEST_REPORT = 30001;
    private final static int REQUEST_MODEL = 30002;
    private final static int REQUEST_MODEL_CUSTOM = 30003;
    private final static int REQUEST_EDITOR = 30004;
    private final static int REQUEST_BROWSE = 30005;
    private final static int REQUEST_BROWSE_LARGE = 30006;

    /**
     * The instance itself is the extra, so every field, including the Patient, must stay
     * Serializable or putExtra fails at runtime.
     */
    public static class UltrasoundToReport implements Serializable {
        public String title;
        public boolean newReport;
        public boolean readOnly;
        public Patient patient;

        /**
         * A fresh instance is filled and sent to ReportActivity; the result comes back through
         * ReportToUltrasound.parseResult under REQUEST_REPORT.
         */
        public static void start(Activity context, String title, boolean newReport, boolean readOnly, Patient patient) {
            if (context != null) {
                Intent it = new Intent(context, ReportActivity.class);
                UltrasoundToReport send = new UltrasoundToReport();
                send.title = title;
                send.newReport = newReport;
                send.readOnly = readOnly;
                send.patient = patient;
                it.putExtra("data", send);
                context.startActivityForResult(it, REQUEST_REPORT);
            }
        }

        /**
         * Returns null when the activity or its intent is null, or when there is no "data" extra;
         * the cast assumes that start put the extra there.
         */
        public static UltrasoundToReport receive(Activity context) {
            if (context != null) {
                Intent it = context.getIntent();
                if (it != null) {
                    return (UltrasoundToReport) it.getSerializableExtra("data");
                }
            }
            return null;
        }
    }

    public static class ReportToUltrasound implements Serializable {
        public boolean saved;
        public Patient patient;

        /**
         * Always finishes with RESULT_OK, even when saved is false, so the saved flag and not the
         * result code tells the caller whether anything was stored.
         */
        public static void finishWithData(Activity context, boolean saved, Patient patient) {
            if (context != null) {
                Intent it = new Intent();
                ReportToUltrasound send = new ReportToUltrasound();
                send.saved = saved;
                send.patient = patient;
                it.putExtra("data", send);
                context.setResult(Activity.RESULT_OK, it);
                context.finish();
            }
        }

        /**
         * Yields null when the user backed out, the intent is missing or the request code belongs
         * to another screen; otherwise it yields the object that finishWithData stored.
         */
        public static ReportToUltrasound parseResult(int requestCode, int resultCode, Intent data) {
            ReportToUltrasound recv = null;
            if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_REPORT) {
                recv = (ReportToUltrasound) data.getSerializableExtra("data");
            }
            return recv;
        }
    }

    /**
     * Carries no fields; it only opens ModelActivity under REQUEST_MODEL, and the answer is read
     * with ModelToReport.parseResult.
     */
    public static class ReportToModel implements Serializable {
        public static void start(Activity context) {
            if (context != null) {
                Intent it = new Intent(context, ModelActivity.class);
                context.startActivityForResult(it, REQUEST_MODEL);
            }
        }
    }

    public static class ModelToReport implements Serializable {
        public String model;
        public String style;
        public boolean saved;

        /**
         * The chosen model and style travel together with the saved flag; the result code is
         * RESULT_OK whatever saved holds.
         */
        public static void finishWithData(Activity context, boolean saved, String model, String style) {
            if (context != null) {
                Intent it = new Intent();
                ModelToReport send = new ModelToReport();
                send.saved = saved;
                send.model = model;
                send.style = style;
                it.putExtra("data", send);
                context.setResult(Activity.RESULT_OK, it);
                context.finish();
            }
        }

        /**
         * Yields non-null only for RESULT_OK, a non-null intent and REQUEST_MODEL.
         */
        public static ModelToReport parseResult(int requestCode, int resultCode, Intent data) {
            ModelToReport recv = null;
            if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_MODEL) {
                recv = (ModelToReport) data.getSerializableExtra("data");
            }
            return recv;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static class ModelToModelCustom implements Serializable {
        /**
         * Opens ModelCustomActivity with no extras; the outcome is a plain yes or no read with
         * ModelCustomToModel.isResultOk.
         */
        public static void start(Activity context) {
            if (context != null) {
                context.startActivityForResult(new Intent(context, ModelCustomActivity.class), REQUEST_MODEL_CUSTOM);
            }
        }
    }

    public static class ModelCustomToModel implements Serializable {
        /**
         * An empty intent is set as the result, because this screen returns no data to its caller.
         */
        public static void finishWithResult(Activity context) {
            if (context != null) {
                Intent it = new Intent();
                context.setResult(Activity.RESULT_OK, it);
                context.finish();

            }
        }

        /**
         * The data argument is ignored: the answer is true exactly when resultCode is RESULT_OK
         * and requestCode is REQUEST_MODEL_CUSTOM.
         */
        public static boolean isResultOk(int requestCode, int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && requestCode == REQUEST_MODEL_CUSTOM;
        }
    }

    public static class EditorToReport implements Serializable {
        public String content;
        public boolean saved;

        /**
         * The edited text is stored in the content field; saved reports whether the user kept it.
         */
        public static void finishWithData(Activity context, boolean saved, String text) {
            if (context != null) {
                Intent it = new Intent();
                EditorToReport send = new EditorToReport();
                send.saved = saved;
                send.content = text;
                it.putExtra("data", send);
                context.setResult(Activity.RESULT_OK, it);
                context.finish();
            }
        }

        /**
         * Yields null unless the result is RESULT_OK with a non-null intent under REQUEST_EDITOR.
         */
        public static EditorToReport parseResult(int requestCode, int resultCode, Intent data) {
            EditorToReport recv = null;
            if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDITOR) {
                recv = (EditorToReport) data.getSerializableExtra("data");
            }
            return recv;
        }
    }

    public static class ReportToEditor implements Serializable {
        public boolean readOnly;
        public String text;

        /**
         * The newEditor argument is written into the readOnly field, so the editor screen reads it
         * under that name through receive.
         */
        public static void start(Activity context, boolean newEditor, String text) {
            if (context != null) {
                Intent it = new Intent(context, EditorActivity.class);
                ReportToEditor send = new ReportToEditor();
                send.readOnly = newEditor;
                send.text = text;
                it.putExtra("data", send);
                context.startActivityForResult(it, REQUEST_EDITOR);
            }
        }

        /**
         * Same null rules as UltrasoundToReport.receive: a null activity, a null intent or a
         * missing extra gives null.
         */
        public static ReportToEditor receive(Activity context) {
            if (context != null) {
                Intent it = context.getIntent();
                if (it != null) {
                    return (ReportToEditor) it.getSerializableExtra("data");
                }
            }
            return null;
        }
    }

    public static class UltrasoundToBrowse implements Serializable {
        public Patient patient;

        /**
         * Sends the Patient to BrowsePictureActivity under REQUEST_BROWSE; that screen reads it
         * back with receive.
         */
        public static void start(Activity context, Patient patient) {
            if (context != null) {
                Intent it = new Intent(context, BrowsePictureActivity.class);
                UltrasoundToBrowse send = new UltrasoundToBrowse();
                send.patient = patient;
                it.putExtra("data", send);
                context.startActivityForResult(it, REQUEST_BROWSE);
            }
        }

        public static UltrasoundToBrowse receive(Activity context) {
            if (context != null) {
                Intent it = context.getIntent();
                if (it != null) {
                    return (UltrasoundToBrowse) it.getSerializableExtra("data");
                }
            }
            return null;
        }
    }

    public static class BrowseToUltrasound implements Serializable {
        /**
         * Sets RESULT_OK without an intent, so the caller gets no data and can only test the
         * result code.
         */
        public static void finishWithResult(Activity context) {
            if (context != null) {
                context.setResult(Activity.RESULT_OK);
                context.finish();
            }
        }
    }

    public static class BrowseToLarge implements Serializable {
        public int index;
        public String[] images;

        /**
         * The image paths and the starting position travel together; index is not checked against
         * images.length here.
         */
        public static void start(Activity context, String[] images, int index) {
            if (context != null) {
                Intent it = new Intent(context, BrowsePictureLargeActivity.class);
                BrowseToLarge send = new BrowseToLarge();
                send.images = images;
                send.index = index;
                it.putExtra("data", send);
                context.startActivityForResult(it, REQUEST_BROWSE_LARGE);
            }
        }

        public static BrowseToLarge receive(Activity context) {
            if (context != null) {
                Intent it = context.getIntent();
                if (it != null) {
                    return (BrowseToLarge) it.getSerializableExtra("data");
                }
            }
            return null;
        }
    }

    public static class LargeToBrowse implements Serializable {
        /**
         * Like BrowseToUltrasound, this returns only RESULT_OK, with no data, under
         * REQUEST_BROWSE_LARGE.
         */
        public static void finishWithResult(Activity context) {
            if (context != null) {
                context.setResult(Activity.RESULT_OK);
                context.finish();
            }
        }
    }
}
