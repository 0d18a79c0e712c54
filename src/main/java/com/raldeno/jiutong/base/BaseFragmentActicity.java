/*
 * Base for fragment-hosting screens. It registers with BaseApplication, runs getExtras, findView
 * and setListener after super.onCreate, and switches fragments in a container, using the class
 * name as tag. Unlike BaseActivity, it sets up no HTTP or preference helpers and has no getExras
 * hook, so subclasses must create what they need.
 */
package com.raldeno.jiutong.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 承载 Fragment 的界面基类，生命周期约定同 BaseActivity
 */
public abstract class BaseFragmentActicity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        BaseApplication.getInstance().addActivity(this);
        getExtras();
        findView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        BaseApplication.mActivityList.remove(this);
        super.onDestroy();
    }

    protected void getExtras() {
    }

    protected abstract void findView();

    protected abstract void setListener();

    protected boolean isNull(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 切换容器中显示的 Fragment（以类名为 tag）
     *
     * @param recreate true 时重新创建该 Fragment，false 时复用已有的实例
     */
    protected void toogleFragment(Class<? extends Fragment> cls, int containerId, boolean recreate) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String tag = cls.getName();
        Fragment target = manager.findFragmentByTag(tag);
        // Hides every other attached fragment, whatever its container, so only the target stays
        // visible.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != target) {
                transaction.hide(fragment);
            }
        }
        // With recreate, the old instance is removed in the same transaction and a new one is
        // added under the same tag.
        if (target != null && recreate) {
            transaction.remove(target);
            target = null;
        }
        if (target == null) {
            try {
                // The fragment class needs a public no-argument constructor; any reflection
                // failure is rethrown as IllegalStateException.
                target = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            transaction.add(containerId, target, tag);
        } else {
            transaction.show(target);
        }
        // The commit runs asynchronously and tolerates a saved state, so a call after
        // onSaveInstanceState does not throw, but the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
