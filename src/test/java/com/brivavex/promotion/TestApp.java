/*
 * Boots the web application once per JVM in an embedded Jetty and offers helpers shared by the
 * test classes of every package. start() wipes the data folder, writes a working copy of the mail
 * settings, sets the JDBC, schema, mail and broadcast settings through system properties, and
 * seeds the file queue with one deposit, all before the server starts, so they are in place when
 * the webapp loads. unique() supplies distinct names and keys. promoter() and rewards() create
 * rows through the managers' singletons, so each test class calls start() first in its
 * @BeforeClass. await() polls for results that background work produces later.
 */
package com.brivavex.promotion;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import com.brivavex.promotion.authorize.PromotionUser;
import com.brivavex.promotion.authorize.PromotionUserManager;
import com.brivavex.promotion.finance.PointRewardManager;
import com.brivavex.promotion.finance.model.PointReward;
import com.brivavex.promotion.transport.SavingMoney;
import com.brivavex.tools.queue.AdvancedFilePersistentQueue;
import com.brivavex.tools.text.FileUtils;

/**
 * Starts the application once for all tests: the real web.xml and Spring context in an embedded
 * Jetty, on the database promotion_test, in surefire's working directory target/.
 */
public class TestApp {
	/**
	 * The working copy of the mail settings that start() writes and the mail.config property
	 * points at; RecoverManagerTest rewrites it to test reloading.
	 */
	public static final File MAIL_CONFIG = new File("mailConfig.xml").getAbsoluteFile();
	/** pkey of the deposit that an earlier run left in the queue */
	public static final String LEFT_IN_QUEUE = "left-in-queue";
	/**
	 * Seeded with the clock so values differ from an earlier run's, e.g. a seed of 5000 yields
	 * 5001, then 5002.
	 */
	private static final AtomicLong counter = new AtomicLong(System.currentTimeMillis());
	/**
	 * Checked by the synchronized start(), so only the first of several test classes creates the
	 * server.
	 */
	private static Server server;
	/**
	 * Set last in start(), from the port Jetty actually bound.
	 */
	public static String url;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		// The default .. holds when the working directory is target/ inside the module.
		String basedir = System.getProperty("basedir", "..");
		if (new File("data").exists()) {
			// Reverse path order deletes children before their parents, since File.delete removes
			// a folder only when it is empty.
			Files.walk(Paths.get("data")).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
		}
		String mail = new String(Files.readAllBytes(Paths.get(basedir, "conf", "mailConfig.xml")), StandardCharsets.UTF_8);
		// The copy differs from conf/mailConfig.xml only in the quoted value 60000, which becomes
		// 300.
		Files.write(MAIL_CONFIG.toPath(), mail.replace("\"60000\"", "\"300\"").getBytes(StandardCharsets.UTF_8));
		System.setProperty("jdbc.url", "jdbc:mariadb://127.0.0.1:3306/promotion_test?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8");
		// Together with createDatabaseIfNotExist, each run starts on freshly built tables.
		System.setProperty("hibernate.hbm2ddl.auto", "create");
		System.setProperty("mail.config", MAIL_CONFIG.getPath());
		// Relative, so it lies inside the data folder wiped above.
		System.setProperty("broadcast.file", "data/broadcasts/broadcast.xml");

		// Pushed before startup so the application finds it waiting, as if an earlier run had left
		// it; its pkey is LEFT_IN_QUEUE.
		SavingMoney left = new SavingMoney();
		left.setPkey(LEFT_IN_QUEUE);
		left.setSavingAmount(100);
		left.setRegtime(new Date());
		left.setSavingtime(new Date());
		String queue = "data/queue"; // web.xml's queue_folder
		FileUtils.chkFolder(queue);
		new AdvancedFilePersistentQueue(new File(queue), 1000, 64 * 1024 * 1024L).push(left);

		// Port 0 lets the OS pick a free port, so no fixed port can clash; the real one is read
		// back after start.
		server = new Server(0);
		// Serves the source webapp folder at the root context, so its web.xml and Spring context
		// load as deployed.
		server.setHandler(new WebAppContext(basedir + "/src/main/webapp", "/"));
		server.start();
		url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	public static String unique() {
		// Increments before reading, so concurrent callers never get the same value.
		return String.valueOf(counter.incrementAndGet());
	}

	/** A new promoter, audited, then given the status. */
	public static PromotionUser promoter(long status) throws Exception {
		PromotionUserManager users = PromotionUserManager.getInstance();
		PromotionUser u = new PromotionUser();
		u.setUsername("promoter" + unique());
		u.setPassword("secret");
		u.setEmail(u.getUsername() + "@localhost");
		// The user must exist before auditUser; the status is set after the audit, so it replaces
		// whatever the audit set, while the key the audit gives stays.
		users.createPromotionUser(u);
		users.auditUser(u, true);
		u.setStatus(status);
		users.updatePromotionUser(u);
		return u;
	}

	/** The rewards of the four actions: 10, 20, 5 and 7 points. */
	public static void rewards() {
		// Indexed by action type: type 0 gets 10 points, type 3 gets 7.
		long[] points = {10, 20, 5, 7};
		for (int type = 0; type < 4; type++) {
			// Types that already have a reward are skipped, so repeated calls add no duplicates.
			if (PointRewardManager.getInstance().getPointRewardByType(type) == null) {
				PointReward r = new PointReward();
				r.setActiontype((long) type);
				r.setPoints(points[type]);
				PointRewardManager.getInstance().createPointReward(r);
			}
		}
	}

	/** What the call returns once it is not null, waiting up to 10 seconds. */
	public static <T> T await(Callable<T> call) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		T t;
		// Polls every 100 ms; after 10 s the last result is returned even if null, so callers
		// assert non-null themselves.
		while ((t = call.call()) == null && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return t;
	}
}
