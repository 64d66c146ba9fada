/*
 * Checked exception whose message is copied from the given ErrorCode's text at construction.
 */
package com.sysavex.bizotp.exception;

import com.sysavex.bizotp.error.ErrorCode;

public class ExchangeException extends Exception {
	
	private String message;
	
	public ExchangeException(ErrorCode errorCode) {
		message = errorCode.getMessage();
	}
	
	@Override
	public String getMessage() {
		return message;
	}
}
