/*
 * A checked exception that wraps either a message or an underlying cause, as UNet does for HTTP
 * status errors and I/O failures.
 */
package com.talnotra.app;

/**
 * 网络请求等操作失败时抛出的异常
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}
}
