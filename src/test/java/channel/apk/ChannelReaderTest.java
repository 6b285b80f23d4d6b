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
import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    private static final int CHANNEL_ID = 0x881155ff;
    private static final int SIGNATURE_ID = 0x7109871a;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk(String name, byte[] bytes) throws Exception {
        return Apks.write(folder.getRoot(), name, bytes);
    }

    private V1ChannelInfo read(byte[] apk) throws Exception {
        return ChannelReader.readChannelInfo(apk("app.apk", apk), "app");
    }

    @Test
    public void aV1ChannelIsReadOnlyBeforeTheMagicAndOnlyFromAZip() throws Exception {
        V1ChannelInfo info = read(Apks.v1(Apks.zip("classes.dex"), "vivo_01"));
        assertEquals("vivo_01", info.channel);
        assertNull(info.error);

        info = read(Apks.v1(Apks.zip("classes.dex"), "vivo_01", "NOMAGIC".getBytes()));
        assertNull(info.channel);
        assertNull(info.error);

        assertNotNull(read("not a zip at all, just text".getBytes()).error);

        byte[] zip = Apks.zip("classes.dex");
        ByteBuffer zip64 = ByteBuffer.allocate(zip.length + 20).put(zip, 0, zip.length - 22);
        zip64.put(new byte[] {0x50, 0x4b, 0x06, 0x07}).position(zip64.position() + 16).put(zip, zip.length - 22, 22);
        assertEquals("ZIP64 APK not supported", read(zip64.array()).error.getMessage());
    }

    @Test
    public void theChannelHashLeavesTheChannelOut() throws Exception {
        File a = apk("a.apk", Apks.v1(Apks.zip("classes.dex"), "c1"));
        File b = apk("b.apk", Apks.v1(Apks.zip("classes.dex"), "a-much-longer-channel"));
        File c = apk("c.apk", Apks.v1(Apks.zip("classes.dex", "lib.so"), "c1"));
        Long hash = ChannelReader.computeChannelHash(a, ChannelReader.readChannelInfo(a, "a"));
        assertNotNull(hash);
        assertEquals(hash, ChannelReader.computeChannelHash(b, ChannelReader.readChannelInfo(b, "b")));
        assertNotEquals(hash, ChannelReader.computeChannelHash(c, ChannelReader.readChannelInfo(c, "c")));
        assertNull(ChannelReader.computeChannelHash(a, new V2ChannelInfo()));
    }

    @Test
    public void signatureFilesNeedAManifestAndAnSfEntry() throws Exception {
        assertTrue(ChannelReader.hasSignatureFiles(apk("s.apk", Apks.zip("META-INF/MANIFEST.MF", "META-INF/CERT.SF"))));
        assertFalse(ChannelReader.hasSignatureFiles(apk("m.apk", Apks.zip("META-INF/MANIFEST.MF"))));
        assertFalse(ChannelReader.hasSignatureFiles(apk("f.apk", Apks.zip("META-INF/CERT.SF"))));
    }

    @Test
    public void theChannelPairIsReadFromTheSigningBlock() throws Exception {
        V2ChannelInfo info = ChannelV2Reader.readChannel(apk("a.apk", Apks.v2(Apks.zip("classes.dex"), SIGNATURE_ID, "signed", CHANNEL_ID, "vivo_02")), "a");
        assertEquals("vivo_02", info.info);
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
