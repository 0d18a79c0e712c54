// Stand-in for the navigation SDK's ScaleEntry (Baidu Navigation SDK internal class; the SDK is not served): one landscape / portrait scale pair, 1 unless set.
package com.baidu.navisdk.model.datastruct;

public class ScaleEntry {
    private float mLandscapeScale = 1f;
    private float mPortraitScale = 1f;

    public ScaleEntry() {
    }

    public ScaleEntry(float landscapeScale, float portraitScale) {
        mLandscapeScale = landscapeScale;
        mPortraitScale = portraitScale;
    }

    public float getLandscapeScale() {
        return mLandscapeScale;
    }

    public float getPortraitScale() {
        return mPortraitScale;
    }
}
