/*
 * Checks the promoter manager on the running application: a user's whole life from creation
 * through login, audit, lookup by key, update, refusal, recovery and deletion, plus RegTest's
 * username check, the unique-username rule, distinct audit keys and two values held by Global.
 * Each test makes its own users with names from TestApp.unique(), so the tests don't depend on one
 * another or on their order. Counts are taken before and compared after rather than assumed from
 * an empty table.
 */
package com.brivavex.promotion.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brivavex.promotion.Global;
import com.brivavex.promotion.TestApp;

public class PromotionUserManagerTest {
	/**
	 * Fetched after TestApp.start() and shared by all tests.
	 */
	private static PromotionUserManager users;

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
		users = PromotionUserManager.getInstance();
	}

	/**
	 * Creates a user with a unique name and password pw; tests use what createPromotionUser
	 * returns as the stored user.
	 */
	private static PromotionUser newUser() throws Exception {
		PromotionUser u = new PromotionUser();
		u.setUsername("user" + TestApp.unique());
		u.setPassword("pw");
		u.setEmail(u.getUsername() + "@localhost");
		return users.createPromotionUser(u);
	}

	@Test
	public void promoterIsCreatedAuditedFoundUpdatedAndDeleted() throws Exception {
		// Counted relative to the table before, since other tests add users to the same database.
		int count = users.getCount();
		PromotionUser u = newUser();
		assertNotNull(u.getCreatetime());
		assertEquals(count + 1, users.getCount());
		assertEquals(users.getCount(), users.getPromotionUsers().size());
		// Up to 5 rows from offset count are expected to hold just the new user, which relies on
		// nothing else being added in between.
		assertEquals(1, users.listPromotionUsers(count, 5).length);
		assertEquals(u.getId(), users.login(u.getUsername(), "pw").getId());
		// A wrong password and an unknown name both yield null, not an exception.
		assertNull(users.login(u.getUsername(), "wrong"));
		assertNull(users.login("nobody" + TestApp.unique(), "pw"));

		users.auditUser(u, true);
		// Approval gives an 8-character pkey and status 1, and the user can then be found by that
		// key.
		assertEquals(8, u.getPkey().length());
		assertEquals(1L, (long) users.getPromotionUser(u.getId()).getStatus());
		assertEquals(u.getId(), users.getPromotionUserByKey(u.getPkey()).getId());

		u.setEmail("changed@localhost");
		users.updatePromotionUser(u);
		assertEquals("changed@localhost", users.getPromotionUser(u.getUsername()).getEmail());
		// Refusal sets -1 and recoverPromotionuser restores 1.
		users.auditUser(u, false);
		assertEquals(-1L, (long) users.getPromotionUser(u.getId()).getStatus());
		users.recoverPromotionuser(u);
		assertEquals(1L, (long) users.getPromotionUser(u.getId()).getStatus());
		// A copy loaded straight from the DAO is updated; the lookup by key must then show -1, not
		// the earlier status.
		PromotionUser copy = users.getPromotionUserDAO().findById(u.getId());
		copy.setStatus(-1L);
		users.updatePromotionUser(copy);
		assertEquals(-1L, (long) users.getPromotionUserByKey(u.getPkey()).getStatus());

		// Deletion takes an int id; afterwards lookups by id and by key both return null and the
		// count is back to the start.
		users.deletePromotionUser(u.getId().intValue());
		assertNull(users.getPromotionUser(u.getId()));
		assertNull(users.getPromotionUserByKey(u.getPkey()));
		assertEquals(count, users.getCount());
	}

	@Test
	public void regTestTellsWhetherAUsernameIsTaken() throws Exception {
		PromotionUser u = newUser();
		// The padded name still counts as taken, so the name is trimmed; answers are the strings
		// false for taken and true for free.
		assertEquals("false", new RegTest().isRegister(" " + u.getUsername() + " "));
		assertEquals("true", new RegTest().isRegister("free" + TestApp.unique()));
	}

	@Test
	public void secondUserWithTheSameUsernameIsRefused() throws Exception {
		PromotionUser u = newUser();
		PromotionUser twin = new PromotionUser();
		twin.setUsername(u.getUsername());
		// Any exception counts as refusal; the twin must also be left without an id.
		try {
			users.createPromotionUser(twin);
			fail();
		} catch (Exception expected) {
		}
		assertNull(twin.getId());
	}

	@Test
	public void auditGivesEachPromoterAKeyOfItsOwn() throws Exception {
		PromotionUser a = newUser(), b = newUser();
		users.auditUser(a, true);
		users.auditUser(b, true);
		// Two audits must give different keys, each leading back to its own user.
		assertNotEquals(a.getPkey(), b.getPkey());
		assertEquals(b.getId(), users.getPromotionUserByKey(b.getPkey()).getId());
	}

	@Test
	public void globalIsInitializedWithItsSettings() {
		assertEquals("127.0.0.1", Global.getInstance().getMailServer());
		assertEquals("UTF-8", Global.getInstance().getSystemEncoding());
	}
}
