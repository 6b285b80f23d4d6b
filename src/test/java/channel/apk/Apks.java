/*
 * Builds test APK bytes in memory. zip makes a plain ZIP, v1 appends a channel to its comment, v2
 * puts an APK signing block of ID-value pairs before the central directory, and write saves the
 * bytes to a file. v1 and v2 expect the ZIP to end in a 22-byte End of Central Directory record
 * with an empty comment, as zip produces, and they patch its fields in place.
 */
package channel.apk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import channel.common.ChannelConstants;

/**
 * Small APK files as a build step leaves them: a ZIP, with a V1 channel in its comment or a signing
 * block of ID-value pairs before its central directory.
 */
public class Apks {

    public static byte[] zip(String... entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                // The content of each entry is its own name, so different names give different
                // bytes.
                zip.write(entry.getBytes());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    public static byte[] v1(byte[] zip, String channel, byte[] magic) {
        byte[] text = channel.getBytes(StandardCharsets.UTF_8);
        // The buffer is little-endian like the ZIP fields, and it is sized for the ZIP, the
        // channel, the 2-byte length and the magic.
        ByteBuffer apk = ByteBuffer.allocate(zip.length + text.length + 2 + magic.length).order(ByteOrder.LITTLE_ENDIAN);
        apk.put(zip).put(text).putShort((short) text.length).put(magic);
        // Patches the comment length, the last two bytes of the record: channel "vivo_01" (7
        // bytes) with the 7-byte magic gives 7 + 2 + 7 = 16.
        apk.putShort(zip.length - 2, (short) (text.length + 2 + magic.length));
        return apk.array();
    }

    public static byte[] v1(byte[] zip, String channel) {
        return v1(zip, channel, ChannelConstants.MAGIC);
    }

    /**
     * pairs alternate an Integer ID and a String value; an odd count, or any other types, throws.
     */
    public static byte[] v2(byte[] zip, Object... pairs) {
        ByteBuffer block = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        // Reserves the leading 8-byte size field, which putLong(0, size) fills in at the end.
        block.putLong(0);
        for (int i = 0; i < pairs.length; i += 2) {
            byte[] value = ((String) pairs[i + 1]).getBytes();
            // Each pair is an 8-byte length covering the 4-byte ID and the value, then the ID and
            // the value; "signed" gives a length of 10.
            block.putLong(4 + value.length).putInt((Integer) pairs[i]).put(value);
        }
        // The size counts everything after the leading field. With the pairs taking p bytes,
        // position is 8 + p, so size = 8 + p + 8 + 16 - 8 = p + 24.
        long size = block.position() + 8 + 16 - 8;
        block.putLong(size).put("APK Sig Block 42".getBytes()).putLong(0, size);
        ByteBuffer eocd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // The central directory offset sits 16 bytes into the record, which is found 22 bytes from
        // the end only because the comment is empty.
        int centralDir = eocd.getInt(zip.length - 22 + 16);
        ByteBuffer apk = ByteBuffer.allocate(zip.length + block.position()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes between the entries and the central directory.
        apk.put(zip, 0, centralDir).put(block.array(), 0, block.position()).put(zip, centralDir, zip.length - centralDir);
        // The record's central directory offset moves forward by the length of the block, so
        // readers still find the directory.
        apk.putInt(apk.capacity() - 22 + 16, centralDir + block.position());
        return apk.array();
    }

    public static File write(File folder, String name, byte[] bytes) throws IOException {
        File file = new File(folder, name);
        // Overwrites any file of the same name, which lets the tests reuse names.
        Files.write(file.toPath(), bytes);
        return file;
    }
}
