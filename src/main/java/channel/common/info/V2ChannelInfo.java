package channel.common.info;

/**
 * A channel in an ID-value pair of the APK signing block.
 */
public class V2ChannelInfo extends ChannelInfo {
    /**
     * The channel text, null when the block has no such pair.
     */
    public String info;
    /**
     * Offset of the signing block, where its leading size field sits, and that size.
     */
    public long blockOffset;
    /**
     * The size excludes its own 8-byte field, so the block spans blockSize + 8 bytes.
     */
    public long blockSize;
    /**
     * Offset of the channel pair's 8-byte length field, and the length it holds (ID and value).
     */
    public long channelOffset;
    /**
     * The pair ends at channelOffset + 8 + channelLength.
     */
    public long channelLength;
    /**
     * Offset of the End of Central Directory's central directory offset field, and its value.
     */
    public long centralDirOffsetField;
    public int centralDirOffset;

    /**
     * False on a read error and also when the block holds no channel pair.
     */
    public boolean isValid() {
        return error == null && info != null;
    }
}
