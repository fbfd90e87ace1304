package cn.com.braletor.health.doctor.ui.fragment.base;

/**
 * A BaseFragment for screens that draw their own title (or none): their layout has no
 * R.id.toolbar, so the activity's action bar is left as it is.
 */
public abstract class NoToolBarFragment extends BaseFragment {
}
