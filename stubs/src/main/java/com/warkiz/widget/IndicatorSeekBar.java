// Stand-in for IndicatorSeekBar (com.github.warkiz, not served on Maven Central): a plain android SeekBar without the
// indicator bubble and tick marks. Its change/touch callbacks are passed on to the OnSeekChangeListener. In layouts
// use the android: attributes (android:max, android:min, android:progress); the library's isb_* attributes do not exist.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private OnSeekChangeListener mListener;

    public IndicatorSeekBar(Context context) {
        super(context);
        init();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = progress;
                    // This is always a whole number, unlike IndicatorSeekBar, which reports
                    // fractional progress when it allows decimals.
                    params.progressFloat = progress;
                    params.fromUser = fromUser;
                    mListener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public void setProgress(float progress) {
        // Rounds to the nearest whole step, so 2.6 becomes 3, unlike IndicatorSeekBar, which keeps
        // float progress.
        setProgress(Math.round(progress));
    }

    public void setMax(float max) {
        // This is also rounded, so 9.5 gives 10.
        setMax(Math.round(max));
    }
}
