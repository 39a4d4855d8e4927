/*
 * Checks the rules of HelperDao's store on a fresh database in each test. Favourites are keyed by
 * name with a state value that updateStore changes, and update and delete return the number of
 * rows changed. History comes back newest first, and the banned-word list keeps one entry for each
 * map passed in.
 */
package cn.net.Alrevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.net.Obvevo.HelperDao;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rules: favourites stored, updated, checked, deleted; history order and delete all. */
public class HelperDaoTest extends AppTest {
	/**
	 * JUnit builds a new test instance for each test, so each one gets its own HelperDao.
	 */
	private final HelperDao dao = new HelperDao(RuntimeEnvironment.getApplication());

	@Test
	public void favouriteStoreUpdateCheckDelete() {
		dao.addMyDomain("rule-d.com", "0");
		assertTrue(dao.checkDomain("rule-d.com"));
		// checkDomain with a second argument also matches the stored state, so "0" matches and "1"
		// does not until the update.
		assertTrue(dao.checkDomain("rule-d.com", "0"));
		assertFalse(dao.checkDomain("rule-d.com", "1"));
		assertEquals(1, dao.updateStore("rule-d.com", "1"));
		assertTrue(dao.checkDomain("rule-d.com", "1"));
		assertFalse(dao.checkDomain("rule-d.com", "0"));
		// Updating an absent name changes nothing and adds nothing.
		assertEquals(0, dao.updateStore("none-d.com", "1"));
		assertFalse(dao.checkDomain("none-d.com"));
		assertEquals(1, dao.deleteDomain("rule-d.com"));
		assertFalse(dao.checkDomain("rule-d.com"));
		// The list is empty after the delete, so the store held nothing else.
		assertTrue(dao.getAllDomains().isEmpty());
	}

	@Test
	public void historyByTimeThenAllDeleted() {
		// The times are added out of order. Sorted newest first they give b (2013_01_01 10:00),
		// then a (09:00), then c (2012_12_31). The fixed-width year_month_day text orders the same
		// way as the times do.
		dao.addHistory("a-d.com", "域名查询", "2013_01_01 09:00:00");
		dao.addHistory("b-d.com", "域名体检", "2013_01_01 10:00:00");
		dao.addHistory("c-d.com", "域名查询", "2012_12_31 23:59:59");
		List<Map<String, String>> rows = dao.querySearchHistory();
		assertEquals("b-d.com", rows.get(0).get("history"));
		assertEquals("域名体检", rows.get(0).get("option"));
		assertEquals("a-d.com", rows.get(1).get("history"));
		assertEquals("c-d.com", rows.get(2).get("history"));
		// deleteAllHistorys returns the number of rows removed.
		assertEquals(3, dao.deleteAllHistorys());
		assertTrue(dao.querySearchHistory().isEmpty());
	}

	@Test
	public void bannedWordsEachStored() {
		// Each map passes its word under the key contant.
		dao.addNoContant(List.of(Map.of("contant", "gamble"), Map.of("contant", "casino")));
		assertTrue(dao.checkContant("gamble"));
		assertTrue(dao.checkContant("casino"));
		assertEquals(2, dao.getAllNoContents().size());
	}
}
