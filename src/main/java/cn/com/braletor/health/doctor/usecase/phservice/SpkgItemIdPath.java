package cn.com.braletor.health.doctor.usecase.phservice;

import android.os.Parcel;

import cn.com.braletor.health.doctor.util.LongParcelableList;

/**
 * Path of ids into a service package: the package id first, then the work item id, then the
 * item ids below it. A path handed to ServiceActivity ends with the id of the page (table) to fill,
 * and the item above that page is then the parent item.
 * For example [spkg, 20, 21, 25] is the newborn follow-up of child package item 20.
 */
public class SpkgItemIdPath extends LongParcelableList {

    public static final Creator CREATOR = new Creator();

    public static SpkgItemIdPath create(long spkgId, long itemId) {
        return CREATOR.create(spkgId, itemId);
    }

    private Long at(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }

    public Long getSpkgId() {
        return at(0);
    }

    /** The package item the path starts at, or null when the path holds only the package. */
    public Long getWorkId() {
        return at(1);
    }

    /** The id the path ends at, or null when the path holds no item. */
    public Long getLastItemId() {
        return size() > 1 ? at(size() - 1) : null;
    }

    /** The item above the last one, or null when the last id is the work item. */
    public Long getParentItemId() {
        return size() > 2 ? at(size() - 2) : null;
    }

    /** A path without an item can only be shown by the legacy record page. */
    public boolean isLegacy() {
        return size() < 2;
    }

    /** The health checkup (item 1) holds several tables, so one is chosen first. */
    public boolean needChooseService() {
        Long itemId = getLastItemId();
        return itemId != null && itemId == 1L;
    }

    @Override
    public SpkgItemIdPath clone() {
        SpkgItemIdPath path = new SpkgItemIdPath();
        path.addAll(this);
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        long[] ids = new long[size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = get(i);
        }
        dest.writeLongArray(ids);
    }

    public static class Creator implements android.os.Parcelable.Creator<SpkgItemIdPath> {

        public SpkgItemIdPath create(long spkgId, long itemId) {
            SpkgItemIdPath path = new SpkgItemIdPath();
            path.add(spkgId);
            path.add(itemId);
            return path;
        }

        @Override
        public SpkgItemIdPath createFromParcel(Parcel source) {
            SpkgItemIdPath path = new SpkgItemIdPath();
            for (long id : source.createLongArray()) {
                path.add(id);
            }
            return path;
        }

        @Override
        public SpkgItemIdPath[] newArray(int size) {
            return new SpkgItemIdPath[size];
        }
    }
}
