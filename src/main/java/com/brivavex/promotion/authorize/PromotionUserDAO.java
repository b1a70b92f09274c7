package com.brivavex.promotion.authorize;

import java.util.List;

import com.brivavex.promotion.BaseDAO;

/**
 * A data access object (DAO) providing persistence and search support for
 * PromotionUser entities.
 */
public class PromotionUserDAO extends BaseDAO<PromotionUser> {

	public PromotionUserDAO() {
		super(PromotionUser.class);
	}

	/**
	 * Returns a list, empty when none match; nothing here keeps a username unique.
	 */
	public List findByUsername(Object username) {
		return findByProperty("username", username);
	}

	public List findByPkey(Object pkey) {
		return findByProperty("pkey", pkey);
	}
}
