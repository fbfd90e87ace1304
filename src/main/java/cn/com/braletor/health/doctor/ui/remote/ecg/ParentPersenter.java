/*
 * Creates one RemoteEcgContentListFragment per list type, 1 through 4 in that order, each given
 * its type under the "type" argument key, and passes the four to ParentView.showFragments. The
 * view must be set before loadFragments, because its context is read for each instantiation.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import android.app.Fragment;
import android.os.Bundle;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ParentPersenter extends BasePresenter<ParentView> {

    public void loadFragments() {
        List<RemoteEcgContentListFragment> fragmentList = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        fragmentList.add((RemoteEcgContentListFragment) Fragment.instantiate(view.getContext(), RemoteEcgContentListFragment.class.getName(), bundle));
        // A fresh Bundle per fragment is needed because instantiate sets the bundle as that
        // fragment's arguments, and a shared one would give every tab the last type.
        bundle = new Bundle();
        bundle.putInt("type", 2);
        fragmentList.add((RemoteEcgContentListFragment) Fragment.instantiate(view.getContext(), RemoteEcgContentListFragment.class.getName(), bundle));
        bundle = new Bundle();
        bundle.putInt("type", 3);
        fragmentList.add((RemoteEcgContentListFragment) Fragment.instantiate(view.getContext(), RemoteEcgContentListFragment.class.getName(), bundle));
        bundle = new Bundle();
        bundle.putInt("type", 4);
        fragmentList.add((RemoteEcgContentListFragment) Fragment.instantiate(view.getContext(), RemoteEcgContentListFragment.class.getName(), bundle));
        ((ParentView) view).showFragments(fragmentList);
    }
}
