// Stand-in for the support library's FragmentTransaction: a list of add/replace/remove/hide/show
// operations run by its FragmentManager, undone in reverse when popped from the back stack.
package android.support.v4.app;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.ArrayList;

/** Operations on fragments, committed together; also the back stack entry they make. */
public class FragmentTransaction implements FragmentManager.BackStackEntry {
    public static final int TRANSIT_FRAGMENT_OPEN = 4097, TRANSIT_FRAGMENT_CLOSE = 8194;
    private static final int OP_ADD = 1, OP_REPLACE = 2, OP_REMOVE = 3, OP_HIDE = 4, OP_SHOW = 5;

    /** One operation; a replace remembers the fragments it removed so a pop can add them back. */
    private static class Op {
        final int cmd;
        final Fragment fragment;
        final ArrayList<Fragment> removed = new ArrayList<>();

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    boolean mAddToBackStack;
    String mName;
    int mIndex = -1;
    private int mEnterAnim;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    @Override
    public int getId() {
        return mIndex;
    }

    @Override
    public String getName() {
        return mName;
    }

    /** Adds a fragment without a view container (a headless or dialog fragment). */
    public FragmentTransaction add(Fragment fragment, String tag) {
        return op(OP_ADD, 0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(OP_ADD, containerViewId, fragment, tag);
    }

    /** Removes every fragment in the container, then adds this one. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(OP_REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(OP_REMOVE, 0, fragment, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(OP_HIDE, 0, fragment, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(OP_SHOW, 0, fragment, null);
    }

    private FragmentTransaction op(int cmd, int containerId, Fragment f, String tag) {
        // A tag or container id that differs from one the fragment already has is overwritten
        // here, and replace accepts container id 0. The support library throws
        // IllegalStateException for the first and IllegalArgumentException for the second.
        if (cmd == OP_ADD || cmd == OP_REPLACE) {
            f.mFragmentManager = mManager;
            if (tag != null) f.mTag = tag;
            if (containerId != 0) f.mContainerId = containerId;
        }
        mOps.add(new Op(cmd, f));
        return this;
    }

    /** Makes the commit a back stack entry that back or popBackStack undoes. */
    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        mName = name;
        return this;
    }

    /** Accepted for the callers; the standard transition styles are not animated. */
    public FragmentTransaction setTransition(int transit) {
        return this;
    }

    /** The enter animation plays on views added by this transaction; exits are immediate. */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        mEnterAnim = enter;
        return this;
    }

    /**
     * Schedules the transaction to run after the current main-thread message. Returns its back
     * stack id, or -1 when not added to the back stack.
     */
    public int commit() {
        if (mCommitted) throw new IllegalStateException("commit already called");
        mCommitted = true;
        mIndex = mAddToBackStack ? mManager.allocIndex(this) : -1;
        mManager.enqueue(this);
        return mIndex;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    /** Runs the transaction at once; it cannot go on the back stack. */
    public void commitNow() {
        if (mAddToBackStack) throw new IllegalStateException("commitNow cannot use the back stack");
        mCommitted = true;
        mManager.runNow(this);
    }

    /** Runs the operations in order (called by the manager). */
    void run() {
        if (mAddToBackStack) {
            mManager.addToBackStack(this);
            for (Op op : mOps) op.fragment.mBackStackNesting++;
        }
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f, mEnterAnim);
                    break;
                case OP_REPLACE:
                    op.removed.clear();
                    boolean present = false;
                    for (Fragment old : new ArrayList<>(mManager.mAdded)) {
                        if (old.mContainerId != f.mContainerId) continue;
                        if (old == f) {
                            present = true;
                            continue;
                        }
                        op.removed.add(old);
                        if (mAddToBackStack) old.mBackStackNesting++;
                        mManager.removeFragment(old);
                    }
                    if (!present) mManager.addFragment(f, mEnterAnim);
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f);
                    break;
                default:
                    mManager.showHide(f, op.cmd == OP_HIDE);
            }
        }
    }

    /** Undoes the operations in reverse order (called by the manager's pop). */
    void popFromBackStack() {
        for (Op op : mOps) {
            op.fragment.mBackStackNesting--;
            for (Fragment old : op.removed) old.mBackStackNesting--;
        }
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(f);
                    break;
                case OP_REPLACE:
                    if (f.mAdded) mManager.removeFragment(f);
                    for (Fragment old : op.removed) mManager.addFragment(old, 0);
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f, 0);
                    break;
                default:
                    mManager.showHide(f, op.cmd != OP_HIDE);
            }
        }
    }

    /** Back stack entry as fragment indices, for the activity's saved state. */
    Bundle saveState() {
        Bundle b = new Bundle();
        b.putString("name", mName);
        b.putInt("index", mIndex);
        ArrayList<Integer> ops = new ArrayList<>();
        for (Op op : mOps) {
            ops.add(op.cmd);
            ops.add(op.fragment.mIndex);
            ops.add(op.removed.size());
            for (Fragment f : op.removed) ops.add(f.mIndex);
        }
        b.putIntegerArrayList("ops", ops);
        return b;
    }

    static FragmentTransaction restoreState(FragmentManager fm, Bundle b, SparseArray<Fragment> byIndex) {
        FragmentTransaction r = new FragmentTransaction(fm);
        r.mName = b.getString("name");
        r.mIndex = b.getInt("index");
        r.mAddToBackStack = r.mCommitted = true;
        ArrayList<Integer> ops = b.getIntegerArrayList("ops");
        for (int i = 0; i < ops.size(); ) {
            Op op = new Op(ops.get(i++), byIndex.get(ops.get(i++)));
            op.fragment.mBackStackNesting++;
            for (int n = ops.get(i++); n > 0; n--) {
                Fragment old = byIndex.get(ops.get(i++));
                old.mBackStackNesting++;
                op.removed.add(old);
            }
            r.mOps.add(op);
        }
        return r;
    }
}
