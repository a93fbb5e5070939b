/*
 * Checked exception that puts where and why into one message, "className.methodName [code] "
 * followed by message and detail joined with no space; cause is kept.
 */
package com.ralvalor.cssp.sm2cipher.sm2.cipher;

/**
 * 服务异常：names the code, the detail and the method that raised it
 *
 */
public class ServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServiceException(int code, String detail, String message, String className, String methodName, Throwable cause) {
		super(className + "." + methodName + " [" + code + "] " + message + detail, cause);
	}
}
