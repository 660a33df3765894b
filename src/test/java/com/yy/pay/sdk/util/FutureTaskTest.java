/*
 * Checks that a FutureTask runs its run() body on a thread other than the caller's and hands both
 * its result and its exception to the listener on the main looper.
 */
package com.yy.pay.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Looper;

import com.yy.pay.sdk.FutureListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FutureTaskTest {
	@Test
	public void runsOffTheMainThreadAndAnswersOnIt() throws Exception {
		Thread main = Thread.currentThread();
		// A copy-on-write list, because the worker thread and the main thread both add to it.
		List<Object> seen = new CopyOnWriteArrayList<>();
		FutureListener<String> listener = new FutureListener<String>() {
			public void onError(Exception e) {
				seen.add("error " + e.getMessage() + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			public void onResult(String result) {
				seen.add("result " + result + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
		new FutureTask<String>(listener) {
			public String run() {
				seen.add(Thread.currentThread());
				return "done";
			}
		}.execute();
		new FutureTask<String>(listener) {
			public String run() throws Exception {
				throw new Exception("failed");
			}
		}.execute();

		// Polls at most 200 times at 50 ms, about 10 s, until there are three entries.
		// idleMainLooper runs the callbacks posted to the main looper, which would otherwise never
		// reach the listener.
		for (int i = 0; i < 200 && seen.size() < 3; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// Entry 0 is the thread that run() executed on, and it must differ from the test's own
		// thread.
		assertNotSame(main, seen.get(0));
		// Both answers must say "on main true", the result first and then the error.
		assertEquals(Arrays.asList("result done on main true", "error failed on main true"), seen.subList(1, 3));
	}
}
