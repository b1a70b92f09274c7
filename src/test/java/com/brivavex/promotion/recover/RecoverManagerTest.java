package com.brivavex.promotion.recover;

import static com.brivavex.promotion.TestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;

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

	private static Recover request(String username) {
		return recovers.createRecover(new Recover(username, "old", null, new Date(), null,
				Recover.RECOVER_ORC, Recover.ques[0], "answer"));
	}

	private static MimeMessage mailTo(PromotionUser p) throws Exception {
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

	/** Mails the new password to the promoter of an approved request, who then logs in with it. */
	private static void assertMailed(RecoverManager manager, PromotionUser p, long id, String title) throws Exception {
		MimeMessage mail = mailTo(p);
		assertEquals(title, mail.getSubject());
		assertEquals("noreply@localhost", ((javax.mail.internet.InternetAddress) mail.getFrom()[0]).getAddress());
		String password = ((String) mail.getContent()).trim().replace("Your new password is ", "");
		assertTrue(password, password.matches("[0-9]{6}"));
		assertNotNull(await(() -> manager.findById(id).getStatus() == Recover.RECOVER_END ? "" : null));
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
		Recover r = request(p.getUsername());
		r.setStatus(Recover.RECOVER_SUC);
		recovers.update(r);
		RecoverManager restarted = new RecoverManager();
		restarted.setRecoverdao(recovers.getRecoverdao());
		restarted.setPmanager(recovers.getPmanager());
		restarted.setConfigfile(recovers.getConfigfile());
		restarted.initialize();
		assertMailed(restarted, p, r.getId(), "Promotion password recovery");
	}

	@Test
	public void changedSettingsAreUsedWithoutARestart() throws Exception {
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
		recovers.audit(Long.MAX_VALUE, true);
		assertNull(recovers.findById(Long.MAX_VALUE));
		assertEquals(Arrays.asList(all, unchecked), Arrays.asList(recovers.getAllcount(), recovers.getUncheckCount()));
	}
}
