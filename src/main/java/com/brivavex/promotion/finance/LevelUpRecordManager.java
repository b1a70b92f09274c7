/*
 * Wraps LevelUpRecordDAO for level-up records, logging pkey, user and level on create and the id
 * on update and delete. The DAO must be set through setLevelUpRecordDAO before any data call.
 * initialize() publishes the shared instance that getInstance returns, and getInstance returns
 * null before that.
 */
package com.brivavex.promotion.finance;

import com.brivavex.promotion.finance.dao.LevelUpRecordDAO;
import com.brivavex.promotion.finance.model.LevelUpRecord;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LevelUpRecordManager {
	
	protected static LevelUpRecordManager m_self = null;

	protected static final Log log = LogFactory.getLog(LevelUpRecordManager.class.getName());
	
	protected LevelUpRecordDAO levelUpRecordDAO;

	public static LevelUpRecordManager getInstance() {
		return m_self;
	}
	public void initialize() throws Exception {
		
		m_self = this;
		String info = "["+LevelUpRecordManager.class.getName()+"] [initialized]";
		System.out.println(info);
		log.info(info);
		
	}
		
	public LevelUpRecord createLevelUpRecord(LevelUpRecord levelUpRecord){
		levelUpRecordDAO.save(levelUpRecord);
		log.info("[leveluprecord][create]["+levelUpRecord.getPkey()+"]["+levelUpRecord.getUsername()+"]["+levelUpRecord.getNowlevel()+"]");
		return levelUpRecord;		
	}
	
	public LevelUpRecord getLevelUpRecord(long id){
		return levelUpRecordDAO.findById(id);
	}
	
	/**
	 * The int level is widened to long for findByMobileAndLevel; returns the first matching row,
	 * or null when there is none, so for phone "x" and level 10 only one record comes back even if
	 * several exist.
	 */
	public LevelUpRecord getLevelUpRecord(String userphone,int level){
		List list = levelUpRecordDAO.findByMobileAndLevel(userphone,(long)level);		
		if(list != null && list.size() > 0){			
			return (LevelUpRecord)list.get(0);
		}
		return null;
	}
	
	public int getCount(){
		return levelUpRecordDAO.getRowNum();
	}
	
	public int getCountByPkey(String pkey){
		return levelUpRecordDAO.getRowNumByPkey(pkey);
	}
	
	/**
	 * Returns the DAO's count of valid records for a pkey; what counts as valid is decided in
	 * getvalidNumByPkey.
	 */
	public int getValid(String pkey){
		return levelUpRecordDAO.getvalidNumByPkey(pkey);
    }
	
	public List getByPkey(String pkey){
		return levelUpRecordDAO.findByProperty("pkey", pkey);
	}
	
	public List getLevelUpRecords(){
		return levelUpRecordDAO.findAll();
	}
	
	/**
	 * start and length go unchanged to findPageRows.
	 */
	public List getLevelUpRecords(int start,int length){
		return levelUpRecordDAO.findPageRows(start,length);
	}	
	
	/**
	 * An empty page yields a zero-length array.
	 */
	public LevelUpRecord [] listLevelUpRecords(int start, int length) {
		List alist = getLevelUpRecords(start,length);
		return (LevelUpRecord [])alist.toArray(new LevelUpRecord[0]);
	}
		
	public void updateLevelUpRecord(LevelUpRecord d){
		levelUpRecordDAO.attachDirty(d);
		log.info("[leveluprecord]["+d.getId()+"][update]");
	}
	
	/**
	 * Unknown ids are skipped silently; the record is fetched twice, once to test for it and once
	 * to pass to delete.
	 */
	public void deleteLevelUpRecord(long id){
		LevelUpRecord acc = getLevelUpRecord(id);
		if(acc != null){
			levelUpRecordDAO.delete(getLevelUpRecord(id));
			log.info("[leveluprecord]["+id+"][delete]");
		}
		
	}
	public LevelUpRecordDAO getLevelUpRecordDAO() {
		return levelUpRecordDAO;
	}
	public void setLevelUpRecordDAO(LevelUpRecordDAO levelUpRecordDAO) {
		this.levelUpRecordDAO = levelUpRecordDAO;
	}
	
}
