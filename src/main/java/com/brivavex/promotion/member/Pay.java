/*
 * Persistent bean for one payout to a user, which PayDAO reads by userid, counts per user, pages
 * in id order, or finds by the calendar day of its paytime.
 */
package com.brivavex.promotion.member;

import java.io.Serializable;
import java.util.Date;

/**
 * A pay record written when an account's balance is settled.
 */
public class Pay implements Serializable {

	private Long id;
	private Long userid;
	/**
	 * findByUserIdAndDate takes the range from local midnight up to, but not including, the next
	 * midnight, so a pay at exactly 00:00 belongs to the new day.
	 */
	private Date paytime;
	private Long planpay;
	private Long realpay;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public Date getPaytime() {
		return paytime;
	}

	public void setPaytime(Date paytime) {
		this.paytime = paytime;
	}

	public Long getPlanpay() {
		return planpay;
	}

	public void setPlanpay(Long planpay) {
		this.planpay = planpay;
	}

	public Long getRealpay() {
		return realpay;
	}

	public void setRealpay(Long realpay) {
		this.realpay = realpay;
	}
}
