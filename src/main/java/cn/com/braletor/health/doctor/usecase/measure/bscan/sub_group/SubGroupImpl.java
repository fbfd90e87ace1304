/*
 * Host operations a view factory calls to add, find and remove sections and items keyed by an
 * integer type, and to refresh the empty state.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan.sub_group;

import android.view.View;
import android.view.ViewGroup;

public interface SubGroupImpl {
    boolean removeChildView(View child, int type);
    ViewGroup findGroup(int type);
    void addChildView(View child, int type);
    void refreshEmptyState();
    void addChildToGroup(View child, int type);
    ViewGroup getParentView();
    boolean removeGroup(int type);
}
