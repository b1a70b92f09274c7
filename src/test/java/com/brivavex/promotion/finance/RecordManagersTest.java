/*
 * Runs each finance manager, for point rewards and for register, create, level-up and saving
 * records, through create, lookup by id and by its second key, counting, paging, update and delete
 * on the live database. Rows are keyed with TestApp.unique() values, so per-pkey counts see only
 * this test's rows, while global counts are compared with the count taken at the start.
 * countBetweenTwoDates shows how date ranges select records: of records 10, 5, 2 and 0 days old,
 * only those between 6 days and 1 day ago are counted.
 */
package com.brivavex.promotion.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brivavex.promotion.TestApp;
import com.brivavex.promotion.finance.model.CreateRecord;
import com.brivavex.promotion.finance.model.LevelUpRecord;
import com.brivavex.promotion.finance.model.PointReward;
import com.brivavex.promotion.finance.model.RegisterRecord;
import com.brivavex.promotion.finance.model.SavingRecord;

/**
 * The reward settings and the event records, through their managers.
 */
public class RecordManagersTest {
	/**
	 * One day in milliseconds as a long, so products like 10 * DAY are computed as long.
	 */
	private static final long DAY = 86400000L;

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
	}

	@Test
	public void pointRewardIsCreatedFoundUpdatedAndDeleted() {
		PointRewardManager m = PointRewardManager.getInstance();
		int count = m.getCount();
		PointReward r = new PointReward();
		// A unique clock-based number as action type, far above the types 0 to 3 that
		// TestApp.rewards() uses.
		r.setActiontype(Long.parseLong(TestApp.unique()));
		r.setPoints(3L);
		m.createPointReward(r);
		assertEquals(r.getId(), m.getPointRewardByType(r.getActiontype()).getId());
		assertEquals(count + 1, m.getCount());
		assertEquals(m.getCount(), m.getPointRewards().size());
		// Both paging forms from offset count expect the new row, the last one added.
		assertEquals(1, m.getPointRewards(count, 5).size());
		assertEquals(r.getId(), m.listPointRewards(count, 5)[0].getId());
		// A copy loaded straight from the DAO gets a new memo and a new action type, and is saved
		// through the manager.
		PointReward copy = m.getPointRewardDAO().findById(r.getId());
		copy.setMemo("three");
		copy.setActiontype(Long.parseLong(TestApp.unique()));
		m.updatePointReward(copy);
		assertEquals("three", m.getPointReward(r.getId()).getMemo());
		// The old type no longer finds the reward and the new one does, so lookup by type must
		// reflect the update.
		assertNull(m.getPointRewardByType(r.getActiontype()));
		assertEquals(r.getId(), m.getPointRewardByType(copy.getActiontype()).getId());
		m.deletePointReward(r.getId());
		assertEquals(count, m.getCount());
		assertNull(m.getPointReward(r.getId()));
		assertNull(m.getPointRewardByType(copy.getActiontype()));
	}

	@Test
	public void registerRecordIsCreatedFoundCountedUpdatedAndDeleted() {
		RegisterRecordManager m = RegisterRecordManager.getInstance();
		int count = m.getCount();
		RegisterRecord r = new RegisterRecord();
		r.setPkey("reg" + TestApp.unique());
		// A unique phone, since the String overload of getRegisterRecord finds a record by phone.
		r.setUserphone(TestApp.unique());
		m.createRegisterRecord(r);
		assertEquals(r.getId(), m.getRegisterRecord(r.getId()).getId());
		assertEquals(r.getId(), m.getRegisterRecord(r.getUserphone()).getId());
		// The pkey is unique to this test, so exactly one record carries it.
		assertEquals(1, m.getCountByPkey(r.getPkey()));
		assertEquals(1, m.getRegisterRecordsByPkey(r.getPkey()).size());
		assertEquals(count + 1, m.getCount());
		assertEquals(m.getCount(), m.getRegisterRecords().size());
		assertEquals(r.getId(), m.listRegisterRecords(count, 5)[0].getId());
		r.setUsername("renamed");
		m.updateRegisterRecord(r);
		assertEquals("renamed", m.getRegisterRecord(r.getId()).getUsername());
		m.deleteRegisterRecord(r.getId());
		assertNull(m.getRegisterRecord(r.getId()));
	}

	/**
	 * Saves a create record with the given pkey and time and a unique mobile, returning what the
	 * manager returns.
	 */
	private static CreateRecord created(String pkey, Date time) {
		CreateRecord r = new CreateRecord();
		r.setPkey(pkey);
		r.setMobile(TestApp.unique());
		r.setCreatetime(time);
		return CreateRecordManager.getInstance().createCreateRecord(r);
	}

	@Test
	public void createRecordIsCreatedFoundCountedUpdatedAndDeleted() {
		CreateRecordManager m = CreateRecordManager.getInstance();
		int count = m.getCount();
		CreateRecord r = created("create" + TestApp.unique(), new Date());
		assertEquals(r.getId(), m.getCreateRecord(r.getId()).getId());
		// The String overload finds the record by its mobile.
		assertEquals(r.getId(), m.getCreateRecord(r.getMobile()).getId());
		assertEquals(1, m.getCountByPkey(r.getPkey()));
		assertEquals(1, m.getByPkey(r.getPkey()).size());
		assertEquals(count + 1, m.getCount());
		assertEquals(m.getCount(), m.getCreateRecords().size());
		assertEquals(r.getId(), m.listCreateRecords(count, 5)[0].getId());
		r.setPlayername("hero");
		m.updateCreateRecord(r);
		assertEquals("hero", m.getCreateRecord(r.getId()).getPlayername());
		m.deleteCreateRecord(r.getId());
		assertNull(m.getCreateRecord(r.getId()));
	}

	@Test
	public void countBetweenTwoDates() {
		String pkey = "between" + TestApp.unique();
		long now = System.currentTimeMillis();
		// Records 10, 5, 2 and 0 days old; the window runs from 6 days ago to 1 day ago, so only
		// the 5- and 2-day records fall inside, giving 2.
		created(pkey, new Date(now - 10 * DAY));
		created(pkey, new Date(now - 5 * DAY));
		created(pkey, new Date(now - 2 * DAY));
		created(pkey, new Date(now));
		assertEquals(2, CreateRecordManager.getInstance().getCountByPkey(pkey, new Date(now - 6 * DAY), new Date(now - DAY)));

		SavingRecordManager m = SavingRecordManager.getInstance();
		// Saving records 10, 5 and 2 days old in the same window: again the 5- and 2-day ones, so
		// the count and the list both give 2.
		for (int days : new int[] {10, 5, 2}) {
			SavingRecord s = new SavingRecord();
			s.setPkey(pkey);
			s.setSavingtime(new Date(now - days * DAY));
			m.createSavingRecord(s);
		}
		assertEquals(2, m.SavingRecordcounts(pkey, new Date(now - 6 * DAY), new Date(now - DAY)));
		assertEquals(2, m.listSavingRecords(pkey, new Date(now - 6 * DAY), new Date(now - DAY)).length);
	}

	@Test
	public void levelUpRecordIsCreatedFoundCountedUpdatedAndDeleted() {
		LevelUpRecordManager m = LevelUpRecordManager.getInstance();
		int count = m.getCount();
		String pkey = "level" + TestApp.unique();
		LevelUpRecord r = null;
		// Two records under one pkey, with level and points 0 and then 5; r ends as the second.
		for (long points : new long[] {0, 5}) {
			r = new LevelUpRecord();
			r.setPkey(pkey);
			r.setMobile(pkey);
			r.setNowlevel(points);
			r.setPointamount(points);
			m.createLevelUpRecord(r);
		}
		assertEquals(r.getId(), m.getLevelUpRecord(r.getId()).getId());
		// With the value 5 the second record is found; 6 matches neither.
		assertEquals(r.getId(), m.getLevelUpRecord(pkey, 5).getId());
		assertNull(m.getLevelUpRecord(pkey, 6));
		assertEquals(2, m.getCountByPkey(pkey));
		// getValid counts just one of the two records, which differ only in 0 versus 5.
		assertEquals(1, m.getValid(pkey));
		assertEquals(2, m.getByPkey(pkey).size());
		assertEquals(count + 2, m.getCount());
		assertEquals(m.getCount(), m.getLevelUpRecords().size());
		// Both new rows fall in the page from offset count.
		assertEquals(2, m.listLevelUpRecords(count, 5).length);
		r.setServername("s2");
		m.updateLevelUpRecord(r);
		assertEquals("s2", m.getLevelUpRecord(r.getId()).getServername());
		m.deleteLevelUpRecord(r.getId());
		assertNull(m.getLevelUpRecord(r.getId()));
	}

	@Test
	public void savingRecordIsCreatedFoundListedUpdatedAndDeleted() {
		SavingRecordManager m = SavingRecordManager.getInstance();
		int count = m.getCount();
		SavingRecord r = new SavingRecord();
		r.setPkey("saving" + TestApp.unique());
		// A saving time a day ahead keeps the record apart from the past and present times used
		// elsewhere in this class.
		long tomorrow = System.currentTimeMillis() + DAY;
		r.setSavingtime(new Date(tomorrow));
		r.setAmount(50);
		m.createSavingRecord(r);
		assertEquals(r.getId(), m.getSavingRecord(r.getId()).getId());
		assertEquals(1, m.getCountByPkey(r.getPkey()));
		assertEquals(1, m.getSavingRecordsByPkey(r.getPkey()).size());
		assertEquals(count + 1, m.getCount());
		assertEquals(m.getCount(), m.getSavingRecords().size());
		assertEquals(r.getId(), m.listSavingRecords(count, 5)[0].getId());
		// Five seconds either side of that time is expected to hold only this record.
		SavingRecord[] between = m.listSavingRecords(new Date(tomorrow - 5000), new Date(tomorrow + 5000));
		assertEquals(1, between.length);
		assertEquals(r.getId(), between[0].getId());
		r.setStatus(1L);
		m.updateSavingRecord(r);
		assertEquals(1L, (long) m.getSavingRecord(r.getId()).getStatus());
		m.deleteSavingRecord(r.getId());
		assertNull(m.getSavingRecord(r.getId()));
	}
}
