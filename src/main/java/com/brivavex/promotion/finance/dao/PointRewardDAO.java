package com.brivavex.promotion.finance.dao;

import java.util.List;

import com.brivavex.promotion.BaseDAO;
import com.brivavex.promotion.finance.model.PointReward;

/**
 * A data access object (DAO) providing persistence and search support for
 * PointReward entities.
 */
public class PointRewardDAO extends BaseDAO<PointReward> {

	public PointRewardDAO() {
		super(PointReward.class);
	}

	public List findByActiontype(long actiontype) {
		// The long is boxed to a Long before binding, matching PointReward's field type.
		return findByProperty("actiontype", actiontype);
	}
}
