/*
 * Each test starts from a freshly reset EmbededSDK and works through PaymentFactory. Every
 * ResultListener call is recorded as an Object[] of its six arguments, and every FutureListener
 * answer as one list item, so the assertions index both lists in call order. The plug-in's side is
 * seen through its "YYE" log lines, which Robolectric's ShadowLog keeps. Fee numbers 001 to 003
 * are the plug-in catalogue's three fee points. Code 110001 means an unknown fee number, 110002
 * unpaid, 110003 cancelled, and 119998 a plug-in that can't be loaded or called.
 */
package com.yy.platform.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;

import com.yy.pay.sdk.FutureListener;
import com.yy.pay.sdk.PaymentFactory;
import com.yy.pay.sdk.YYPayment;
import com.yy.pay.sdk.domain.ConfirmType;
import com.yy.pay.sdk.domain.FeePoint;
import com.yy.pay.sdk.domain.FeePointType;
import com.yy.pay.sdk.listeners.ConfirmListener;
import com.yy.pay.sdk.listeners.ConfirmResultListener;
import com.yy.pay.sdk.listeners.ResultListener;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.UpgradeServer;

/**
 * Payments, lifecycle hooks and the embedded activity through the stand-in plug-in, as an app
 * joins the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbededSDKTest {
	/**
	 * The same Application is passed to EmbededSDK.getInstance and used as the context for the
	 * plug-in's calls.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Object[]> results = new ArrayList<>();
	/**
	 * The array order is feePoint, success, currency, orderId, errorCode, message, so [4] is the
	 * error code.
	 */
	private final ResultListener recorder = (feePoint, success, currency, orderId, errorCode, message) -> results
			.add(new Object[] { feePoint, success, currency, orderId, errorCode, message });
	private final List<Object> answers = new ArrayList<>();
	/**
	 * An error is stored as the exception itself, so assertions tell it from a result with
	 * instanceof.
	 */
	private final FutureListener<Object> answer = new FutureListener<Object>() {
		public void onError(Exception e) {
			answers.add(e);
		}

		public void onResult(Object result) {
			answers.add(result);
		}
	};

	/**
	 * Without this reset, a plug-in loaded by an earlier test, including one from a hidden
	 * resource or a broken file, would be reused.
	 */
	@Before
	public void freshSdk() throws Exception {
		Plugins.resetSdk();
	}

	private YYPayment payment() {
		YYPayment payment = PaymentFactory.createPayment();
		payment.setResultListener(recorder);
		return payment;
	}

	/**
	 * Returns only the message texts, in the order they were logged.
	 */
	private static List<String> logs() {
		return ShadowLog.getLogsForTag("YYE").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void createsPaymentsOnTheBundledPlugin() {
		// Both factory forms give an EmbededPayment. The 3-byte logo reaches the plug-in's Payment
		// constructor, which logs its length.
		assertTrue(PaymentFactory.createPayment() instanceof EmbededPayment);
		assertTrue(PaymentFactory.createPayment(new byte[3]) instanceof EmbededPayment);
		assertTrue(logs().contains("Payment logo 3 bytes"));
		// With no upgrade installed, the version is the bundled plug-in's 1.0.0.
		assertEquals("1.0.0", EmbededSDK.getInstance(app).getCurrentVersion());
	}

	@Test
	public void payReportsTheConvertedFeePointUnpaidWithTheAppsOrderId() {
		// Each pay has finished by the time it returns, so results ends up with one entry each for
		// 001, 003 and 999, in that order.
		YYPayment payment = payment();
		payment.setOrderGenerator(() -> "order-42");
		payment.pay("001");
		payment.pay("003", "sword", "Sword", 2);
		payment.pay("999");

		// For 001, success is false, the currency is the fee point's price of 100, the order id
		// comes from the app's generator, and 110002 marks the pay as unpaid.
		FeePoint coins = (FeePoint) results.get(0)[0];
		assertEquals("001", coins.getFeeNo());
		assertEquals("100 gold coins", coins.getMessage());
		assertEquals(1, coins.getCount());
		assertEquals(false, results.get(0)[1]);
		assertEquals(100L, results.get(0)[2]);
		assertEquals("order-42", results.get(0)[3]);
		assertEquals("110002", results.get(0)[4]);
		// The plug-in's PERIOD type is one the host lacks.
		FeePoint pass = (FeePoint) results.get(1)[0];
		assertEquals(FeePointType.ON_DEMAND, pass.getFeePointType());
		assertEquals(Long.valueOf(30), pass.getCycle());
		// The four-argument form passes the good's id, name and count through to the plug-in,
		// which logs them.
		assertTrue(logs().contains("pay 003 good sword Sword x2"));
		// For the unknown 999 there is no fee point, the code is 110001, and the message names the
		// number.
		assertNull(results.get(2)[0]);
		assertEquals("110001", results.get(2)[4]);
		assertEquals("Unknown fee point 999", results.get(2)[5]);
	}

	@Test
	public void confirmationReachesTheAppAndItsAnswerThePlugin() {
		// Two activities are resumed in turn, and only the last one resumed is handed to
		// confirmOrder, because each onResume replaces the one before.
		Activity first = Robolectric.buildActivity(Activity.class).get();
		Activity resumed = Robolectric.buildActivity(Activity.class).get();
		List<Object[]> confirms = new ArrayList<>();
		int[] pauses = { 0 };
		YYPayment payment = payment();
		payment.setMessageFactory(id -> "Confirm text " + id);
		payment.setConfirmListener(new ConfirmListener() {
			public void onActivityPause() {
				pauses[0]++;
			}

			public void confirmOrder(Activity activity, FeePoint feePoint, String message,
					ConfirmResultListener listener) {
				confirms.add(new Object[] { activity, feePoint, message, listener });
			}
		});
		payment.onResume(first);
		payment.onResume(resumed);

		// Fee point 002 needs a confirmation, so the pay waits on the app and nothing is reported
		// yet.
		payment.pay("002");
		assertTrue(results.isEmpty());
		assertSame(resumed, confirms.get(0)[0]);
		assertEquals("002", ((FeePoint) confirms.get(0)[1]).getFeeNo());
		// The app's message factory text, asked for with id 1, replaces the fee point's own
		// message.
		assertEquals("Confirm text 1", confirms.get(0)[2]);
		// Pausing any newly made embedded activity reaches the listener whose confirmation is
		// open.
		EmbededSDK.getInstance(app).newActivity().onPause();
		assertEquals(1, pauses[0]);
		((ConfirmResultListener) confirms.get(0)[3]).onCancel();
		// The cancel answer ends the first pay with 110003.
		assertEquals("110003", results.get(0)[4]);

		// A second pay opens a new confirmation at index 1. Answering OK goes on to the charge,
		// which reports 110002.
		payment.pay("002");
		((ConfirmResultListener) confirms.get(1)[3]).onOK();
		assertEquals("002", ((FeePoint) results.get(1)[0]).getFeeNo());
		assertEquals("110002", results.get(1)[4]);
	}

	@Test
	public void listsTheConvertedFeePoints() {
		// A raw FutureListener cast lets the shared Object listener take the list. The answer is
		// read straight after the call.
		PaymentFactory.createPayment().listFeePoints(app, (FutureListener) answer);

		List<?> feePoints = (List<?>) answers.get(0);
		// The catalogue has three fee points. Entry 1 is 002, priced 600, and its CONFIRM type
		// comes back converted to NO_CONFORM.
		assertEquals(3, feePoints.size());
		FeePoint unlock = (FeePoint) feePoints.get(1);
		assertEquals("002", unlock.getFeeNo());
		assertEquals(Long.valueOf(600), unlock.getPrice());
		assertEquals(ConfirmType.NO_CONFORM, unlock.getConfirmType());
	}

	@Test
	public void answersWhetherAFeeNumberIsPaid() {
		// A known fee number answers FALSE. An unknown one answers an exception whose message
		// names the number.
		YYPayment payment = PaymentFactory.createPayment();
		payment.isAlreadyPaid("001", (FutureListener) answer);
		payment.isAlreadyPaid("999", (FutureListener) answer);

		assertEquals(Boolean.FALSE, answers.get(0));
		assertEquals("Unknown fee point 999", ((Exception) answers.get(1)).getMessage());
	}

	@Test
	public void nullListenersAreForwarded() {
		// With the confirm listener set to null, 002 skips confirmation and is charged at once,
		// giving 110002.
		YYPayment payment = payment();
		payment.setConfirmListener((ConfirmListener) null);
		payment.pay("002");
		assertEquals("110002", results.get(0)[4]);

		// With the result listener set to null, the pay of 001 reports nothing, and a null
		// fee-point listener must not throw, so results stays at one entry.
		payment.setResultListener(null);
		payment.pay("001");
		payment.listFeePoints(app, null);
		assertEquals(1, results.size());
	}

	@Test
	public void fallsBackToErrorPaymentWhenNoPluginLoads() throws Exception {
		// A context class loader that hides the bundled plug-in resource makes loading fail. It is
		// restored in finally so later tests see the plug-in again.
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new ClassLoader(original) {
			@Override
			public InputStream getResourceAsStream(String name) {
				return name.equals(Plugins.EMBEDDED) ? null : super.getResourceAsStream(name);
			}
		});
		YYPayment missing;
		try {
			// Only the payment is created under the hiding loader, because the SDK loads its
			// plug-in at that point.
			missing = payment();
		} finally {
			Thread.currentThread().setContextClassLoader(original);
		}
		assertTrue(missing instanceof ErrorPayment);
		assertNull(EmbededSDK.getInstance(app).getCurrentVersion());
		// On the fallback payment, every pay answers 119998 and listing fee points answers an
		// exception.
		missing.pay("001", "sword", "Sword", 1);
		assertEquals("119998", results.get(0)[4]);
		missing.listFeePoints(app, (FutureListener) answer);
		assertTrue(answers.get(0) instanceof Exception);

		// The second case has the bundled plug-in visible again, and the preferences name an
		// installed file whose md5 matches its content. The md5 check therefore passes, loading
		// fails on the non-zip file, and the result is again an ErrorPayment, with no fallback to
		// the bundled plug-in.
		Plugins.resetSdk();
		File broken = app.getFileStreamPath("yy_pay_9.apk");
		Files.write(broken.toPath(), "not a plug-in".getBytes());
		app.getSharedPreferences("yy_pay", Context.MODE_PRIVATE).edit().putString("version", "9")
				.putString("file", broken.getName()).putString("md5", UpgradeServer.md5(broken)).commit();
		assertTrue(PaymentFactory.createPayment() instanceof ErrorPayment);
	}

	@Test
	public void paymentAnswers119998WhenThePluginLacksAMethod() {
		// The plug-in object is a bare Object, so neither pay method can be found. Both pay forms
		// still report 119998 instead of throwing.
		EmbededPayment payment = new EmbededPayment(null, new Object());
		payment.setResultListener(recorder);
		payment.pay("001");
		payment.pay("001", "sword", "Sword", 1);

		assertEquals(2, results.size());
		assertEquals("119998", results.get(0)[4]);
		assertEquals("119998", results.get(1)[4]);
	}

	@Test
	public void lifecycleHooksReachThePlugin() {
		// The app's lifecycle calls are passed on to the plug-in's YYEApplication, YYEService and
		// YYEReceiver, whose log lines echo the arguments, including start id 7 and the intent
		// action.
		EmbededSDK sdk = EmbededSDK.getInstance(app);
		Service service = new Service() {
			@Override
			public IBinder onBind(Intent intent) {
				return null;
			}
		};
		Intent start = new Intent("start");
		sdk.init(app);
		sdk.onServiceCreate(service);
		sdk.onServiceStart(service, start, 7);
		sdk.onReceive(app, new Intent("ping"));

		assertTrue(logs().contains("YYEApplication.init " + app));
		assertTrue(logs().contains("YYEService.onCreate " + service));
		assertTrue(logs().contains("YYEService.onStart " + start + " 7"));
		assertTrue(logs().contains("YYEReceiver.onReceive ping"));
	}

	@Test
	public void embeddedActivityForwardsEveryCallback() {
		// setup() takes the host activity through create, start and resume before the embedded
		// activity is attached to it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EmbededActivity activity = EmbededSDK.getInstance(app).newActivity();
		activity.onCreate(host, null);
		activity.onResume();
		activity.onActivityResult(1, Activity.RESULT_OK, null);

		// The plug-in's answers come back unchanged: true for a back key-down and false for key-up
		// A.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// A failed call would answer true.
		assertFalse(activity.onBackPressed());
		// A dialog built by the plug-in for id 3 is returned to the host.
		assertNotNull(activity.onCreateDialog(3));
		assertTrue(logs().contains("YYEActivity.onCreate " + host));
		assertTrue(logs().contains("YYEActivity.onResume"));
		assertTrue(logs().contains("YYEActivity.onActivityResult 1 -1"));
	}
}
