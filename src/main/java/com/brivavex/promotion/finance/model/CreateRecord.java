/*
 * Persistent bean for one role creation credited to a promoter, written and counted by
 * CreateRecordDAO. Its rows are matched by mobile, counted by pkey, and counted by pkey within a
 * createtime window whose ends are both included.
 */
package com.brivavex.promotion.finance.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A player's role creation, and the points it earned.
 */
public class CreateRecord implements Serializable {

	private Long id;
	/**
	 * getRowNum(pkey, sdate, edate) filters on this with HQL between, so a row stamped exactly at
	 * edate still counts.
	 */
	private Date createtime;
	private String gamename;
	private String mobile;
	/**
	 * Both counts in CreateRecordDAO select on this; a null pkey argument matches no rows, since
	 * SQL equality with null is never true.
	 */
	private String pkey;
	private String playername;
	private Long promotor;
	private String username;
	private String servername;
	/**
	 * Points the creation earned; a Long, so it may be null until set.
	 */
	private Long pointamount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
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

	public Long getPromotor() {
		return promotor;
	}

	public void setPromotor(Long promotor) {
		this.promotor = promotor;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public Long getPointamount() {
		return pointamount;
	}

	public void setPointamount(Long pointamount) {
		this.pointamount = pointamount;
	}
}
