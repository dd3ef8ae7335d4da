package com.lanmetra.util.b;

/**
 * Indicates a date format error.
 */
public class DateFormatException extends Exception {
	public DateFormatException(String message) {
		// The message is passed through unchanged as the exception message.
		super(message);
	}
}
