// Stand-in for ArtPlayer's VideoView (org.salient.artvideoplayer, not served on Maven Central): a FrameLayout that
// keeps the video address and shows its ControlPanel; it decodes and plays nothing (start() only marks it started).
package org.salient.artplayer;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.salient.artplayer.ui.ControlPanel;

public class VideoView extends FrameLayout {

    private String mUrl;
    private ControlPanel mControlPanel;
    private boolean mStarted;

    /**
     * Only this code constructor exists, so the stub can't be inflated from layout XML, unlike
     * ArtPlayer's VideoView, which also takes an AttributeSet.
     */
    public VideoView(Context context) {
        super(context);
    }

    public void setUp(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setControlPanel(ControlPanel controlPanel) {
        if (mControlPanel != null) {
            removeView(mControlPanel);
        }
        mControlPanel = controlPanel;
        if (controlPanel != null) {
            if (controlPanel.getParent() instanceof ViewGroup) {
                ((ViewGroup) controlPanel.getParent()).removeView(controlPanel);
            }
            addView(controlPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public ControlPanel getControlPanel() {
        return mControlPanel;
    }

    public void start() {
        mStarted = true;
    }

    public boolean isStarted() {
        return mStarted;
    }
}
