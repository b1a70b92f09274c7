/*
 * Bean for a promoter's login, contact and audit state, read and written by PromotionUserDAO,
 * which looks users up by username or pkey through BaseDAO.findByProperty.
 */
package com.brivavex.promotion.authorize;

import java.io.Serializable;
import java.util.Date;

/**
 * A promoter. status is 1 once audited with a pkey, -1 when refused.
 */
public class PromotionUser implements Serializable {

	private Long id;
	/**
	 * findByUsername matches this with an HQL equality and returns a List, so duplicate names come
	 * back as several rows rather than as an error.
	 */
	private String username;
	private String password;
	private String email;
	/**
	 * findByPkey matches on this; the same pkey string appears on the finance records, whose DAOs
	 * count rows per pkey.
	 */
	private String pkey;
	private Long status;
	private Date createtime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPkey() {
		return pkey;
	}

	public void setPkey(String pkey) {
		this.pkey = pkey;
	}

	public Long getStatus() {
		return status;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
