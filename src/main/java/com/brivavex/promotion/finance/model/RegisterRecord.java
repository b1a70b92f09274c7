/*
 * Persistent bean for one player registration and the points it gave a promoter, stored through
 * RegisterRecordDAO, which finds rows by userphone and counts them per pkey.
 */
package com.brivavex.promotion.finance.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A player's registration, and the points it earned.
 */
public class RegisterRecord implements Serializable {

	private Long id;
	/**
	 * Channel key and name of the registration; the transport events carry the same two fields.
	 */
	private String channelkey;
	private String channelname;
	private String pkey;
	private Date regtime;
	private String username;
	/**
	 * findByUserphone matches on this exact string; the other records name their phone field
	 * mobile instead.
	 */
	private String userphone;
	private Long pointamount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getChannelkey() {
		return channelkey;
	}

	public void setChannelkey(String channelkey) {
		this.channelkey = channelkey;
	}

	public String getChannelname() {
		return channelname;
	}

	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}

	public String getPkey() {
		return pkey;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}

	public Date getRegtime() {
		return regtime;
	}

	public void setRegtime(Date regtime) {
		this.regtime = regtime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public Long getPointamount() {
		return pointamount;
	}

	public void setPointamount(Long pointamount) {
		this.pointamount = pointamount;
	}
}
