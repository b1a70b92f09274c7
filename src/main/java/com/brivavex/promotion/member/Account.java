/*
 * Persistent bean for a promoter's account, looked up by userid through AccountDAO, ranked by
 * points, by last pay or by total pay, or filtered to a minimum balance.
 */
package com.brivavex.promotion.member;

import java.io.Serializable;
import java.util.Date;

/**
 * A promoter's account: points earned, and the balance that pay settlement takes.
 */
public class Account implements Serializable {

	private Long id;
	private Long userid;
	/**
	 * Starts at 0L, as points does, so a new account's counters are not null; findByMinbalance
	 * keeps rows whose balance is at or above its argument.
	 */
	private Long balance = 0L;
	private Long points = 0L;
	private Long lastpoints;
	private Long status;
	private Date lastupdatetime;
	/**
	 * findByLastPay and findByTotalPay skip rows where these are null, so an account never paid is
	 * left out of both rankings.
	 */
	private Long lastpay;
	private Long totalpay;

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

	public Long getBalance() {
		return balance;
	}

	public void setBalance(Long balance) {
		this.balance = balance;
	}

	public Long getPoints() {
		return points;
	}

	public void setPoints(Long points) {
		this.points = points;
	}

	public Long getLastpoints() {
		return lastpoints;
	}

	public void setLastpoints(Long lastpoints) {
		this.lastpoints = lastpoints;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public Date getLastupdatetime() {
		return lastupdatetime;
	}

	public void setLastupdatetime(Date lastupdatetime) {
		this.lastupdatetime = lastupdatetime;
	}

	public Long getLastpay() {
		return lastpay;
	}

	public void setLastpay(Long lastpay) {
		this.lastpay = lastpay;
	}

	public Long getTotalpay() {
		return totalpay;
	}

	public void setTotalpay(Long totalpay) {
		this.totalpay = totalpay;
	}
}
