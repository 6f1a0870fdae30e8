/*
 * Checks Cryptor.encrypt against JNCryptor directly. The sent text, once URL-decoded and
 * Base64-decoded, must decrypt with the shared password back to the input. A null input must raise
 * CFDResponseEntityException carrying the message from the resources.
 */
package com.dalvino.cfd.android2.util.cryptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.dalvino.cfd.android2.util.CFDResponseEntityException;

import java.net.URLDecoder;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptorTest {

    @Test
    public void encryptedFieldDecryptsWithTheSharedPassword() throws Exception {
        String sent = Cryptor.encrypt("demo user+1@example.org");
        // '+' is escaped to %2B first so that URLDecoder keeps it as a Base64 character instead of
        // turning it into a space.
        String base64 = URLDecoder.decode(sent.replace("+", "%2B"), "UTF-8");
        byte[] plain = new AES256JNCryptor().decryptData(Base64.decode(base64, Base64.NO_WRAP),
                "CRYPTING_PASSWORD_PLACEHOLDER".toCharArray());
        assertEquals("demo user+1@example.org", new String(plain, "UTF-8"));
    }

    @Test
    public void failureCarriesTheMessageFromTheResources() {
        try {
            Cryptor.encrypt(null);
            fail();
        } catch (CFDResponseEntityException e) {
            assertEquals("Die Anmeldedaten konnten nicht verschlüsselt werden.", e.getMessage());
        }
    }
}
