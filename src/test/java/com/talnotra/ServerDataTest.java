/*
 * Tests DataHelper's JSON parsing through parseSuits, parseTaocan and parseTelNums, its look-ups
 * by ID and its two recommended numbers. It also tests how Constants.Config saves and restores the
 * user's selections and flags through the app's Context. Each test starts from a fresh DataHelper.
 */
package com.talnotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talnotra.server.Constants;
import com.talnotra.server.DataHelper;
import com.talnotra.server.JDTUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone plan data: parsing, look-ups, recommended numbers and the saved selections. */
@RunWith(RobolectricTestRunner.class)
public class ServerDataTest {
	@Test
	public void parseSuitsSkipsIncompleteEntriesAndRejectsNonArrays() {
		DataHelper dh = new DataHelper();
		// The second entry has only an _id, so it is left out and only the complete first entry is
		// kept, giving a size of 1.
		assertTrue(dh.parseSuits("[{\"_id\":\"s1\",\"backupInfo\":\"b\",\"imgUrl\":\"i\",\"oldprice\":2999,\"price\":1999,"
				+ "\"suitGSM\":\"g\",\"suitName\":\"手机\",\"color\":[\"黑\",\"白\"]},{\"_id\":\"s2\"}]"));
		assertEquals(1, dh.getSuits().size());
		assertEquals(1999, dh.getSuitByID("s1").getPrice());
		assertEquals("白", dh.getSuitByID("s1").getColors().get(1));
		assertNull(dh.getSuitByID("s2"));
		// A lone object and a null are both refused, and the earlier parse stays in place, so the
		// list still holds one entry.
		assertFalse(dh.parseSuits("{\"_id\":\"s1\"}"));
		assertFalse(dh.parseSuits(null));
		assertEquals(1, dh.getSuits().size());
	}

	@Test
	public void parseTaocanBuildsAttachedInfo() {
		DataHelper dh = new DataHelper();
		assertTrue(dh.parseTaocan("[{\"_id\":\"t1\",\"callTime\":100,\"surfPackage\":500,\"domesticColorMessage\":1,"
				+ "\"domesticMessage\":2,\"wifiTime\":3,\"attachedInfo\":[\"A\",\"B\"]}]"));
		// The attachedInfo array becomes one string: a header line, then items numbered from 1,
		// each ending in CRLF.
		assertEquals("\r\n其他服务\r\n1.A\r\n2.B\r\n", dh.getTCByID("t1").getAttachedInfo());
		assertEquals(100, dh.getTCByID("t1").getCallTime());
		assertNull(dh.getTCByID("t2"));
		assertFalse(dh.parseTaocan("oops"));
	}

	@Test
	public void recommendedNumbersFollowBirthAndPhone() {
		DataHelper dh = new DataHelper();
		// Before any numbers are parsed, the result is a two-slot array of nulls.
		assertArrayEquals(new String[2], dh.getTuijianNum());
		assertTrue(dh.parseTelNums("[\"13800000001\",\"13800000002\",\"13800001231\",\"13800005678\",\"13800000003\"]"));
		// An unclosed array is refused, and the five numbers parsed before remain.
		assertFalse(dh.parseTelNums("[\"1\""));
		assertEquals(5, dh.getTelNums().size());
		// With no user set, the picks are checked only for being in the list.
		String[] picks = dh.getTuijianNum();
		assertTrue(dh.getTelNums().contains(picks[0]) && dh.getTelNums().contains(picks[1]));
		// The expected picks end in 1231 and 5678, the last four digits of the first and the
		// second argument.
		dh.setUser(new JDTUser("19991231", "13912345678"));
		assertArrayEquals(new String[] { "13800001231", "13800005678" }, dh.getTuijianNum());
	}

	@Test
	public void configSavesAndRestoresSelectionsAndFlags() {
		Context context = RuntimeEnvironment.getApplication();
		DataHelper dh = new DataHelper();
		// A restore before anything is saved gives an empty user ID and a false gouji flag.
		Constants.Config.restoreInfo(context, dh);
		assertEquals("", dh.getUserID());
		assertFalse(Constants.Config.getGoujiFlag(context));
		// Both the save and the flag come before the second restore, which must read back all four
		// values, while the xuanhao flag, never set, stays false.
		Constants.Config.saveInfo(context, "u1", "t1", "p1", "13800000001");
		Constants.Config.setGoujiFlag(context);
		Constants.Config.restoreInfo(context, dh);
		assertEquals("u1", dh.getUserID());
		assertEquals("t1", dh.getSelectTC());
		assertEquals("p1", dh.getSelectPhone());
		assertEquals("13800000001", dh.getSelectNum());
		assertTrue(Constants.Config.getGoujiFlag(context));
		assertFalse(Constants.Config.getXuanhaoFlag(context));
	}
}
