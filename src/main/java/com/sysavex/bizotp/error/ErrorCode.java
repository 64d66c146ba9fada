/*
 * Numbered error codes, each paired with the Korean user-facing message that ExchangeException
 * exposes.
 */
package com.sysavex.bizotp.error;

public enum ErrorCode {
	NETWORK_ERROR(0, "네트워크 오류가 발생하였습니다."),
	;
	
	private int code;
	private String message;
	
	ErrorCode(int code, String message) {
		this.code = code;
		this.message = message;
	}
	public int getCode() {
		return code;
	}
	
	public String getMessage() {
		return message;
	}
}
