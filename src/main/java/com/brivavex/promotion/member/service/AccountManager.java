/*
 * Serves member accounts from an AccountDAO and keeps a per-instance LRU cache in front of it,
 * holding each account under two keys. The lookup and create paths fill the cache. updateAccount
 * and deleteAccount write first and then evict both keys, so the next getAccount reloads from the
 * DAO. The two synchronized deduction methods find or create the user's account, lower its balance
 * or points only if enough remains, and write it back through updateAccount. getInstance returns
 * null until initialize has run, and the DAO must be set before any data call.
 */
package com.brivavex.promotion.member.service;

import com.brivavex.promotion.authorize.PromotionUser;
import com.brivavex.promotion.member.Account;
import com.brivavex.promotion.member.AccountDAO;
import com.brivavex.tools.cache.LruMapCache;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AccountManager {
	
	/**
	 * Set by initialize; getInstance returns the instance that called initialize last, or null
	 * before any call.
	 */
	protected static AccountManager m_self = null;

	protected static final Log log = LogFactory.getLog(AccountManager.class
			.getName());
	
	
	protected AccountDAO accountDAO;

	protected LruMapCache mCache;

	public static AccountManager getInstance() {
		return m_self;
	}

	public void initialize() throws Exception {

		// A fresh cache replaces any earlier one, so a second initialize drops all cached
		// accounts.
		mCache = new LruMapCache();
		
		m_self = this;
		
		System.out.println("["+AccountManager.class.getName()+"] [initialized]");

	}


	public Account createAccount(Account account) {
		// If the user already has an account, nothing is saved or cached, and the argument comes
		// back as passed rather than the stored account.
		Account acc = this.getUserAccount(account.getUserid());
		if(acc == null){
			accountDAO.save(account);
			// Each account is cached twice in the same map, once under its id and once under "u"
			// plus its user id, which keeps the two kinds of key apart.
			mCache.put(account.getId(),account);
			mCache.put("u"+account.getUserid(),account);
		}
		return account;
	}

	public Account getAccount(long id) {
		// Reads the cache first and falls back to the DAO only on a miss, so on a hit the result
		// is the cached object rather than a new load.
		Account acc = (Account)mCache.get(id);
		if(acc==null){
			acc = accountDAO.findById(id);
			if(acc!=null){
				mCache.put(acc.getId(),acc);
				mCache.put("u"+acc.getUserid(),acc);
			}
		}
		return acc;
	}

	public Account getUserAccount(long userId) {
		// Always queries the DAO, never the cache. When several accounts match, it takes the first
		// in list order, and it still refreshes both cache keys with that result.
		List alist = accountDAO.findByUserId(userId);
		if (alist == null || alist.size() == 0)
			return null;
		
		Account acc = (Account) alist.get(0);
		mCache.put(acc.getId(),acc);
		mCache.put("u"+acc.getUserid(),acc);
		
		return acc;
	}

	public synchronized boolean accountCutMoney(PromotionUser user,long amount){
		// A null user or a negative amount is rejected before any lookup.
		if(user==null || amount<0){
			return false;
		}
		
		Account account = this.getUserAccount(user.getId());
		// A user with no account first gets a zero account. The check below then passes only for
		// amount 0, which leaves the balance at 0 and returns true.
		if(account == null){
			account = new Account();
			account.setBalance(0L);
			account.setLastupdatetime(new Date());
			account.setPoints(0L);
			account.setStatus(0L);
			account.setUserid(user.getId());
			this.createAccount(account);
		}
		
		// The method holds the manager's monitor from the load to the update, so two deductions
		// cannot both pass. With balance 100 and requests of 70 and 50, only one succeeds.
		synchronized(account){
			if(account.getBalance()>=amount){
				account.setBalance(account.getBalance()-amount);
				account.setLastupdatetime(new Date());
				this.updateAccount(account);
				return true;
			}else{
				return false;
			}
		}
	}
	
	public List<Account> getPreceding(){
		return accountDAO.findpreceding();
	}

	/**
	 * Uses the account object the caller holds as is, with no lookup or argument checks. On
	 * success it also copies the current points into lastpoints.
	 */
	public boolean accountCutMoney(Account account,long amount){
		synchronized(account){
			if(account.getBalance()>=amount){
				account.setBalance(account.getBalance()-amount);
				account.setLastupdatetime(new Date());
				account.setLastpoints(account.getPoints());
				this.updateAccount(account);
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Works like the user overload of accountCutMoney but on points. With 30 points, a request of
	 * 30 leaves 0 and returns true, while a request of 31 returns false and writes nothing.
	 */
	public synchronized boolean accountCutPoint(PromotionUser user,long point){
		if(user==null || point<0){
			return false;
		}
		
		Account account = this.getUserAccount(user.getId());
		if(account == null){
			account = new Account();
			account.setBalance(0L);
			account.setLastupdatetime(new Date());
			account.setPoints(0L);
			account.setStatus(0L);
			account.setUserid(user.getId());
			this.createAccount(account);
		}
		
		synchronized(account){
			if(account.getPoints()>=point){
				account.setPoints(account.getPoints()-point);
				account.setLastupdatetime(new Date());
				this.updateAccount(account);
				return true;
			}else{
				return false;
			}
		}
	}
	
	public int getCount() {
		return accountDAO.getRowNum();
	}

	public List getAccounts() {
		return accountDAO.findAll();
	}

	public List getAccounts(int start, int length) {
		return accountDAO.findPageRows(start, length);
	}

	public Account[] listAccounts(int start, int length) {
		List alist = this.getAccounts(start, length);
		// Passing a typed empty array makes toArray return an Account[], so the cast holds.
		return (Account[]) alist.toArray(new Account[0]);
	}
	
	public Account[] listAccounts(long minBalance){
		List<Account> alist = accountDAO.findByMinbalance(minBalance);
		// A null list from the DAO yields an empty array rather than null.
		if(alist!=null){
			return alist.toArray(new Account[0]);
		}
		return new Account[0];
	}

	
	public List<Account> queryByLastPay(){
		return accountDAO.findByLastPay();
	}
	
	public List<Account> queryByTotalPay(){
		return accountDAO.findByTotalPay();
	}


	public void updateAccount(Account d) {
		// Writes first and then evicts both keys, so later getAccount calls reload the stored
		// state instead of a cached copy.
		accountDAO.attachDirty(d);
		mCache.remove(d.getId());
		mCache.remove("u"+d.getUserid());
	}


	public void deleteAccount(long id) {
		// Loads through the cache so both of the account's keys are known for eviction; an unknown
		// id does nothing.
		Account acc = this.getAccount(id);
		if(acc!=null){
			accountDAO.delete(this.getAccount(id));
			mCache.remove(acc.getId());
			mCache.remove("u"+acc.getUserid());
		}
	}

	public AccountDAO getAccountDAO() {
		return accountDAO;
	}

	public void setAccountDAO(AccountDAO accountDAO) {
		this.accountDAO = accountDAO;
	}

}
