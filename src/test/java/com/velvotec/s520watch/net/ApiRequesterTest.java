/*
 * Checks ApiRequester's request threads by reading its private static pendingTasks list through
 * reflection. One test has a request return at once, then checks that its thread has ended and is
 * gone from the list after another request. The other parks two requests on latches that are never
 * released and shows that cancelRequests for one Api interrupts only that request's thread.
 */
package com.velvotec.s520watch.net;

import android.app.Application;

import com.velvotec.s520watch.TestApp;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.entity.ReturnValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ApiRequester's request threads: each ends with its work, and a cancel stops the requests of the interface it names. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The threads ApiRequester keeps for cancelling. */
	private static List<?> tracked() throws Exception {
		// Looked up by name, so renaming the field in ApiRequester breaks these tests.
		Field field = ApiRequester.class.getDeclaredField("pendingTasks");
		field.setAccessible(true);
		// The field is static, hence the null receiver.
		return (List<?>) field.get(null);
	}

	@Test
	public void aFinishedRequestThreadEndsAndIsNoLongerTracked() throws Exception {
		final Thread[] worker = new Thread[1];
		final boolean[] answered = new boolean[1];
		ApiRequester requester = ApiRequester.newInstance(app);
		requester.requestAsync(Api.GetDeviceList, new ApiAction<String>() {
			@Override
			public String request(int api) {
				// Records which thread ran the request so the test can join it and look for it in
				// the list.
				worker[0] = Thread.currentThread();
				return "answer";
			}

			@Override
			public void response(ReturnValue<String> r) {
				answered[0] = r.isSuccess;
			}
		}, null);
		TestApp.waitFor(5, () -> answered[0]);
		// The join is bounded so that a thread that never ends fails the assertion instead of
		// hanging the test.
		worker[0].join(5000);
		assertFalse(worker[0].isAlive());
		// The finished worker is looked for after a further requestAsync, so the check covers the
		// list as that call leaves it.
		requester.requestAsync(Api.GetDeviceList, new ApiAction<String>(), null);
		assertFalse(tracked().contains(worker[0]));
	}

	/** A request that waits until its thread is stopped, and notes that it was. */
	private static ApiAction<String> waiting(final CountDownLatch started, final boolean[] stopped, final int index) {
		return new ApiAction<String>() {
			@Override
			public String request(int api) {
				started.countDown();
				try {
					// No one counts this latch down, so the only way out is an interrupt from a
					// cancel.
					new CountDownLatch(1).await();
				} catch (InterruptedException e) {
					stopped[index] = true;
				}
				return null;
			}
		};
	}

	@Test
	public void cancellingOneInterfaceLeavesTheOthersToTheirOwnCancel() throws Exception {
		// Two counts, so the await below returns only once both requests are inside request.
		CountDownLatch started = new CountDownLatch(2);
		final boolean[] stopped = new boolean[2];
		ApiRequester requester = ApiRequester.newInstance(app);
		requester.requestAsync(Api.SHX520SigleAddressQuery, waiting(started, stopped, 0), null);
		requester.requestAsync(Api.SHX520StartRecord, waiting(started, stopped, 1), null);
		started.await();
		requester.cancelRequests(Api.SHX520StartRecord);
		TestApp.waitFor(5, () -> stopped[1]);
		// The first request still waiting shows the cancel reached only SHX520StartRecord's
		// thread.
		assertFalse(stopped[0]);
		requester.cancelRequests(Api.SHX520SigleAddressQuery);
		TestApp.waitFor(5, () -> stopped[0]);
		assertTrue(stopped[0]);
	}
}
