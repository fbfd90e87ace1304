package cn.com.braletor.health.doctor.ui.fragment.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the stack of the fragments that an activity adds, on top of the platform FragmentManager.
 * The back key pops the top fragment and shows the one below it; the last one stays.
 */
public class MyFragmentManager {

    public static class FragmentStackEntry {
        private final BaseFragment fragment;
        private final int containerId;

        FragmentStackEntry(BaseFragment fragment, int containerId) {
            this.fragment = fragment;
            this.containerId = containerId;
        }

        public BaseFragment getFragment() {
            return fragment;
        }
    }

    private FragmentManager manager;
    private final List<FragmentStackEntry> stack = new ArrayList<>();

    public MyFragmentManager(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return manager.beginTransaction();
    }

    public Fragment findFragmentById(int id) {
        return manager.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return manager.findFragmentByTag(tag);
    }

    public List<FragmentStackEntry> getFragmentStack() {
        return stack;
    }

    /** The topmost stacked fragment of the given class, or null. */
    public BaseFragment findFragment(Class<? extends Fragment> fragmentClz) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            BaseFragment fragment = stack.get(i).fragment;
            if (fragment.getClass() == fragmentClz) {
                return fragment;
            }
        }
        return null;
    }

    public boolean contains(Class<? extends Fragment> fragmentClz) {
        return findFragment(fragmentClz) != null;
    }

    public boolean isAdded(Class<? extends Fragment> fragmentClz) {
        BaseFragment fragment = findFragment(fragmentClz);
        return fragment != null && fragment.isAdded();
    }

    /** The topmost stacked fragment that is not hidden, or null. */
    public BaseFragment getTopFragment() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            BaseFragment fragment = stack.get(i).fragment;
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 0 adds the fragment to the container; 1 hides what the container shows and adds the fragment
     * over it; 2 hides the fragment; 3 detaches it; 4 shows a hidden fragment again (and hides a
     * shown one). 0 and 1 put the fragment on the stack.
     */
    public void execute(int operation, int containerId, BaseFragment fragment, String tag, boolean animation) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (animation) {
            transaction.setCustomAnimations(fragment.getAnimEnter(), fragment.getAnimExit(),
                    fragment.getAnimPopEnter(), fragment.getAnimPopExit());
        }
        switch (operation) {
            case 0:
                transaction.add(containerId, fragment, tag);
                stack.add(new FragmentStackEntry(fragment, containerId));
                break;
            case 1:
                for (FragmentStackEntry entry : stack) {
                    if (entry.containerId == containerId && entry.fragment != fragment) {
                        transaction.hide(entry.fragment);
                    }
                }
                transaction.add(containerId, fragment, tag);
                stack.add(new FragmentStackEntry(fragment, containerId));
                break;
            case 2:
                transaction.hide(fragment);
                break;
            case 3:
                transaction.detach(fragment);
                break;
            case 4:
                if (fragment.isHidden()) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
                break;
            default:
                throw new IllegalArgumentException("operation " + operation);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the top fragment and shows the one below it in the same container. The last
     * fragment is never popped: then it returns false.
     */
    public boolean popBackStack() {
        if (stack.size() <= 1) {
            return false;
        }
        FragmentStackEntry top = stack.remove(stack.size() - 1);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(top.fragment.getAnimPopEnter(), top.fragment.getAnimPopExit());
        transaction.remove(top.fragment);
        for (int i = stack.size() - 1; i >= 0; i--) {
            FragmentStackEntry below = stack.get(i);
            if (below.containerId == top.containerId) {
                transaction.show(below.fragment);
                break;
            }
        }
        transaction.commitAllowingStateLoss();
        return true;
    }

    /** Back key: pops the top fragment when there is one to go back to. */
    public boolean handleBack() {
        return popBackStack();
    }

    /** Removes every stacked fragment. */
    public void clearStack() {
        if (stack.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = manager.beginTransaction();
        for (FragmentStackEntry entry : stack) {
            transaction.remove(entry.fragment);
        }
        stack.clear();
        transaction.commitAllowingStateLoss();
    }

    public void release() {
        stack.clear();
        manager = null;
    }
}
