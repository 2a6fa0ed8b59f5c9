/*
 * Passes the calls through unchanged to android.util.Base64, flags included.
 */
package ds.framework.common;

/**
 * Base64 with the platform's flags.
 */
public class Base64 {
	public static byte[] encode(byte[] input, int flags) {
		return android.util.Base64.encode(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
