package com.brivavex.promotion.finance.dao;

import java.util.Date;
import java.util.List;

import com.brivavex.promotion.BaseDAO;
import com.brivavex.promotion.finance.model.SavingRecord;

/**
 * A data access object (DAO) providing persistence and search support for
 * SavingRecord entities.
 */
public class SavingRecordDAO extends BaseDAO<SavingRecord> {

	public SavingRecordDAO() {
		super(SavingRecord.class);
	}

	/**
	 * RewardManager saves a deposit's record first, then again with its rewards set: the second
	 * save updates the same row.
	 */
	public void save(SavingRecord instance) {
		// saveOrUpdate updates when the instance already has an id, which is what keeps the second
		// save on the same row.
		attachDirty(instance);
	}

	public int getRowNumByPkey(String pkey) {
		return count("model.pkey = ?", pkey);
	}

	/**
	 * Records whose savingtime is between start and end, both included.
	 */
	public List findPageRows(Date start, Date end) {
		// Returns every match, unpaged, oldest savingtime first.
		return find("model.savingtime between ? and ? order by model.savingtime", start, end);
	}

	public List findPageRows(String pkey, Date start, Date end) {
		return find("model.pkey = ? and model.savingtime between ? and ? order by model.savingtime", pkey, start, end);
	}
}
