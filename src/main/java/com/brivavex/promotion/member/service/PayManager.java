/*
 * Records payouts as Pay rows through a PayDAO and runs the periodic settlement that turns account
 * balances into payouts. generatePeriodPay reads accounts for the configured minPayBalance through
 * AccountManager's singleton. For each account whose promotion user has status 1, it empties the
 * balance, creates a Pay for that amount and adds the amount to the account's pay totals.
 * AccountManager and PromotionUserManager must both be initialized first, and initialize must run
 * before getInstance returns this manager.
 */
package com.brivavex.promotion.member.service;

import com.brivavex.promotion.authorize.PromotionUser;
import com.brivavex.promotion.authorize.PromotionUserManager;
import com.brivavex.promotion.member.Account;
import com.brivavex.promotion.member.Pay;
import com.brivavex.promotion.member.PayDAO;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PayManager {
	
	protected static PayManager m_self = null;

	protected static final Log log = LogFactory.getLog(PayManager.class
			.getName());
	
	
	protected PayDAO payDAO;
	
	/**
	 * Threshold passed to AccountManager.listAccounts when settling; it stays 0 until
	 * setMinPayBalance is called.
	 */
	protected long minPayBalance;

	public static PayManager getInstance() {
		return m_self;
	}

	public void initialize() throws Exception {

		
		m_self = this;
		
		System.out.println("["+PayManager.class.getName()+"] [initialized]");

	}

	public void setMinPayBalance(long minPayBalance) {
		this.minPayBalance = minPayBalance;
	}


	public Pay createPay(Pay pay) {
		payDAO.save(pay);
		return pay;
	}

	public Pay getPay(int id) {
		// The int id is widened to long for the DAO lookup.
		return payDAO.findById((long) id);
	}


	public List<Pay> getUserPays(int userId) {
		return payDAO.findByUserId((long) userId);
	}

	/**
	 * 按照周期结算
	 */
	public void generatePeriodPay(){
		Account [] accounts = AccountManager.getInstance().listAccounts(minPayBalance);
		for(int i=0;i<accounts.length;i++){
			//分账户
			
			PromotionUser puser = PromotionUserManager.getInstance().getPromotionUser(accounts [i].getUserid().longValue());
			if(puser!=null){
				// Users with any status other than 1 are only logged, and a missing user is
				// skipped without a log line.
				if(puser.getStatus().longValue()!=1L){
					log.debug("[账户结算] [失败:推广员账号状态("+puser.getStatus()+")] ["+puser.getUsername()
							+"] ["+puser.getPkey()+"]");
				}else{
				//合法推广用户帐号，继续
				long needpay = accounts[i].getBalance();
				
				// The amount deducted is the whole balance read just above, so the check inside
				// passes unless the balance changed in between. The log line below therefore shows
				// the balance after the cut.
				boolean succ = AccountManager.getInstance().accountCutMoney(accounts[i],needpay);
				log.debug("[账户结算] ["+(succ?"成功":"失败")+"] ["+accounts[i].getId()+"] [账号:"+accounts [i].getUserid()
						+"] [分账额:"+needpay+"] [账户余额:"+accounts[i].getBalance()+"]");
				if(succ){
					//减款成功，生成一笔支出款单
					Pay pay = new Pay();
					// Planpay carries the settled amount, while realpay starts at 0.
					pay.setPaytime(new Date(System.currentTimeMillis()));
					//计划支付
					pay.setPlanpay(needpay);
					//实际支付
					pay.setRealpay(0l);
					pay.setUserid(accounts [i].getUserid());
					this.createPay(pay);
					
					//累计支出
					accounts [i].setLastpay(needpay);
					// Example: balance 500 and totalpay 1200 give a Pay of 500, balance 0, lastpay
					// 500 and totalpay 1700. A null totalpay starts at 500.
					if(accounts [i].getTotalpay()==null){
						accounts [i].setTotalpay(needpay);
					}else{
						accounts [i].setTotalpay(accounts [i].getTotalpay()+needpay);
					}
					// The account is written twice per settlement: once inside accountCutMoney for
					// the balance, and here for lastpay and totalpay.
					AccountManager.getInstance().updateAccount(accounts [i]);
					
				}
				

				}
			}
			
			
		}
		
		
	}

	public int getCount() {
		return payDAO.getRowNum();
	}
	
	public int getCount(int userId) {
		return payDAO.getRowNum(userId);
	}

	public Pay getPay(int userId,Date date){
		return payDAO.findByUserIdAndDate(userId, date);
	}
	
	public List getPays() {
		return payDAO.findAll();
	}

	public List getPays(int start, int length) {
		return payDAO.findPageRows(start, length);
	}
	
	public List getPays(int userId,int start, int length) {
		return payDAO.findPageRows(userId,start, length);
	}
	
	public Pay[] listPays(int start, int length) {
		List alist = this.getPays(start, length);
		return (Pay[]) alist.toArray(new Pay[0]);
	}
	
	public void updatePay(Pay d) {
		payDAO.attachDirty(d);
	}

	public void deletePay(int id) {
		// Loads the pay by id first and hands that object to the DAO delete.
		payDAO.delete(this.getPay(id));
	}

	public PayDAO getPayDAO() {
		return payDAO;
	}

	
	public void setPayDAO(PayDAO payDAO) {
		this.payDAO = payDAO;
	}

}
