/*
 * Manages point rewards through PointRewardDAO with an LRU cache in front of single-row reads.
 * Each reward is cached under two keys: its id, and the string "t" followed by its action type, so
 * type 3 is kept under "t3". Reads try the cache first and, on a DAO hit, fill both keys.
 * initialize() must run before any call that touches mCache, since the cache is created there
 * along with the shared instance.
 */
package com.brivavex.promotion.finance;

import com.brivavex.promotion.finance.dao.PointRewardDAO;
import com.brivavex.promotion.finance.model.PointReward;
import com.brivavex.tools.cache.LruMapCache;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PointRewardManager {
	
	protected static PointRewardManager m_self = null;

	protected static final Log log = LogFactory.getLog(PointRewardManager.class.getName());
	
	protected PointRewardDAO pointRewardDAO;
	
	/**
	 * Holds each reward under both its id key and its type key; updatePointReward replaces the
	 * whole map.
	 */
	public LruMapCache mCache;

	public static PointRewardManager getInstance() {
		return m_self;
	}
	public void initialize() throws Exception {
		
		mCache = new LruMapCache();
		m_self = this;
		String info = "["+PointRewardManager.class.getName()+"] [initialized]";
		System.out.println(info);
		log.info(info);		
	}
		
	public PointReward createPointReward(PointReward pointReward){
		pointRewardDAO.save(pointReward);
		// Fills both keys so later reads by id or by type are answered without the DAO.
		mCache.put(pointReward.getId(), pointReward);
		mCache.put("t"+pointReward.getActiontype(), pointReward);
		log.info("[pointreward][create]["+pointReward.getMemo()+"]");
		return pointReward;		
	}
	
	public PointReward getPointReward(long id){
		// On a miss for the id key the method falls through to findById.
		PointReward pointReward = (PointReward)mCache.get(id);
		if(pointReward == null){
			pointReward = pointRewardDAO.findById(id);
			// unknown ids are not cached
			if(pointReward != null){
				mCache.put(pointReward.getId(), pointReward);
				mCache.put("t"+pointReward.getActiontype(), pointReward);
			}
		}		
		return pointReward;
	}
	
	public PointReward getPointRewardByType(long actiontype){
		// The "t" prefix keeps type keys apart from id keys; action type 5 is looked up as "t5".
		PointReward pointReward = (PointReward)mCache.get("t"+actiontype);
		if(pointReward == null){			
			// If several rows share an action type, the first one the DAO returns is cached and
			// returned; if none match, nothing is cached and null is returned.
			List list = pointRewardDAO.findByActiontype(actiontype);
			if(list != null && list.size() > 0){
				pointReward = (PointReward)list.get(0);
				mCache.put(pointReward.getId(), pointReward);
				mCache.put("t"+pointReward.getActiontype(), pointReward);
			}
		}
		return pointReward;
	}
	
	public int getCount(){
		return pointRewardDAO.getRowNum();
	}
	
	/**
	 * The list and paging reads bypass mCache and do not fill it.
	 */
	public List getPointRewards(){
		return pointRewardDAO.findAll();
	}
	
	public List getPointRewards(int start,int length){
		return pointRewardDAO.findPageRows(start,length);
	}	
	
	public PointReward [] listPointRewards(int start, int length) {
		List alist = getPointRewards(start,length);
		return (PointReward [])alist.toArray(new PointReward[0]);
	}
		
	/**
	 * The whole cache is dropped, since the type key that the reward had before is not known here.
	 */
	public void updatePointReward(PointReward d){
		pointRewardDAO.attachDirty(d);
		mCache = new LruMapCache();
		log.info("[pointreward][update]["+d.getId()+"]");
	}
	
	/**
	 * Removes the row and both cache entries.
	 */
	public void deletePointReward(long id){
		// The first lookup may load the reward into the cache, so the second getPointReward call
		// is served from mCache.
		PointReward acc = getPointReward(id);
		if(acc != null){
			pointRewardDAO.delete(getPointReward(id));
			// Both keys are taken from the loaded object, which is its state before the delete.
			mCache.remove(acc.getId());
			mCache.remove("t"+acc.getActiontype());
			log.info("[pointreward][delete]["+id+"]");
		}
		
	}
	public PointRewardDAO getPointRewardDAO() {
		return pointRewardDAO;
	}
	public void setPointRewardDAO(PointRewardDAO pointRewardDAO) {
		this.pointRewardDAO = pointRewardDAO;
	}
}
