/*
 * Fills the host with scan sections: images, reports and videos each get a titled section of
 * tiles, and a fourth type adds a form for a description and a diagnosis. The add methods record
 * each scan in an in-memory list before placing its tile, and each tile's delete button removes
 * the scan from that list before removing the tile. This order lets the host's empty check, which
 * reads this list, see the current data. Tile sizes come from the real screen size, with width
 * half the shorter side after a margin. The form's fields are held by a FootHolder that copies
 * text to and from a record.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan.sub_group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.usecase.measure.bscan.BScan;
import cn.com.braletor.health.doctor.util.FileEncryptionUtil;
import cn.com.braletor.health.doctor.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class SubGroupFactory extends SubGroup.ViewFactory<String, BScan> {

    /**
     * These values also serve as the section views' ids, so findGroup resolves each type to its
     * section.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_REPORT = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_FOOT = 4;

    public static final String TAG = "SubGroup";

    private Context context;
    /**
     * Backing data for isEmpty and countByType, in the order scans were added.
     */
    private List<BScan> scans = new ArrayList<>();
    /**
     * Set when a foot section's header is bound; until then saveFoot and bindFoot do nothing.
     */
    private FootHolder footHolder;
    /**
     * Must be set before addFoot, since it is handed to the form only when the form is built.
     */
    private View.OnClickListener clickListener;

    public SubGroupFactory(Context context) {
        this.context = context;
    }

    /**
     * Gives a video tile the screen's aspect ratio: width is half of the shorter side after a 30
     * dp margin, height is that width times longer over shorter side. For example, on 1080 by 1920
     * with a 90 px margin, w = (1080 - 90) / 2 = 495 and h = 495 * 1920 / 1080 = 880.
     */
    private void setupVideoItem(BScan scan, View view, int type) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include the system bars, so sizes are based on the full display.
        display.getRealMetrics(metrics);

        int margin = Tools.dip2px(30, context);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        int w;
        int h;

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width > height) {
            w = (height - margin) / 2;
            h = (int) (w * (width * 1.0f) / (height * 1.0f));
        } else {
            w = (width - margin) / 2;
            h = (int) (w * (height * 1.0f) / (width * 1.0f));
        }

        layoutParams.width = w;
        layoutParams.height = h;
        view.setLayoutParams(layoutParams);

        view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The scan leaves the list first, so the emptiness check run during the
                    // removal already sees it gone.
                    scans.remove(scan);
                    removeItem(view, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void bindImageItem(BScan scan, View view, int type) {
        if (view == null || scan == null) return;

        ImageView delImage = view.findViewById(R.id.delete);

        delImage.setOnClickListener(v -> {
            scans.remove(scan);
            removeItem(view, type);
        });

        // Only the path part of the stored URI is used to read the image size.
        String file = Uri.parse(scan.signImagePath).getPath();
        int[] wAndH = computeImageSize(file);

        // The cast holds because the tile was inflated against the section list, a LinearLayout,
        // whose params extend margin params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        layoutParams.width = wAndH[0];
        layoutParams.height = wAndH[1];
        layoutParams.bottomMargin = Tools.dip2px(10, context);

        view.setLayoutParams(layoutParams);

        ImageView image = view.findViewById(serial.jni.R.id.image);
        String url = scan.signImagePath;
        url = Uri.parse(url).getPath();
        // A URI without a path falls back to an empty path instead of null.
        if (url == null) {
            url = "";
        }

        FileEncryptionUtil.loadEncryptedImage(image, url);
    }

    /**
     * Counts scans whose type string equals the given one exactly, case included.
     */
    private int countType(String type) {
        int wsize = 0;
        int size = scans.size();
        for (int i = 0; i < size; i++) {
            BScan item = scans.get(i);
            if (item.type.equals(type)) {
                wsize++;
            }
        }
        return wsize;
    }

    // Width is half of the screen's shorter side; height keeps the image's aspect ratio.
    private int[] computeImageSize(String file) {

        // A null path yields a zero-sized tile.
        if (file == null) return new int[]{0, 0};

        int margin = Tools.dip2px(30, context);
        int[] width_height = FileEncryptionUtil.getImageSize(file);
        int imgW = width_height[0];
        int imgH = width_height[1];
        int w = 0;
        int h = 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (width > height) {
            w = (height - margin) / 2;
        } else {
            w = (width - margin) / 2;
        }
        // Height scales the image height by tile width over image width; a 1000 by 800 image in a
        // 495 px tile gives h = 800 * 0.495 = 396.
        h = (int) (imgH * (w * 1.0f / (imgW * 1.0f)));
        return new int[]{w, h};
    }

    /**
     * Reads the current configuration; square or undefined orientations count as not landscape.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void bindItem(BScan scan, View view, int type) {
        // Binding follows the scan's own type string, not the type argument; any other string
        // leaves the view unbound.
        switch (scan.type) {
            case "report":
            case "image":
                bindImageItem(scan, view, type);
                break;
            case "video":
                setupVideoItem(scan, view, type);
                break;
        }
    }

    public void setFootClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewGroup getItemContainer(int type) {
        if (group == null) return null;
        ViewGroup viewGroup = group.findGroup(type);
        if (viewGroup == null) return null;
        return viewGroup.findViewById(R.id.item_layout);
    }

    @Override
    public boolean isEmpty() {
        // Based only on the scan list, so a foot section alone still counts as empty.
        return scans.isEmpty();
    }

    @Override
    protected View createItemView(ViewGroup parent, int type) {
        // The foot type and unknown types get no item view, so addItem does nothing for them.
        switch (type) {
            default:
                return null;
            case TYPE_IMAGE:
            case TYPE_REPORT:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bscan_image, parent, false);
            case TYPE_VIDEO:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bscan_video2, parent, false);
        }
    }

    @Override
    protected View createBodyView(ViewGroup parent, int type) {
        // The three media types share one titled section layout; the foot type gets the form
        // layout.
        switch (type) {
            default:
                return null;
            case TYPE_IMAGE:
            case TYPE_REPORT:
            case TYPE_VIDEO:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_bscan_item, parent, false);
            case TYPE_FOOT:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bscan_diagnosis, parent, false);
        }
    }

    @Override
    public View createEmptyView() {
        // The section list is passed only for layout params; the host adds the view to the frame
        // itself.
        return LayoutInflater.from(context).inflate(R.layout.layout_bscan_empty, group.getParentView(), false);
    }

    public void addFoot() {
        // The string is header data, but bindHeader does not use it for the foot type.
        addItemWithTitle("Foot", TYPE_FOOT);
    }

    public void addImage(BScan scan) {
        // Recorded before placing, so the refresh triggered by placing sees a non-empty list.
        scans.add(scan);
        addItem(scan, TYPE_IMAGE);
    }

    public void addReport(BScan scan) {
        scans.add(scan);
        addItem(scan, TYPE_REPORT);
    }

    public void addVideo(BScan scan) {
        scans.add(scan);
        addItem(scan, TYPE_VIDEO);
    }

    /**
     * Copies the form's current text into the given record; does nothing for a null record or
     * before the form exists.
     */
    public void saveFoot(HMRBScan foot) {
        if (foot == null) return;
        if (footHolder != null) {
            footHolder.saveTo(foot);
        }
    }

    public List<BScan> getScans() {
        // Returns the list itself, so changes made by callers affect isEmpty and the counts.
        return scans;
    }

    /**
     * Maps a type constant to its scan type string; the foot type and unknown types count 0.
     */
    public int countByType(int type) {
        switch (type) {
            default:
                return 0;
            case TYPE_IMAGE:
                return countType("image");
            case TYPE_REPORT:
                return countType("report");
            case TYPE_VIDEO:
                return countType("video");
        }
    }

    public void bindFoot(@Nullable HMRBScan foot) {
        if (footHolder == null) return;
        footHolder.bind(foot);
    }

    @Override
    protected void bindHeader(String data, View view, int type) {
        if (view == null) return;
        if (type == TYPE_FOOT) {
            footHolder = new FootHolder(view, clickListener);
        } else {
            TextView textView = view.findViewById(serial.jni.R.id.title);
            textView.setText(data);
        }
    }


    /**
     * Holds the form's two text fields and its buttons; each delete button clears its field and
     * then forwards the click to the same listener the temp button gets.
     */
    public static class FootHolder {
        private EditText descEdit;
        private EditText diagnoseEdit;
        private TextView tempView, deleteDescView, deleteDiagnoseView;
        private View root;

        FootHolder(View root, View.OnClickListener clickListener) {
            this.root = root;
            descEdit = root.findViewById(R.id.desc);
            diagnoseEdit = root.findViewById(R.id.diagnose);
            tempView = root.findViewById(R.id.temp);
            tempView.setOnClickListener(clickListener);
            deleteDescView = this.root.findViewById(R.id.deleteDes);
            deleteDiagnoseView = this.root.findViewById(R.id.deleteDiagnose);

            deleteDescView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    descEdit.setText("");
                    clickListener.onClick(v);
                }
            });

            deleteDiagnoseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    diagnoseEdit.setText("");
                    clickListener.onClick(v);
                }
            });
        }

        /**
         * Writes both fields' text into the record, as empty strings when the fields are blank.
         */
        void saveTo(HMRBScan foot) {
            foot.setDesc(descEdit.getText().toString());
            foot.setDiagnosis(diagnoseEdit.getText().toString());
        }

        /**
         * Looks the views up again from the root, then fills both fields from the record; a null
         * record leaves the existing text.
         */
        void bind(@Nullable HMRBScan foot) {
            if (root == null) return;
            descEdit = root.findViewById(R.id.desc);
            diagnoseEdit = root.findViewById(R.id.diagnose);
            tempView = root.findViewById(R.id.temp);
            if (foot == null) return;
            descEdit.setText(foot.getDesc());
            diagnoseEdit.setText(foot.getDiagnosis());
        }
    }
}
