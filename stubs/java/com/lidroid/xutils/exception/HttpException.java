// Replacement for xUtils' HttpException (own code).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	/** HTTP 状态码；没收到回应时为 0 */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
