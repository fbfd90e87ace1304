/*
 * An abstract fragment that shows one large item read from a file path. Subclasses report which
 * Type they handle, move among the pages or frames inside the item, and may play it.
 */
package cn.com.drarinor.hsbscan.browse.large;

import android.support.v4.app.Fragment;

public abstract class BrowsePictureLarge extends Fragment {
    protected enum Type { Picture, Movie, Pdf }

    protected String path;
    /**
     * Both values start at 0 until setTotal and setIndex are called from outside. Subclasses show
     * index + 1 of total, so the first item of 7 reads 1/7.
     */
    protected int total = 0;
    protected int index = 0;

    BrowsePictureLarge(String path) {
        super();
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public int getTotal() {
        return total;
    }

    public int getIndex() {
        return index;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract boolean supportsType(Type type);

    public abstract void next();
    public abstract void previous();
    public abstract void seekTo(int position);
    public abstract boolean isFirst();
    public abstract boolean isLast();

    // Movie
    public abstract void togglePlay();
    public abstract boolean isPlaying();

    // Misc
    public abstract int getPosition();
    public abstract int getPageCount();
}
