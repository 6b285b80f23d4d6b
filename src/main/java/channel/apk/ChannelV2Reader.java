/*
 * Builds a V2ChannelInfo for an APK using an integer key and hashes the file as if the channel
 * entry were absent. readChannel passes a fixed key to readChannelInfoWithKey. That method gets a
 * pair from ApkSignatureSchemeV2Verifier.m, passes its buffer and offset through i and f, and
 * records where the central directory offset field lies. computeFileHash uses the offsets stored
 * in that info to digest the file in pieces with digestRange, then folds the MD5 to 32 bits.
 */
package channel.apk;

import com.vivo.unionsdk.utils.j;
import com.vivounion.ic.channelunit.verify.ApkSignatureSchemeV2Verifier;

import channel.common.Pair;
import channel.common.info.ChannelInfo;
import channel.common.info.V2ChannelInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;

public class ChannelV2Reader {

    /**
     * Returns null for non-V2 info, for a path that is not a regular file, for info that fails
     * isValid, or for any exception while hashing; the file is closed in every case.
     */
    static Long computeFileHash(File f, ChannelInfo channelInfo) {
        if (!(channelInfo instanceof V2ChannelInfo)) return null;

        V2ChannelInfo info = (V2ChannelInfo) channelInfo;
        if (!f.isFile() || !info.isValid()) {
            j.式("ChannelUnit","getChannelFileMD5Hash err");
            return null;
        }

        RandomAccessFile raf = null;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            raf = new RandomAccessFile(f, "r");

            j.驶("ChannelUnit","info is :" + info.info + ",raf :" + raf.length());

            // MD5 over the file with the channel entry left out
            digestRange(raf, 0, info.blockOffset, digest);
            // The eight bytes at blockOffset are digested as info.blockSize in little-endian
            // order, not as read from the file; the next range then resumes after them and stops
            // at channelOffset.
            ByteBuffer buffer = ByteBuffer.allocate(8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putLong(info.blockSize);
            digest.update(buffer.array(), 0, 8);

            digestRange(raf, info.blockOffset + 8, info.channelOffset, digest);

            // The 8 bytes at channelOffset and the channelLength bytes after them are skipped and
            // replaced by blockSize again, so the digest sees 8 bytes where the file has
            // channelLength + 8.
            buffer = ByteBuffer.allocate(8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putLong(info.blockSize);
            digest.update(buffer.array(), 0, 8);

            digestRange(raf, info.channelOffset + info.channelLength + 8, info.centralDirOffsetField, digest);

            // The four bytes at centralDirOffsetField come from info.centralDirOffset, and then
            // the file is digested to its end.
            buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(info.centralDirOffset);
            digest.update(buffer.array(), 0, 4);
            digestRange(
                raf, info.centralDirOffsetField + 4, raf.length(), digest);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Same fold as in ChannelReader: hex digits 8 to 23 of the MD5 are split into two 8-digit
        // values, and their sum is kept to 32 bits.
        BigInteger bg = new BigInteger(1, digest.digest());
        String md5 = String.format("%032x", bg);
        md5 = md5.substring(8, 24);

        long p = 0;
        for (int i = 0; i < 8; ++i) {
            p = 16 * p + Integer.parseInt(md5.substring(i, i + 1), 16);
        }

        long q = 0;
        for (int i = 8; i < md5.length(); ++i) {
            q = 16 * q + Integer.parseInt(md5.substring(i, i + 1), 16);
        }

        return new Long(0xFFFFFFFFl & (p + q));
    }

    /**
     * On success, the object returned is the one built by f, not the one made here, so id is set
     * again on it. Checked errors are printed and stored in error.
     */
    static V2ChannelInfo readChannelInfoWithKey(File apk, int key, String id) {
        V2ChannelInfo info = new V2ChannelInfo();
        info.id = id;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apk, "r");
            
            Pair pair = ApkSignatureSchemeV2Verifier.m(raf);
            ByteBuffer buffer = (ByteBuffer) pair.getFirst();
            long offset = ((Long) pair.getSecond()).longValue();
            if (com.vivounion.ic.channelunit.verify.b.i(raf, offset))
                throw new ApkSignatureSchemeV2Verifier.SignatureNotFoundException("ZIP64 APK not supported");

            info = ApkSignatureSchemeV2Verifier.f(raf, ApkSignatureSchemeV2Verifier.i(buffer, offset), key);

            if (info != null) {
                info.id = id;
                // A ZIP end-of-central-directory record keeps the central directory offset 16
                // bytes in; computeFileHash replaces the four bytes at this position.
                info.centralDirOffsetField = ((Long) pair.getSecond()) + 4 + 12;
            }
        } catch (IOException e) {
            e.printStackTrace();
            info.error = e;
        } catch (ApkSignatureSchemeV2Verifier.SignatureNotFoundException e) {
            e.printStackTrace();
            info.error = e;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return info;
    }

    public static V2ChannelInfo readChannel(File apk, String id) {
        return readChannelInfoWithKey(apk, -2012129793, id);
    }

    /**
     * The same chunked reader as in ChannelReader: 1K reads until less than 1K is left, then one
     * read for the rest, with end exclusive.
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
}
