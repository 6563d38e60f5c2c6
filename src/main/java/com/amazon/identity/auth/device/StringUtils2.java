package com.amazon.identity.auth.device;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class StringUtils2 {

	public static String join(final String separator, final Collection<String> list) {
		// A null list stays null rather than becoming an empty string.
		return list == null ? null : TextUtils.join(separator, list);
	}

	/**
	 * Splits a string into a set of unique strings. A null or empty string
	 * yields an empty set.
	 * 
	 * @param joined
	 *            the joined list
	 * @param delimiter
	 *            the delimiter string (regex, not a char)
	 * @return the set of split parts
	 */
	public static Set<String> split(final String joined, final String delimiter) {
		// Duplicates collapse and order is lost, e.g. "a,b,a" split on "," gives {a, b}.
		final String[] splitArray = TextUtils.isEmpty(joined) ? new String[0] : TextUtils.split(joined, delimiter);
		return new HashSet<String>(Arrays.asList(splitArray));
	}
}
