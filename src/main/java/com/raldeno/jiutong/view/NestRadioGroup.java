/*
 * Single-choice group over RadioButtons at any depth of nested layouts. Each addView walks the
 * added subtree, gives buttons without an id a generated one, and hooks them all to one shared
 * listener. Checking a button unchecks the previously checked one, found by its id, and records
 * the new id. mProtectFromCheckedChange is raised around programmatic setChecked calls, so the
 * shared listener ignores the events those calls cause.
 */
package com.raldeno.jiutong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以嵌套布局的单选组：与 RadioGroup 相同，只是其中的 RadioButton 可以放在子布局里，
 * 组内（任意层级）同时只有一个按钮被选中
 */
public class NestRadioGroup extends LinearLayout {

    /**
     * The button with this id is the one unchecked whenever another is picked, which is how only
     * one button stays checked.
     */
    private int mCheckedId = View.NO_ID;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked events are ignored: the group reacts only to the newly checked button, and
            // not at all while the flag is raised.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            int id = buttonView.getId();
            mProtectFromCheckedChange = true;
            if (mCheckedId != View.NO_ID && mCheckedId != id) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(id);
        }
    };

    public NestRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only addView triggers the walk, so buttons put into a child layout after that layout was
        // added here are not hooked.
        super.addView(child, index, params);
        attachButtons(child);
    }

    /** 给 child 及其子布局中的每个 RadioButton 设置监听，并保证只有一个处于选中状态 */
    private void attachButtons(View child) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            // A generated id lets findViewById locate the button later when it has to be
            // unchecked.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            // A button that arrives already checked wins. The previously checked button is cleared
            // and its id replaced, without notifying the listener.
            if (button.isChecked()) {
                mProtectFromCheckedChange = true;
                if (mCheckedId != View.NO_ID) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mProtectFromCheckedChange = false;
                mCheckedId = button.getId();
            }
            button.setOnCheckedChangeListener(mChildListener);
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachButtons(group.getChildAt(i));
            }
        }
    }

    /** 选中 id 对应的按钮；传 View.NO_ID 等同于 clearCheck() */
    public void check(int id) {
        // Checking the id that is already checked does nothing and fires no callback. NO_ID still
        // goes on to clear the selection and notify.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        if (mCheckedId != View.NO_ID) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != View.NO_ID) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * Ids that are not found, or that do not belong to a RadioButton, are skipped silently.
     */
    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) checkedView).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }
}
