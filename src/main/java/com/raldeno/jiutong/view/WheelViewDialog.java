/*
 * Builds a bottom-anchored dialog of up to six numeric wheels, running from year down to second,
 * seeded from a parsed start time. On confirm it formats the picked values into a date-time string
 * and sends it to the caller's Handler. dataDialog wires everything together: parseTime gives the
 * initial Calendar, and NumericWheelAdapter maps each wheel's item index to a number by adding
 * that wheel's minimum. A shared listener rebuilds the day wheel whenever the year or month turns.
 * Wheels beyond the requested count are hidden, and their fields are cut off the result string.
 */
package com.raldeno.jiutong.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.dialog.UniversalDialog;
import com.raldeno.jiutong.timewheelview.OnWheelChangedListener;
import com.raldeno.jiutong.timewheelview.WheelAdapter;
import com.raldeno.jiutong.timewheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择弹窗（滚轮）。
 * type 为显示的滚轮个数，依次为 年、月、日、时、分、秒（6 为全部）；
 * 点确定后向 handler 发送 what 消息，选中的时间放在 Bundle 的 "time" 中，格式 yyyy-MM-dd HH:mm:ss（按 type 截取）。
 */
public final class WheelViewDialog {

    private static final String FULL_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * type 1~6 对应的结果长度：yyyy / yyyy-MM / yyyy-MM-dd / yyyy-MM-dd HH / yyyy-MM-dd HH:mm / 全部
     */
    private static final int[] RESULT_LENGTH = {4, 7, 10, 13, 16, 19};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private WheelViewDialog() {
    }

    /**
     * 以当前时间为初始值
     */
    public static void dataDialog(Context context, Handler handler, int what, int type) {
        // A null time makes parseTime fall back to the current moment.
        dataDialog(context, handler, what, type, null);
    }

    /**
     * @param context 所在 Activity
     * @param handler 接收结果的 Handler
     * @param what    结果消息的 what
     * @param type    滚轮个数 1~6
     * @param time    初始时间 yyyy-MM-dd HH:mm:ss，为空或格式不对时取当前时间
     */
    public static void dataDialog(Context context, final Handler handler, final int what, int type, String time) {
        // Clamps type into 1..6, so 0 or a negative value gives a year-only picker and anything
        // above 6 gives all six wheels.
        final int wheelCount = Math.max(1, Math.min(6, type));
        final Calendar init = parseTime(time);
        final int curYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year range reaches ten years beyond both the current year and the initial year. For
        // example, with current year C and initial year C-14 the range is C-24..C+10, so the
        // initial value always lies inside it.
        final int minYear = Math.min(curYear, init.get(Calendar.YEAR)) - 10;
        final int maxYear = Math.max(curYear, init.get(Calendar.YEAR)) + 10;

        final UniversalDialog dialog = new UniversalDialog.Builder(context)
                .setContentView(R.layout.layout_wheel_time_dialog)
                .setFullWidth()
                .setFromBottom(true, Gravity.BOTTOM)
                .create();

        // The array order must match mins, maxs, values, LABELS and the field order of the result
        // pattern, because index i ties them all together.
        final WheelView[] wheels = {
                dialog.findViewById(R.id.wheel_year),
                dialog.findViewById(R.id.wheel_month),
                dialog.findViewById(R.id.wheel_day),
                dialog.findViewById(R.id.wheel_hour),
                dialog.findViewById(R.id.wheel_minute),
                dialog.findViewById(R.id.wheel_second)
        };
        final int[] mins = {minYear, 1, 1, 0, 0, 0};
        // The day wheel starts with the initial month's length; the listener below replaces it
        // when the year or month moves.
        final int[] maxs = {maxYear, 12, init.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        // Calendar.MONTH is zero-based, hence the +1 to fit the 1..12 month wheel.
        final int[] values = {init.get(Calendar.YEAR), init.get(Calendar.MONTH) + 1, init.get(Calendar.DAY_OF_MONTH),
                init.get(Calendar.HOUR_OF_DAY), init.get(Calendar.MINUTE), init.get(Calendar.SECOND)};
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = wheels[i];
            if (i >= wheelCount) {
                wheel.setVisibility(View.GONE);
                continue;
            }
            // The year is zero-padded to four digits and every other field to two.
            wheel.setAdapter(new NumericWheelAdapter(mins[i], maxs[i], i == 0 ? "%04d" : "%02d"));
            wheel.setLabel(LABELS[i]);
            // 年不循环，其余循环
            wheel.setCyclic(i != 0);
            // Wheels work on item indexes, so each value is shifted by its wheel's minimum. For
            // example, minute 7 on a 0..59 wheel is index 7, and day 15 on a 1..31 wheel is index
            // 14.
            wheel.setCurrentItem(values[i] - mins[i]);
        }

        // 年、月变化时更新当月天数
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // With fewer than three wheels there is no day wheel to adjust.
                if (wheelCount < 3) {
                    return;
                }
                Calendar c = Calendar.getInstance();
                // Clearing first and pinning the day to 1 makes getActualMaximum reflect exactly
                // the chosen year and month, with no leftover fields from now.
                c.clear();
                c.set(Calendar.YEAR, minYear + wheels[0].getCurrentItem());
                // The month wheel starts at 1, so its index 0..11 is already the zero-based
                // Calendar month.
                c.set(Calendar.MONTH, wheels[1].getCurrentItem());
                c.set(Calendar.DAY_OF_MONTH, 1);
                int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Keeps the chosen day unless the new month is shorter. For example, day 31
                // becomes 30 in a 30-day month, and day 29 becomes 28 in a 28-day February.
                int day = Math.min(wheels[2].getCurrentItem() + 1, days);
                // A new adapter is needed because a NumericWheelAdapter's range is fixed when it
                // is built.
                wheels[2].setAdapter(new NumericWheelAdapter(1, days, "%02d"));
                wheels[2].setCurrentItem(day - 1);
            }
        };
        if (wheelCount >= 3) {
            wheels[0].addChangingListener(dayUpdater);
            wheels[1].addChangingListener(dayUpdater);
        }

        TextView title = dialog.findViewById(R.id.wheel_title);
        title.setText(R.string.wheel_choose_time);

        dialog.findViewById(R.id.wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.wheel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                c.clear();
                // Hidden wheels leave these defaults in place, and the substring below then cuts
                // them away.
                int[] v6 = {minYear, 1, 1, 0, 0, 0};
                for (int i = 0; i < wheelCount; i++) {
                    // Reads values through the adapter rather than the raw index, so the wheel
                    // minimum is added back.
                    v6[i] = ((NumericWheelAdapter) wheels[i].getAdapter()).getValue(wheels[i].getCurrentItem());
                }
                // The full string is always built and then cut by wheel count. For example, with
                // type 3, month 3 and day 9 picked, the first 10 characters are kept, ending in
                // -03-09.
                String result = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:%02d",
                        v6[0], v6[1], v6[2], v6[3], v6[4], v6[5]).substring(0, RESULT_LENGTH[wheelCount - 1]);
                // The dialog is closed before the result is posted.
                dialog.dismiss();
                // With no handler the pick is dropped without any notice.
                if (handler != null) {
                    Message msg = handler.obtainMessage(what);
                    Bundle bundle = new Bundle();
                    bundle.putString("time", result);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    private static Calendar parseTime(String time) {
        Calendar c = Calendar.getInstance();
        if (time == null || time.trim().length() == 0) {
            return c;
        }
        // Patterns are tried longest first. SimpleDateFormat.parse(String) may stop before the end
        // of the text, so a shorter pattern tried first would accept a full string and lose its
        // time part.
        String[] patterns = {FULL_PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH", "yyyy-MM-dd", "yyyy-MM"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                // Non-lenient, so out-of-range fields such as month 13 throw and move on to the
                // next pattern instead of rolling over.
                format.setLenient(false);
                Date date = format.parse(time.trim());
                if (date != null) {
                    c.setTime(date);
                    return c;
                }
            } catch (ParseException e) {
                // 换下一种格式
            }
        }
        // Reached when no pattern matched; the current time is used.
        return c;
    }

    /**
     * 连续整数的滚轮数据
     */
    private static class NumericWheelAdapter implements WheelAdapter {
        /**
         * Bounds are inclusive, so a 0..59 range gives 60 items, and index i stands for mMin + i.
         */
        private final int mMin;
        private final int mMax;
        private final String mFormat;

        NumericWheelAdapter(int min, int max, String format) {
            mMin = min;
            mMax = max;
            mFormat = format;
        }

        int getValue(int index) {
            return mMin + index;
        }

        @Override
        public int getItemsCount() {
            return mMax - mMin + 1;
        }

        @Override
        public String getItem(int index) {
            // Out-of-range indexes give null instead of throwing.
            if (index < 0 || index >= getItemsCount()) {
                return null;
            }
            return String.format(Locale.CHINA, mFormat, mMin + index);
        }

        @Override
        public int getMaximumLength() {
            // Width in characters of the longer bound, counting neither padding nor the label.
            return Math.max(String.valueOf(mMax).length(), String.valueOf(mMin).length());
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses convertView when it is already a TextView and otherwise creates one from the
            // parent's context.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            tv.setText(getItem(index));
            tv.setGravity(Gravity.CENTER);
            return tv;
        }
    }
}
