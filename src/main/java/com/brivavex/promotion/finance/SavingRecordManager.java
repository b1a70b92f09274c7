/*
 * Wraps a SavingRecordDAO to create, read, count, page, filter by pkey and date range, update and
 * delete top-up records, logging each write. initialize publishes the instance through a static
 * reference, which the reward code reaches via getInstance. The DAO must be injected through
 * setSavingRecordDAO before any other call.
 */
package com.brivavex.promotion.finance;

import com.brivavex.promotion.finance.dao.SavingRecordDAO;
import com.brivavex.promotion.finance.model.SavingRecord;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SavingRecordManager {

	/**
	 * Null until initialize runs; getInstance returns whatever is stored here.
	 */
	protected static SavingRecordManager m_self = null;
	protected static final Log log = LogFactory.getLog(SavingRecordManager.class.getName());
	
	protected SavingRecordDAO savingRecordDAO;
	public static SavingRecordManager getInstance() {
		return m_self;
	}
	
	public void initialize() throws Exception {
		m_self = this;		
		System.out.println("[" + SavingRecordManager.class.getName() + "] [initialized]");
		log.info("[" + SavingRecordManager.class.getName() + "] [initialized]");
	}
	
	/**
	 * Saves through the DAO, logs pkey, mobile and amount, and returns the same object it was
	 * given.
	 */
	public SavingRecord createSavingRecord(SavingRecord savingRecord){
		savingRecordDAO.save(savingRecord);
		log.info("[saving record][create][" + savingRecord.getPkey() + "][" + savingRecord.getMobile() 
				+ "][" + savingRecord.getAmount() + "]");
		return savingRecord;
	}
	
	public SavingRecord getSavingRecord(long id){
		return savingRecordDAO.findById(id);
	}
	public int getCount(){
		return savingRecordDAO.getRowNum();
	}
	/**
	 * Number of records for one pkey, as reported by the DAO.
	 */
	public int getCountByPkey(String pkey){
		return savingRecordDAO.getRowNumByPkey(pkey);
	}
	public List getSavingRecordsByPkey(String pkey){
		return savingRecordDAO.findByProperty("pkey", pkey);
	}
	public List getSavingRecords(){
		return savingRecordDAO.findAll();
	}
	public List getSavingRecords(int start,int length){
		return savingRecordDAO.findPageRows(start, length);
	}
	
	/**
	 * Converts the DAO page into a typed array; an empty page gives an empty array.
	 */
	public SavingRecord[] listSavingRecords(int start,int length){
		List alist = getSavingRecords(start,length);
		return (SavingRecord[]) alist.toArray(new SavingRecord[0]);
	}
	
	public SavingRecord[] listSavingRecords(Date start,Date end){
		List alist = savingRecordDAO.findPageRows(start, end);
		return (SavingRecord[]) alist.toArray(new SavingRecord[0]);
	}
	
	public SavingRecord[] listSavingRecords(String pkey,Date start,Date end){
		List alist = savingRecordDAO.findPageRows(pkey,start, end);
		return (SavingRecord[]) alist.toArray(new SavingRecord[0]);
	}
	
	/**
	 * Counts by loading every matching row for the pkey and date range and taking the list size.
	 */
	public int SavingRecordcounts(String pkey,Date start,Date end){
		List alist = savingRecordDAO.findPageRows(pkey,start, end);
		return alist.size();
	}
	
	public void updateSavingRecord(SavingRecord d){
		savingRecordDAO.attachDirty(d);
		log.info("[saving record][update][" + d.getId() + "]");
	}
	
	/**
	 * Does nothing when no record has the id, so deleting a missing or already deleted id raises
	 * no error and logs nothing.
	 */
	public void deleteSavingRecord(long id){
		SavingRecord acc = getSavingRecord(id);
		if(acc!=null){
			savingRecordDAO.delete(getSavingRecord(id));
			log.info("[saving record][delete][" + id + "]");
		}
		
	}
	public SavingRecordDAO getSavingRecordDAO() {
		return savingRecordDAO;
	}

	public void setSavingRecordDAO(SavingRecordDAO savingRecordDAO) {
		this.savingRecordDAO = savingRecordDAO;
	}
	
}
