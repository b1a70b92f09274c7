/*
 * Serializable carrier for a deposit event: channel, game, server, player, user and phone, the
 * amount, the deposit and registration times, and the promoter's pkey. Compared with SavingRecord
 * it lacks the id, status, points and rebate, and adds the channel fields and regtime.
 */
package com.brivavex.promotion.transport;

import java.io.Serializable;
import java.util.Date;

/**
 * Deposit event (action 3), queued on disk until it is handled.
 */
public class SavingMoney implements Serializable {

	private String channelkey;
	private String channelname;
	private String game;
	private String pkey;
	private String playername;
	/**
	 * A primitive int defaulting to 0, where SavingRecord.amount is a nullable Integer; the name
	 * also differs.
	 */
	private int savingAmount;
	/**
	 * Registration time, a field SavingRecord does not have.
	 */
	private Date regtime;
	private String servername;
	private String username;
	private String userphone;
	/**
	 * SavingRecordDAO's window queries select and order on the record's savingtime, which shares
	 * this name.
	 */
	private Date savingtime;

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

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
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

	public int getSavingAmount() {
		return savingAmount;
	}

	public void setSavingAmount(int savingAmount) {
		this.savingAmount = savingAmount;
	}

	public Date getRegtime() {
		return regtime;
	}

	public void setRegtime(Date regtime) {
		this.regtime = regtime;
	}

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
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

	public Date getSavingtime() {
		return savingtime;
	}

	public void setSavingtime(Date savingtime) {
		this.savingtime = savingtime;
	}
}
