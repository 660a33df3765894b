/*
 * The host's only confirm type, so plug-in fee points of type CONFIRM are converted to NO_CONFORM.
 */
package com.yy.pay.sdk.domain;

public enum ConfirmType {
	NO_CONFORM
}
