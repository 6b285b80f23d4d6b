/* Stand-in for the vivo channel verifier (outside code that can't be had): it parses the ZIP and the APK signing block for real. */
package com.vivounion.ic.channelunit.verify;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import channel.common.Pair;
import channel.common.info.V2ChannelInfo;

public class ApkSignatureSchemeV2Verifier {
    private static final int EOCD_SIZE = 22;
    private static final int EOCD_MAGIC = 0x06054b50;
    /**
     * "APK Sig Block 42", the signing block's closing magic, as two little-endian longs.
     */
    private static final long BLOCK_MAGIC_LO = 0x20676953204b5041L;
    private static final long BLOCK_MAGIC_HI = 0x3234206b636f6c42L;

    public static class SignatureNotFoundException extends Exception {
        public SignatureNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * The End of Central Directory record with its comment, as a little-endian buffer, and its
     * offset in the file.
     */
    public static Pair<ByteBuffer, Long> m(RandomAccessFile zip) throws IOException, SignatureNotFoundException {
        if (zip.length() < EOCD_SIZE) {
            throw new SignatureNotFoundException("Not a ZIP file: too short");
        }
        int maxComment = (int) Math.min(0xFFFF, zip.length() - EOCD_SIZE);
        long tailOffset = zip.length() - EOCD_SIZE - maxComment;
        ByteBuffer tail = read(zip, tailOffset, EOCD_SIZE + maxComment);
        for (int commentLength = 0; commentLength <= maxComment; commentLength++) {
            int pos = maxComment - commentLength;
            if (tail.getInt(pos) == EOCD_MAGIC && (tail.getShort(pos + 20) & 0xFFFF) == commentLength) {
                ByteBuffer eocd = ByteBuffer.wrap(tail.array(), pos, EOCD_SIZE + commentLength).slice();
                return new Pair<>(eocd.order(ByteOrder.LITTLE_ENDIAN), tailOffset + pos);
            }
        }
        throw new SignatureNotFoundException("Not a ZIP file: no End of Central Directory record");
    }

    /**
     * The central directory's offset, from the End of Central Directory record.
     */
    public static long i(ByteBuffer eocd, long eocdOffset) throws SignatureNotFoundException {
        long centralDirOffset = eocd.getInt(16) & 0xFFFFFFFFL;
        if (centralDirOffset > eocdOffset) {
            throw new SignatureNotFoundException("Central directory offset " + centralDirOffset + " past its end record");
        }
        return centralDirOffset;
    }

    /**
     * The pair with the given id in the APK signing block that ends at the central directory; the
     * info is invalid when the block has no such pair.
     */
    public static V2ChannelInfo f(RandomAccessFile apk, long centralDirOffset, int id)
            throws IOException, SignatureNotFoundException {
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("No room for an APK signing block");
        }
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("No APK signing block before the central directory");
        }
        long blockSize = footer.getLong(0);
        long blockOffset = centralDirOffset - blockSize - 8;
        if (blockSize < 24 || blockOffset < 0) {
            throw new SignatureNotFoundException("APK signing block size out of range: " + blockSize);
        }
        ByteBuffer block = read(apk, blockOffset, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            throw new SignatureNotFoundException("APK signing block sizes differ");
        }
        V2ChannelInfo info = new V2ChannelInfo();
        info.blockOffset = blockOffset;
        info.blockSize = blockSize;
        info.centralDirOffset = (int) centralDirOffset;
        int pairsEnd = block.capacity() - 24;
        for (int pos = 8; pos + 12 <= pairsEnd; ) {
            long pairLength = block.getLong(pos);
            if (pairLength < 4 || pairLength > pairsEnd - pos - 8) {
                throw new SignatureNotFoundException("APK signing block pair out of range at " + pos);
            }
            if (block.getInt(pos + 8) == id) {
                info.channelOffset = blockOffset + pos;
                info.channelLength = pairLength;
                info.info = new String(block.array(), pos + 12, (int) pairLength - 4, StandardCharsets.UTF_8);
                break;
            }
            pos += 8 + pairLength;
        }
        return info;
    }

    static ByteBuffer read(RandomAccessFile file, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        file.seek(offset);
        file.readFully(buffer.array());
        return buffer;
    }
}
