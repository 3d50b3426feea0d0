/*
 * Wraps the recharge list; JsonUtils always gives it a list, which is empty when there are none.
 */
package com.rennonix.paysdk.bean;

import java.util.List;

public class ResponRecharge {
	private List<Recharge> recharges;

	public ResponRecharge(List<Recharge> recharges) {
		this.recharges = recharges;
	}

	public List<Recharge> getRecharges() {
		return recharges;
	}
}
