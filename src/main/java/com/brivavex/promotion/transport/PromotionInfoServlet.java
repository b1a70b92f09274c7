/*
 * Takes front-end events (register, character creation, level-up, payment) as request parameters,
 * builds the matching event object and pushes it onto a file-backed persistent queue, so the
 * request returns without waiting. One handler thread started in init pops each event and hands it
 * to RewardManager's judgeReward, logging its details and the time taken. The volatile running
 * flag is shared with that thread: destroy clears it to end the loop. The queue folder comes from
 * the context init parameter "queue_folder".
 */
package com.brivavex.promotion.transport;

import com.brivavex.promotion.finance.RewardManager;
import com.brivavex.tools.queue.AdvancedFilePersistentQueue;
import com.brivavex.tools.text.DateUtil;
import com.brivavex.tools.text.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 前端消息入口
 * 玩家注册 
 * 玩家创建 
 * 玩家升级 
 * 玩家支付 
 */
public class PromotionInfoServlet extends HttpServlet{
	protected static final Log log = LogFactory.getLog(PromotionInfoServlet.class.getName());
	
	/**
	 * Written by request threads and read by the handler thread; built in init with the folder,
	 * 1000 and 64*1024*1024 (67,108,864).
	 */
	protected AdvancedFilePersistentQueue queue;
	
	/** the handler thread runs while this is true; destroy stops it */
	protected volatile boolean running;
	
	@Override
	public void init(ServletConfig config) throws ServletException{
		final long old = System.currentTimeMillis();
		super.init(config);
		
		String queueFile = getServletContext().getInitParameter("queue_folder");
		// Without the parameter init fails with a RuntimeException, so neither queue nor handler
		// thread exists.
		if (queueFile == null) {
			throw new RuntimeException("PromotionInfoServlet初始化失败，没有找到消息队列目录的配置。");

		} else {
			// The folder is checked before the queue is built on it.
			FileUtils.chkFolder(queueFile);
			queue = new AdvancedFilePersistentQueue(new File(queueFile), 1000, 64*1024*1024L);
			
			// Set before the thread starts so its first loop check passes.
			running = true;
			Thread t = new Thread(new ActionHandler(),"ActionHandler");
			t.start();
		}
		
		System.out.println("[promotionInfoservlet][inint][success]["+(System.currentTimeMillis() - old)+"]");
		log.info("[promotionInfoservlet][inint][success]["+(System.currentTimeMillis() - old)+"]");
	}
	
	protected void service(HttpServletRequest req,HttpServletResponse res) throws ServletException,IOException{
		//设置编码格式
		req.setCharacterEncoding("utf-8");
		// A missing or non-numeric action throws NumberFormatException out of service; numbers
		// other than 0 to 3 are accepted and ignored.
		long actiontype = Long.parseLong(req.getParameter("action"));
		if(actiontype == 0){
			//构建注册事件参数
			UserRegister register = new UserRegister();
			register.setChannelkey(req.getParameter("channelkey"));
			register.setChannelname(req.getParameter("channelname"));
			register.setPkey(req.getParameter("pkey"));
			// Time parameters are milliseconds since the epoch passed to Date(long); a missing or
			// malformed value throws before anything is queued.
			register.setRegtime(new Date(Long.parseLong(req.getParameter("regtime"))));
			register.setUsername(req.getParameter("username"));
			register.setUserphone(req.getParameter("userphone"));
			log.info("[register record]["+register.getUsername()+"]["+register.getPkey()+"]");
			//加入消息队列
			queue.push(register);
		}else if(actiontype == 1) {
			
			//构建玩家创建 参数 
			PlayerCreation creation = new PlayerCreation();
			creation.setChannelkey(req.getParameter("channelkey"));
			creation.setChannelname(req.getParameter("channelname"));
			creation.setCreatetime(new Date(Long.parseLong(req.getParameter("createtime"))));
			creation.setGame(req.getParameter("game"));
			creation.setPkey(req.getParameter("pkey"));
			creation.setPlayername(req.getParameter("playername"));
			creation.setServername(req.getParameter("servername"));
			creation.setUsername(req.getParameter("username"));
			creation.setUserphone(req.getParameter("userphone"));
			log.info("[create record]["+creation.getUsername()+"]["+creation.getPkey()+"]");
			//加入消息队列
			queue.push(creation);
			
		}else if(actiontype == 2) {
			
			//构建玩家升级 参数
			PlayerLevelUp levelup = new PlayerLevelUp();
			levelup.setChannelkey(req.getParameter("channelkey"));
			levelup.setChannelname(req.getParameter("channelname"));
			levelup.setGame(req.getParameter("game"));
			levelup.setNowlevel(Integer.parseInt(req.getParameter("nowlevel")));
			levelup.setPkey(req.getParameter("pkey"));
			levelup.setPlayername(req.getParameter("playername"));
			levelup.setServername(req.getParameter("servername"));
			levelup.setUptime(new Date(Long.parseLong(req.getParameter("uptime"))));
			levelup.setUsername(req.getParameter("username"));
			levelup.setUserphone(req.getParameter("userphone"));
			log.info("[levelup record]["+levelup.getUsername()+"]["+levelup.getPkey()+"]["+levelup.getNowlevel()+"]");
			queue.push(levelup);
		}else if(actiontype == 3) {
			//支付参数
			SavingMoney saving = new SavingMoney();
			saving.setChannelkey(req.getParameter("channelkey"));
			saving.setChannelname(req.getParameter("channelname"));
			saving.setGame(req.getParameter("game"));
			saving.setPkey(req.getParameter("pkey"));
			saving.setPlayername(req.getParameter("playername"));
			// The amount is parsed as an int, and the saving time is the server's clock at
			// receipt, unlike the other times taken from the request.
			saving.setSavingAmount(Integer.parseInt(req.getParameter("savingamount")));
			saving.setRegtime(new Date(Long.parseLong(req.getParameter("regtime"))));
			saving.setServername(req.getParameter("servername"));
			saving.setUsername(req.getParameter("username"));
			saving.setUserphone(req.getParameter("userphone"));
			saving.setSavingtime(new Date());
			log.info("[saving record]["+saving.getUsername()+"]["+saving.getPkey()+"]["+saving.getUserphone()+"]["+saving.getSavingAmount()+"]");
			queue.push(saving);
		}
	}
	
	@Override
	public void destroy() {
		// The handler reads the flag only at the top of each loop, so it may finish its current
		// sleep or event before stopping.
		running = false;
		super.destroy();
	}
	
	private class ActionHandler implements Runnable {

		@Override
		public void run() {
			
			// Runs until destroy clears running.
			while (running) {
				try {
					// Sleeps 200 ms on an empty queue instead of spinning.
					if(queue.elementNum() == 0){
						Thread.sleep(200);
					}else {
						// A null pop is skipped; an object of any other type is popped and dropped
						// without a log line.
						Object action = queue.pop();
						if (action != null) {
							long start = System.currentTimeMillis();
							if (action instanceof UserRegister) {
								UserRegister register = (UserRegister) action;
								RewardManager.getInstance().judgeReward(register);
								// The queue count logged is taken after this event was popped.
								log.debug("[注册] [用户名:"+register.getUsername()
										+"] [手机:"+register.getUserphone()+"] [推广key:"+register.getPkey()+"] "
												+"[渠道:"+register.getChannelkey()+"/"+register.getChannelname()+"] "
														+"[注册时间:"+DateUtil.formatDate(register.getRegtime(), "yyMMdd_HH:mm:ss")+"] "
														+"[队列:"+queue.elementNum()+"] "
																+"["+(System.currentTimeMillis() - start)+"ms]");
							}else if(action instanceof PlayerCreation) {
								PlayerCreation creation = (PlayerCreation) action;
								RewardManager.getInstance().judgeReward(creation);
								log.debug("[创建角色] [用户名:"+creation.getUsername()+"] [玩家名:"+creation.getPlayername()+"] "
										+"[手机:"+creation.getUserphone()+"] [推广key:"+creation.getPkey()+
											"] [游戏:"+creation.getGame()+"] [服务器:"+creation.getServername()+"]"
												+"[渠道:"+creation.getChannelkey()+"/"+creation.getChannelname()+"] "
														+"[创建时间:"+DateUtil.formatDate(creation.getCreatetime(), "yyMMdd_HH:mm:ss")+"] "
																+"[队列:"+queue.elementNum()+"] "
																		+"["+(System.currentTimeMillis() - start)+"ms]");
								
							}else if(action instanceof PlayerLevelUp) {
								PlayerLevelUp levelup = (PlayerLevelUp) action;
								RewardManager.getInstance().judgeReward(levelup);
								log.debug("[升级][用户名:"+levelup.getUsername()+"] [玩家名:"+levelup.getPlayername()+"] [等级:"+levelup.getNowlevel()+"]"
										+"[手机:"+levelup.getUserphone()+"] [推广key:"+levelup.getPkey()+
											"] [游戏:"+levelup.getGame()+"] [服务器:"+levelup.getServername()+"]"
												+"[渠道:"+levelup.getChannelkey()+"/"+levelup.getChannelname()+"] "
														+"[升级时间:"+DateUtil.formatDate(levelup.getUptime(), "yyMMdd_HH:mm:ss")+"] "
																+"[队列:"+queue.elementNum()+"] "
																		+"["+(System.currentTimeMillis() - start)+"ms]");
							}else if(action instanceof SavingMoney) {
								SavingMoney saving = (SavingMoney) action;
								RewardManager.getInstance().judgeReward(saving);
								log.debug("[充值] [用户名:"+saving.getUsername()+"] [玩家名:"+saving.getPlayername()+"] "
										+ "[数量:"+saving.getSavingAmount()+"]"
										+"[手机:"+saving.getUserphone()+"] [推广key:"+saving.getPkey()+
											"] [游戏:"+saving.getGame()+"] [服务器:"+saving.getServername()+"]"
												+"[渠道:"+saving.getChannelkey()+"/"+saving.getChannelname()+"] "
														+"[充值时间:"+DateUtil.formatDate(saving.getSavingtime(), "yyMMdd_HH:mm:ss")+"] "
																+"[队列:"+queue.elementNum()+"] "
																		+"["+(System.currentTimeMillis() - start)+"ms]");
							}
							
						}
					}
				}catch(Throwable e ) {
					// Catching Throwable keeps the handler thread alive; the event that failed was
					// already popped, so the loop continues with the next one.
					log.error("[执行消息处理时发生异常]",e);
				}
			}
		}
		
	}
}
