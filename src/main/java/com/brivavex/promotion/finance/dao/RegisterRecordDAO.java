package com.brivavex.promotion.finance.dao;

import java.util.List;

import com.brivavex.promotion.BaseDAO;
import com.brivavex.promotion.finance.model.RegisterRecord;

/**
 * A data access object (DAO) providing persistence and search support for
 * RegisterRecord entities.
 */
public class RegisterRecordDAO extends BaseDAO<RegisterRecord> {

	public RegisterRecordDAO() {
		super(RegisterRecord.class);
	}

	public List findByUserphone(Object userphone) {
		return findByProperty("userphone", userphone);
	}

	public int getRowNumByPkey(String pkey) {
		// Counts all of that pkey's registrations, whatever their pointamount; a null pkey counts
		// none.
		return count("model.pkey = ?", pkey);
	}
}
