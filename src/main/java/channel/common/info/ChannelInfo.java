package channel.common.info;

/**
 * What a channel reader found in one APK; error holds what stopped it.
 */
public class ChannelInfo {
    public String id;
    /**
     * Null when reading worked, also when no channel was found.
     */
    public Exception error;
}
