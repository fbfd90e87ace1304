package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import api.other.HS_Movie;

import cn.com.drarinor.hsbscan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of media thumbnails listed from one directory. It supports single or multiple selection,
 * long-press to enter multiple selection, and optional drag-to-select.
 */
public class GridViewPicture extends GridView {

    /**
     * Drag-select state: where the press landed, which item it hit, and that item's selection
     * before the drag. Dragging applies the opposite state.
     */
    private int downX = 0;
    private int downY = 0;
    private int pressedPosition = AdapterView.INVALID_POSITION;
    private boolean pressedSelected;
    private boolean pressing = false;
    /**
     * Stays true until a move past the slop decides between scrolling and drag-select.
     */
    private boolean scrollAllowed = true;
    private ListAdapterBase adapter;
    private boolean multiSelect;
    private Context context;

    /**
     * Single selection mode.
     */
    public static final int MODE_SINGLE = 0;

    /**
     * Multiple selection modes.
     */
    public static final int MODE_MULTIPLE = 1;

    /**
     * Defines callbacks for grid view.
     */
    public interface OnSelectedListener {
        /**
         * Called whenever selected item(s) changed.
         *
         * @param selected the selected items
         */
        void onSelectionChanged(List<String> selected);

        /**
         * Called whenever selection mode changed.
         *
         * @param selecting if selection mode is on
         */
        void onSelectModeChanged(boolean selecting);

        /**
         * Called when an item is clicked outside selection mode.
         *
         * @param position the click position
         */
        void onPictureClick(int position);
    }

    /**
     * Adapter of media file paths with their selection state.
     */
    private static class ListAdapterBase extends AdapterBaseBind<String, Boolean> {

        int thumbSize;
        int selectMode;
        int maxSelect;
        boolean selecting;
        float aspectRatio;
        /**
         * The limit is an eighth of maxMemory() in bytes, so Container.getSize() must report bytes
         * for the bound to hold.
         */
        LruCache<String, Utils.Image.Container> thumbCache;

        OnSelectedListener selectedListener;
        GridView gridView;

        /**
         * Holds only the most recently started load. Earlier loads keep running untracked.
         */
        Utils.Thread thumbTask;

        ListAdapterBase(GridView gridView, Context context, int res, float ratio) {
            super(context, res);
            this.gridView = gridView;
            aspectRatio = ratio;
            selecting = false;
            thumbCache = new LruCache<String, Utils.Image.Container>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                protected int sizeOf(String s, Utils.Image.Container container) {
                    return container.getSize();
                }
            };
        }

        /**
         * Deletes every listed file. Returns 1 if the list is empty afterwards, including when it
         * started empty. Returns -1 if nothing was deleted, and 0 otherwise.
         */
        int deleteAll() {
            int count = 0;
            int deletedCount = 0;

            // Leaves multiple selection mode. Single mode keeps its selecting flag.
            if (selectMode == MODE_MULTIPLE)
                selecting = false;

            count = super.getCount();
            // Walks from the end so that removing an item never shifts the indices still to be
            // visited.
            while (--count >= 0) {
                String path = super.getItem(count);
                if (Utils.IO.deleteWithParents(path, true)) {
                    super.removeItem(path);
                    super.notifyDataSetChanged();
                    // Fires once per deleted file, each time with the remaining selection.
                    if (selectedListener != null) {
                        selectedListener.onSelectionChanged(getSelectedItems());
                    }
                    deletedCount++;
                }
            }

            if (selectMode == MODE_MULTIPLE && selectedListener != null) {
                selectedListener.onSelectModeChanged(selecting);
            }

            if (super.isEmpty()) {
                return 1;
            } else if (deletedCount == 0) {
                return -1;
            }

            return 0;
        }

        /**
         * Delete all selected.
         *
         * @return 1 if all selected files were deleted (or none was selected);
         * -1 if deletion failed; 0 for other circumstances
         */
        int deleteSelected() {
            int count = 0;
            int deletedCount = 0;
            int selectedCount = 0;

            if (selectMode == MODE_MULTIPLE) {
                selecting = false;
            }

            count = super.getCount();
            while (--count >= 0) {
                String path = super.getItem(count);
                if (super.getDataOf(path)) {
                    selectedCount++;
                    if (Utils.IO.deleteWithParents(path, true)) {
                        super.removeItem(path);
                        super.notifyDataSetChanged();
                        if (selectedListener != null) {
                            selectedListener.onSelectionChanged(getSelectedItems());
                        }
                        deletedCount++;
                    }
                }
            }

            if (selectMode == MODE_MULTIPLE && selectedListener != null) {
                selectedListener.onSelectModeChanged(selecting);
            }

            // With nothing selected both counts are 0, so the result is 1. A partial deletion
            // gives 0.
            if (deletedCount == selectedCount) {
                return 1;
            } else if (deletedCount == 0) {
                return -1;
            }

            return 0;
        }

        List<String> getAllItems() {
            List<String> selected = new ArrayList<>();
            int count = super.getCount();
            for (int i = 0; i < count; ++i) {
                String item = super.getItem(i);
                selected.add(item);
            }
            return selected;
        }

        List<String> getSelectedItems() {
            List<String> selected = new ArrayList<>();
            int count = super.getCount();
            for (int i = 0; i < count; ++i) {
                String item = super.getItem(i);
                if (super.getDataOf(item)) {
                    selected.add(item);
                }

            }
            return selected;
        }

        /**
         * Only an actual change notifies. Repeated drag moves that set the same value fire no
         * callbacks.
         */
        void setItemSelected(int position, boolean selected) {
            if (super.getDataAt(position) != selected) {
                if (selected && maxSelect != -1 && getSelectedItems().size() >= maxSelect) {
                    return;
                }
                super.setDataAt(position, selected);
                super.notifyDataSetChanged();
                if (selectedListener != null) {
                    selectedListener.onSelectionChanged(getSelectedItems());
                }
            }
        }

        /**
         * Does nothing outside selection mode. Reports the mode change but not the emptied
         * selection.
         */
        void deselectAll() {
            if (selecting) {
                selecting = false;
                int count = super.getCount();
                for (int i = 0; i < count; ++i) {
                    super.setDataAt(i, false);
                }
                super.notifyDataSetChanged();
                if (selectedListener != null) {
                    selectedListener.onSelectModeChanged(selecting);
                }
            }
        }

        boolean isSelecting() {
            return selecting;
        }

        boolean isSelectedAt(int position) {
            return super.getDataAt(position);
        }

        /**
         * Setup adapter.
         *
         * @param path         the directory where media files located
         * @param thumbSize    the thumbnail size
         * @param imagesOnly   if load images only
         * @param selectMode   the select mode
         * @param maxSelect    the max number of items that allowed to select up (-1 for no limit)
         * @param selectedListener the OnSelectedListener
         */
        void configure(String path, int thumbSize, boolean imagesOnly, int selectMode, int maxSelect, OnSelectedListener selectedListener) {
            // Always clears first. A null path leaves the adapter empty.
            super.clear();
            if (path != null) {
                List<String> fileList = Utils.IO.listPaths(path, 0, false);
                // Images only also admits DICOM files. Otherwise video and PDF are added. Every
                // item starts unselected.
                if (imagesOnly) {
                    for (String filePath : fileList) {
                        if (Utils.IO.hasSuffix(filePath, ".bmp", ".png", ".jpg", ".jpeg", ".gif", ".dcm", ".dicom")) {
                            super.addItem(filePath, false);
                        }
                    }
                } else {
                    for (String filePath : fileList) {
                        if (Utils.IO.hasSuffix(filePath, ".bmp", ".png", ".jpg", ".jpeg", ".gif", ".dcm", ".dicom", ".avi", ".mp4", ".pdf")) {
                            super.addItem(filePath, false);
                        }
                    }
                }
            }

            this.thumbSize = thumbSize;
            this.selectMode = selectMode;
            // maxSelect 0 disables selection. Single mode never enters it and multiple mode gets
            // no long-press. -1 means no limit.
            this.maxSelect = maxSelect;
            // single mode with a selection limit starts in selection mode
            selecting = selectMode == MODE_SINGLE && maxSelect != 0;
            this.selectedListener = selectedListener;
        }

        /**
         * Load a thumbnail.
         *
         * @param thumb    the thumbnail
         * @param position the position in grid view
         */
        void loadThumb(final ImageViewThumb thumb, final int position) {
            // load thumbnail from cache
            final String itemPath = super.getItem(position);
            Utils.Image.Container container = thumbCache.get(super.getItem(position));
            if (container != null) {
                thumb.setTag(itemPath);
                thumb.setData(container, position, super.getCount(), selecting, super.getDataAt(position), aspectRatio);
            } else {
                // thumbnail not cached yet, need processing
                thumb.setTag(getItem(position));
                // The cell was just tagged with its path. It shows no thumbnail until the
                // background load finishes.
                thumb.setData(null, position, super.getCount(), selecting, super.getDataAt(position), aspectRatio);
                thumbTask = new Utils.Thread<>(new Utils.Thread.OnThreadListener() {
                    @Override
                    public Object doInBackground3(Object[] params) {
                        // Runs off the UI thread. Video thumbnails come from HS_Movie.
                        return Utils.Image.loadMedia(context, itemPath, thumbSize, false,
                                path -> new HS_Movie().getThumb(path));
                    }

                    @Override
                    public void onPreExecute3(Object[] params) {

                    }

                    @Override
                    public void onPostExecute3(Object result, Object[] params) {
                        // Finds the cell by path. If it has been recycled to another item in the
                        // meantime, nothing matches and the result is neither shown nor cached.
                        ImageViewThumb t = gridView.findViewWithTag(itemPath);
                        int pos = (Integer) params[0];
                        if (t != null && pos < getCount() && itemPath.equals(getItem(pos))) {
                            String item = itemPath;
                            thumbCache.put(item, (Utils.Image.Container) result);
                            // Read back from the cache. An entry larger than the whole cache is
                            // evicted at once, in which case this is null.
                            Utils.Image.Container container = thumbCache.get(item);
                            t.setData(container, (Integer) params[0], getCount(), selecting, getDataAt((Integer) params[0]), aspectRatio);
                        }

                    }
                }, new Integer[]{position}).execute();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Context context = super.context;
            final ImageViewThumb thumb;

            // reuse the thumbnail view held by a recycled cell
            if (convertView != null) {
                thumb = (ImageViewThumb) convertView.getTag();
            } else {
                convertView = super.inflateView(parent);
                thumb = convertView.findViewById(R.id.thumb);
                convertView.setTag(thumb);
            }

            // async loading thumbnails
            loadThumb(thumb, position);

            // onClick, toggle item selection if allowed
            thumb.setOnClickListener(v -> {
                // Outside selection mode a tap is reported as a picture click. Inside it, the tap
                // toggles the item.
                if (!selecting) {
                    if (selectedListener != null) {
                        selectedListener.onPictureClick(position);
                    }
                } else {
                    if (super.getDataAt(position)) {
                        super.setDataAt(position, false);
                        notifyDataSetChanged();
                        if (selectedListener != null) {
                            selectedListener.onSelectionChanged(getSelectedItems());
                        }
                    } else {
                        // limited number of images to be selected
                        if (maxSelect != -1 && getSelectedItems().size() >= maxSelect) {
                            Utils.Toast.showWarningText(context, Utils.Str.format3(Utils.Display.getStringRes(context, R.string.aar_report_only_4_pictures), maxSelect), 0);
                            return;
                        }

                        // generate a light vibration to give user feedback that
                        // the number of selected items has changed
                        if (maxSelect > 0) {
                            Utils.Vibrator.vibrate(ListAdapterBase.this.context, 100);
                        }

                        super.setDataAt(position, true);
                        notifyDataSetChanged();
                        if (selectedListener != null) {
                            selectedListener.onSelectionChanged(getSelectedItems());
                        }
                    }
                }
            });

            // onLongClick, enter selection mode or toggle the item
            if (selectMode == MODE_MULTIPLE && maxSelect != 0) {
                // Long-press is attached only in multiple mode with a non-zero limit. Entering
                // selection mode selects the pressed item and reports both the selection and the
                // mode.
                thumb.setOnLongClickListener(v -> {
                    if (!selecting) {
                        Utils.Vibrator.vibrate(context, 200);
                        super.setDataAt(position, true);
                        selecting = true;
                        notifyDataSetChanged();
                        if (selectedListener != null) {
                            selectedListener.onSelectionChanged(getSelectedItems());
                        }
                        if (selectedListener != null) {
                            selectedListener.onSelectModeChanged(selecting);
                        }
                    } else {
                        if (!super.getDataAt(position) && maxSelect != -1 && getSelectedItems().size() >= maxSelect) {
                            Utils.Toast.showWarningText(context, Utils.Str.format3(Utils.Display.getStringRes(context, R.string.aar_report_only_4_pictures), maxSelect), 0);
                            return true;
                        }
                        super.setDataAt(position, !super.getDataAt(position));
                        notifyDataSetChanged();
                        if (selectedListener != null) {
                            selectedListener.onSelectionChanged(getSelectedItems());
                        }
                    }
                    // Consumes the long press, so the click listener does not also toggle the
                    // item.
                    return true;
                });
            }

            return convertView;
        }

        /**
         * Drops entries whose file no longer exists. Walks from the end for the same index reason
         * as the deletes. Null entries are kept.
         */
        void removeMissing() {
            int count = super.getCount();
            while (--count >= 0) {
                String item = super.getItem(count);
                if (item != null && !new File(item).exists()) {
                    super.removeItem(item);
                    super.notifyDataSetChanged();
                }
            }
        }
    }

    public GridViewPicture(Context context) {
        super(context);
        this.context = context;
    }

    public GridViewPicture(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GridViewPicture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Clear selection.
     */
    public void clearSelection() {
        adapter.deselectAll();
    }

    /**
     * Delete all files in the adapter.
     *
     * @return 1 if the adapter is empty after deletion;
     * -1 if deletion failed; 0 for other circumstances
     */
    public int deleteAll() {
        return adapter.deleteAll();
    }

    /**
     * Delete all selected.
     *
     * @return 1 if all selected files were deleted (or none was selected);
     * -1 if deletion failed; 0 for other circumstances
     */
    public int deleteSelected() {
        return adapter.deleteSelected();
    }

    /**
     * Check if grid view is in selection mode or not.
     *
     * @return true if grid view is in selection mode, otherwise false
     */
    public boolean isSelectMode() {
        return adapter.isSelecting();
    }

    // In selection mode, a horizontal drag across items selects or deselects them;
    // a vertical drag is passed on so the grid can scroll
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Drag-select applies only when enabled and in selection mode. Otherwise every event goes
        // straight to the grid.
        if (multiSelect && adapter.isSelecting()) {
            final int count = super.getChildCount();
            final int first = super.getFirstVisiblePosition();
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            android.graphics.Rect rect = new android.graphics.Rect();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!pressing) {
                        // Child index plus the first visible position gives the adapter position.
                        // The down event still reaches the grid afterwards.
                        for (int i = 0; i < count; ++i) {
                            View view = super.getChildAt(i);
                            view.getHitRect(rect);
                            if (rect.contains(x, y)) {
                                downX = x;
                                downY = y;
                                pressedPosition = first + i;
                                pressedSelected = adapter.isSelectedAt(pressedPosition);
                                scrollAllowed = true;
                                pressing = true;
                                break;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pressing) {
                        if (scrollAllowed) {
                            final int deltaX = Math.abs(x - downX);
                            final int deltaY = Math.abs(y - downY);
                            // Within 10 px of the press, moves pass through. Beyond that, a mostly
                            // horizontal move starts drag-select. A vertical move, or a tie, gives
                            // the gesture back so the grid can scroll.
                            if (deltaX > 10 || deltaY > 10) {
                                if (deltaY < deltaX) {
                                    scrollAllowed = false;
                                } else {
                                    pressing = false;
                                    break;
                                }
                                return true;
                            }
                        } else {
                            // Every move sets the item under the finger to the opposite of the
                            // pressed item's original state. Moving back over an item does not
                            // restore it.
                            for (int i = 0; i < count; ++i) {
                                View view = super.getChildAt(i);
                                view.getHitRect(rect);
                                if (rect.contains(x, y)) {
                                    adapter.setItemSelected(first + i, !pressedSelected);
                                    break;
                                }
                            }
                            // The pressed item is set as well, so it flips even once the finger
                            // has left it.
                            adapter.setItemSelected(pressedPosition, !pressedSelected);
                            return true;
                        }
                    } else {
                        // No press is tracked: the down missed every cell, or scrolling was
                        // chosen, so the grid handles the move.
                        return super.dispatchTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // fall through
                case MotionEvent.ACTION_UP:
                    // A tracked press ends here. The grid sees the up only for a tap that never
                    // passed the slop.
                    if (pressing) {
                        pressing = false;
                        if (!scrollAllowed) {
                            return true;
                        }
                    }
                    break;
                // Other actions, such as extra pointers, pass straight to the grid.
                default:
                    return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Check whether the adapter is empty or not.
     *
     * @return true if the adapter is empty, otherwise false
     */
    public boolean isAdapterEmpty() {
        return adapter.isEmpty();
    }

    /**
     * Setup grid view.
     *
     * @param layoutRes    the layout resource of a grid cell
     * @param aspectRatio  the width to height ratio
     * @param path         the directory where media files located
     * @param thumbSize    the thumbnail size
     * @param imagesOnly   if load images only
     * @param selectMode   single or multiple
     * @param maxSelect    the max number of items that will allow to select up
     * @param multiSelect  if dragging across items selects them
     * @param selectedListener the OnSelectedListener
     */
    public void setup(int layoutRes, float aspectRatio, String path, int thumbSize, boolean imagesOnly, int selectMode, int maxSelect, boolean multiSelect, OnSelectedListener selectedListener) {
        // Must run before the other public methods, since they all use the adapter. Each call
        // builds a new adapter with an empty thumbnail cache.
        this.multiSelect = multiSelect;
        adapter = new ListAdapterBase(this, context, layoutRes, aspectRatio);
        adapter.configure(path, thumbSize, imagesOnly, selectMode, maxSelect, selectedListener);
        super.setAdapter(adapter);
    }

    /**
     * Share selected.
     */
    public void shareSelected() {
        List<String> selected = adapter.getSelectedItems();
        // Shares only the first selected file. At least one item must be selected, or get(0)
        // throws.
        Utils.Share.shareFile(super.getContext(), selected.get(0));
    }

    /**
     * Get all files in list.
     *
     * @return a list of file paths
     */
    public List<String> getFiles() {
        return adapter.getAllItems();
    }

    /**
     * Get all selected files.
     *
     * @return a list of file paths
     */
    public List<String> getSelected() {
        return adapter.getSelectedItems();
    }

    /**
     * Remove all files that missing in list.
     */
    public void removeMissingFiles() {
        adapter.removeMissing();
    }
}
