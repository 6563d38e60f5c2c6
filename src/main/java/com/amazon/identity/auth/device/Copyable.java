/*
 * Gives a type a copy method that returns its own type.
 */
package com.amazon.identity.auth.device;

public interface Copyable<T extends Copyable<T>> extends Cloneable 
{
	public T copy();
}
