package com.brivavex.promotion.finance.dao;

import java.util.Date;
import java.util.List;

import com.brivavex.promotion.BaseDAO;
import com.brivavex.promotion.finance.model.CreateRecord;

/**
 * A data access object (DAO) providing persistence and search support for
 * CreateRecord entities.
 */
public class CreateRecordDAO extends BaseDAO<CreateRecord> {

	public CreateRecordDAO() {
		super(CreateRecord.class);
	}

	public List findByMobile(Object mobile) {
		return findByProperty("mobile", mobile);
	}

	public int getRowNumByPkey(String pkey) {
		return count("model.pkey = ?", pkey);
	}

	/**
	 * That pkey's records created between sdate and edate, both included.
	 */
	public int getRowNum(String pkey, Date sdate, Date edate) {
		// between includes both ends, so a record at exactly edate counts; a range of whole days
		// needs edate at the last instant wanted.
		return count("model.pkey = ? and model.createtime between ? and ?", pkey, sdate, edate);
	}
}
