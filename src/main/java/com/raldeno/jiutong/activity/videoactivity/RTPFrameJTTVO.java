/*
 * Decodes one JT/T 1078 packet from the front of a byte-per-char string and keeps its header
 * fields, body and leftover text. setRaw resets all state, checks the mark and the fixed header
 * bytes, finds the length field from the data type, and fills the fields only when the whole body
 * is present. A false return therefore leaves the object in its reset state. getOther returns the
 * text after the consumed part, which can be passed to the next setRaw call to read the following
 * packet.
 */
package com.raldeno.jiutong.activity.videoactivity;

/**
 * 一个 JT/T 1078 实时音视频 RTP 包（TCP 上传，网络字节序）。
 * 包以 ISO-8859-1 字符串传入（一个字符即一个字节），布局：
 * <pre>
 * 偏移 长度 字段
 *  0   4   帧头标识 0x30 0x31 0x63 0x64 ("01cd")
 *  4   1   V(2) P(1) X(1) CC(4)，V 固定为 2
 *  5   1   M(1) PT(7)，M 为一帧的最后一包，PT 为负载类型（98 = H.264）
 *  6   2   包序号
 *  8   6   SIM 卡号，BCD 码 12 位
 * 14   1   逻辑通道号
 * 15   1   高 4 位数据类型（0 I 帧，1 P 帧，2 B 帧，3 音频帧，4 透传数据），
 *          低 4 位分包处理标记（0 原子包，1 第一个，2 最后一个，3 中间包）
 * 16   8   时间戳（毫秒），透传数据没有此字段
 * 24   2   与上一关键帧的间隔（毫秒），仅视频帧有
 * 26   2   与上一帧的间隔（毫秒），仅视频帧有
 * 28   2   数据体长度（音频帧在偏移 24，透传数据在偏移 16）
 * 30   n   数据体
 * </pre>
 * {@link #setRaw(String)} 解析字符串开头的一个包，其后的内容由 {@link #getOther()} 取回。
 */
public class RTPFrameJTTVO {

    /** 帧头标识 */
    private static final String FRAME_MARK = "01cd";

    /**
     * These are the values of the upper nibble of the byte at offset 15; anything above
     * TYPE_TRANSPARENT marks an invalid header.
     */
    private static final int TYPE_I_FRAME = 0x00;
    private static final int TYPE_P_FRAME = 0x01;
    private static final int TYPE_B_FRAME = 0x02;
    private static final int TYPE_AUDIO = 0x03;
    private static final int TYPE_TRANSPARENT = 0x04;
    /** 包头字段越界的包：不带数据，调用方按未知类型丢弃 */
    private static final int TYPE_INVALID = 0x0F;

    /**
     * These offsets hold for every data type; fields after offset 16 move with the type, so setRaw
     * computes their positions.
     */
    private static final int OFF_SIM = 8;
    private static final int SIM_LEN = 6;
    private static final int OFF_CHANNEL = 14;
    private static final int OFF_TYPE = 15;
    private static final int OFF_TIMESTAMP = 16;

    private int version;
    private boolean padding;
    private boolean extension;
    private int csrcCount;
    private boolean marker;
    private int pt;
    private int pkgNo;
    private String sim;
    private int channel;
    /**
     * Starts as TYPE_INVALID, so an object that has never parsed anything reports the same type as
     * one after reset.
     */
    private int frameType = TYPE_INVALID;
    private int subPackageFlag;
    private long timestamp;
    private int lastIFrameInterval;
    private int lastFrameInterval;
    private int dataLength;
    private String data;
    private String other;

    public RTPFrameJTTVO() {
    }

    /**
     * Parses the packet at the start of raw. Returns true when a whole packet was read; then sim,
     * data and the header fields are set and getOther() holds what follows the packet (null if
     * nothing). Returns false when raw does not start with the mark or the packet is not complete
     * yet (sim and data stay null, so the caller keeps raw for the next read).
     * A packet whose header is out of range (version not 2, data type above 4, sub-package flag
     * above 3) is consumed as its mark only: it is reported as a whole packet of type
     * TYPE_INVALID with empty data, and getOther() gives the text after the mark, so scanning
     * resumes at the next mark.
     */
    public boolean setRaw(String raw) {
        // Clears every field from the previous call, including other, before any check runs.
        reset();
        // At least 16 characters are needed to read the type byte at offset 15; a shorter or
        // unmarked string returns false with nothing consumed.
        if (raw == null || !raw.startsWith(FRAME_MARK) || raw.length() <= OFF_TYPE) {
            return false;
        }
        int vpxcc = b(raw, 4);
        int mpt = b(raw, 5);
        int typeByte = b(raw, OFF_TYPE);
        // Example: a type byte of 0x13 gives type 1 (P frame) and flag 3 (middle packet).
        int type = typeByte >> 4;
        int flag = typeByte & 0x0F;
        // The version is the top two bits of byte 4; for example, 0x80 gives 2.
        int ver = vpxcc >> 6;
        if (ver != 2 || type > TYPE_TRANSPARENT || flag > 3) {
            // The length check guarantees only 16 characters, which is enough for sim (bytes 8 to
            // 13) and channel (byte 14).
            sim = bcd(raw, OFF_SIM, SIM_LEN);
            channel = b(raw, OFF_CHANNEL);
            frameType = TYPE_INVALID;
            data = "";
            // raw has at least 16 characters in this branch, so the remainder after the
            // 4-character mark is never null here.
            other = raw.length() > FRAME_MARK.length() ? raw.substring(FRAME_MARK.length()) : null;
            return true;
        }

        // 数据体长度字段的位置取决于数据类型
        int lengthOffset;
        // Example: video frames have their length at 16 + 8 + 4 = 28 and the body at 30, audio
        // uses 24 and 26, and transparent data uses 16 and 18.
        if (type == TYPE_TRANSPARENT) {
            lengthOffset = OFF_TIMESTAMP;
        } else if (type == TYPE_AUDIO) {
            lengthOffset = OFF_TIMESTAMP + 8;
        } else {
            lengthOffset = OFF_TIMESTAMP + 8 + 4;
        }
        int bodyOffset = lengthOffset + 2;
        // When the header is partial, the method returns false without setting any field, so the
        // caller can append more data and try again.
        if (raw.length() < bodyOffset) {
            return false;
        }
        int bodyLength = u16(raw, lengthOffset);
        // Example: length bytes 0x01 0x00 give 256, so a video packet is accepted only once there
        // are 30 + 256 = 286 characters.
        int end = bodyOffset + bodyLength;
        if (raw.length() < end) {
            return false;
        }

        // Fields are assigned only after the full packet is known to be present.
        version = ver;
        padding = ((vpxcc >> 5) & 0x01) == 1;
        extension = ((vpxcc >> 4) & 0x01) == 1;
        csrcCount = vpxcc & 0x0F;
        marker = (mpt >> 7) == 1;
        pt = mpt & 0x7F;
        pkgNo = u16(raw, 6);
        sim = bcd(raw, OFF_SIM, SIM_LEN);
        channel = b(raw, OFF_CHANNEL);
        frameType = type;
        subPackageFlag = flag;
        if (type != TYPE_TRANSPARENT) {
            long ts = 0;
            // The eight bytes are read big-endian: each step shifts the earlier bytes up, so the
            // first byte ends up most significant.
            for (int i = 0; i < 8; i++) {
                ts = (ts << 8) | b(raw, OFF_TIMESTAMP + i);
            }
            timestamp = ts;
        }
        // Only I, P and B frames carry the two interval fields; audio and transparent packets keep
        // the 0 set by reset.
        if (type <= TYPE_B_FRAME) {
            lastIFrameInterval = u16(raw, OFF_TIMESTAMP + 8);
            lastFrameInterval = u16(raw, OFF_TIMESTAMP + 10);
        }
        dataLength = bodyLength;
        data = raw.substring(bodyOffset, end);
        // When the packet ends exactly at the end of the string, other is null rather than empty.
        other = end < raw.length() ? raw.substring(end) : null;
        return true;
    }

    private void reset() {
        version = 0;
        padding = false;
        extension = false;
        csrcCount = 0;
        marker = false;
        pt = 0;
        pkgNo = 0;
        sim = null;
        channel = 0;
        frameType = TYPE_INVALID;
        subPackageFlag = 0;
        timestamp = 0;
        lastIFrameInterval = 0;
        lastFrameInterval = 0;
        dataLength = 0;
        data = null;
        other = null;
    }

    private static int b(String s, int i) {
        // Masking keeps the low 8 bits, so an ISO-8859-1 char yields a value from 0 to 255.
        return s.charAt(i) & 0xFF;
    }

    private static int u16(String s, int i) {
        // Big-endian: bytes 0x12 0x34 give 0x1234 = 4660.
        return (b(s, i) << 8) | b(s, i + 1);
    }

    /** BCD 码转数字串，每字节两位，高 4 位在前 */
    private static String bcd(String s, int offset, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = offset; i < offset + len; i++) {
            int v = b(s, i);
            // Each nibble becomes one digit character; for example, byte 0x13 gives "13". Nibble
            // values above 9 map to characters after '9', not to hex letters.
            sb.append((char) ('0' + ((v >> 4) & 0x0F)));
            sb.append((char) ('0' + (v & 0x0F)));
        }
        return sb.toString();
    }

    /** SIM 卡号（12 位数字），未解析出完整包时为 null */
    public String getSim() {
        return sim;
    }

    /** 逻辑通道号 */
    public int getChannel() {
        return channel;
    }

    /** 数据体（ISO-8859-1 字符串），未解析出完整包时为 null */
    public String getData() {
        return data;
    }

    /** 数据类型：0 I 帧，1 P 帧，2 B 帧，3 音频帧，4 透传数据 */
    public int getFrameType() {
        return frameType;
    }

    /** 本包之后剩余的数据，没有则为 null */
    public String getOther() {
        return other;
    }

    /** 包序号 */
    public int getPkgNo() {
        return pkgNo;
    }

    /** 负载类型 */
    public int getPT() {
        return pt;
    }

    @Override
    public String toString() {
        return "RTPFrameJTTVO{V=" + version + ",P=" + padding + ",X=" + extension + ",CC=" + csrcCount
                + ",M=" + marker + ",PT=" + pt + ",seq=" + pkgNo + ",sim=" + sim + ",channel=" + channel
                + ",type=" + frameType + ",subFlag=" + subPackageFlag + ",ts=" + timestamp
                + ",lastI=" + lastIFrameInterval + ",last=" + lastFrameInterval + ",len=" + dataLength + "}";
    }
}
