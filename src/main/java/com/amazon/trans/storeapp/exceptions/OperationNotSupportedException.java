/*
 * A checked exception that is built only with a detail message.
 */
package com.amazon.trans.storeapp.exceptions;

public class OperationNotSupportedException extends Exception {

	private static final long serialVersionUID = 1L;

	public OperationNotSupportedException(String detailMessage){
		super(detailMessage);
	}

}
