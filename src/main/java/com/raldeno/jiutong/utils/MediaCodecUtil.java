/*
 * Wraps one android.media.MediaCodec H.264 decoder that renders straight to the given Surface.
 * startCodec() builds the decoder, and onFrame() is its only input path: it queues one unit, then
 * drains every ready output buffer to the Surface. stopCodec() tears the decoder down for good.
 * Codec calls sit inside synchronized methods, so a feeding thread and a thread calling
 * stopCodec() do not use the codec at once. mFeeder records which MediaCodecThread may feed it,
 * and mReleased tells that thread to stop.
 */
package com.raldeno.jiutong.utils;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * H.264 硬解码：把 NAL 单元（带起始码的 Annex-B 数据）送入 android.media.MediaCodec，
 * 解码后的画面直接渲染到构造时给出的 Surface（TextureView 的 SurfaceTexture）。
 * 由 {@link MediaCodecThread} 喂数据；startCodec() 之前送来的数据不会被接收。
 */
public class MediaCodecUtil {

    private static final String TAG = "MediaCodecUtil";
    private static final String MIME_TYPE = "video/avc";
    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;
    private static final int FRAME_RATE = 18;
    /** 输入缓冲区至少 1 MB，分辨率给小了也放得下大的 I 帧 */
    private static final int MIN_INPUT_SIZE = 1024 * 1024;
    /** 等待空闲输入缓冲区的时间（微秒） */
    private static final long INPUT_TIMEOUT_US = 10000;

    private final Surface mSurface;
    private final int mWidth;
    private final int mHeight;
    private MediaCodec mCodec;
    /**
     * mStarted gates onFrame(); it becomes true only after a successful configure and start.
     */
    private boolean mStarted = false;
    /**
     * One-way: set only by stopCodec(), after which startCodec() returns at once.
     */
    private boolean mReleased = false;
    /**
     * Counts units queued since the last start and drives the presentation timestamps.
     */
    private long mFrameCount = 0;
    /**
     * Volatile because feeding threads write and read it without holding this object's lock.
     */
    private volatile MediaCodecThread mFeeder;

    public MediaCodecUtil(Surface surface, int width, int height) {
        this.mSurface = surface;
        // 服务器未给分辨率（0）时按 720P 配置，解码器会按码流里的 SPS 调整
        this.mWidth = width > 0 ? width : DEFAULT_WIDTH;
        this.mHeight = height > 0 ? height : DEFAULT_HEIGHT;
    }

    /**
     * Creates, configures and starts the decoder. A second call while it runs does nothing, so
     * reconnecting players may call it again. If the configure with frame rate is refused, it is
     * tried once more without it.
     */
    public synchronized void startCodec() {
        if (mStarted || mReleased) {
            return;
        }
        try {
            mCodec = createCodec(true);
        } catch (Exception e) {
            Log.e(TAG, "startCodec: " + e);
            releaseQuietly();
            try {
                mCodec = createCodec(false);
            } catch (Exception e1) {
                Log.e(TAG, "startCodec retry: " + e1);
                releaseQuietly();
                // When both attempts fail, mStarted stays false, so onFrame() keeps returning
                // false and the feeder keeps retrying the same unit.
                return;
            }
        }
        mFrameCount = 0;
        mStarted = true;
    }

    private MediaCodec createCodec(boolean withFrameRate) throws Exception {
        MediaCodec codec = MediaCodec.createDecoderByType(MIME_TYPE);
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
            if (withFrameRate) {
                format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            }
            // The max input size is the larger of 1 MB and one YUV 4:2:0 frame; for example,
            // 1280x720 gives 1382400 bytes, which wins.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Math.max(MIN_INPUT_SIZE, mWidth * mHeight * 3 / 2));
            codec.configure(format, mSurface, null, 0);
            codec.start();
        } catch (Exception e) {
            // The codec is released before rethrowing, so a failed attempt leaves no decoder
            // behind.
            try {
                codec.release();
            } catch (Exception ignored) {
            }
            throw e;
        }
        return codec;
    }

    /**
     * Queues one NAL unit (start code included) and renders every frame the decoder has ready.
     * Returns false when the unit was not taken (decoder not started, or no free input buffer
     * yet): the caller keeps it and offers it again. A unit larger than the input buffer is
     * dropped and counts as taken.
     */
    public synchronized boolean onFrame(byte[] buf, int offset, int length) {
        // Before startCodec() or after stopCodec(), nothing is queued; returning false makes the
        // feeder hold the unit.
        if (!mStarted || mCodec == null) {
            return false;
        }
        try {
            // Waits up to 10 ms for an input slot while holding this object's lock.
            int inputIndex = mCodec.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inputIndex < 0) {
                // Output is drained on this path too, so frames keep reaching the Surface while
                // the caller retries.
                drainOutput();
                return false;
            }
            ByteBuffer input = mCodec.getInputBuffer(inputIndex);
            if (input == null || length > input.capacity()) {
                Log.w(TAG, "onFrame: NAL unit of " + length + " bytes dropped");
                // The slot is queued empty so it goes back to the decoder; mFrameCount does not
                // advance for the dropped unit.
                mCodec.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs(), 0);
                drainOutput();
                return true;
            }
            input.clear();
            input.put(buf, offset, length);
            // The timestamp uses the count before the increment, so the first unit after a start
            // gets 0.
            mCodec.queueInputBuffer(inputIndex, 0, length, presentationTimeUs(), 0);
            mFrameCount++;
            drainOutput();
            return true;
        } catch (IllegalStateException e) {
            // 解码器出错（如 Surface 已失效）：丢掉这一包，让调用方继续
            Log.e(TAG, "onFrame: " + e);
            // Returning true here means the unit is discarded, not decoded, and the feeder moves
            // on to the next one.
            return true;
        }
    }

    private long presentationTimeUs() {
        // For example, count 36 gives 36 * 1000000 / 18 = 2000000 us, two seconds; every queued
        // unit advances the count, not only those carrying pictures.
        return mFrameCount * 1000000L / FRAME_RATE;
    }

    /** 取出所有已解码的画面并渲染到 Surface */
    private void drainOutput() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // Timeout 0 polls without blocking; the loop ends on the first status that is none of
            // a buffer, a format change or a buffers-changed notice.
            int outputIndex = mCodec.dequeueOutputBuffer(info, 0);
            if (outputIndex >= 0) {
                // Passing true renders the buffer to the Surface as it is released.
                mCodec.releaseOutputBuffer(outputIndex, true);
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                Log.d(TAG, "output format: " + mCodec.getOutputFormat());
            } else {
                // INFO_TRY_AGAIN_LATER，或旧接口的 INFO_OUTPUT_BUFFERS_CHANGED（直接渲染时无须处理）
                if (outputIndex != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    break;
                }
            }
        }
    }

    /** Stops and releases the decoder and the Surface; the feeding thread then ends. */
    public synchronized void stopCodec() {
        // The flags are set first, so the feeder's next active() check fails and onFrame() refuses
        // input even if a release call throws.
        mReleased = true;
        mStarted = false;
        releaseQuietly();
        try {
            if (mSurface != null) {
                // The Surface is released as well, so this object cannot be started again on it.
                mSurface.release();
            }
        } catch (Exception ignored) {
        }
    }

    private void releaseQuietly() {
        if (mCodec != null) {
            try {
                mCodec.stop();
            } catch (Exception ignored) {
            }
            try {
                mCodec.release();
            } catch (Exception ignored) {
            }
            // Nulling mCodec makes onFrame() return false and makes a second release a no-op.
            mCodec = null;
        }
    }

    /** True once stopCodec() was called. */
    public boolean isReleased() {
        // The feeding thread reads this without taking the lock.
        return mReleased;
    }

    /**
     * Makes thread the one that feeds this decoder and returns the one it replaces (null if
     * none). Players start a new feeding thread on every reconnect; the older one then ends.
     */
    MediaCodecThread setFeeder(MediaCodecThread thread) {
        // The swap happens at the start of MediaCodecThread.run(), so the most recently started
        // thread becomes the feeder.
        MediaCodecThread old = mFeeder;
        mFeeder = thread;
        return old;
    }

    MediaCodecThread getFeeder() {
        return mFeeder;
    }
}
