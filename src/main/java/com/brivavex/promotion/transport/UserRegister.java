/*
 * Serializable carrier for a registration event: channel key and name, promoter pkey, time,
 * username and phone. It matches RegisterRecord field for field except that it has no id and no
 * pointamount.
 */
package com.brivavex.promotion.transport;

import java.io.Serializable;
import java.util.Date;

/**
 * Registration event (action 0), queued on disk until it is handled.
 */
public class UserRegister implements Serializable {

	private String channelkey;
	private String channelname;
	/**
	 * The key that PromotionUserDAO.findByPkey and RegisterRecordDAO.getRowNumByPkey match on.
	 */
	private String pkey;
	private Date regtime;
	private String username;
	/**
	 * Same name as RegisterRecord.userphone, which findByUserphone matches.
	 */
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
}
