/*
 * Tests the promotion reward flow in two ways. Some tests post game-server events over HTTP
 * through a PromotionClient aimed at the application that TestApp starts, then poll the record
 * managers with await until the result shows up. Other tests call RewardManager.judgeReward
 * directly and assert right after the call. The static client is built once and shared by every
 * test. Each test takes its own promoter and a TestApp.unique() phone, so records and account
 * totals from one test don't add to another's.
 */
package com.brivavex.promotion.transport;

import static com.brivavex.promotion.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brivavex.promotion.TestApp;
import com.brivavex.promotion.authorize.PromotionUser;
import com.brivavex.promotion.client.HttpUtil;
import com.brivavex.promotion.client.PromotionClient;
import com.brivavex.promotion.finance.CreateRecordManager;
import com.brivavex.promotion.finance.LevelUpRecordManager;
import com.brivavex.promotion.finance.RegisterRecordManager;
import com.brivavex.promotion.finance.RewardManager;
import com.brivavex.promotion.finance.SavingRecordManager;
import com.brivavex.promotion.finance.model.CreateRecord;
import com.brivavex.promotion.finance.model.LevelUpRecord;
import com.brivavex.promotion.finance.model.RegisterRecord;
import com.brivavex.promotion.finance.model.SavingRecord;
import com.brivavex.promotion.member.Account;
import com.brivavex.promotion.member.service.AccountManager;

/**
 * Game servers' events, posted with PromotionClient to the started application.
 */
public class PromotionEventsTest {
	/**
	 * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86,400,000.
	 */
	private static final long DAY = 86400000L;
	private static PromotionClient client;

	@BeforeClass
	public static void start() throws Exception {
		// The application must be running before the client's URLs are built from TestApp.url, and
		// init is called only after both URLs are set.
		TestApp.start();
		TestApp.rewards();
		client = new PromotionClient();
		client.setPromotionActionServletUrl(TestApp.url + "/PromotionInfoServlet");
		client.setPkeyUrl(TestApp.url + "/PkeyIsExit");
		client.init();
	}

	/**
	 * This can be null: the test for a promoter whose status is not 1 asserts that no account
	 * exists.
	 */
	private static Account account(PromotionUser u) {
		return AccountManager.getInstance().getUserAccount(u.getId());
	}

	/**
	 * The current epoch milliseconds as text, passed as the time argument of the send calls.
	 */
	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	@Test
	public void registrationCreditsThePromoter() throws Exception {
		// Status 1L is the value that the status test below contrasts with -1L.
		PromotionUser p = TestApp.promoter(1L);
		String phone = TestApp.unique();
		client.sendUserRegisterAction("ck", "渠道", "player", phone, p.getPkey(), now());
		// The lambda returns null until the record exists, so await keeps polling. Checking the
		// account total against this one record's 10 points assumes the promoter had no points
		// before.
		RegisterRecord r = await(() -> RegisterRecordManager.getInstance().getRegisterRecord(phone));
		assertEquals("渠道", r.getChannelname());
		assertEquals(10L, (long) r.getPointamount());
		assertEquals(10L, (long) account(p).getPoints());
	}

	@Test
	public void roleCreationCreditsThePromoter() throws Exception {
		PromotionUser p = TestApp.promoter(1L);
		String phone = TestApp.unique();
		client.sendCreateAction("ck", "cn", "game", "hero", "s1", "player", phone, p.getPkey(), now());
		CreateRecord r = await(() -> CreateRecordManager.getInstance().getCreateRecord(phone));
		assertEquals(p.getId(), r.getPromotor());
		assertEquals(20L, (long) r.getPointamount());
		assertEquals(20L, (long) account(p).getPoints());
	}

	@Test
	public void levelUpCreditsThePromoter() throws Exception {
		PromotionUser p = TestApp.promoter(1L);
		String phone = TestApp.unique();
		client.sendLevelUpAction("ck", "cn", "game", "hero", "3", "s1", "player", phone, p.getPkey(), now());
		// The level goes out as the string "3" but is looked up as the int 3.
		LevelUpRecord r = await(() -> LevelUpRecordManager.getInstance().getLevelUpRecord(phone, 3));
		assertEquals(5L, (long) r.getPointamount());
		assertEquals(5L, (long) account(p).getPoints());
	}

	@Test
	public void depositCreditsPointsAndRebateOnOneRecord() throws Exception {
		PromotionUser p = TestApp.promoter(1L);
		// The registration is 10 days back, under the 29-day tier in
		// rebateFollowsTheDayThresholds, so the 1000 deposit should bring a rebate of 300.
		String regtime = String.valueOf(System.currentTimeMillis() - 10 * DAY);
		client.sendSavingAction("ck", "cn", "1000", "game", "hero", "s1", "player", TestApp.unique(), p.getPkey(), regtime);
		// The test waits until the single record also has its deduct amount filled. A record that
		// shows up before its rebate is set would fail the asserts below.
		await(() -> {
			List<SavingRecord> l = SavingRecordManager.getInstance().getSavingRecordsByPkey(p.getPkey());
			return l.size() == 1 && l.get(0).getDeductamount() != null ? l : null;
		});
		List<SavingRecord> records = SavingRecordManager.getInstance().getSavingRecordsByPkey(p.getPkey());
		assertEquals(1, records.size());
		assertEquals(300L, (long) records.get(0).getDeductamount());
		assertEquals(7L, (long) records.get(0).getPointamount());
		assertEquals(300L, (long) account(p).getBalance());
		assertEquals(7L, (long) account(p).getPoints());
	}

	@Test
	public void eventLeftInTheQueueIsHandledAfterAStart() throws Exception {
		List l = await(() -> {
			List r = SavingRecordManager.getInstance().getSavingRecordsByPkey(TestApp.LEFT_IN_QUEUE);
			return r.isEmpty() ? null : r;
		});
		assertEquals(1, l.size());
	}

	@Test
	public void pkeyIsIn() throws Exception {
		PromotionUser p = TestApp.promoter(1L);
		// The expected replies are "0" for a matching key, "1" for an unknown key or a post with
		// no parameters, and "-1" when nothing answers on port 1.
		assertEquals("0", client.pkeyIsIn(p.getUsername(), p.getPkey()));
		assertEquals("1", client.pkeyIsIn(p.getUsername(), "no-such-key"));
		assertEquals("1", new HttpUtil().doRequest(new HttpClient(), client.getPkeyUrl(), "post",
				new HashMap<String, String>(), "utf-8").getContent());
		client.setPkeyUrl("http://127.0.0.1:1/PkeyIsExit");
		try {
			assertEquals("-1", client.pkeyIsIn(p.getUsername(), p.getPkey()));
		} finally {
			// The client is static and shared, so its URL is put back even when the assert fails.
			client.setPkeyUrl(TestApp.url + "/PkeyIsExit");
		}
	}

	private static UserRegister register(String pkey, String phone) {
		UserRegister r = new UserRegister();
		r.setPkey(pkey);
		r.setUserphone(phone);
		r.setRegtime(new Date());
		return r;
	}

	private static SavingMoney deposit(String pkey, long daysSinceRegistration) {
		SavingMoney s = new SavingMoney();
		s.setPkey(pkey);
		s.setSavingAmount(1000);
		s.setSavingtime(new Date());
		// Registration time is the saving time minus the given days. For 29 days that is 29 *
		// 86,400,000 = 2,505,600,000 ms earlier, computed in long.
		s.setRegtime(new Date(s.getSavingtime().getTime() - daysSinceRegistration * DAY));
		return s;
	}

	@Test
	public void samePhoneIsRewardedOnce() throws Exception {
		PromotionUser p = TestApp.promoter(1L);
		String phone = TestApp.unique();
		RewardManager.getInstance().judgeReward(register(p.getPkey(), phone));
		// A repeated registration for the same phone must add no second record and no second 10
		// points.
		RewardManager.getInstance().judgeReward(register(p.getPkey(), phone));
		assertEquals(1, RegisterRecordManager.getInstance().getRegisterRecordsByPkey(p.getPkey()).size());
		assertEquals(10L, (long) account(p).getPoints());

		PlayerLevelUp up = new PlayerLevelUp();
		up.setPkey(p.getPkey());
		up.setUserphone(phone);
		up.setNowlevel(2);
		RewardManager.getInstance().judgeReward(up);
		RewardManager.getInstance().judgeReward(up);
		up.setNowlevel(3);
		RewardManager.getInstance().judgeReward(up);
		// Level 2 counts once and level 3 once, so there are 2 records. The points go from 10 to
		// 20, which is 5 for each level-up.
		assertEquals(2, LevelUpRecordManager.getInstance().getByPkey(p.getPkey()).size());
		assertEquals(20L, (long) account(p).getPoints());
	}

	@Test
	public void promoterWhoseStatusIsNotOneGetsNothing() throws Exception {
		// A status of -1 gives no register record and no account. The deposit is still recorded,
		// but without a rebate.
		PromotionUser p = TestApp.promoter(-1L);
		RewardManager.getInstance().judgeReward(register(p.getPkey(), TestApp.unique()));
		RewardManager.getInstance().judgeReward(deposit(p.getPkey(), 1));
		assertEquals(0, RegisterRecordManager.getInstance().getCountByPkey(p.getPkey()));
		List<SavingRecord> deposits = SavingRecordManager.getInstance().getSavingRecordsByPkey(p.getPkey());
		assertEquals(1, deposits.size());
		assertNull(deposits.get(0).getDeductamount());
		assertNull(account(p));
	}

	@Test
	public void rebateFollowsTheDayThresholds() throws Exception {
		PromotionUser p = TestApp.promoter(1L);
		// The pairs are days since registration and expected rebate. They mark the boundaries at
		// 30 and 90 days.
		long[][] daysAndRebate = {{29, 300}, {30, 200}, {89, 100}, {90, 0}};
		long balance = 0;
		for (long[] d : daysAndRebate) {
			RewardManager.getInstance().judgeReward(deposit(p.getPkey(), d[0]));
			balance += d[1];
			// The same promoter keeps receiving deposits, so the balance adds up: 300, 500, 600,
			// then 600.
			assertEquals("after " + d[0] + " days", balance, (long) account(p).getBalance());
		}
	}

	@Test
	public void unknownPkeyIsRecordedWithoutPoints() throws Exception {
		String phone = TestApp.unique();
		// A pkey that belongs to no promoter still gets a register record, with 0 points. Its
		// deposit is stored with neither a promoter nor a deduct amount.
		RewardManager.getInstance().judgeReward(register("unknown" + phone, phone));
		assertEquals(0L, (long) RegisterRecordManager.getInstance().getRegisterRecord(phone).getPointamount());
		RewardManager.getInstance().judgeReward(deposit("unknown" + phone, 1));
		SavingRecord s = (SavingRecord) SavingRecordManager.getInstance().getSavingRecordsByPkey("unknown" + phone).get(0);
		assertNull(s.getPromotor());
		assertNull(s.getDeductamount());
	}
}
