package com.brivavex.promotion.finance.dao;

import java.util.List;

import com.brivavex.promotion.BaseDAO;
import com.brivavex.promotion.finance.model.LevelUpRecord;

/**
 * A data access object (DAO) providing persistence and search support for
 * LevelUpRecord entities.
 */
public class LevelUpRecordDAO extends BaseDAO<LevelUpRecord> {

	public LevelUpRecordDAO() {
		super(LevelUpRecord.class);
	}

	public List findByMobileAndLevel(String mobile, Long nowlevel) {
		// nowlevel is bound as a Long, like the mapped field; the list is empty when that mobile
		// has no record at that level.
		return find("model.mobile = ? and model.nowlevel = ?", mobile, nowlevel);
	}

	public int getRowNumByPkey(String pkey) {
		return count("model.pkey = ?", pkey);
	}

	/**
	 * That pkey's level-up records that earned points.
	 */
	public int getvalidNumByPkey(String pkey) {
		return count("model.pkey = ? and model.pointamount > 0", pkey);
	}
}
