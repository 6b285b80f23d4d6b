/*
 * Tests the channel readers against APKs built by Apks in a temporary folder. It checks that a V1
 * channel is read only when the magic ends the comment, and that non-ZIP and ZIP64 input are
 * reported as errors. It also checks that V2 reading finds the channel pair in a signing block,
 * and that each reader's hash equals an MD5 of the file without its channel, folded to 32 bits.
 * The hash tests rebuild the ZIP until the MD5's first nibble is zero and assert only for that
 * case.
 */
package channel.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {
    /**
     * The pair ID under which these tests store the channel; SIGNATURE_ID marks a second pair that
     * is not the channel.
     */
    private static final int CHANNEL_ID = 0x881155ff;
    private static final int SIGNATURE_ID = 0x7109871a;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File apk(String name, byte[] bytes) throws Exception {
        return Apks.write(folder.getRoot(), name, bytes);
    }

    /**
     * Every V1 read writes to the same file name, which is overwritten on each call.
     */
    private V1ChannelInfo read(byte[] apk) throws Exception {
        return ChannelReader.readChannelInfo(apk("app.apk", apk), "app");
    }

    @Test
    public void aV1ChannelIsReadOnlyBeforeTheMagicAndOnlyFromAZip() throws Exception {
        // The built ZIP has an empty comment, so after v1 the comment holds exactly the channel,
        // its length and the magic.
        V1ChannelInfo info = read(Apks.v1(Apks.zip("classes.dex"), "vivo_01"));
        assertEquals("vivo_01", info.channel);
        assertNull(info.error);

        // A wrong magic is not an error: both channel and error stay null.
        info = read(Apks.v1(Apks.zip("classes.dex"), "vivo_01", "NOMAGIC".getBytes()));
        assertNull(info.channel);
        assertNull(info.error);

        // Text with no End of Central Directory record is reported through error, not thrown.
        assertNotNull(read("not a zip at all, just text".getBytes()).error);

        byte[] zip = Apks.zip("classes.dex");
        // Puts 20 bytes before the record: the 4-byte ZIP64 locator signature and 16 zero bytes,
        // so the record is preceded by what looks like a ZIP64 locator.
        ByteBuffer zip64 = ByteBuffer.allocate(zip.length + 20).put(zip, 0, zip.length - 22);
        zip64.put(new byte[] {0x50, 0x4b, 0x06, 0x07}).position(zip64.position() + 16).put(zip, zip.length - 22, 22);
        assertEquals("ZIP64 APK not supported", read(zip64.array()).error.getMessage());
    }

    private static byte[] md5(byte[]... parts) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        for (byte[] part : parts) {
            digest.update(part);
        }
        return digest.digest();
    }

    /**
     * The middle 64 bits of the MD5, their two halves summed to 32 bits.
     */
    private static Long fold(byte[] md5) {
        // getLong(4) takes bytes 4 to 11 in ByteBuffer's default big-endian order.
        long middle = ByteBuffer.wrap(md5).getLong(4);
        // Masking keeps the low 32 bits of the sum and drops any carry out of them.
        return ((middle >>> 32) + middle) & 0xFFFFFFFFL;
    }

    @Test
    public void theChannelHashIsTheApkWithoutTheChannelFoldingAllOfAnMd5StartingWithZero() throws Exception {
        byte[] zip = Apks.zip("classes.dex");
        // Adds an entry with a different name until the MD5 starts with a zero nibble; the hash is
        // checked only for such a ZIP.
        for (int i = 0; (md5(zip)[0] & 0xF0) != 0; i++) {
            zip = Apks.zip("classes.dex", "lib" + i + ".so");
        }
        // The Chinese channel takes 6 bytes in UTF-8 for 2 characters, so the channel length is
        // checked in bytes.
        for (String channel : new String[] {"c1", "渠道"}) {
            File f = apk("a.apk", Apks.v1(zip, channel));
            V1ChannelInfo info = ChannelReader.readChannelInfo(f, "a");
            assertEquals(channel, info.channel);
            // The ZIP had no comment of its own, so nothing is left once the channel part is
            // removed.
            assertEquals(0, info.originalCommentLength);
            // The expected hash is over the plain ZIP: the file without the appended channel, with
            // a comment length of 0.
            assertEquals(fold(md5(zip)), ChannelReader.computeChannelHash(f, info));
        }
        // A V2 info passed to the V1 hash gives null.
        assertNull(ChannelReader.computeChannelHash(apk("z.apk", zip), new V2ChannelInfo()));
    }

    @Test
    public void signatureFilesNeedAManifestAndAnSfEntry() throws Exception {
        // Only a manifest together with an .SF entry under META-INF counts; either one alone gives
        // false.
        assertTrue(ChannelReader.hasSignatureFiles(apk("s.apk", Apks.zip("META-INF/MANIFEST.MF", "META-INF/CERT.SF"))));
        assertFalse(ChannelReader.hasSignatureFiles(apk("m.apk", Apks.zip("META-INF/MANIFEST.MF"))));
        assertFalse(ChannelReader.hasSignatureFiles(apk("f.apk", Apks.zip("META-INF/CERT.SF"))));
    }

    @Test
    public void theChannelPairIsReadFromTheSigningBlock() throws Exception {
        // The signature pair comes first, so the reader has to step past it to reach the channel
        // pair.
        V2ChannelInfo info = ChannelV2Reader.readChannel(apk("a.apk", Apks.v2(Apks.zip("classes.dex"), SIGNATURE_ID, "signed", CHANNEL_ID, "vivo_02")), "a");
        assertEquals("vivo_02", info.info);
        assertTrue(info.isValid());

        info = ChannelV2Reader.readChannel(apk("b.apk", Apks.v2(Apks.zip("classes.dex"), SIGNATURE_ID, "signed")), "b");
        // A block without the channel pair is invalid but is not an error, because info stays
        // null.
        assertFalse(info.isValid());
        assertNull(info.error);

        // A plain ZIP has no signing block, and that is reported in error.
        assertNotNull(ChannelV2Reader.readChannel(apk("c.apk", Apks.zip("classes.dex")), "c").error);
    }

    @Test
    public void theFileHashPutsTheBlockSizeInPlaceOfTheChannelPairFoldingAllOfAnMd5StartingWithZero() throws Exception {
        // The loop has no bound: each i gives another entry name, until the expected MD5 of one
        // APK starts with a zero nibble.
        for (int i = 0; ; i++) {
            File a = apk("a.apk", Apks.v2(Apks.zip("lib" + i + ".so"), SIGNATURE_ID, "signed", CHANNEL_ID, "vivo_01"));
            V2ChannelInfo info = ChannelV2Reader.readChannel(a, "a");
            byte[] bytes = Files.readAllBytes(a.toPath());
            // The block size is written as 8 little-endian bytes, the same encoding as the pair's
            // length field it stands in for.
            byte[] blockSize = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(info.blockSize).array();
            // For "vivo_01", channelLength is 4 + 7 = 11, so 19 bytes of the pair are cut out and
            // 8 bytes of block size go in.
            int pairEnd = (int) (info.channelOffset + 8 + info.channelLength);
            byte[] md5 = md5(Arrays.copyOf(bytes, (int) info.channelOffset), blockSize, Arrays.copyOfRange(bytes, pairEnd, bytes.length));
            if ((md5[0] & 0xF0) == 0) {
                assertEquals(fold(md5), ChannelV2Reader.computeFileHash(a, info));
                // An info with no channel read, or a V1 info, gives null.
                assertNull(ChannelV2Reader.computeFileHash(a, new V2ChannelInfo()));
                assertNull(ChannelV2Reader.computeFileHash(a, new V1ChannelInfo()));
                return;
            }
        }
    }
}
