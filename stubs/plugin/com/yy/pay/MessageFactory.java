package com.yy.pay;

/**
 * Stand-in plug-in's view of the app's texts.
 */
public interface MessageFactory {
	/** Id of the text shown in a confirmation. */
	int CONFIRM_ORDER = 1;

	String getMessage(int id);
}
