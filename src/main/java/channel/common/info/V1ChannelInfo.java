package channel.common.info;

/**
 * A channel at the end of the ZIP comment.
 */
public class V1ChannelInfo extends ChannelInfo {
    /**
     * Offset of the comment length field of the End of Central Directory record.
     */
    public long commentLengthOffset;
    /**
     * The comment length without the channel, its length field and the magic.
     */
    public short originalCommentLength;
    /**
     * Null when the comment does not end in MAGIC; error stays null then.
     */
    public String channel;
}
