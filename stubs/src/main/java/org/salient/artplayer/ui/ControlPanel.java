// Stand-in for ArtPlayer's ControlPanel (org.salient.artvideoplayer, not served on Maven Central): the controls shown
// over a VideoView. It holds only the top-right (full-screen) button, an ImageView with the id "ivRight", the id the
// library's layout gives it; the id is looked up by name in the app's resources, where the library's ids end up.
package org.salient.artplayer.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ControlPanel extends FrameLayout {

    private final ImageView mIvRight;

    public ControlPanel(Context context) {
        super(context);
        mIvRight = new ImageView(context);
        int id = context.getResources().getIdentifier("ivRight", "id", context.getPackageName());
        mIvRight.setId(id != 0 ? id : generateViewId());
        mIvRight.setContentDescription("全屏");
        addView(mIvRight, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
