/*
 * Tests password recovery end to end: requests are stored and audited, and for an approved one a
 * background mail thread in RecoverManager sends a six-digit password, which the test reads from a
 * GreenMail SMTP server and uses to log in. The SMTP port goes into a system property before
 * TestApp.start, so it is in place when the application starts. Helpers create requests, wait for
 * the mail to a promoter, start managers the way the application does from a chosen settings file,
 * and count threads running RecoverManager.run. Waits go through TestApp.await because mailing
 * happens in the background.
 */
package com.brivavex.promotion.recover;

import static com.brivavex.promotion.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.brivavex.promotion.TestApp;
import com.brivavex.promotion.authorize.PromotionUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Password recovery, with a GreenMail SMTP server at the host of mailConfig.xml.
 */
public class RecoverManagerTest {
	private static GreenMail smtp;
	private static RecoverManager recovers;

	@BeforeClass
	public static void start() throws Exception {
		// dynamicPort picks a free port instead of the fixed test port.
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		TestApp.start();
		recovers = RecoverManager.getInstance();
	}

	@AfterClass
	public static void stop() {
		smtp.stop();
	}

	/**
	 * A pending request built with type RECOVER_ORC and the first entry of Recover.ques; tests use
	 * what createRecover returns as the stored row.
	 */
	private static Recover request(String username) {
		return recovers.createRecover(new Recover(username, "old", null, new Date(), null,
				Recover.RECOVER_ORC, Recover.ques[0], "answer"));
	}

	private static MimeMessage mailTo(PromotionUser p) throws Exception {
		// Scans every received message for one addressed to p's email, polling until it appears or
		// await gives up with null.
		return await(() -> {
			for (MimeMessage m : smtp.getReceivedMessages()) {
				for (Address a : m.getAllRecipients()) {
					if (a.toString().equals(p.getEmail())) {
						return m;
					}
				}
			}
			return null;
		});
	}

	/** A request of p's, approved in the store alone, as one is found at a start. */
	private static Recover approvedInTheStore(PromotionUser p) {
		// Bypasses audit(): only the stored status changes.
		Recover r = request(p.getUsername());
		r.setStatus(Recover.RECOVER_SUC);
		recovers.update(r);
		return r;
	}

	/** A mail settings file holding these params. */
	private static File settings(String params) throws Exception {
		// A unique prefix gives each call its own file in the working directory.
		File file = new File(TestApp.unique() + "-mailConfig.xml");
		Files.write(file.toPath(), ("<mail>" + params + "</mail>").getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** A manager started as the application starts one, on these settings. */
	private static RecoverManager restart(File settings) {
		// Shares the DAO and user manager of the shared manager but reads the given settings;
		// initialize() is expected to start a mail thread.
		RecoverManager restarted = new RecoverManager();
		restarted.setRecoverdao(recovers.getRecoverdao());
		restarted.setPmanager(recovers.getPmanager());
		restarted.setConfigfile(settings);
		restarted.initialize();
		return restarted;
	}

	private static long mailThreads() {
		// Counts live threads with RecoverManager.run on their stack, that is, mail loops still
		// running.
		return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace).anyMatch(f ->
				f.getClassName().equals(RecoverManager.class.getName()) && f.getMethodName().equals("run"))).count();
	}

	/** Mails the new password to the promoter of an approved request, who then logs in with it. */
	private static void assertMailed(RecoverManager manager, PromotionUser p, long id, String title) throws Exception {
		MimeMessage mail = mailTo(p);
		assertEquals(title, mail.getSubject());
		assertEquals("noreply@localhost", ((javax.mail.internet.InternetAddress) mail.getFrom()[0]).getAddress());
		// The body minus its fixed lead-in must be a six-digit password.
		String password = ((String) mail.getContent()).trim().replace("Your new password is ", "");
		assertTrue(password, password.matches("[0-9]{6}"));
		// await needs a non-null value, so reaching RECOVER_END maps to an empty string and
		// anything else to null.
		assertNotNull(await(() -> manager.findById(id).getStatus() == Recover.RECOVER_END ? "" : null));
		// Login is retried until the mailed password works; a NullPointerException counts as not
		// yet ready, since the mail can arrive before the password is stored.
		assertNotNull(await(() -> {
			try {
				return manager.getPmanager().login(p.getUsername(), password);
			} catch (NullPointerException passwordNotYetStored) {
				return null;
			}
		}));
	}

	@Test
	public void requestIsCreatedFoundListedUpdatedAndDeleted() {
		// Taken before the new request: afterwards one more unchecked and one more in all, with
		// the new request first on page 0 of both lists.
		long unchecked = recovers.getUncheckCount(), all = recovers.getAllcount();
		Recover r = request("someone" + TestApp.unique());
		assertEquals(r.getId(), recovers.findById(r.getId()).getId());
		assertEquals(r.getId(), recovers.findByName(r.getUsername()).getId());
		assertNull(recovers.findByName("nobody" + TestApp.unique()));
		assertEquals(unchecked + 1, recovers.getUncheckCount());
		assertEquals(all + 1, recovers.getAllcount());
		assertEquals(r.getId(), recovers.getUncheck(0, 1).get(0).getId());
		assertEquals(r.getId(), recovers.getAll(0, 1).get(0).getId());
		r.setAnswer("another");
		recovers.update(r);
		assertEquals("another", recovers.findById(r.getId()).getAnswer());
		recovers.delete(r.getId());
		assertNull(recovers.findById(r.getId()));
	}

	@Test
	public void auditApprovesOrRefuses() throws Exception {
		// Names without a promoter; approving sets RECOVER_SUC and a solve date, refusing sets
		// RECOVER_FAI.
		Recover yes = request("ghost" + TestApp.unique()), no = request("ghost" + TestApp.unique());
		recovers.audit(yes.getId(), true);
		recovers.audit(no.getId(), false);
		assertEquals(Recover.RECOVER_SUC, recovers.findById(yes.getId()).getStatus());
		assertNotNull(recovers.findById(yes.getId()).getSolvedate());
		assertEquals(Recover.RECOVER_FAI, recovers.findById(no.getId()).getStatus());
		Thread.sleep(1000); // a mail round takes the approved request
	}

	@Test
	public void approvedRequestIsMailedANewPassword() throws Exception {
		PromotionUser p = TestApp.promoter(1L);
		Recover r = request(p.getUsername());
		recovers.audit(r.getId(), true);
		assertMailed(recovers, p, r.getId(), "Promotion password recovery");
	}

	@Test
	public void requestApprovedBeforeARestartIsMailedAfterIt() throws Exception {
		PromotionUser p = TestApp.promoter(1L);
		Recover r = approvedInTheStore(p);
		// The restarted manager reads the same settings file as the shared one, so the default
		// title is expected.
		assertMailed(restart(recovers.getConfigfile()), p, r.getId(), "Promotion password recovery");
	}

	@Test
	public void approvalsDuringAMailRoundAreAllMailed() throws Exception {
		List<PromotionUser> promoters = new ArrayList<PromotionUser>();
		List<Recover> requests = new ArrayList<Recover>();
		// Twelve promoters, approved 60 ms apart so that approvals arrive while earlier ones are
		// being mailed; each must get its own mail and log in with it.
		for (int i = 0; i < 12; i++) {
			promoters.add(TestApp.promoter(1L));
			requests.add(request(promoters.get(i).getUsername()));
		}
		for (Recover r : requests) {
			recovers.audit(r.getId(), true);
			Thread.sleep(60);
		}
		for (int i = 0; i < 12; i++) {
			assertMailed(recovers, promoters.get(i), requests.get(i).getId(), "Promotion password recovery");
		}
	}

	@Test
	public void passwordStaysWhenNoMailIsSent() throws Exception {
		PromotionUser p = TestApp.promoter(1L);
		Recover r = approvedInTheStore(p);
		// These settings hold only a sleeptime of 100, so after a second with no mail sent the old
		// password secret must still work; the request is removed afterwards.
		restart(settings("<param name=\"sleeptime\" value=\"100\"/>"));
		Thread.sleep(1000);
		assertNotNull(recovers.getPmanager().login(p.getUsername(), "secret"));
		recovers.delete(r.getId());
	}

	@Test
	public void mailThreadOutlivesSettingsWithoutASleeptime() throws Exception {
		long threads = mailThreads();
		// A settings file with no params; half a second later one more mail thread is expected
		// alive than before.
		restart(settings(""));
		Thread.sleep(500);
		assertEquals(threads + 1, mailThreads());
	}

	@Test
	public void mailPasswordIsNotLogged() throws Exception {
		// Captures RecoverManager's log at INFO while loadFile reads a password param; the finally
		// block removes the appender and resets the level so later tests log as before.
		StringWriter logged = new StringWriter();
		Logger logger = Logger.getLogger(RecoverManager.class);
		WriterAppender appender = new WriterAppender(new SimpleLayout(), logged);
		logger.addAppender(appender);
		logger.setLevel(Level.INFO);
		try {
			new RecoverManager().loadFile(settings("<param name=\"password\" value=\"mail-secret\"/>"));
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(null);
		}
		// The param's name is logged but its value must not be.
		assertTrue(logged.toString(), logged.toString().contains("[name:password]"));
		assertFalse(logged.toString(), logged.toString().contains("mail-secret"));
	}

	@Test
	public void changedSettingsAreUsedWithoutARestart() throws Exception {
		// The shared settings file gets a new title, and the 2.5 s wait lets the running manager
		// notice the change before the approval; the finally block writes the original bytes back
		// and waits again so later tests see the old title.
		byte[] settings = Files.readAllBytes(TestApp.MAIL_CONFIG.toPath());
		try {
			Files.write(TestApp.MAIL_CONFIG.toPath(), new String(settings, StandardCharsets.UTF_8)
					.replace("Promotion password recovery", "Reloaded title").getBytes(StandardCharsets.UTF_8));
			Thread.sleep(2500);
			PromotionUser p = TestApp.promoter(1L);
			Recover r = request(p.getUsername());
			recovers.audit(r.getId(), true);
			assertMailed(recovers, p, r.getId(), "Reloaded title");
		} finally {
			Files.write(TestApp.MAIL_CONFIG.toPath(), settings);
			Thread.sleep(2500);
		}
	}

	@Test
	public void requestOfAMissingPromoterIsNotMailed() throws Exception {
		// An approved request for a name with no promoter: a second later it is still RECOVER_SUC
		// and no mail has arrived.
		int mails = smtp.getReceivedMessages().length;
		Recover r = request("ghost" + TestApp.unique());
		recovers.audit(r.getId(), true);
		Thread.sleep(1000);
		assertEquals(Recover.RECOVER_SUC, recovers.findById(r.getId()).getStatus());
		assertEquals(mails, smtp.getReceivedMessages().length);
	}

	@Test
	public void auditOfAnUnknownIdChangesNothing() {
		long all = recovers.getAllcount(), unchecked = recovers.getUncheckCount();
		// Long.MAX_VALUE as an id no request has; both counts must stay as they were.
		recovers.audit(Long.MAX_VALUE, true);
		assertNull(recovers.findById(Long.MAX_VALUE));
		assertEquals(Arrays.asList(all, unchecked), Arrays.asList(recovers.getAllcount(), recovers.getUncheckCount()));
	}
}
