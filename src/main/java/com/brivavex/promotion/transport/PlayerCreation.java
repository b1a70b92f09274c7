/*
 * Serializable carrier for a role-creation event's fields: channel, game, server, player, user and
 * phone, plus the time and the promoter's pkey. It has no id and holds no points; its other fields
 * line up with CreateRecord's, which calls game gamename and userphone mobile.
 */
package com.brivavex.promotion.transport;

import java.io.Serializable;
import java.util.Date;

/**
 * Role creation event (action 1), queued on disk until it is handled.
 */
public class PlayerCreation implements Serializable {

	/**
	 * CreateRecord has no channel fields, so these two exist only on the event.
	 */
	private String channelkey;
	private String channelname;
	/**
	 * Same name as CreateRecord.createtime, the field CreateRecordDAO filters by date.
	 */
	private Date createtime;
	private String game;
	private String pkey;
	private String playername;
	private String servername;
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

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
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
}
