package channel.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import channel.common.info.V1ChannelInfo;
import channel.common.info.V2ChannelInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ChannelV2ReaderTest {
    private static final int CHANNEL_ID = 0x881155ff;
    private static final int SIGNATURE_ID = 0x7109871a;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk(String name, byte[] bytes) throws Exception {
        return Apks.write(folder.getRoot(), name, bytes);
    }

    @Test
    public void theChannelPairIsReadFromTheSigningBlock() throws Exception {
        V2ChannelInfo info = ChannelV2Reader.readChannel(apk("a.apk", Apks.v2(Apks.zip("classes.dex"), SIGNATURE_ID, "signed", CHANNEL_ID, "vivo_02")), "a");
        assertEquals("vivo_02", info.info);
        assertEquals("a", info.id);
        assertTrue(info.isValid());

        info = ChannelV2Reader.readChannel(apk("b.apk", Apks.v2(Apks.zip("classes.dex"), SIGNATURE_ID, "signed")), "b");
        assertFalse(info.isValid());
        assertNull(info.error);

        assertNotNull(ChannelV2Reader.readChannel(apk("c.apk", Apks.zip("classes.dex")), "c").error);
    }

    @Test
    public void theFileHashLeavesTheChannelPairOut() throws Exception {
        File a = apk("a.apk", Apks.v2(Apks.zip("classes.dex"), SIGNATURE_ID, "signed", CHANNEL_ID, "vivo_01"));
        File b = apk("b.apk", Apks.v2(Apks.zip("classes.dex"), SIGNATURE_ID, "signed", CHANNEL_ID, "oppo_02"));
        File c = apk("c.apk", Apks.v2(Apks.zip("classes.dex", "lib.so"), SIGNATURE_ID, "signed", CHANNEL_ID, "vivo_01"));
        Long hash = ChannelV2Reader.computeFileHash(a, ChannelV2Reader.readChannel(a, "a"));
        assertNotNull(hash);
        assertEquals(hash, ChannelV2Reader.computeFileHash(b, ChannelV2Reader.readChannel(b, "b")));
        assertNotEquals(hash, ChannelV2Reader.computeFileHash(c, ChannelV2Reader.readChannel(c, "c")));
        assertNull(ChannelV2Reader.computeFileHash(a, new V2ChannelInfo()));
        assertNull(ChannelV2Reader.computeFileHash(a, new V1ChannelInfo()));
    }
}
