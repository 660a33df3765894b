/*
 * compareVersion compares dot-separated parts as numbers. "1.10" beats "1.9" because 10 > 9, where
 * string order would say otherwise. When one version is a prefix of the other, the longer one is
 * greater, so "1.2.1" > "1.2".
 */
package com.yy.platform.sdks;

import static com.yy.platform.sdks.UpgradeThread.compareVersion;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpgradeThreadTest {
	@Test
	public void comparesVersionsPartByPartAsNumbers() {
		assertEquals(0, compareVersion("1.2.3", "1.2.3"));
		assertTrue(compareVersion("1.10", "1.9") > 0);
		assertTrue(compareVersion("1.2", "1.3") < 0);
		assertTrue(compareVersion("1.2.1", "1.2") > 0);
		assertTrue(compareVersion("1.2", "1.2.1") < 0);
	}
}
