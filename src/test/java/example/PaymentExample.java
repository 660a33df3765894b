/*
 * Shows the calls an app makes. It creates a payment, sets the result listener, pays a known and
 * an unknown fee number, lists the fee points and asks whether one is paid, printing every answer.
 * It asserts nothing. With the bundled plug-in, 001 prints success=false with error 110002, and
 * 404 prints 110001.
 */
package example;

import com.yy.pay.sdk.FutureListener;
import com.yy.pay.sdk.PaymentFactory;
import com.yy.pay.sdk.YYPayment;
import com.yy.pay.sdk.domain.FeePoint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's part, run under Robolectric on the stand-in plug-in (see the README):
 * mvn -B -q test -Dtest=PaymentExample
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentExample {
	@Test
	public void run() {
		YYPayment payment = PaymentFactory.createPayment();
		// Set before paying: with no result listener, a pay's outcome is dropped.
		payment.setResultListener((feePoint, success, currency, orderId, errorCode, message) -> System.out
				.println("Pay result: success=" + success + " currency=" + currency + " order=" + orderId + " error="
						+ errorCode + " (" + message + ") " + feePoint));
		payment.pay("001");
		payment.pay("404");
		// Fee points and the paid state arrive through the listener, not as a return value, so any
		// failure shows up in onError.
		payment.listFeePoints(RuntimeEnvironment.getApplication(), new FutureListener<List<FeePoint>>() {
			public void onError(Exception e) {
				System.out.println("Fee points failed: " + e);
			}

			public void onResult(List<FeePoint> feePoints) {
				for (FeePoint feePoint : feePoints)
					System.out.println("Fee point: " + feePoint);
			}
		});
		payment.isAlreadyPaid("001", new FutureListener<Boolean>() {
			public void onError(Exception e) {
				System.out.println("Paid check failed: " + e);
			}

			public void onResult(Boolean paid) {
				System.out.println("Fee point 001 already paid: " + paid);
			}
		});
	}
}
