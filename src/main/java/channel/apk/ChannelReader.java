/*
 * Reads a channel string stored at the end of an APK's ZIP comment, and computes a 32-bit hash of
 * the file as it would be without that channel, built from an MD5 digest. readChannelInfo gets a
 * pair from readSignatureBlock and uses it to find the comment length field. It then checks the
 * trailing magic with matchesZipEndMagic, reads the little-endian length just before the magic,
 * and reads the channel bytes before that length. computeChannelHash takes the resulting
 * V1ChannelInfo and digests the file in ranges through digestRange, putting the stored original
 * comment length in place of the real field.
 */
package channel.apk;

import com.vivounion.ic.channelunit.verify.ApkSignatureSchemeV2Verifier;

import channel.common.ChannelConstants;
import channel.common.Pair;
import channel.common.info.ChannelInfo;
import channel.common.info.V1ChannelInfo;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ChannelReader {

    /**
     * True only when a manifest and at least one ".SF" entry exist; any IOException yields false.
     */
    public static boolean hasSignatureFiles(File apkFile) {
        try (JarFile jarFile = new JarFile(apkFile)) {
            JarEntry manifestEntry = jarFile.getJarEntry("META-INF/MANIFEST.MF");
            JarEntry signFile = null;
            Enumeration entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry aEntry = (JarEntry) entries.nextElement();
                String cName = aEntry.getName();
                if (cName.endsWith(".SF")) {
                    signFile = jarFile.getJarEntry(aEntry.getName());
                    break;
                }
            }
            // Only the presence of an .SF entry matters; the entry found is never read.
            return (manifestEntry == null || signFile == null) ? false : true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null for anything but V1 info. The hash covers the file as if the channel were
     * absent: the comment length is replaced by the original length and the channel, its length
     * field and the magic are skipped. An error while reading also gives null.
     */
    public static Long computeChannelHash(File f, ChannelInfo info) {
        if (!(info instanceof V1ChannelInfo)) return null;
        V1ChannelInfo apkInfo = (V1ChannelInfo) info;

        MessageDigest digest = null;
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            digest = MessageDigest.getInstance("MD5");
            // before channel
            digestRange(raf, 0, apkInfo.commentLengthOffset, digest);
            // comment length field, with the channel part left out
            ByteBuffer buffer = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
            // Written little-endian to match the ZIP field it stands in for; for example, an
            // originalCommentLength of 28 is digested as the bytes 0x1C 0x00.
            buffer.putShort(apkInfo.originalCommentLength);
            // The next range stops before the channel bytes, their two-byte length and the magic,
            // so a 1000-byte file with a 10-byte channel ends at 988 - MAGIC.length.
            digest.update(buffer.array(), 0, 2);
            // rest of the file up to the channel
            digestRange(raf, apkInfo.commentLengthOffset + 2,
                    raf.length() - apkInfo.channel.getBytes("UTF-8").length - 2 - ChannelConstants.MAGIC.length, digest);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Read as an unsigned number and printed as 32 hex digits with leading zeros, so the
        // substring always holds hex digits 8 to 23 of the MD5.
        BigInteger bg = new BigInteger(1, digest.digest());
        String md5 = String.format("%032x", bg);
        md5 = md5.substring(8, 24);

        // p is the value of the first 8 of those 16 hex digits and q the value of the last 8, so
        // each fits in 32 bits.
        long p = 0;
        for (int i = 0; i < 8; ++i) {
            p = 16 * p + Integer.parseInt(md5.substring(i, i + 1), 16);
        }

        long q = 0;
        for (int i = 8; i < md5.length(); ++i) {
            q = 16 * q + Integer.parseInt(md5.substring(i, i + 1), 16);
        }

        // The sum can take 33 bits and is masked back to 32; for example, middle digits
        // 00000001ffffffff give p = 1 and q = 0xFFFFFFFF, a sum of 0x100000000 and a hash of 0.
        return new Long(0xFFFFFFFFl & (p + q));
    }

    /**
     * Returns null for a null, missing or non-regular file. Otherwise it returns the pair from
     * ApkSignatureSchemeV2Verifier.m and throws SignatureNotFoundException when b.i is true for
     * the pair's offset. A failure to close the file is only printed.
     */
    public static Pair readSignatureBlock(File f)
            throws IOException, ApkSignatureSchemeV2Verifier.SignatureNotFoundException {
        if (f == null || !f.exists() || !f.isFile()) return null;

        Pair si = null;
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(f, "r");
            si = ApkSignatureSchemeV2Verifier.m(apk);

            if (com.vivounion.ic.channelunit.verify.b.i(apk, (Long) si.getSecond())) {
                throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("ZIP64 APK not supported");
            }
        } finally {
            try {
                if (apk != null) {
                    apk.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return si;
    }

    /**
     * Compares byte for byte with ChannelConstants.MAGIC; an array of any other length is rejected
     * first, which keeps the index in range.
     */
    public static boolean matchesZipEndMagic(byte[] bytes) {
        if (bytes.length != ChannelConstants.MAGIC.length) return false;

        for (int i = 0; i < ChannelConstants.MAGIC.length; i++) {
            if (bytes[i] != ChannelConstants.MAGIC[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checked errors are printed and stored in info.error, and the info is still returned. With no
     * pair, no trailing magic or a length that is not positive, the channel stays unset.
     */
    public static V1ChannelInfo readChannelInfo(File f, String myId) {
        V1ChannelInfo info = new V1ChannelInfo();
        info.id = myId;

        RandomAccessFile apk = null;
        try {
            Pair si = readSignatureBlock(f);
            if (si != null) {
                // A ZIP end-of-central-directory record keeps its comment length 20 bytes in, and
                // the buffer below is read at that same position 20.
                info.commentLengthOffset = ((Long) si.getSecond()).longValue() + 4 + 16;

                ByteBuffer buffer = (ByteBuffer) si.getFirst();
                ((Buffer) buffer).position(20);
                // Taken as the whole comment length; the subtraction below treats it as covering
                // the original comment, the channel, its length and the magic.
                short apkBlockSize = buffer.getShort();

                apk = new RandomAccessFile(f, "r");
                long len = apk.length();
                byte[] bytes = new byte[ChannelConstants.MAGIC.length];
                // read the trailing magic
                apk.seek(len - ChannelConstants.MAGIC.length);
                apk.readFully(bytes);
                if (matchesZipEndMagic(bytes)) {
                    // seek to the comment length
                    apk.seek((len - ChannelConstants.MAGIC.length) - 2);
                    // read little-endian short
                    short commentLen = readLeShort(apk);
                    // readLeShort gives a signed value, so a field above 32767 comes back negative
                    // and, like zero, leaves the channel unread.
                    if (commentLen > 0) {
                        apk.seek(((len - ChannelConstants.MAGIC.length) - 2) - commentLen);
                        byte[] buf = new byte[commentLen];
                        apk.readFully(buf);

                        info.channel = new String(buf, "UTF-8");

                        // What comes before the channel is the original comment; for example, a
                        // field of 40 with a 10-byte channel leaves 28 - MAGIC.length.
                        info.originalCommentLength = (short) (apkBlockSize - commentLen - 2
                                - ChannelConstants.MAGIC.length);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            info.error = e;
        } catch (ApkSignatureSchemeV2Verifier.SignatureNotFoundException e1) {
            e1.printStackTrace();
            info.error = e1;
        } finally {
            try {
                if (apk != null) {
                    apk.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * Feeds the bytes from start up to end (exclusive) into the digest and returns how many were
     * fed. Ranges over 1024 bytes are read 1K at a time until less than 1K is left, then the rest
     * is read at once: for 0 to 2500 that is 1024, 1024 and 452. A read that reaches end of file
     * stops early.
     */
    private static long digestRange(RandomAccessFile f, long start, long end, MessageDigest digest)
            throws IOException {
        long total = 0;
        f.seek(start);

        if ((end - start) > 1024) {
            byte[] one_k = new byte[1024];
            while (true) {
                int len;
                len = f.read(one_k, 0, 1024);
                if (len == -1) break;

                digest.update(one_k, 0, len);
                total += len;
                start += len;

                if (start + 1024 <= end) {
                    continue;
                } else {
                    len = f.read(one_k, 0, (int) (end - start));
                    if (len == -1) break;

                    digest.update(one_k, 0, len);
                    total += len;
                    break;
                }
            }
        } else {
            byte[] buffer = new byte[(int) (end - start)];
            int len = f.read(buffer, 0, (int) (end - start));
            digest.update(buffer, 0, len);
            total += len;
        }

        return total;
    }

    /**
     * readFully takes exactly two bytes, and they are decoded low byte first as a signed short.
     */
    private static short readLeShort(DataInput in) throws IOException {
        byte[] buf = new byte[2];
        in.readFully(buf);
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }
}
