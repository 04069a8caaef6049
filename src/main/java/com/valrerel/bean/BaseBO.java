package com.valrerel.bean;

/**
 * The envelope of the api answers: {"code":…,"message":…,"result":…}. Code 0 is success; any
 * other code comes with the server's message. gson reads a code sent as "0" or 0 alike.
 */
public class BaseBO<T> {

	private int code;
	private String message;
	private T result;

	/** True when the server answered code 0. */
	public boolean isOk() {
		return code == 0;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public T getResult() {
		return result;
	}
}
