/*
 * Tests the broadcast manager, which keeps its entries in an XML file, and the article manager.
 * The first test adds, changes and deletes broadcasts on the shared manager, then builds a second
 * manager on the same file to show that what was written survives a reload. The second writes a
 * broken file and checks that a manager neither reads nor replaces it. The third runs an article
 * through create, lookup, paging, update and delete in the database.
 */
package com.brivavex.promotion.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.brivavex.promotion.TestApp;
import com.brivavex.promotion.article.Article;
import com.brivavex.promotion.article.ArticleManager;
import com.brivavex.tools.text.FileUtils;

public class BroadcastAndArticleTest {
	private static BroadcastManager broadcasts;

	@BeforeClass
	public static void start() throws Exception {
		TestApp.start();
		broadcasts = BroadcastManager.getInstance();
	}

	/**
	 * Content is derived from the name, so a reloaded entry can be checked against it.
	 */
	private static Broadcast broadcast(String name, String memo) {
		Broadcast b = new Broadcast();
		b.setName(name);
		b.setContent(name + " content");
		b.setMemo(memo);
		return b;
	}

	@Test
	public void broadcastsAreKeptInTheirFileAndLoadedAgain() throws Exception {
		BroadcastManager m = broadcasts;
		// Compared with the count before, since the shared file may already hold entries from
		// other tests.
		int count = m.getBcs().size();
		Broadcast first = m.addBroadcast(broadcast("first", "memo"));
		Broadcast second = m.addBroadcast(broadcast("second", null));
		Broadcast gone = m.addBroadcast(broadcast("gone", "memo"));
		// Ids are expected to be exactly five digits.
		assertTrue(first.getId().matches("[0-9]{5}"));
		assertFalse(first.getId().equals(second.getId()));
		first.setContent("changed");
		m.update(first);
		m.delete(gone);
		// queryById returns null both for a deleted id and for null.
		assertNull(m.queryById(gone.getId()));
		assertNull(m.queryById(null));
		// Three added, one deleted: count plus 2.
		assertEquals(count + 2, m.getBcs().size());
		assertTrue(new File(m.getConfigfile()).isFile());

		// A fresh manager given only the file path shows what was persisted, not what the shared
		// manager holds in memory.
		BroadcastManager restarted = new BroadcastManager();
		restarted.setConfigfile(m.getConfigfile());
		restarted.initialize();
		assertEquals(count + 2, restarted.getBcs().size());
		// The padded id is still found, so ids are trimmed on lookup.
		Broadcast loaded = restarted.queryById(" " + first.getId() + " ");
		assertEquals("first", loaded.getName());
		assertEquals("changed", loaded.getContent());
		assertEquals("memo", loaded.getMemo());
		loaded = restarted.queryById(second.getId());
		assertEquals("second content", loaded.getContent());
		// A null memo comes back null after the round trip.
		assertNull(loaded.getMemo());
	}

	@Test
	public void unreadableFileIsNotWrittenOver() throws Exception {
		// Truncated XML that cannot be parsed.
		String file = "data/unreadable/broadcast.xml", unreadable = "<bcs><bc id=";
		FileUtils.chkFolder(file);
		Files.write(new File(file).toPath(), unreadable.getBytes(StandardCharsets.UTF_8));
		BroadcastManager m = new BroadcastManager();
		m.setConfigfile(file);
		// Either initialize or addBroadcast may throw IllegalStateException; the test accepts both
		// and judges only the file afterwards.
		try {
			m.initialize();
			m.addBroadcast(broadcast("new", null));
		} catch (IllegalStateException loadStopped) {
		}
		// The file must still hold exactly the broken content, byte for byte.
		assertEquals(unreadable, new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void articleIsCreatedFoundPagedUpdatedAndDeleted() {
		ArticleManager m = ArticleManager.getinstance();
		int count = m.getCount();
		Article a = new Article();
		a.setTitle("title");
		a.setContent("content");
		m.createArticle(a);
		assertEquals("title", m.findById(a.getId()).getTitle());
		assertEquals(count + 1, m.getCount());
		// The page from offset count is expected to start with the new article.
		assertEquals(a.getId(), m.getArticle(count, 5).get(0).getId());
		a.setContent("changed");
		// update and deleteArticle report success as booleans; deleting twice gives false the
		// second time.
		assertTrue(m.update(a));
		assertEquals("changed", m.findById(a.getId()).getContent());
		assertTrue(m.deleteArticle(a.getId()));
		assertFalse(m.deleteArticle(a.getId()));
		assertEquals(count, m.getCount());
	}
}
