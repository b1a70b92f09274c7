/*
 * Wraps RegisterRecordDAO for registration records, logging pkey and user name on create and the
 * id on update and delete. Each method delegates to the DAO, which must be set through
 * setRegisterRecordDAO first. initialize() publishes the shared instance returned by getInstance,
 * which is null until then.
 */
package com.brivavex.promotion.finance;

import com.brivavex.promotion.finance.dao.RegisterRecordDAO;
import com.brivavex.promotion.finance.model.RegisterRecord;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RegisterRecordManager {
	
	protected static RegisterRecordManager m_self = null;

	protected static final Log log = LogFactory.getLog(RegisterRecordManager.class.getName());
	
	protected RegisterRecordDAO registerRecordDAO;

	public static RegisterRecordManager getInstance() {
		return m_self;
	}
	public void initialize() throws Exception {
		
		m_self = this;
		
		String info = "["+RegisterRecordManager.class.getName()+"] [initialized]";
		System.out.println(info);
		log.info(info);
		
	}
		
	public RegisterRecord createRegisterRecord(RegisterRecord registerRecord){
		registerRecordDAO.save(registerRecord);
		log.info("[register record][create]["+registerRecord.getPkey()+"]["+registerRecord.getUsername()+"]");
		return registerRecord;		
	}
	
	public RegisterRecord getRegisterRecord(long id){
		return registerRecordDAO.findById(id);
	}
	
	/**
	 * Returns the first row from findByUserphone, or null when the result is null or empty; with
	 * several rows for one phone, the DAO's ordering decides which is returned.
	 */
	public RegisterRecord getRegisterRecord(String phone){
		List list = registerRecordDAO.findByUserphone(phone);
		if(list != null && list.size() > 0){
			return (RegisterRecord)list.get(0);
		}		
		return null;
	}
	
	public int getCount(){
		return registerRecordDAO.getRowNum();
	}
	public int getCountByPkey(String pkey){
		return registerRecordDAO.getRowNumByPkey(pkey);
	}
	
	public List getRegisterRecords(){
		return registerRecordDAO.findAll();
	}
	/**
	 * Returns every record whose pkey property equals the argument, through the DAO's generic
	 * findByProperty.
	 */
	public List getRegisterRecordsByPkey(String pkey){
		return registerRecordDAO.findByProperty("pkey", pkey);
	}
	
	/**
	 * start and length go unchanged to findPageRows.
	 */
	public List getRegisterRecords(int start,int length){
		return registerRecordDAO.findPageRows(start,length);
	}	
	
	/**
	 * Copies one page into a typed array; an empty page yields a zero-length array.
	 */
	public RegisterRecord [] listRegisterRecords(int start, int length) {
		List alist = getRegisterRecords(start,length);
		return (RegisterRecord [])alist.toArray(new RegisterRecord[0]);
	}
		
	public void updateRegisterRecord(RegisterRecord d){
		registerRecordDAO.attachDirty(d);
		log.info("[register record][update]["+d.getId()+"]");
	}
	
	/**
	 * Unknown ids are a silent no-op; the record is fetched once to test for it and again for
	 * delete.
	 */
	public void deleteRegisterRecord(long id){
		RegisterRecord acc = getRegisterRecord(id);
		if(acc != null){
			registerRecordDAO.delete(getRegisterRecord(id));
			log.info("[register record][delete]["+id+"]");
		}
		
	}
	public RegisterRecordDAO getRegisterRecordDAO() {
		return registerRecordDAO;
	}
	public void setRegisterRecordDAO(RegisterRecordDAO registerRecordDAO) {
		this.registerRecordDAO = registerRecordDAO;
	}
	
}
