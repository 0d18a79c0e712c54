/*
 * Tails a growing Annex-B file, splits its bytes into start-code-delimited units and offers each
 * one to the shared MediaCodecUtil until the decoder accepts it. run() first registers itself as
 * the decoder's feeder and stops the previous feeder. When both threads read the same path, it
 * resumes from that thread's consumedPosition, so no unit is skipped. Each loop reads up to
 * READ_SIZE new bytes into pending, and deliverUnits() hands out every unit whose following start
 * code has arrived. The loop runs only while active() holds, so a stop call, a released decoder or
 * a newer feeder ends it.
 */
package com.raldeno.jiutong.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 播放线程：跟读一个不断增长的 H.264（Annex-B）文件（接收线程把 1078 包的数据体追加进去），
 * 按起始码 00 00 01 / 00 00 00 01 切成 NAL 单元，依次交给 {@link MediaCodecUtil} 解码显示，
 * 直到 stopThread()、解码器被释放，或同一解码器换了新的播放线程（重连时），
 * 新线程从旧线程读到的位置接着读。
 */
public class MediaCodecThread extends Thread {

    private static final String TAG = "MediaCodecThread";
    /** 没有新数据时的等待（毫秒） */
    private static final int IDLE_SLEEP_MS = 20;
    /** 每次最多读取的字节数 */
    private static final int READ_SIZE = 64 * 1024;
    /** 未切出的数据超过此长度仍找不到下一个起始码，视为坏数据丢弃 */
    private static final int MAX_PENDING = 4 * 1024 * 1024;

    private final MediaCodecUtil mediaCodecUtil;
    private final String filePath;
    /**
     * Cleared by stopThread() or by an interrupted idle sleep, and read by active() on this
     * thread.
     */
    private volatile boolean running = true;
    /** 文件中尚未作为完整 NAL 单元交出的第一个字节的位置 */
    private volatile long consumedPosition = 0;

    /**
     * Holds read bytes not yet handed out, always starting at index 0; append() grows it and
     * deliverUnits() shifts the leftover to the front, so only indices below pendingLen are valid.
     */
    private byte[] pending = new byte[256 * 1024];
    private int pendingLen = 0;

    public MediaCodecThread(MediaCodecUtil mediaCodecUtil, String filePath) {
        super("MediaCodecThread");
        this.mediaCodecUtil = mediaCodecUtil;
        this.filePath = filePath;
        setDaemon(true);
    }

    /** Ends the thread after the unit it is handing over. */
    public void stopThread() {
        running = false;
        // The interrupt cuts a sleepIdle() or join() short, so the stop is noticed without waiting
        // out the sleep.
        interrupt();
    }

    private boolean active() {
        // If any of these checks fails, both the read loop and offer() end; the getFeeder() check
        // lets a newer thread take over without calling this one.
        return running && !isInterrupted() && mediaCodecUtil != null
                && !mediaCodecUtil.isReleased() && mediaCodecUtil.getFeeder() == this;
    }

    @Override
    public void run() {
        if (mediaCodecUtil == null || filePath == null) {
            return;
        }
        long position = 0;
        // Registering before the wait makes the old thread's active() fail at once, so it leaves
        // its loop even if the interrupt lands outside a sleep.
        MediaCodecThread previous = mediaCodecUtil.setFeeder(this);
        if (previous != null && previous != this) {
            previous.stopThread();
            try {
                // Waits at most 500 ms, so the position read next is whatever the old thread had
                // recorded by then.
                previous.join(500);
            } catch (InterruptedException e) {
                // An interrupt during the wait ends this thread before it reads anything, although
                // it has already replaced the old feeder.
                return;
            }
            // The position carries over only for the same path; a different file is read from byte
            // 0.
            if (filePath.equals(previous.filePath)) {
                position = previous.consumedPosition;
            }
        }
        // Published at once, so a further replacement started now resumes from the same point.
        consumedPosition = position;

        RandomAccessFile file = null;
        byte[] readBuf = new byte[READ_SIZE];
        try {
            while (active()) {
                File f = new File(filePath);
                long length = f.length();
                // The file is opened lazily and reopened each time it shrinks; until it exists,
                // the loop just idles.
                if (file == null) {
                    if (!f.exists()) {
                        sleepIdle();
                        continue;
                    }
                    file = new RandomAccessFile(f, "r");
                }
                // A length below what was already read means the file was replaced, so the read
                // position, buffered bytes and consumed offset all restart at 0.
                if (length < position) {
                    // 文件被重新创建（新的一次播放），从头读
                    file.close();
                    file = new RandomAccessFile(f, "r");
                    position = 0;
                    pendingLen = 0;
                    consumedPosition = 0;
                    continue;
                }
                if (length == position) {
                    sleepIdle();
                    continue;
                }
                file.seek(position);
                // The read is capped at the length seen this round; for example, length 100000 and
                // position 90000 read at most 10000 bytes even if more is being appended.
                int n = file.read(readBuf, 0, (int) Math.min(READ_SIZE, length - position));
                if (n <= 0) {
                    sleepIdle();
                    continue;
                }
                position += n;
                append(readBuf, n);
                // Returns false only when offer() gave up because the thread is no longer active.
                if (!deliverUnits(position)) {
                    break;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "run: " + e);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void sleepIdle() {
        try {
            Thread.sleep(IDLE_SLEEP_MS);
        } catch (InterruptedException e) {
            // The exception clears the interrupt flag, so without this active() could not see the
            // stop.
            running = false;
        }
    }

    private void append(byte[] src, int n) {
        if (pendingLen + n > pending.length) {
            // Doubles the capacity, or grows to exactly the needed size if doubling is not enough;
            // for example, 256 KB holding 250 KB plus a 64 KB read becomes 512 KB.
            byte[] bigger = new byte[Math.max(pending.length * 2, pendingLen + n)];
            System.arraycopy(pending, 0, bigger, 0, pendingLen);
            pending = bigger;
        }
        System.arraycopy(src, 0, pending, pendingLen, n);
        pendingLen += n;
    }

    /**
     * Hands every complete NAL unit in pending to the decoder; a unit is complete once the next
     * start code has arrived. Bytes before the first start code are dropped. Returns false when
     * the thread should end.
     */
    private boolean deliverUnits(long filePosition) {
        int start = findStartCode(pending, 0, pendingLen);
        if (start < 0) {
            // 还没有起始码：只留最后 3 个字节（可能是被截断的起始码）
            int keep = Math.min(3, pendingLen);
            System.arraycopy(pending, pendingLen - keep, pending, 0, keep);
            pendingLen = keep;
            // filePosition is the file offset just past pending, so subtracting pendingLen gives
            // the file offset of pending[0].
            consumedPosition = filePosition - pendingLen;
            return true;
        }
        while (true) {
            // Searching from start + 3 skips the current start code itself; a unit ends at the
            // next code's first zero, so a 4-byte code's leading zero stays with the next unit.
            int next = findStartCode(pending, start + 3, pendingLen);
            if (next < 0) {
                break;
            }
            // If the decoder never takes the unit before the thread stops, consumedPosition still
            // points at or before this unit's start, so a successor sends it again.
            if (!offer(pending, start, next - start)) {
                return false;
            }
            start = next;
            // For example, filePosition 1000, pendingLen 300 and start 120 give 1000 - 180 = 820,
            // the file offset of the next unsent unit.
            consumedPosition = filePosition - (pendingLen - start);
        }
        // start 之前的数据已交出
        System.arraycopy(pending, start, pending, 0, pendingLen - start);
        pendingLen -= start;
        // One unterminated unit may grow to 4 MB; beyond that the whole buffer is discarded, and
        // the next start code starts fresh.
        if (pendingLen > MAX_PENDING) {
            Log.w(TAG, "deliverUnits: " + pendingLen + " bytes without start code dropped");
            pendingLen = 0;
        }
        consumedPosition = filePosition - pendingLen;
        return true;
    }

    /** Offers one unit until the decoder takes it. */
    private boolean offer(byte[] buf, int offset, int length) {
        while (active()) {
            // onFrame() returns false when no input buffer is free or before startCodec(), so the
            // same bytes are retried after a short sleep.
            if (mediaCodecUtil.onFrame(buf, offset, length)) {
                return true;
            }
            sleepIdle();
        }
        return false;
    }

    /**
     * Index of the next start code at or after from (the index of its first zero byte, so a
     * 4-byte code 00 00 00 01 is found as a whole), or -1.
     */
    private static int findStartCode(byte[] buf, int from, int end) {
        for (int i = Math.max(from, 0); i + 2 < end; i++) {
            if (buf[i] == 0 && buf[i + 1] == 0 && buf[i + 2] == 1) {
                // A zero just before 00 00 01 is taken as the first byte of a 4-byte code only if
                // it lies after from, so a search beginning on 00 00 01 never reaches back.
                if (i > from && buf[i - 1] == 0) {
                    return i - 1;
                }
                return i;
            }
        }
        return -1;
    }
}
