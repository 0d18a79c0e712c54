package com.raldeno.jiutong.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.raldeno.jiutong.R;

/**
 * Countdown for a resend-code button. On each tick it disables the button, shows the remaining
 * seconds with the first two characters in red, and sets a pressed background; onFinish restores
 * the text, clickability and background. The caller creates it with a total and an interval and
 * then calls start().
 */
public class CountDownTimerUtil extends CountDownTimer{

    public CountDownTimerUtil(TextView mTextView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
    }

    private TextView mTextView;

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // The cast applies before the division, so this is integer division that truncates: 59400
        // ms becomes 59.
        mTextView.setText(( int)millisUntilFinished / 1000 +"秒后可重新发送");
        mTextView.setBackgroundResource(R.drawable.bg_press);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        // Colours the characters at indices 0 and 1. These are exactly the digits only for 10 to
        // 99 seconds; at 9 seconds the span covers the single digit plus the following character.
        spannableString.setSpan(fcs, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);//重新获得点击
        mTextView.setBackgroundResource(R.drawable.bg_djs);
    }

}
