/*
 * Argument checks that throw IllegalArgumentException naming the parameter when it is null.
 */
package com.amazon.identity.auth.device;

public final class Preconditions 
{
	public static void checkNotNull(final Object obj, final String paramName) 
	{
		if (obj == null)
		{
			throw new IllegalArgumentException(String.format("%s cannot be null", paramName));
		}
	}
}
