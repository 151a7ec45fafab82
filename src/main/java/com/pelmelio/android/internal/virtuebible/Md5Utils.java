/*
 * Holds two static stream helpers: one feeds a file through an MD5 digest in 8 KB chunks and
 * renders it as hex, and the other copies one stream to another in chunks of the same size.
 */
package com.pelmelio.android.internal.virtuebible;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 checksums of files, and stream copying.
 */
public class Md5Utils {

    /**
     * Maps a value from 0 to 15 to its lower-case hex digit.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The MD5 of the file's content as 32 lower-case hex digits.
     */
    public static String computeMd5(String path) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream input = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1)
                digest.update(buffer, 0, n);
        } finally {
            // Closed in finally, so the file handle is released even when a read throws.
            input.close();
        }

        byte[] md5 = digest.digest();
        // An MD5 digest is 16 bytes, so the builder is sized for exactly 32 characters.
        StringBuilder sb = new StringBuilder(md5.length * 2);
        for (byte b : md5)
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        return sb.toString();
    }

    /**
     * Copies until the end of the input. Neither stream is closed.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = input.read(buffer)) != -1)
            output.write(buffer, 0, n);
    }
}
