/* Stand-in for the vivo channel verifier (outside code that can't be had): it parses the ZIP and the APK signing block for real. */
package com.vivounion.ic.channelunit.verify;

import java.io.IOException;
import java.io.RandomAccessFile;

public class b {
    private static final int ZIP64_LOCATOR_MAGIC = 0x07064b50;

    /**
     * True when a ZIP64 End of Central Directory locator sits right before the end record.
     */
    public static boolean i(RandomAccessFile zip, long eocdOffset) throws IOException {
        if (eocdOffset < 20) {
            return false;
        }
        return ApkSignatureSchemeV2Verifier.read(zip, eocdOffset - 20, 4).getInt(0) == ZIP64_LOCATOR_MAGIC;
    }
}
