/*
 * Holds one row of the recharge history, as JsonUtils reads it from the server's "recharges"
 * array; the fee stays as the server's text.
 */
package com.rennonix.paysdk.bean;

/**
 * One recharge of the player: when (epoch milliseconds) and how much.
 */
public class Recharge {
	private long createDate;
	private String fee;

	public Recharge(long createDate, String fee) {
		this.createDate = createDate;
		this.fee = fee;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getFee() {
		return fee;
	}
}
