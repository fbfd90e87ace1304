/*
 * A PagerAdapter that serves fragments and tracks them in a list of ItemInfo records indexed by
 * page position, so pages can be added, removed or replaced. instantiateItem and destroyItem queue
 * fragment adds and removes on one FragmentTransaction, which finishUpdate commits. After
 * notifyDataSetChanged, getItemPosition asks the subclass whether a page's fragment changed and
 * where it now belongs, writes that into the record, and reorderItems then rebuilds the list by
 * those positions. setPrimaryItem switches menu visibility and user-visible hints and calls the
 * entering and leaving hooks. T is cast to and from Fragment throughout, so subclasses must use a
 * Fragment type.
 */
package cn.com.drarinor.hsbscan.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class PagerAdapterTemplate<T> extends PagerAdapter {
    private static final String TAG = "ccl";
    private static final boolean DEBUG = false;
    private final FragmentManager fragmentManager;
    /**
     * Created by the first add or remove of a batch, then committed and cleared by finishUpdate.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * Index equals page position; slots are null where no fragment exists or one was destroyed.
     */
    private ArrayList<ItemInfo> itemInfos = new ArrayList<>();
    private Fragment currentPrimaryFragment = null;
    private int currentPrimaryPosition = 0;
    /**
     * Set by getItemPosition and cleared by reorderItems, so the list is rebuilt at most once per
     * change.
     */
    private boolean dataChanged = false;

    public PagerAdapterTemplate(FragmentManager fm) {
        fragmentManager = fm;
    }

    /**
     * Rebuilds the list so that each record sits at its own position field. Records with negative
     * positions are dropped, the list grows when a position is past its end, and of two records
     * with the same position the later one wins. Example: A at 0, B at 1, C at 2, with B removed
     * and C moved to 1, gives [A, C, null].
     */
    private void reorderItems() {
        if (!dataChanged)
            return;
        dataChanged = false;
        ArrayList<ItemInfo> newIis = new ArrayList<>(itemInfos.size());
        for (int i = 0; i < itemInfos.size(); ++i) {
            newIis.add(null);
        }
        for (ItemInfo infoNeedReorder : itemInfos) {
            if (infoNeedReorder == null)
                continue;
            if (infoNeedReorder.position < 0)
                continue;
            while (newIis.size() <= infoNeedReorder.position) {
                newIis.add(null);
            }
            newIis.set(infoNeedReorder.position, infoNeedReorder);
        }
        itemInfos = newIis;
    }

    /**
     * 获取当初位置的Fragment
     */
    protected Fragment getFragmentAt(int position) {
        // Returns null when position is past the end of the list or the slot is empty.
        return itemInfos.size() > position && itemInfos.get(position) != null ? itemInfos.get(position).fragment : null;
    }

    /**
     * 获取PrimaryItem的位置
     */
    protected int getPrimaryPosition() {
        return this.currentPrimaryPosition;
    }

    /**
     * 实例化对应位置的Fragment
     */
    protected abstract T createFragment(int position);

    /**
     * 删除位置对应的Fragment
     */
    protected abstract void destroyFragment(T fragment);

    /**
     * 是否Fragment发生变换
     *
     * @param oldT 旧的Fragment
     * @param newT 新的Fragment
     * @return true指示两个Fragment存在差异
     */
    protected abstract boolean hasItemChanged(T oldT, T newT);

    /**
     * 获取指定Fragment的位置。由于可能存在Fragment的删减，需要对其位置进行动态计算
     *
     * @param oldT 指定旧的Fragment
     * @return 返回计算后的位置。
     * <br>小于0：Fragment已被删除，即为PagerAdapter的-2。
     * <br>其他：最新的位置
     */
    protected abstract int getItemIndex(T oldT);

    /**
     * 进入position位置的Fragment
     */
    protected abstract void onItemEntering(T newT, int position);

    /**
     * 离开position位置的Fragment
     */
    protected abstract void onItemLeaving(T oldT);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clears the slot and queues the removal before the subclass hook runs; the removal takes
        // effect at the next finishUpdate.
        ItemInfo itemInfo = (ItemInfo)object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        itemInfos.set(position, null);
        currentTransaction.remove(itemInfo.fragment);
        destroyFragment((T)itemInfo.fragment);
        Log.i(TAG, "onDestroyed item #" + position);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Commits even after the activity's state was saved, and clears the field so the next
            // batch starts a new transaction.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
        }
    }

    /**
     * 获取position位置的Fragment
     */
    protected Fragment findFragmentAt(int position) {
        if (position >= 0 && position < itemInfos.size() && itemInfos.get(position) != null) {
            return itemInfos.get(position).fragment;
        }
        return null;
    }


    /**
     * 获取当前处于Primary位置的Fragment
     */
    protected Fragment getPrimaryFragment() {
        return currentPrimaryFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Any call marks the list for rebuilding by the next reorderItems.
        dataChanged = true;
        ItemInfo itemInfo = (ItemInfo)object;
        int index = itemInfos.indexOf(itemInfo);
        if (index >= 0) {
            Fragment oldF = itemInfo.fragment;
            // The freshly created fragment is used only for this comparison and is not added here.
            T newF = createFragment(index);
            if (!hasItemChanged((T)oldF, newF)) {
                return POSITION_UNCHANGED;
            }
            ItemInfo ii = itemInfos.get(index);
            int idx = getItemIndex((T)oldF);
            // A negative index from the subclass becomes POSITION_NONE, which makes the pager
            // destroy that page.
            idx = idx < 0 ? POSITION_NONE : idx;
            if (ii != null) {
                // Recording the new position is what lets reorderItems move this record.
                ii.position = idx;
            }
            return idx;
        }
        // An object not found in the list is reported as unchanged.
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A record already at this position is reused; one whose position differs means a rebuild
        // is pending, so reorderItems runs first.
        if (itemInfos.size() > position) {
            ItemInfo ii = itemInfos.get(position);
            if (ii != null) {
                if (ii.position == position) {
                    return ii;
                } else {
                    reorderItems();
                }
            }
        }
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = (Fragment) createFragment(position);
        // Pads with nulls so that the slot at this position exists.
        while (itemInfos.size() <= position) {
            itemInfos.add(null);
        }
        // New pages start hidden; setPrimaryItem turns on the current one.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        ItemInfo itemInfo = new ItemInfo(fragment, position);
        itemInfos.set(position, itemInfo);
        // Added to the pager by its view id, which startUpdate requires.
        currentTransaction.add(container.getId(), fragment);
        return itemInfo;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        ItemInfo itemInfo = (ItemInfo)object;
        // Matches a page view to its record through the fragment's own view.
        return itemInfo.fragment.getView() == view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // super runs the pager's getItemPosition calls first, then the list is rebuilt from the
        // positions they recorded.
        reorderItems();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = ((ItemInfo)object).fragment;
        // Repeated calls for the fragment that is already primary do nothing.
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);
                currentPrimaryFragment.setUserVisibleHint(false);
                onItemLeaving((T)currentPrimaryFragment);
                Log.i(TAG, "onLeaved item #" + currentPrimaryPosition);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryFragment = fragment;
            currentPrimaryPosition = position;
            // The pending transaction is committed before onItemEntering is called.
            finishUpdate(container);
            onItemEntering((T)currentPrimaryFragment, position);
            Log.i(TAG, "onEntering item #" + position);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added by container id, so a pager with no id fails here with a clear
        // message.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    /**
     * Object the pager holds for each page; position is updated by getItemPosition and read by
     * instantiateItem and reorderItems.
     */
    protected static class ItemInfo {
        Fragment fragment;
        int position;

        ItemInfo(Fragment fragment, int position) {
            this.fragment = fragment;
            this.position = position;
        }
    }
}
