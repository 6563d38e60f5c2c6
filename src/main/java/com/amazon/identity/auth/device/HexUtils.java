package com.amazon.identity.auth.device;

public final class HexUtils {

	/**
	 * Two lowercase hex digits per byte, e.g. {0x0A, -1} gives "0aff"; a null array returns null.
	 */
	public static String toHex(final byte[] bytes) {
		String result = null;
		if (bytes != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// hex of the unsigned value of the byte
				String tmp = Integer.toHexString(bytes[i] & 0xFF);

				// pad single digits with a leading zero
				if (tmp.length() == 1) {
					sb.append("0");
				}
				sb.append(tmp);
			}
			result = sb.toString();
		}
		return result;
	}
}
