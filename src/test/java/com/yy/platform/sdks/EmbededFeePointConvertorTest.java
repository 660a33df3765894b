/*
 * Feeds toFeePoint objects of unrelated classes that only share the plug-in's getter names. This
 * shows that values are copied by getter name. Enum constants the host lacks fall back to
 * ON_DEMAND and NO_CONFORM. A null input gives null, and a missing getter throws
 * NoSuchMethodException.
 */
package com.yy.platform.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.yy.pay.sdk.domain.ConfirmType;
import com.yy.pay.sdk.domain.FeePoint;
import com.yy.pay.sdk.domain.FeePointType;

import org.junit.Test;

public class EmbededFeePointConvertorTest {
	/**
	 * These mirror the plug-in's enums, including PERIOD and CONFIRM, which the host enums do not
	 * have.
	 */
	public enum PluginType { ON_DEMAND, PERIOD }

	public enum PluginConfirm { NO_CONFORM, CONFIRM }

	public static class PluginFeePoint {
		private final PluginType type;
		private final PluginConfirm confirm;

		PluginFeePoint(PluginType type, PluginConfirm confirm) {
			this.type = type;
			this.confirm = confirm;
		}

		public String getFeeNo() { return "007"; }
		public PluginType getFeePointType() { return type; }
		public Long getCycle() { return 30L; }
		public Long getPrice() { return 600L; }
		public PluginConfirm getConfirmType() { return confirm; }
		public String getMessage() { return "Unlock"; }
		public int getCount() { return 2; }
	}

	/**
	 * Has only the first three getters, so the conversion fails once it reaches getPrice or a
	 * later getter.
	 */
	public static class NoPrice {
		public String getFeeNo() { return "007"; }
		public PluginType getFeePointType() { return PluginType.ON_DEMAND; }
		public Long getCycle() { return null; }
	}

	@Test
	public void copiesTheGettersAndFallsBackOnTypesTheHostLacks() throws Exception {
		assertNull(EmbededFeePointConvertor.toFeePoint(null));

		// PERIOD becomes ON_DEMAND and CONFIRM becomes NO_CONFORM, while the cycle of 30, the
		// price of 600, the message and the count of 2 carry over unchanged.
		FeePoint fp = EmbededFeePointConvertor.toFeePoint(new PluginFeePoint(PluginType.PERIOD, PluginConfirm.CONFIRM));
		assertEquals("007", fp.getFeeNo());
		assertEquals(FeePointType.ON_DEMAND, fp.getFeePointType());
		assertEquals(Long.valueOf(30), fp.getCycle());
		assertEquals(Long.valueOf(600), fp.getPrice());
		assertEquals(ConfirmType.NO_CONFORM, fp.getConfirmType());
		assertEquals("Unlock", fp.getMessage());
		assertEquals(2, fp.getCount());

		// A null confirm type also ends up as NO_CONFORM rather than null.
		FeePoint noConfirm = EmbededFeePointConvertor.toFeePoint(new PluginFeePoint(PluginType.ON_DEMAND, null));
		assertEquals(ConfirmType.NO_CONFORM, noConfirm.getConfirmType());
	}

	/**
	 * The exception from the missing getter reaches the caller as it is, not wrapped and not
	 * turned into a null result.
	 */
	@Test(expected = NoSuchMethodException.class)
	public void aMissingGetterThrows() throws Exception {
		EmbededFeePointConvertor.toFeePoint(new NoPrice());
	}
}
