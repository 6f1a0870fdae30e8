/*
 * Encrypts a string into JNCryptor's AES-256 format under a fixed password, Base64-encodes the
 * result on one line and then percent-escapes it. encrypt chains these three steps and turns any
 * failure into a CFDResponseEntityException with a localized message. decrypt returns its input
 * unchanged; it decrypts only when debug logging is on, and only to log the plaintext. The private
 * constructor leaves the class as a holder of static methods.
 */
package com.dalvino.cfd.android2.util.cryptor;

import android.util.Base64;

import com.dalvino.cfd.android2.App;
import com.dalvino.cfd.android2.R;
import com.dalvino.cfd.android2.util.CFDResponseEntityException;

import java.io.UnsupportedEncodingException;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.JNCryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Cryptor {

    private static final String CRYPTING_PASSWORD = "CRYPTING_PASSWORD_PLACEHOLDER";

    /**
     * Used only to turn the Base64 text back into bytes before escaping.
     */
    private static final String CHARSET = "utf-8";

    private static final Logger LOG = LoggerFactory.getLogger(Cryptor.class
            .getSimpleName());


    private Cryptor() {
    }

    public static String encrypt(String originalData) throws CFDResponseEntityException {

        JNCryptor crypt = new AES256JNCryptor();
        String sCipher64 = "";
        try {
            // getBytes() with no argument encodes the plaintext in the platform default charset,
            // and the password is passed as a char array. A null originalData throws here and is
            // wrapped below.
            byte[] cipher = crypt.encryptData(originalData.getBytes(), CRYPTING_PASSWORD.toCharArray());
            if (cipher != null) {
                // NO_WRAP keeps the Base64 on one line, so no newline reaches the escaper to
                // become %0A.
                sCipher64 = Base64.encodeToString(cipher, Base64.NO_WRAP);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("JNCryptor encoded: " + sCipher64);
                }
                // Base64 uses only A-Z, a-z, 0-9, '+', '/' and '=', and none of these is in the
                // escape set, so this step copies encoded text through as is.
                sCipher64 = stringByAddingPercentEscapesUsingEncoding(sCipher64, CHARSET);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("stringByAddingPercentEscapesUsingEncoding encoded: " + sCipher64);
                }
                return sCipher64;
            }
        } catch (Exception e) {
            // Catches every exception, including a NullPointerException from null input, and keeps
            // it as the cause.
            throw new CFDResponseEntityException(App.getContext().getResources().getString(R.string.request_failed_flatex_demo_login_encrypt), e);
        }
        // Reached only when encryptData yields null; the initial empty string is returned.
        return sCipher64;
    }

    /**
     * Encodes data in the given charset and copies each byte as a character, or as "%XX" when it
     * is in the escape set.
     */
    private static String stringByAddingPercentEscapesUsingEncoding(String data, String encoding) throws UnsupportedEncodingException {
        byte[] inputStringBytes = data.getBytes(encoding);
        StringBuilder stringBuilder = new StringBuilder(inputStringBytes.length);

        for (int i = 0; i < inputStringBytes.length; i++) {
            int charByte;
            // Java bytes are signed, so adding 256 maps -128..-1 to 128..255: byte -61 becomes 195
            // and is written "%C3".
            if (inputStringBytes[i] < 0)
                charByte = inputStringBytes[i] + 256;
            else
                charByte = inputStringBytes[i];
            // Escapes control bytes, space, DEL and all non-ASCII bytes, plus the listed
            // punctuation.
            if ((charByte <= 32 || charByte >= 127) ||
                    (charByte == 34 ||  // "
                    charByte == 37 ||   // %
                    charByte == 60 ||   // <
                    charByte == 62 ||   // >
                    charByte == 32 ||   // ' '
                    charByte == 91 ||   // [
                    charByte == 92 ||   // \
                    charByte == 93 ||   // ]
                    charByte == 94 ||   // ^
                    charByte == 96 ||   // `
                    charByte == 123 ||  // {
                    charByte == 124 ||  // |
                    charByte == 125)) { // }
                // "%%" writes a literal percent, and %02X writes two uppercase hex digits: 34
                // becomes "%22" and 10 becomes "%0A".
                stringBuilder.append(String.format("%%%02X", charByte));
            } else {
                // Values that reach here lie in 33..126, so the cast gives the same ASCII
                // character.
                stringBuilder.append((char) charByte);
            }
        }

        return stringBuilder.toString();
    }

    public static String decrypt(String encryptedData) {

        if (LOG.isDebugEnabled()) {
            JNCryptor crypt = new AES256JNCryptor();
            byte[] decrypted = null;
            try {
                // Expects the one-line Base64 that encrypt produces.
                byte[] inputData = Base64.decode(encryptedData, Base64.NO_WRAP);
                LOG.debug("Encrypted+Base64'd via JNCryptor: " + encryptedData);
                decrypted = crypt.decryptData(inputData, CRYPTING_PASSWORD.toCharArray());
            } catch (Exception e) {
                LOG.error("Decryption via JNCryptor error", e);
            }
            if (decrypted != null) {
                // The plaintext is decoded in the platform default charset, only for the log line.
                LOG.debug("Decryption via JNCryptor: " + new String(decrypted));
            }
        }

        return encryptedData;
    }
}
