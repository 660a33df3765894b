/*
 * The host's only fee point type, so plug-in PERIOD fee points are converted to ON_DEMAND.
 */
package com.yy.pay.sdk.domain;

public enum FeePointType {
	ON_DEMAND
}
