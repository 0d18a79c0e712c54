/*
 * Runs a Runnable once when a TextureView's surface is ready. If the surface already exists, the
 * action runs right away on the calling thread; otherwise it runs from the first availability
 * callback.
 */
package com.raldeno.jiutong.zibo;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Runs an action once a TextureView has its surface: at once when it already has one, otherwise
 * when the surface arrives. The four camera panes start their decoders this way.
 */
final class TextureSurfaces {

    private TextureSurfaces() {
    }

    static void whenAvailable(final TextureView view, final Runnable action) {
        if (view.isAvailable()) {
            action.run();
            return;
        }
        // A TextureView holds a single listener, so this replaces any listener already set. A
        // second call made before the surface arrives also drops the first action.
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The listener is removed before running, so a later surface on the same view does
                // not run the action again.
                view.setSurfaceTextureListener(null);
                action.run();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }
}
