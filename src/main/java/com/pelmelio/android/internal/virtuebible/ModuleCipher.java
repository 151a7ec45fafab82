/*
 * Turns an encrypted module package back into its plain bytes. The constructor derives an AES key
 * once from a string, and each decrypt call reads the leading IV, builds its own CBC cipher and
 * streams the rest of the input through it into the output. Because each call has its own Cipher,
 * one instance can decrypt several packages in turn. The output is the gzip data as packaged;
 * nothing here decompresses it.
 */
package com.pelmelio.android.internal.virtuebible;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts encrypted module packages: AES/CBC/PKCS5Padding, keyed with the first 16 bytes of the
 * SHA-256 of the key string (UTF-8); the first 16 bytes of the input are the IV.
 * <p>
 * The matching encrypt step, for whoever packages encrypted modules: gzip the module file, pick 16
 * random bytes as IV, encrypt the gzip with AES/CBC/PKCS5Padding under the same key and IV, and
 * write the IV followed by the ciphertext. With openssl:
 * {@code openssl enc -aes-128-cbc -K <hex key> -iv <hex iv> -in KJV.bib.gz} after the IV bytes,
 * where the hex key is the first 32 hex digits of {@code sha256(key)}.
 */
public class ModuleCipher {

    /**
     * This is the AES block size, and CBC needs an IV of exactly one block.
     */
    private static final int IV_LENGTH = 16;

    private final SecretKeySpec key;

    public ModuleCipher(String key) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            // Cutting the 32-byte SHA-256 down to 16 bytes gives an AES-128 key.
            this.key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (Exception e) {
            // SHA-256 and UTF-8 are always present
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts the whole input into the output. Neither stream is closed.
     */
    public void decrypt(InputStream input, OutputStream output) throws IOException {
        byte[] iv = new byte[IV_LENGTH];
        int read = 0;
        // Loops because read may return fewer bytes than asked for; input that ends before 16
        // bytes is rejected.
        while (read < IV_LENGTH) {
            int n = input.read(iv, read, IV_LENGTH - read);
            if (n == -1)
                throw new IOException("Module package is too short.");
            read += n;
        }

        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            // The security exception is kept as the cause, so the reason for the failure is not
            // lost.
            IOException i = new IOException("Could not decrypt the module package.");
            i.initCause(e);
            throw i;
        }

        // The cipher stream wraps the input after the IV has been read, so only ciphertext reaches
        // the cipher; the wrapper is never closed.
        Md5Utils.copy(new CipherInputStream(input, cipher), output);
    }
}
