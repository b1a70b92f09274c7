package com.brivavex.promotion.member;

import java.util.List;

import com.brivavex.promotion.BaseDAO;

/**
 * A data access object (DAO) providing persistence and search support for
 * Account entities.
 */
public class AccountDAO extends BaseDAO<Account> {

	public AccountDAO() {
		super(Account.class);
	}

	public List findByUserId(Long userid) {
		return findByProperty("userid", userid);
	}

	/**
	 * Accounts by points, highest first.
	 */
	public List findpreceding() {
		// The order by is appended after the where, hence the 1=1 before it.
		return find("1=1 order by model.points desc");
	}

	public List findByMinbalance(long minBalance) {
		// Inclusive: an account whose balance equals minBalance is returned.
		return find("model.balance >= ?", minBalance);
	}

	/**
	 * Accounts that have been paid, by their last pay, highest first.
	 */
	public List findByLastPay() {
		return find("model.lastpay is not null order by model.lastpay desc");
	}

	/**
	 * Accounts that have been paid, by all that they were paid, highest first.
	 */
	public List findByTotalPay() {
		return find("model.totalpay is not null order by model.totalpay desc");
	}
}
