/*
 * Turns incoming promotion events into promoter rewards and audit records: user registration,
 * character creation, level-up and top-up. Each judgeReward overload reads the configured point
 * reward for its event type and finds the promoter by the event's pkey. It adds the points to that
 * promoter's account, creating the account if missing, and writes an event record holding the
 * amount given. Registration and creation are rewarded once per phone, and level-up once per phone
 * and level. Top-ups are rewarded every time and may also pay a cash rebate into the account
 * balance, tiered by days since registration. Collaborators are injected through the setters, and
 * the instance is reached through a static reference set by initialize.
 */
package com.brivavex.promotion.finance;

import com.brivavex.promotion.authorize.PromotionUser;
import com.brivavex.promotion.authorize.PromotionUserManager;
import com.brivavex.promotion.finance.model.CreateRecord;
import com.brivavex.promotion.finance.model.LevelUpRecord;
import com.brivavex.promotion.finance.model.PointReward;
import com.brivavex.promotion.finance.model.RegisterRecord;
import com.brivavex.promotion.finance.model.SavingRecord;
import com.brivavex.promotion.member.Account;
import com.brivavex.promotion.member.service.AccountManager;
import com.brivavex.promotion.transport.PlayerCreation;
import com.brivavex.promotion.transport.PlayerLevelUp;
import com.brivavex.promotion.transport.SavingMoney;
import com.brivavex.promotion.transport.UserRegister;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RewardManager {

	/**
	 * Holds the instance published by initialize; getInstance returns null until initialize has
	 * run.
	 */
	protected static RewardManager m_self = null;
	
	protected static final Log log = LogFactory.getLog(RewardManager.class
			.getName());
	
	/**
	 * Day thresholds for the top-up rebate, compared in order against the days between
	 * registration and top-up; each entry pairs with deductRate at the same index, so deductRate
	 * needs at least as many entries.
	 */
	public int[] savingDeduct = new int[]{30,60,90};
	/**
	 * Rebate fractions of the top-up amount; with the defaults a top-up within 30 days earns 30%,
	 * within 60 days 20%, within 90 days 10%, and from day 90 on nothing.
	 */
	public float[] deductRate = new float[]{0.30f,0.20f,0.10f};
	
	protected RegisterRecordManager registerManager;
	protected CreateRecordManager createManager;
	protected LevelUpRecordManager levelupManager;
	protected SavingRecordManager savingManager;
	protected PointRewardManager pointRewardManager;
	protected PromotionUserManager userManager;
	protected AccountManager accountManager;
	
	public static RewardManager getInstance() {
		return m_self;
	}
	
	public void initialize() throws Exception {
		// Publishes this instance as the shared one; the handlers use the injected managers
		// without null checks, so the setters must have run before any judgeReward call.
		m_self = this;		
		System.out.println("[" + RewardManager.class.getName()
				+ "] [initialized]");
		log.info("[" + RewardManager.class.getName() + "] [initialized]");
	}
	
	public RegisterRecordManager getRegisterManager() {
		return registerManager;
	}

	public void setRegisterManager(RegisterRecordManager registerManager) {
		this.registerManager = registerManager;
	}

	public CreateRecordManager getCreateManager() {
		return createManager;
	}

	public void setCreateManager(CreateRecordManager createManager) {
		this.createManager = createManager;
	}

	public LevelUpRecordManager getLevelupManager() {
		return levelupManager;
	}

	public void setLevelupManager(LevelUpRecordManager levelupManager) {
		this.levelupManager = levelupManager;
	}

	public SavingRecordManager getSavingManager() {
		return savingManager;
	}

	public void setSavingManager(SavingRecordManager savingManager) {
		this.savingManager = savingManager;
	}

	public PointRewardManager getPointRewardManager() {
		return pointRewardManager;
	}

	public void setPointRewardManager(PointRewardManager pointRewardManager) {
		this.pointRewardManager = pointRewardManager;
	}

	public PromotionUserManager getUserManager() {
		return userManager;
	}

	public void setUserManager(PromotionUserManager userManager) {
		this.userManager = userManager;
	}

	public AccountManager getAccountManager() {
		return accountManager;
	}

	public void setAccountManager(AccountManager accountManager) {
		this.accountManager = accountManager;
	}
	
	public void setSavingDeduct(int[] savingDeduct) {
		this.savingDeduct = savingDeduct;
	}

	public void setDeductRate(float[] deductRate) {
		this.deductRate = deductRate;
	}

	/**
	 * Grants the registration reward (point reward type 0) once per phone number. If a register
	 * record for the phone exists nothing happens; otherwise a matching promoter is credited, and
	 * a record is written even when no promoter matches, with a point amount of 0, so that phone
	 * cannot be rewarded later.
	 */
	public void judgeReward(UserRegister register){
		long now = System.currentTimeMillis();
		PointReward reward = pointRewardManager.getPointRewardByType(0);
		if(reward!=null){
			RegisterRecord record = registerManager.getRegisterRecord(register.getUserphone());
			if(record==null){
				String pkey = register.getPkey();
				PromotionUser puser = userManager.getPromotionUserByKey(pkey);
				boolean rewarded = false;
				long points = 0;
				if(puser!=null){
					// A promoter whose status is not 1 ends the call before any record is written,
					// so a later registration event for the same phone can still be rewarded.
					if(puser.getStatus()!=1l){
						log.debug("[注册奖励] [失败:推广员账号状态(" + puser.getStatus() + ")] [" + puser.getUsername() + "] [" + puser.getPkey() + "]");
						return;
					}
					// A missing account is created first and then credited in the same way as an
					// existing one.
					Account account = accountManager.getUserAccount(puser.getId());
					if(account==null){
						account = new Account();
						account.setUserid(puser.getId());
						account.setLastupdatetime(new Date());
						accountManager.createAccount(account);								
					}
					account.setLastupdatetime(new Date());
					// Adds the configured points to those already held, e.g. 100 held plus a
					// reward of 20 stores 120.
					account.setPoints(account.getPoints()+reward.getPoints());	
					accountManager.updateAccount(account);
					rewarded = true;
					points = reward.getPoints();
				}
				record = new RegisterRecord();
				record.setChannelkey(register.getChannelkey());
				record.setChannelname(register.getChannelname());
				record.setPkey(register.getPkey());
				record.setRegtime(register.getRegtime());
				record.setUsername(register.getUsername());
				record.setUserphone(register.getUserphone());
				record.setPointamount(points);
				registerManager.createRegisterRecord(record);
				log.debug("[注册奖励] [成功] [用户名:" + register.getUsername() + "] [手机:"
						+ register.getUserphone() + "] [推广key:" + register.getPkey()
						+ "] [渠道:" + register.getChannelkey() + "/"+register.getChannelname()+"] [是否奖励积分:" + rewarded + "] [数量:"+points+"] [" + (System.currentTimeMillis()-now) +"ms]");
			}					
		}else{
			log.debug("[注册奖励][不存在]");
		}
	}
	

    /**
     * Grants the character creation reward (type 1) once per phone, with the same steps as the
     * registration handler, and also stores the promoter id on the record when a promoter was
     * found; nothing is logged when this reward type is not configured.
     */
    public void judgeReward(PlayerCreation creation){
    	long now = System.currentTimeMillis();
		PointReward reward = pointRewardManager.getPointRewardByType(1);
		if(reward!=null){
			CreateRecord record = createManager.getCreateRecord(creation.getUserphone());
			if(record==null){
				String pkey = creation.getPkey();
				PromotionUser puser = userManager.getPromotionUserByKey(pkey);
				boolean rewarded = false;
				long points = 0;
				if(puser!=null){
					if(puser.getStatus()!=1l){
						log.debug("[创建角色奖励] [失败:推广员账号状态(" + puser.getStatus() + ")] [" + puser.getUsername() + "] [" + puser.getPkey() + "]");
						return;
					}
					Account account = accountManager.getUserAccount(puser.getId());
					if(account==null){
						account = new Account();
						account.setUserid(puser.getId());
						account.setLastupdatetime(new Date());
						accountManager.createAccount(account);								
					}
					account.setLastupdatetime(new Date());
					account.setPoints(account.getPoints()+reward.getPoints());	
					accountManager.updateAccount(account);
					rewarded = true;
					points = reward.getPoints();
				}
				record = new CreateRecord();
				record.setCreatetime(creation.getCreatetime());
				record.setGamename(creation.getGame());
				record.setMobile(creation.getUserphone());
				record.setPkey(creation.getPkey());
				record.setPlayername(creation.getPlayername());
				if(puser!=null){
					record.setPromotor(puser.getId());
				}
				record.setUsername(creation.getUsername());
				record.setServername(creation.getServername());
				record.setPointamount(points);
				createManager.createCreateRecord(record);
				log.debug("[创建角色奖励] [成功] [用户名:" + creation.getUsername() + "] [玩家名:"+creation.getPlayername()+"] " +
						"[手机:" + creation.getUserphone() + "] [推广key:" + creation.getPkey() + "] [游戏:"+creation.getGame()+"] [服务器:"+creation.getServername()+"]"
						+ "[渠道:" + creation.getChannelkey() + "/"+creation.getChannelname()+"] [是否奖励积分:" + rewarded + "] [数量:"+points+"] [" + (System.currentTimeMillis()-now) +"ms]");
			}
		}
				
    }
    
    /**
     * Grants the level-up reward (type 2) once for each pair of phone and reached level, so
     * reaching levels 10 and 20 earns twice, while a repeated event for level 10 only logs that
     * the record exists.
     */
    public void judgeReward(PlayerLevelUp levelup){
    	long now = System.currentTimeMillis();
		PointReward reward = pointRewardManager.getPointRewardByType(2);
		if(reward!=null){			
			int level = levelup.getNowlevel();
			LevelUpRecord record = levelupManager.getLevelUpRecord(levelup.getUserphone(), level);
			if(record==null){
				String pkey = levelup.getPkey();
				PromotionUser puser = userManager.getPromotionUserByKey(pkey);
				boolean rewarded = false;
				long points = 0;
				// No status check happens here: any promoter found by pkey is credited.
				if(puser!=null){					
					Account account = accountManager.getUserAccount(puser.getId());
					if(account==null){
						account = new Account();
						account.setUserid(puser.getId());
						account.setLastupdatetime(new Date());
						accountManager.createAccount(account);								
					}
					account.setLastupdatetime(new Date());
					account.setPoints(account.getPoints()+reward.getPoints());	
					accountManager.updateAccount(account);
					rewarded = true;
					points = reward.getPoints();
				}
				record = new LevelUpRecord();
				record.setUptime(levelup.getUptime());
				record.setGamename(levelup.getGame());
				record.setMobile(levelup.getUserphone());
				record.setPkey(levelup.getPkey());
				record.setPlayername(levelup.getPlayername());
				if(puser!=null){
					record.setPromotor(puser.getId());
				}
				record.setUsername(levelup.getUsername());
				record.setServername(levelup.getServername());
				record.setNowlevel((long) levelup.getNowlevel());
				record.setPointamount(points);
				levelupManager.createLevelUpRecord(record);
				log.debug("[升级奖励] [积分:成功] [用户名:" + levelup.getUsername() + "] [玩家名:"+levelup.getPlayername()+"] [等级:"+levelup.getNowlevel()+"]"
						+"[手机:" + levelup.getUserphone() + "] [推广key:" + levelup.getPkey() + "] [游戏:"+levelup.getGame()+"] [服务器:"+levelup.getServername()+"]"
						+ "[渠道:" + levelup.getChannelkey() + "/"+levelup.getChannelname()+"] [是否奖励积分:" + rewarded + "] [数量:"+points+"] [" + (System.currentTimeMillis()-now) +"ms]");
		
			}else{
				log.debug("[" + levelup.getUserphone() + "][有过][等级][" + level + "][记录]");
			}
		}	
    }
    
    /**
     * Handles a top-up by storing a saving record, then adding the type 3 points, then computing
     * the cash rebate into the account balance. Top-ups are not deduplicated, so each event is
     * rewarded, and both points and rebate go to the promoter found by pkey.
     */
    public void judgeReward(SavingMoney saving){
		long now = System.currentTimeMillis();
		SavingRecord record = new SavingRecord();
		record.setAmount(saving.getSavingAmount());
		record.setGamename(saving.getGame());
		record.setMobile(saving.getUserphone());
		record.setPkey(saving.getPkey());
		record.setPlayername(saving.getPlayername());
		record.setSavingtime(saving.getSavingtime());
		record.setServername(saving.getServername());
		record.setStatus(0l);
		record.setUsername(saving.getUsername());
		// Uses the shared SavingRecordManager instance, which is null unless its initialize has
		// run.
		SavingRecordManager.getInstance().createSavingRecord(record);
		PointReward reward = pointRewardManager.getPointRewardByType(3);
		if(reward!=null){
			String pkey = saving.getPkey();
			PromotionUser puser = userManager.getPromotionUserByKey(pkey);
			boolean rewarded = false;
			long points = 0;
			if(puser!=null){
				if(puser.getStatus()!=1l){
					log.debug("[充值奖励积分] [失败:推广员账号状态(" + puser.getStatus() + ")] [" + puser.getUsername() + "] [" + puser.getPkey() + "]");
					// Returning here also skips the rebate section and the save at the end of the
					// method.
					return;
				}
				Account account = accountManager.getUserAccount(puser.getId());
				if(account==null){
					account = new Account();
					account.setUserid(puser.getId());
					account.setLastupdatetime(new Date());
					accountManager.createAccount(account);								
				}
				account.setLastupdatetime(new Date());
				account.setPoints(account.getPoints()+reward.getPoints());	
				accountManager.updateAccount(account);
				rewarded = true;
				points = reward.getPoints();
				// The promoter id and point amount are set on the same record object that is
				// passed to the final save.
				record.setPromotor(puser.getId());	
				record.setPointamount(points);
			}	
			log.debug("[充值奖励积分] [成功] [用户名:" + saving.getUsername() + "] [玩家名:"+saving.getPlayername()+"] [数量:"+saving.getSavingAmount()+"]"
					+"[手机:" + saving.getUserphone() + "] [推广key:" + saving.getPkey() + "] [游戏:"+saving.getGame()+"] [服务器:"+saving.getServername()+"]"
					+ "[渠道:" + saving.getChannelkey() + "/"+saving.getChannelname()+"] [是否奖励积分:" + rewarded + "] [数量:"+points+"] [" + (System.currentTimeMillis()-now) +"ms]");
	
		}
		

		
		//如果计算返点，则核算金钱
		int length = this.savingDeduct.length;
		if(length>0){
			// Whole days between registration and top-up, truncated by integer division by the
			// milliseconds in a day, so 45.7 days gives 45; a top-up time before the registration
			// time gives a negative value, clamped to 0 so the first tier applies.
			long days = (saving.getSavingtime().getTime()-saving.getRegtime().getTime())/(86400000l);
			if(days<0){
				days = 0;
			}
			float bili = 0;
			// Takes the rate of the first threshold the day count is below; with the defaults 45
			// days fails 30 and stops at 60, giving 0.20. If no threshold is larger, bili stays 0
			// and no rebate is paid.
			for(int i=0;i<length;i++){
				if(days<savingDeduct[i]){
					bili = deductRate[i];
					break;
				}
			}
			if(bili>0){
				String pkey = saving.getPkey();
				PromotionUser puser = userManager.getPromotionUserByKey(pkey);
				boolean rewarded = false;
				long amount = 0;
				if(puser!=null){
					// The promoter is looked up again here; when no point reward is configured,
					// this is the only status check for the top-up.
					if(puser.getStatus()!=1l){
						log.debug("[升级奖励返点] [失败:推广员账号状态(" + puser.getStatus() + ")] [" + puser.getUsername() + "] [" + puser.getPkey() + "]");
						return;
					}
					Account account = accountManager.getUserAccount(puser.getId());
					if(account==null){
						account = new Account();
						account.setUserid(puser.getId());
						account.setLastupdatetime(new Date());
						accountManager.createAccount(account);								
					}
					account.setLastupdatetime(new Date());
					// The rebate is the top-up amount times the rate, truncated toward zero: 1000
					// at 0.20 adds 200, and 7 at 0.30 gives 2.1, adding 2.
					account.setBalance(account.getBalance()+new Float((saving.getSavingAmount()*bili)).longValue());	
					accountManager.updateAccount(account);
					rewarded = true;
					amount = new Float((saving.getSavingAmount()*bili)).longValue();
					// The record carries a rebate amount only when a promoter was credited;
					// otherwise its deduct amount is left unset.
					record.setDeductamount(amount);
					log.debug("[升级奖励返点] [成功] [用户名:" + saving.getUsername() + "] [玩家名:"+saving.getPlayername()+"] [数量:"+saving.getSavingAmount()+"]"
							+"[手机:" + saving.getUserphone() + "] [推广key:" + saving.getPkey() + "] [游戏:"+saving.getGame()+"] [服务器:"+saving.getServername()+"]"
							+ "[渠道:" + saving.getChannelkey() + "/"+saving.getChannelname()+"] [是否奖励返点:" + rewarded + "] [数量:"+amount+"] [" + (System.currentTimeMillis()-now) +"ms]");
	
				}else{
					log.debug("[升级奖励返点] [失败:推荐人不存在] [用户名:" + saving.getUsername() + "] [玩家名:"+saving.getPlayername()+"] [数量:"+saving.getSavingAmount()+"]"
							+"[手机:" + saving.getUserphone() + "] [推广key:" + saving.getPkey() + "] [游戏:"+saving.getGame()+"] [服务器:"+saving.getServername()+"]"
							+ "[渠道:" + saving.getChannelkey() + "/"+saving.getChannelname()+"] [是否奖励返点:" + rewarded + "] [数量:"+amount+"] [" + (System.currentTimeMillis()-now) +"ms]");
				}
			}
		}
		
		// Passes the record, now carrying any promoter, point and rebate values set above, to the
		// saving record manager.
		SavingRecordManager.getInstance().createSavingRecord(record);
				
    }
}
