/*
 * Checks that two requests made through HttpManager's single client each finish with their own
 * answer when they overlap. A request interceptor is added to the Apache client inside the
 * AsyncHttpClient, which reflection pulls out of HttpManager. The interceptor holds the slow
 * request, once it has started, until the fast one has reported. One listener collects both
 * answers in the order they arrive, and the test expects fast before slow.
 */
package com.raldeno.jiutong.manager;

import static org.junit.Assert.assertEquals;

import com.loopj.android.http.AsyncHttpClient;
import com.raldeno.jiutong.AppTestSupport;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;

/** The one client that every screen's requests go through. */
public class HttpManagerTest extends AppTestSupport {

    /** A request still being prepared when another one on the shared client ends keeps its own connection. */
    @Test
    public void overlappingRequestsEachKeepTheirOwnConnection() throws Exception {
        serve("/a/slow", "slow");
        serve("/a/fast", "fast");
        HttpManager manager = HttpManager.getManager(app());
        // mClient is private; reflection reaches the shared AsyncHttpClient so its underlying
        // client can be hooked.
        Field field = HttpManager.class.getDeclaredField("mClient");
        field.setAccessible(true);
        // slowHeld opens once the slow request is parked; fastDone opens when any answer reports
        // success or failure. The interceptor added below goes in at index 0, the front of the
        // chain.
        CountDownLatch slowHeld = new CountDownLatch(1);
        CountDownLatch fastDone = new CountDownLatch(1);
        // holds the slow request in its preparation, after it took its connection, until the fast one has ended
        ((AbstractHttpClient) ((AsyncHttpClient) field.get(manager)).getHttpClient()).addRequestInterceptor((request, context) -> {
            if (request.getRequestLine().getUri().endsWith("slow")) {
                slowHeld.countDown();
                try {
                    // The wait is bounded, so if no answer ever comes the slow request resumes
                    // after five seconds instead of blocking for good.
                    fastDone.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }, 0);
        List<String> answers = new ArrayList<>();
        // Success and failure both count down, so even a failed fast request releases the slow one
        // and is recorded with a failed: prefix; httpNoNetListener does not count down.
        HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
            @Override
            public void httpSuccessListener(String json, int what) {
                answers.add(json);
                fastDone.countDown();
            }

            @Override
            public void httpFalseListener(String message, int what) {
                answers.add("failed: " + message);
                fastDone.countDown();
            }

            @Override
            public void httpNoNetListener(int what) {
                answers.add("no net");
            }
        };
        // The server's host and port are read from a system property.
        String host = "http://" + System.getProperty("jiutong.server");
        manager.getMetd(app(), host + "/a/slow", null, listener, 1, false, null, false);
        // The fast request starts only after the slow one is parked in the interceptor, so the two
        // are sure to overlap.
        slowHeld.await(5, TimeUnit.SECONDS);
        manager.getMetd(app(), host + "/a/fast", null, listener, 2, false, null, false);
        waitUntil(() -> answers.size() == 2);
        // Fast before slow shows the slow request really was held, and each callback got its own
        // body.
        assertEquals("[fast, slow]", answers.toString());
    }
}
