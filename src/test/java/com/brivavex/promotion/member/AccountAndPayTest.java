/*
 * Tests member accounts and periodic pay on the running application. Accounts belong to promoters
 * made by TestApp.promoter; AccountManager cuts their balances and points, and
 * PayManager.generatePeriodPay settles balances into pay rows. The tests expect cuts within the
 * balance to succeed and larger or negative ones to fail, 20 concurrent cuts of 10 from a balance
 * of 100 to let exactly 10 through, one account per user id, and settlement to pay a promoter with
 * status 1 while leaving one with -1 untouched.
 */
package com.brivavex.promotion.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brivavex.promotion.TestApp;
import com.brivavex.promotion.authorize.PromotionUser;
import com.brivavex.promotion.member.service.AccountManager;
import com.brivavex.promotion.member.service.PayManager;

public class AccountAndPayTest {
	private static AccountManager accounts;
	private static PayManager pays;

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
		accounts = AccountManager.getInstance();
		pays = PayManager.getInstance();
	}

	/**
	 * Creates an account for u with the given balance and points, returning what createAccount
	 * returns.
	 */
	private static Account account(PromotionUser u, long balance, long points) {
		Account a = new Account();
		a.setUserid(u.getId());
		a.setBalance(balance);
		a.setPoints(points);
		return accounts.createAccount(a);
	}

	/**
	 * Matches by id, since the arrays hold separately loaded instances; each element is cast to
	 * Account.
	 */
	private static boolean contains(Object[] array, Account a) {
		for (Object o : array) {
			if (((Account) o).getId().equals(a.getId())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void accountIsCreatedFoundCutUpdatedAndDeleted() throws Exception {
		int count = accounts.getCount();
		PromotionUser u = TestApp.promoter(1L);
		Account a = account(u, 500, 1000000);
		assertNotNull(a.getId());
		assertEquals(count + 1, accounts.getCount());
		assertEquals(accounts.getCount(), accounts.getAccounts().size());
		assertEquals(1, accounts.listAccounts(count, 5).length);
		// The newest account is expected at the head of getPreceding.
		assertEquals(a.getId(), accounts.getUserAccount(u.getId()).getId());
		assertEquals(u.getId(), accounts.getAccount(a.getId()).getUserid());
		assertEquals(a.getId(), accounts.getPreceding().get(0).getId());
		// An account holding 500 is listed for 500 but not for 501, so the argument acts as an
		// inclusive lower bound on balance.
		assertTrue(contains(accounts.listAccounts(500L), a));
		assertFalse(contains(accounts.listAccounts(501L), a));

		// Cutting through the user: balance 500 − 100 = 400, points 1000000 − 10 = 999990.
		assertTrue(accounts.accountCutMoney(u, 100));
		assertTrue(accounts.accountCutPoint(u, 10));
		Account stored = accounts.getUserAccount(u.getId());
		assertEquals(400L, (long) stored.getBalance());
		assertEquals(999990L, (long) stored.getPoints());
		// Cutting through the account itself: 400 − 50 = 350; lastpoints then reads 999990, the
		// points left by the earlier cut.
		assertTrue(accounts.accountCutMoney(stored, 50));
		stored = accounts.getUserAccount(u.getId());
		assertEquals(350L, (long) stored.getBalance());
		assertEquals(999990L, (long) stored.getLastpoints());

		stored.setStatus(2L);
		accounts.updateAccount(stored);
		assertEquals(2L, (long) accounts.getAccount(a.getId()).getStatus());
		accounts.deleteAccount(a.getId());
		assertNull(accounts.getUserAccount(u.getId()));
	}

	@Test
	public void cuttingOnlyWhatTheBalanceHolds() throws Exception {
		PromotionUser u = TestApp.promoter(1L);
		// A promoter without an account cannot be cut, yet an account exists for it afterwards.
		assertFalse(accounts.accountCutMoney(u, 1));
		assertNotNull(accounts.getUserAccount(u.getId()));
		PromotionUser rich = TestApp.promoter(1L);
		account(rich, 100, 5);
		// With balance 100 and points 5: 101, a negative amount, a null user and 6 points all
		// fail; 0 succeeds and changes nothing; exactly 100 succeeds and leaves 0.
		assertFalse(accounts.accountCutMoney(rich, 101));
		assertFalse(accounts.accountCutMoney(rich, -1));
		assertFalse(accounts.accountCutMoney((PromotionUser) null, 1));
		assertFalse(accounts.accountCutPoint(rich, 6));
		assertTrue(accounts.accountCutMoney(rich, 0));
		assertEquals(100L, (long) accounts.getUserAccount(rich.getId()).getBalance());
		assertTrue(accounts.accountCutMoney(rich, 100));
		assertEquals(0L, (long) accounts.getUserAccount(rich.getId()).getBalance());
	}

	@Test
	public void concurrentCutsTakeNoMoreThanTheBalance() throws Exception {
		PromotionUser u = TestApp.promoter(1L);
		account(u, 100, 0);
		// Eight threads run 20 cuts of 10 against a balance of 100; exactly 10 must succeed and
		// the balance end at 0, so checking and deducting must not interleave between cuts.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<Boolean>> cuts = new ArrayList<Future<Boolean>>();
		for (int i = 0; i < 20; i++) {
			cuts.add(pool.submit(() -> accounts.accountCutMoney(u, 10)));
		}
		int passed = 0;
		for (Future<Boolean> cut : cuts) {
			passed += cut.get() ? 1 : 0;
		}
		pool.shutdown();
		assertEquals(10, passed);
		assertEquals(0L, (long) accounts.getUserAccount(u.getId()).getBalance());
	}

	/** User ids and account ids are different keys, in the store and in the cache. */
	@Test
	public void userHasOneAccountFoundUnderItsOwnId() {
		// The account passes through an update before the twin is tried; a second create for the
		// same user id leaves the twin without an id.
		Account a = new Account();
		a.setUserid(Long.parseLong(TestApp.unique()));
		accounts.createAccount(a);
		accounts.updateAccount(a);
		Account twin = new Account();
		twin.setUserid(a.getUserid());
		accounts.createAccount(twin);
		assertNull(twin.getId());

		// An account whose user id equals a's account id is saved straight through the DAO;
		// looking up by user id a.getId() and then by account id must still return a itself, so
		// the two kinds of key don't mix. The extra row is deleted at the end.
		Account other = new Account();
		other.setUserid(a.getId());
		accounts.getAccountDAO().save(other);
		accounts.getUserAccount(a.getId());
		assertEquals(a.getId(), accounts.getAccount(a.getId()).getId());
		accounts.getAccountDAO().delete(other);
	}

	@Test
	public void settlementPaysActivePromotersOnly() throws Exception {
		// One promoter with status 1 and one with -1, each holding 500, then one settlement run.
		PromotionUser active = TestApp.promoter(1L), refused = TestApp.promoter(-1L);
		account(active, 500, 0);
		account(refused, 500, 0);
		int count = pays.getCount();
		pays.generatePeriodPay();

		Account paid = accounts.getUserAccount(active.getId());
		// The active balance of 500 moves into lastpay and totalpay, leaving 0; the refused
		// account keeps 500 and has no lastpay.
		assertEquals(0L, (long) paid.getBalance());
		assertEquals(500L, (long) paid.getLastpay());
		assertEquals(500L, (long) paid.getTotalpay());
		assertEquals(500L, (long) accounts.getUserAccount(refused.getId()).getBalance());
		assertNull(accounts.getUserAccount(refused.getId()).getLastpay());
		// One pay row for the active promoter, planned 500 and paid 0; none for the refused one.
		List<Pay> userPays = pays.getUserPays(active.getId().intValue());
		assertEquals(1, userPays.size());
		assertEquals(500L, (long) userPays.get(0).getPlanpay());
		assertEquals(0L, (long) userPays.get(0).getRealpay());
		assertEquals(0, pays.getCount(refused.getId().intValue()));
		// Greater than rather than one more, since the run may also pay accounts left by other
		// tests.
		assertTrue(pays.getCount() > count);
		assertTrue(accounts.queryByLastPay().stream().anyMatch(a -> a.getId().equals(paid.getId())));
		assertTrue(accounts.queryByTotalPay().stream().anyMatch(a -> a.getId().equals(paid.getId())));
	}

	@Test
	public void payIsCreatedFoundUpdatedAndDeleted() throws Exception {
		int userId = TestApp.promoter(1L).getId().intValue();
		int count = pays.getCount();
		Pay pay = new Pay();
		pay.setUserid((long) userId);
		pay.setPaytime(new Date());
		pay.setPlanpay(70L);
		pays.createPay(pay);
		int id = pay.getId().intValue();
		assertEquals(70L, (long) pays.getPay(id).getPlanpay());
		// The lookup by user and date finds today's pay but not one for the day before.
		assertEquals(pay.getId(), pays.getPay(userId, new Date()).getId());
		assertNull(pays.getPay(userId, new Date(System.currentTimeMillis() - 86400000L)));
		assertEquals(1, pays.getCount(userId));
		assertEquals(count + 1, pays.getCount());
		assertEquals(pays.getCount(), pays.getPays().size());
		assertEquals(1, pays.getPays(count, 5).size());
		assertEquals(1, pays.listPays(count, 5).length);
		// Elements of this list need a cast to Pay.
		assertEquals(pay.getId(), ((Pay) pays.getPays(userId, 0, 5).get(0)).getId());

		pay.setRealpay(70L);
		pays.updatePay(pay);
		assertEquals(70L, (long) pays.getPay(id).getRealpay());
		pays.deletePay(id);
		assertNull(pays.getPay(id));
	}
}
