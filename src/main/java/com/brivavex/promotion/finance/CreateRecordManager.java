/*
 * Wraps CreateRecordDAO for create records, adding a log line on each write. Every method
 * delegates to the DAO, which must be injected through setCreateRecordDAO before any data call.
 * The shared instance is published by initialize(); until then getInstance returns null.
 */
package com.brivavex.promotion.finance;

import com.brivavex.promotion.finance.dao.CreateRecordDAO;
import com.brivavex.promotion.finance.model.CreateRecord;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CreateRecordManager {
	
	protected static CreateRecordManager m_self = null;

	protected static final Log log = LogFactory.getLog(CreateRecordManager.class.getName());
	
	protected CreateRecordDAO createRecordDAO;

	public static CreateRecordManager getInstance() {
		return m_self;
	}
	public void initialize() throws Exception {
		
		m_self = this;
		
		String info = "["+CreateRecordManager.class.getName()+"] [initialized]";
		System.out.println(info);
		log.info(info);
		
	}
		
	public CreateRecord createCreateRecord(CreateRecord createRecord){
		createRecordDAO.save(createRecord);
		log.info("[createrecord]["+createRecord.getPkey()+"]["+createRecord.getPlayername()+"][update]");
		return createRecord;		
	}
	
	public CreateRecord getCreateRecord(long id){
		return createRecordDAO.findById(id);
	}
	
	/**
	 * Returns the first row from findByMobile, or null when the result is null or empty; with
	 * several rows for one phone, the DAO's ordering decides which is returned.
	 */
	public CreateRecord getCreateRecord(String phone){
		List list = createRecordDAO.findByMobile(phone);
		if(list != null && list.size() > 0){
			return (CreateRecord)list.get(0);
		}		
		return null;
	}
	
	public int getCount(){
		return createRecordDAO.getRowNum();
	}
	
	public int getCountByPkey(String pkey){
		return createRecordDAO.getRowNumByPkey(pkey);
	}
	/**
	 * Counts rows for one pkey inside a date range; whether the bounds are inclusive is decided by
	 * the DAO's getRowNum.
	 */
	public int getCountByPkey(String pkey,Date sdate,Date edate){
		return createRecordDAO.getRowNum(pkey,sdate,edate);
	}
	
	public List getCreateRecords(){
		return createRecordDAO.findAll();
	}
	
	public List getByPkey(String pkey){
		return createRecordDAO.findByProperty("pkey", pkey);
	}
	
	public List getCreateRecords(int start,int length){
		return createRecordDAO.findPageRows(start,length);
	}	
	
	/**
	 * Copies one page into a typed array; an empty page yields a zero-length array.
	 */
	public CreateRecord [] listCreateRecords(int start, int length) {
		List alist = getCreateRecords(start,length);
		return (CreateRecord [])alist.toArray(new CreateRecord[0]);
	}
		
	/**
	 * attachDirty hands the changed entity to the DAO for saving.
	 */
	public void updateCreateRecord(CreateRecord d){
		createRecordDAO.attachDirty(d);
		log.info("[createrecord]["+d.getId()+"][update]");
	}
	
	/**
	 * Looks the row up first, so an unknown id is a silent no-op; the entity passed to delete
	 * comes from a second findById call.
	 */
	public void deleteCreateRecord(long id){
		CreateRecord acc = getCreateRecord(id);
		if(acc != null){
			createRecordDAO.delete(getCreateRecord(id));
			log.info("[createrecord]["+id+"][delete]");
		}
		
	}
	public CreateRecordDAO getCreateRecordDAO() {
		return createRecordDAO;
	}
	public void setCreateRecordDAO(CreateRecordDAO createRecordDAO) {
		this.createRecordDAO = createRecordDAO;
	}
	
}
