/*
 * Checks that AesHexCodec's encrypt output differs from its plaintext, decrypts back with the same
 * key, and gives null when decrypted with another 16-character key.
 */
package com.evravio.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AesHexCodecTest {

	@Test
	public void localFileCipherRoundTripsAndRefusesAnotherKey() {
		AesHexCodec codec = new AesHexCodec();
		String cipher = codec.encrypt("{\"gameid\":101}", "AES_KEY_16_BYTES");
		assertNotEquals("{\"gameid\":101}", cipher);
		assertEquals("{\"gameid\":101}", codec.decrypt(cipher, "AES_KEY_16_BYTES"));
		assertNull(codec.decrypt(cipher, "ANOTHER_KEY_16_B"));
	}
}
