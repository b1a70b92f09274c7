/*
 * Serializable carrier for a level-up event: channel, game, server, player, user and phone, the
 * new level, the time and the promoter's pkey. It has no id and no points, and mirrors
 * LevelUpRecord except for the channel fields and the names game and userphone, which that record
 * calls gamename and mobile.
 */
package com.brivavex.promotion.transport;

import java.io.Serializable;
import java.util.Date;

/**
 * Level-up event (action 2), queued on disk until it is handled.
 */
public class PlayerLevelUp implements Serializable {

	private String channelkey;
	private String channelname;
	private String game;
	/**
	 * A primitive int, so an unset level reads as 0, whereas LevelUpRecord.nowlevel is a Long that
	 * findByMobileAndLevel compares.
	 */
	private int nowlevel;
	private String pkey;
	private String playername;
	private String servername;
	/**
	 * The moment the level was reached, under the same name as LevelUpRecord.uptime.
	 */
	private Date uptime;
	private String username;
	private String userphone;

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

	public int getNowlevel() {
		return nowlevel;
	}

	public void setNowlevel(int nowlevel) {
		this.nowlevel = nowlevel;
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

	public String getServername() {
		return servername;
	}

	public void setServername(String servername) {
		this.servername = servername;
	}

	public Date getUptime() {
		return uptime;
	}

	public void setUptime(Date uptime) {
		this.uptime = uptime;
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
}
