package com.amazon.trans.storeapp.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * various utilities for Collections
 */
public class CollectionUtils {

	/**
	 * joins a list of strings using the given delimiter; null entries are
	 * written as empty strings
	 * 
	 * @param shipmentIds
	 * @return
	 */
	public static String join(final List<String> shipmentIds,
			final String delimiter) {
		// A null list gives null, while an empty list gives "".
		if (shipmentIds == null) {
			return null;
		}
		int size = shipmentIds.size();
		int bufSize = 0;
		if (size > 0) {
			// estimate the capacity from the first entry
			String first = shipmentIds.get(0);
			// The capacity is only a guess. For example, ["AB","CDE"] gives (2+1)*2 = 6, enough
			// for "AB,CDE".
			bufSize = ((first == null ? 16 : first.length()) + 1) * size;
		}
		StringBuilder buf = new StringBuilder(bufSize);
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				buf.append(delimiter);
			}
			if (shipmentIds.get(i) != null) {
				buf.append(shipmentIds.get(i));
			}
		}
		return buf.toString();

	}

	public static List<String> split(final String shipmentIds,
			final String delimiter) {
		List<String> shipmentidList = null;
		if (!TextUtils.isEmpty(shipmentIds) && !TextUtils.isEmpty(delimiter)) {
			// The delimiter is a regular expression, so "|" must be escaped. Trailing empty pieces
			// are dropped, and the list is fixed-size.
			shipmentidList = Arrays.asList(shipmentIds.split(delimiter));
		}
		return shipmentidList;
	}

	public static boolean isEmpty(final Collection<?> nonEmpty) {
		return nonEmpty == null || nonEmpty.isEmpty();
	}

	public static int size(Collection<?> sizeNeeded) {
		return sizeNeeded == null ? 0 : sizeNeeded.size();
	}
}
