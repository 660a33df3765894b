/*
 * An app-supplied text source, set on a payment; in EmbededSDKTest the confirmation text is asked
 * for as id 1.
 */
package com.yy.pay.sdk;

/**
 * Gives the SDK the texts it shows, by message id.
 */
public interface MessageFactory {
	String getMessage(int id);
}
