/*
 * Activity base that offers the menu and back keys to overridable hooks before default handling; a
 * hook returning true consumes the key, while the defaults return false so unchanged subclasses
 * behave normally.
 */
package com.cyrevo.framework;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

/**
 * 基础FragmentActivity：菜单键和返回键先交给 onKeyMenu() / onKeyBack()，
 * 返回 true 表示子类已处理，按键不再往下传。
 */
public abstract class RaldenoFragmentActivity extends FragmentActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is checked before back; any other key goes straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU && onKeyMenu()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 菜单键
     *
     * @return boolean true为拦截按键事件
     */
    protected boolean onKeyMenu() {
        return false;
    }

    /**
     * 返回键
     *
     * @return boolean true为拦截按键事件
     */
    protected boolean onKeyBack() {
        return false;
    }
}
