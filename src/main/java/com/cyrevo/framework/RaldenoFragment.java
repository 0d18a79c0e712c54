/*
 * Fragment base that inflates its layout once in onCreate, using the id a subclass stores with
 * setContentView before calling super.onCreate, and then runs the findView and setListener hooks
 * on that root. onCreateView hands back the same cached root every time and detaches it from any
 * previous parent, so controls found once stay valid when the fragment's view is recreated.
 */
package com.cyrevo.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 基础Fragment：用法与Activity相同。子类在 onCreate 中先调用 setContentView(布局)，
 * 再调用 super.onCreate；这里加载布局并依次调用 findView() 和 setListener()，
 * onCreateView 返回加载好的根视图。
 */
public abstract class RaldenoFragment extends Fragment {

    private int mLayoutId = 0;
    private View mRootView;

    /**
     * 设置本页布局，须在 super.onCreate 之前调用
     */
    protected void setContentView(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check makes inflation and the hooks run only once per instance; a zero layout
        // id skips them, and onCreateView then falls back to the default.
        if (mLayoutId != 0 && mRootView == null) {
            // 此时还没有父容器，布局不挂到任何父视图上
            mRootView = LayoutInflater.from(getActivity()).inflate(mLayoutId, null);
            findView();
            setListener();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // 同一个根视图再次挂载前先从旧父视图上取下
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    /**
     * 在本页布局中查找控件，布局未加载时返回 null
     */
    public View findViewById(int id) {
        if (mRootView == null) {
            return null;
        }
        return mRootView.findViewById(id);
    }

    /**
     * 查找控件
     */
    protected void findView() {
    }

    /**
     * 设置监听
     */
    protected void setListener() {
    }

    /**
     * 字符串为 null 或空串时返回 true
     */
    protected boolean isNull(String str) {
        // Strings made only of whitespace also count as empty because of the trim.
        return str == null || str.trim().length() == 0;
    }
}
