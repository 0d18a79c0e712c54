// Stand-in for the Baidu Map SDK's BitmapDescriptor (not served on Maven Central): holds the bitmap or the
// drawable resource id an overlay icon was made from; nothing is drawn.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /** The bitmap given to fromBitmap, or null (fromResource, or after recycle). */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The resource id given to fromResource, or 0. */
    public int getResourceId() {
        return mResourceId;
    }

    public void recycle() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
    }
}
