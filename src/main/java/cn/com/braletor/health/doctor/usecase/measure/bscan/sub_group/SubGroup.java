/*
 * Hosts a vertical list of sections inside a frame, where each section is a view whose id is an
 * integer type and which holds a container of item views. A ViewFactory attached through
 * setAdapter creates and binds the views, then calls back into this host to add sections, add
 * items into a section's container and remove them. After each change a section is shown only
 * while its container has children. refreshEmptyState then swaps the section list for a lazily
 * created empty view whenever the factory reports no data, and notifies the listener. A section
 * for a type must be added before items of that type can be placed.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan.sub_group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SubGroup extends FrameLayout implements SubGroupImpl {

    /**
     * Supplies views and section containers; while null, the add calls, removeChildView and
     * refreshEmptyState return early.
     */
    private ViewFactory adapter;
    private OnChangeListener listener;
    /**
     * Created on the first empty refresh, then only toggled between visible and gone.
     */
    private View emptyView;
    /**
     * Vertical layout holding the sections; section lookup by type searches only within it.
     */
    private LinearLayout parentLayout;

    public SubGroup(Context context) {
        this(context, null);
    }

    /**
     * Shows the section when its item container has children and hides it when the container is
     * empty, then refreshes the empty state. If the factory finds no container for the type,
     * nothing changes, not even the empty state.
     */
    private void updateGroupVisibility(ViewGroup group, int type) {
        ViewGroup container = adapter.getItemContainer(type);
        if (container == null) return;
        if (container.getChildCount() > 0) {
            if (group.getVisibility() != View.VISIBLE) {
                group.setVisibility(VISIBLE);
            }
        } else {
            if (group.getVisibility() != View.GONE) {
                group.setVisibility(GONE);
            }
        }
        refreshEmptyState();
    }

    @Override
    public boolean removeChildView(View child, int type) {
        if (adapter == null) return false;
        ViewGroup container = adapter.getItemContainer(type);
        if (container == null) return false;
        // A view that is not in this type's container gives -1, so nothing is removed and false is
        // returned.
        int index = container.indexOfChild(child);
        if (index > -1) {
            container.removeViewAt(index);
            // The section is fetched again by type so it can be hidden if this was its last item.
            ViewGroup sibling = findGroup(type);
            updateGroupVisibility(sibling, type);
            return true;
        }
        return false;
    }

    @Override
    public ViewGroup findGroup(int type) {
        // The type doubles as the view id, so this finds the section added for that type; with
        // several sections of one type, findViewById returns the first match in the tree.
        return (ViewGroup) parentLayout.findViewById(type);
    }

    @Override
    public void addChildView(View child, int type) {
        if (adapter == null) return;
        // Tagging the section with its type as id is what lets findGroup and the factory's
        // container lookup find it later.
        child.setId(type);
        parentLayout.addView(child);
        // Only a ViewGroup can be a section whose visibility tracks its items; other views are
        // added as they are.
        if (child instanceof ViewGroup) {
            updateGroupVisibility(((ViewGroup) child), type);
        }
    }

    @Override
    public void refreshEmptyState() {
        synchronized (this) {
            if (adapter == null) return;
            // Emptiness comes from the factory's data, not from child views, so the data must be
            // updated before the view change that triggers this refresh.
            if (adapter.isEmpty()) {
                if (emptyView == null) {
                    // The empty view is added to this frame beside the section list, not inside
                    // it.
                    addView(emptyView = adapter.createEmptyView());
                } else {
                    emptyView.setVisibility(VISIBLE);
                }
                parentLayout.setVisibility(GONE);
            } else {
                parentLayout.setVisibility(VISIBLE);
                if (emptyView != null) {
                    emptyView.setVisibility(GONE);
                }
            }
            // The listener fires on every refresh, whether or not the empty state changed.
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    @Override
    public void addChildToGroup(View child, int type) {
        if (adapter == null) return;
        ViewGroup group = findGroup(type);
        ViewGroup childGroup = adapter.getItemContainer(type);
        // With no section for this type yet, the item is not added to any view.
        if (group != null && childGroup != null) {
            childGroup.addView(child);
            updateGroupVisibility(group, type);
        }
    }

    @Override
    public ViewGroup getParentView() {
        return parentLayout;
    }

    @Override
    public boolean removeGroup(int type) {
        ViewGroup group = findGroup(type);
        if (group == null) return false;
        int index = parentLayout.indexOfChild(group);
        if (index > -1) {
            parentLayout.removeView(group);
            updateGroupVisibility(group, type);
            return true;
        }
        return false;
    }

    public void setAdapter(ViewFactory adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public SubGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here: the section list is created and added as the frame's first
     * child, full width and as tall as its content.
     */
    public SubGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parentLayout = new LinearLayout(getContext());
        parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(parentLayout);
    }

    /**
     * Base for the adapter: T is the data bound to a section header and C the data bound to an
     * item. Subclasses inflate and bind views, and the helpers here route the results to the
     * attached host.
     */
    public static abstract class ViewFactory<T, C> {

        protected SubGroupImpl group;

        /**
         * Builds an item view, binds it, then asks the host to place it in the container of the
         * section with this type; it does nothing before attach or when no view is made for the
         * type.
         */
        public void addItem(C data, int type) {
            if (group == null) return;
            ViewGroup parent = group.getParentView();
            View itemView = createItemView(parent, type);
            if (itemView == null) return;
            bindItem(data, itemView, type);
            group.addChildToGroup(itemView, type);
        }

        /**
         * Builds a section view for the type, binds its header data and adds it to the host's
         * section list.
         */
        public void addItemWithTitle(T data, int type) {
            if (group == null) return;
            ViewGroup parent = group.getParentView();
            View bodyView = createBodyView(parent, type);
            if (bodyView == null) return;
            bindHeader(data, bodyView, type);
            group.addChildView(bodyView, type);
        }

        public boolean removeItem(View child, int type) {
            return group != null && group.removeChildView(child, type);
        }

        public boolean removeGroupAt(int type) {
            return group != null && group.removeGroup(type);
        }

        /**
         * Called by setAdapter; package-private so only the host sets it.
         */
        void attach(SubGroupImpl group) {
            this.group = group;
        }

        public abstract View createEmptyView();

        protected abstract View createItemView(ViewGroup parent, int type);

        protected abstract View createBodyView(ViewGroup parent, int type);

        protected abstract void bindItem(C data, View view, int type);

        protected abstract void bindHeader(T data, View view, int type);

        /**
         * Returns the view inside this type's section that holds its items, or null when there is
         * none.
         */
        public abstract ViewGroup getItemContainer(int type);

        public abstract boolean isEmpty();

    }

    public interface OnChangeListener {
        void onChanged();
    }
}
