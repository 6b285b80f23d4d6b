package channel.common;

/**
 * Apks.v1 appends MAGIC last; any other trailer reads as no channel, not as an error.
 */
public class ChannelConstants {

    /**
     * Trailer that ends a V1 channel: the ZIP comment ends in the channel, its little-endian
     * length and these bytes.
     */
    public static final byte[] MAGIC = {'C', 'H', 'N', 'L', '#', 'V', '1'};
}
