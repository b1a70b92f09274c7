/*
 * Manages password-recovery requests: creating, auditing, deleting and paging them through the
 * DAO, plus a background thread that emails new passwords for approved requests. initialize loads
 * the already-approved requests into a synchronized list, reads the mail settings from the config
 * file into a map, publishes itself as the static instance, subscribes to file changes and starts
 * the thread. An approving audit appends to that list. Each pass, the thread sleeps for the
 * configured interval, then generates a password for every queued request, mails it, marks the
 * request ended, stores the password on the user, and empties the list. The DAO, user manager and
 * config file must be set before initialize runs.
 */
package com.brivavex.promotion.recover;

import com.brivavex.promotion.authorize.PromotionUser;
import com.brivavex.promotion.authorize.PromotionUserManager;
import com.brivavex.tools.configuration.Configuration;
import com.brivavex.tools.configuration.DefaultConfigurationBuilder;
import com.brivavex.tools.mail.JavaMailUtils;
import com.brivavex.tools.text.StringUtil;
import com.brivavex.tools.watchdog.ConfigFileChangedAdapter;
import com.brivavex.tools.watchdog.ConfigFileChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

/**
 * 找回密码申请管理器，审核通过的申请由后台线程发送新密码邮件
 */

public class RecoverManager implements Runnable,ConfigFileChangedListener {

	public Logger log = Logger.getLogger(RecoverManager.class);
	public RecoverDAO recoverdao;
	private static  RecoverManager self;
	public PromotionUserManager pmanager;
	public File configfile;
	/**
	 * Approved requests waiting for mail; shared between audit callers and the mail thread, which
	 * iterates it while holding the list's own lock.
	 */
	private List<Recover> authrs;
	
	

	/**
	 * Mail settings keyed by each config child's name attribute; loadFile replaces the whole map
	 * at once instead of editing it in place.
	 */
	private Map<String,String> message = new HashMap<String,String>();
	
	
	public void initialize () {
		final long old = System.currentTimeMillis();
		
		// Only records whose status is RECOVER_SUC are loaded, so requests approved but not yet
		// mailed are queued again here.
		this.authrs = Collections.synchronizedList(recoverdao.findByProperty("status", Recover.RECOVER_SUC));
		// getInstance returns null until this assignment runs.
		self = this;
		
		loadFile(configfile);
		ConfigFileChangedAdapter.getInstance().addListener(configfile, this);
		
		Thread t = new Thread(self);
		t.start();
		
		
		System.out.println("["+RecoverManager.class.getName()+"][init][success]["+(System.currentTimeMillis() - old)+"]");
		log.info("["+RecoverManager.class.getName()+"][init][success]["+(System.currentTimeMillis() - old)+"]");
	}
	
	public static RecoverManager getInstance() {
		
		return self;
	}
	

	/**
	 * Reads every child into a fresh map and swaps it in only after all are read, so any failure
	 * keeps the previous settings and logs the file path; a missing attribute becomes "" and a
	 * repeated name keeps its last value.
	 */
	public void loadFile(File file) {
		
		try {
			Map<String,String> message1 = new HashMap<String,String>();
			
			Configuration rootConf = new DefaultConfigurationBuilder().buildFromFile(file);
			
			Configuration[] ps = rootConf.getChildren();
			
			for(Configuration p : ps) {
				
				String name = p.getAttribute("name", "");
				String value = p.getAttribute("value", "");
				
				message1.put(name, value);
				// The value of the entry named "password" is logged as "-".
				log.info("[load file][name:"+name+"][value:"+("password".equals(name) ? "-" : value)+"]");
			}
			this.message = message1;
			
		}catch (Exception e ) {
			log.info("[load file][fail]["+file.getAbsoluteFile()+"]");
			e.printStackTrace();
		}
	}
	
	@Override
	public void fileChanged(File file) {
		
		// Files whose name does not end in mailConfig.xml are ignored.
		if(file.getName().endsWith("mailConfig.xml")) {
			loadFile(file);
			log.info("[file change][load][success]");
		}
		
	}
	
	
	public Recover createRecover(Recover recover){
		
		
		recoverdao.add(recover);
		
		log.info("[recorver][add]["+recover.getUsername()+"]");
		
		return recover;
		
	}

	
	/**
	 * 管理员后台审核恢复密码功能，是否允许
	 * @param id 
	 * @param want   true允许	false 不允许
	 */
	public void audit(long id, boolean want ) {
		
		// An unknown id is only logged; both outcomes stamp the solve date, and approval also
		// queues the record for the mail thread.
		Recover r = findById(id);
		
		if(r != null) {
			r.setSolvedate(new Date());
	
			if(want) {
				r.setStatus(Recover.RECOVER_SUC);
				authrs.add(r);
				log.info("[recover]["+id+"][audit success]");
			}else if(!want){
				r.setStatus(Recover.RECOVER_FAI);
				log.info("[recover]["+id+"][audit fail]");
			}
			
			// Persists the new status and date for either outcome.
			recoverdao.update(r);
			
		}else {
			log.info("[recover]["+id+"][not exit]");
		}
		
	}
	
	/**
	 * 删除指定id的找回记录
	 * @param id
	 * 
	 */
	public void delete(long id) {
		// An unknown id is logged rather than raising an error.
		Recover r = findById(id);
		
		if(r != null) {
		
			recoverdao.delete(r);
			log.info("[recover][delete]["+id+"]");
		}else {
			log.info("[recover]["+id+"][delete not exit]");
		}
		
		
	}
	
	public void update(Recover recover) {
		
		recoverdao.update(recover);
		log.info("[recover][update][success]");
		
	}
	
	
	public Recover findByName(String username) {
		
		// When several records share the username, the first one the DAO returns is used.
		List rs = recoverdao.findByUsername(username);
		
		if(rs != null && rs.size() > 0) {
			return (Recover) rs.get(0);
		}else {
			return null;
		}
		
	
	}
	
	public Recover findById(long id) {
		Recover r = recoverdao.findById(id);
		
		if(r != null) {
			return r;
		}else {
			return null;
			
		}
	}
	
	
	
	
	public long getUncheckCount() {
		
		return recoverdao.getUnCheckRowNum();
	}
	/**
	 * 得到所有没审核的记录
	 * @param start
	 * @param length
	 * @return
	 */
	public List<Recover> getUncheck(int start,int length) {
		
		// A null from the DAO becomes an empty list so callers can iterate without checks.
		List<Recover> rs = recoverdao.findOrcByPart(start, length);
		
		if(rs != null ) {
			return rs;
		}else {
			return new ArrayList<Recover>();
		}
		
	}
	
	/**
	 * 得到所有记录
	 * @param start
	 * @param length
	 * @return
	 */
	public List<Recover> getAll(int start,int length) {
		
		List<Recover> rs = recoverdao.findAllByPart(start, length);
		
		if(rs != null ) {
			return rs;
		}else {
			return new ArrayList<Recover>();
		}
		
	}
	
	public long getAllcount() {
		
		return recoverdao.getAllRowNum();
		
	}
	
	public RecoverDAO getRecoverdao() {
		return recoverdao;
	}
	public void setRecoverdao(RecoverDAO recoverdao) {
		this.recoverdao = recoverdao;
	}
	public PromotionUserManager getPmanager() {
		return pmanager;
	}
	public void setPmanager(PromotionUserManager pmanager) {
		this.pmanager = pmanager;
	}
	public File getConfigfile() {
		return configfile;
	}
	public void setConfigfile(File configfile) {
		this.configfile = configfile;
	}


	@Override
	public void run() {
			
		// The sleep time is re-read on every pass, so a reloaded config takes effect on the next
		// cycle.
		while(true) {
			try {
				long sleeptime = 100000;
				try {
					// A missing key or a non-number falls back to 60000 ms; for example " 30000 "
					// is trimmed and gives 30000.
					sleeptime = Long.parseLong(message.get("sleeptime").trim());
				}catch(NumberFormatException | NullPointerException e) {
					sleeptime = 60000;
				}
				
				
				log.info("[sendmail][excuit][长度:"+authrs.size()+"][时间："+sleeptime+"]");
				Thread.sleep(sleeptime);
				
				// Holding the list's lock blocks audit from adding during the loop, so clear()
				// cannot drop a request added mid-pass; each request gets one attempt, and a
				// failed one leaves the queue all the same.
				synchronized(authrs) {
					if(authrs != null && authrs.size() > 0) {
						for(Recover r : authrs) {
							sendMail(r);
						}
						authrs.clear();
					}
				}
				
			}catch(InterruptedException e) {
				log.info(StringUtil.getStackTrace(e));
			}
		}
	}
	
	
	public void sendMail(Recover r) {
		
		PromotionUser p = pmanager.getPromotionUser(r.getUsername());
		
		if( p != null) {
			
			try {
				// New password of six random digits.
				String newpwd = StringUtil.randomIntegerString(6);
				InternetAddress[] to = new InternetAddress[1];
				
				to[0] = new InternetAddress(p.getEmail());
				// With three or fewer settings nothing is sent and neither the request nor the
				// password changes.
				if(message != null && message.size() > 3) {
					
					// The mail host is read from the key "stmt".
					String host = message.get("stmt");
					String title = message.get("title");
					String content = generateContent(newpwd);
					String header = message.get("header");
					String from = message.get("from");
					String username = message.get("username");
					String password = message.get("password");
					
					
					log.info("[sendMail][content][-]");
					JavaMailUtils.sendMail(host, to, title, content, header, from, username, password);
					
					
					// Request status and the user's password are saved only after the send
					// returns; if it throws, both stay as they were.
					r.setStatus(Recover.RECOVER_END);
					r.setSolvedate(new Date());
					update(r);
					p.setPassword(newpwd);
					pmanager.updatePromotionUser(p);
					log.info("[sendMail][success]["+r.getUsername()+"]");
				}else {
					
					log.info("[sendMail][fail][message][null]");
				}
				
				
			}catch(Exception e ) {
				
				
				log.info("[sendMail][fail]["+r.getUsername()+"][]");
				
				
				log.info(StringUtil.getStackTrace(e));
				
			}
			
		}else {
			log.info("[sendmail][promotionuser][not exit]");
		}
		
		
	}
	
	/**
	 * Replaces every "**" in the configured template with the password; a template without "**"
	 * yields null, and a missing "content" key throws, which sendMail catches and logs.
	 */
	private String  generateContent(String newpwd) {
		
		String result = null;
		log.info("[generate][Content]["+message.get("content")+"]");
		
		 if(message.get("content").contains("**")) {
			 result = message.get("content").replace("**", newpwd);
			 
		}
		
		return result;
		
	}
	
}
