/*
 * Persistent bean for one deposit, kept by SavingRecordDAO, whose save goes through saveOrUpdate,
 * so saving an instance that is already stored updates its row instead of inserting another. Rows
 * are counted per pkey and listed by a savingtime window in ascending order.
 */
package com.brivavex.promotion.finance.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A player's deposit, the points it earned and the rebate it gave.
 */
public class SavingRecord implements Serializable {

	/**
	 * saveOrUpdate in SavingRecordDAO.save uses this key to tell a new record from one already
	 * stored.
	 */
	private Long id;
	/**
	 * Deposit amount as an Integer, while the points and rebate are Long; SavingMoney carries it
	 * as a primitive int named savingAmount.
	 */
	private Integer amount;
	private String gamename;
	private String mobile;
	private String pkey;
	private String playername;
	/**
	 * Both findPageRows overloads select with between on this, so both ends are included, and sort
	 * ascending by it.
	 */
	private Date savingtime;
	private String servername;
	private Long status;
	private String username;
	private Long promotor;
	private Long pointamount;
	/**
	 * Null until set; unlike Account's balance and points there is no 0L default.
	 */
	private Long deductamount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPkey() {
		return pkey;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}

	public String getPlayername() {
		return playername;
	}

	public void setPlayername(String playername) {
		this.playername = playername;
	}

	public Date getSavingtime() {
		return savingtime;
	}

	public void setSavingtime(Date savingtime) {
		this.savingtime = savingtime;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Long getPromotor() {
		return promotor;
	}

	public void setPromotor(Long promotor) {
		this.promotor = promotor;
	}

	public Long getPointamount() {
		return pointamount;
	}

	public void setPointamount(Long pointamount) {
		this.pointamount = pointamount;
	}

	public Long getDeductamount() {
		return deductamount;
	}

	public void setDeductamount(Long deductamount) {
		this.deductamount = deductamount;
	}
}
