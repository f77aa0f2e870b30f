/*
 * Wraps one coupon string behind a getter and setter; null until set.
 */
package com.dradano.net.body;

/** 优惠券bean. */

public class CouponBody {

	String coupon;

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

}
