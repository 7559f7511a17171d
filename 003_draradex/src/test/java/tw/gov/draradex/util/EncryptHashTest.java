/*
 * Checks the two steps the login applies to a password: Hash.Digest gives upper-case hex for SHA-1
 * and MD5 and throws DigestException for an unknown algorithm name, and Encrypt.encode changes a
 * string in a way Encrypt.decode reverses.
 */
package tw.gov.draradex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The login sends Encrypt.encode(Hash.Digest(password, "SHA-1")). */
public class EncryptHashTest {

	@Test
	public void encodeDecodeRoundTrip() {
		String hash = "A9993E364706816ABA3E25717850C26C9CD0D89D";
		String encoded = Encrypt.encode(hash);
		assertNotEquals(hash, encoded);
		assertEquals(hash, Encrypt.decode(encoded));
		assertEquals("ab", Encrypt.decode(Encrypt.encode("ab")));
		// Empty input encodes to an empty string rather than failing.
		assertEquals("", Encrypt.encode(""));
	}

	@Test
	public void digestIsUpperCaseHex() throws Exception {
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", Hash.Digest("abc", "SHA-1"));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Hash.Digest("abc", "MD5"));
	}

	@Test(expected = java.security.DigestException.class)
	public void unknownAlgorithmThrows() throws Exception {
		Hash.Digest("abc", "NO-SUCH");
	}
}
