/*
 * Persistent bean for the points one action type grants, fetched by
 * PointRewardDAO.findByActiontype.
 */
package com.brivavex.promotion.finance.model;

import java.io.Serializable;

/**
 * The points granted for one action type: 0 registration, 1 role creation, 2 level-up, 3 deposit.
 */
public class PointReward implements Serializable {

	private Long id;
	/**
	 * Matched by equality in findByActiontype; the method returns a List, so two rows with one
	 * type both come back.
	 */
	private Long actiontype;
	private Long points;
	private String memo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getActiontype() {
		return actiontype;
	}

	public void setActiontype(Long actiontype) {
		this.actiontype = actiontype;
	}

	public Long getPoints() {
		return points;
	}

	public void setPoints(Long points) {
		this.points = points;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
