/*
 * Serializable data holder for one billing point: its number, type, cycle, price, confirmation
 * mode, message and count. EmbededFeePointConvertor fills it field by field from an object created
 * by the plugin's class loader.
 */
package com.yy.pay.sdk.domain;

import java.io.Serializable;

public class FeePoint implements Serializable {
	private String feeNo;
	private FeePointType feePointType;
	/**
	 * Boxed, so it stays null when never set; the convertor copies it as returned by the plugin's
	 * getCycle.
	 */
	private Long cycle;
	/**
	 * Boxed like cycle, so code that unboxes it must allow for null.
	 */
	private Long price;
	private ConfirmType confirmType;
	private String message;
	/**
	 * Primitive, so a point whose count was never set reads as 0.
	 */
	private int count;
	public String getFeeNo() {
		return feeNo;
	}
	public void setFeeNo(String feeNo) {
		this.feeNo = feeNo;
	}
	public FeePointType getFeePointType() {
		return feePointType;
	}
	public void setFeePointType(FeePointType feePointType) {
		this.feePointType = feePointType;
	}
	public Long getCycle() {
		return cycle;
	}
	public void setCycle(Long cycle) {
		this.cycle = cycle;
	}
	public Long getPrice() {
		return price;
	}
	public void setPrice(Long price) {
		this.price = price;
	}
	public ConfirmType getConfirmType() {
		return confirmType;
	}
	public void setConfirmType(ConfirmType confirmType) {
		this.confirmType = confirmType;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	@Override
	public String toString() {
		// Covers every field; feeNo and message are wrapped in single quotes, and null values
		// print as the text null.
		return "FeePoint{" +
				"feeNo='" + feeNo + '\'' +
				", feePointType=" + feePointType +
				", cycle=" + cycle +
				", price=" + price +
				", confirmType=" + confirmType +
				", message='" + message + '\'' +
				", count=" + count +
				'}';
	}
}
