// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting, not served on Maven Central): the static
// drawing helper the app's custom x-axis renderers call; it draws the text at the point.
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {

    private Utils() {
    }

    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint,
                                      MPPointF anchor, float angleDegrees) {
        if (c == null || text == null || paint == null) {
            return;
        }
        c.save();
        if (angleDegrees != 0f) {
            c.rotate(angleDegrees, x, y);
        }
        // The anchor is ignored, unlike MPAndroidChart, which offsets the text by it.
        c.drawText(text, x, y + paint.getTextSize(), paint);
        c.restore();
    }
}
