/*
 * Posts a form to a MockWebServer through the HttpClient singleton and records which callbacks
 * run, in what order, and whether each ran on the main thread. Recorder adds " off the main
 * thread" to any event recorded elsewhere, so an exact list match shows that start, success or
 * error, and finish all ran on the main looper. post enqueues one response, clears the shared
 * events list, sends the form and polls until finish is recorded.
 */
package com.privinor.app_base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();

    /**
     * Model the JSON body is mapped onto by field name, so the body with level 3 reads back with
     * that name and level.
     */
    public static class Player {
        String name;
        int level;
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private abstract class Recorder<T> extends HttpCallback<T> {
        private void record(String event) {
            events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
        }

        @Override
        public void onStart(Request request) {
            record("start");
        }

        @Override
        public void onError(Call call, Exception e) {
            // Only the first line of the exception message is kept, so the 404 case compares as
            // "404:Client Error".
            record("error " + e.getMessage().split("\n")[0]);
        }

        @Override
        public void onFinish() {
            record("finish");
        }

        void success(Object result) {
            record("success " + result);
        }
    }

    private List<String> post(MockResponse response, HttpCallback<?> callback) throws Exception {
        server.enqueue(response);
        events.clear();
        TreeMap<String, String> form = new TreeMap<>();
        form.put("a", "1");
        form.put("b", "x y");
        HttpClient.getInstance().post(server.url("/p").toString(), form, callback, null);
        // Polls up to 500 times, 10 ms apart, draining the main looper each time so callbacks
        // posted there run; with no callback the loop is skipped.
        for (int i = 0; i < 500 && callback != null && !events.contains("finish"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The TreeMap keeps the keys sorted, and the space is expected percent-encoded as %20.
        assertEquals("a=1&b=x%20y", server.takeRequest().getBody().readUtf8());
        return events;
    }

    @Test
    public void postAnswersOnTheMainThreadAsTextModelOrError() throws Exception {
        HttpCallback<String> text = new Recorder<String>() {
            @Override
            public void onSuccess(String result) {
                success(result);
            }
        };
        HttpCallback<Player> model = new Recorder<Player>() {
            @Override
            public void onSuccess(Player result) {
                success(result.name + "/" + result.level);
            }
        };
        assertEquals(Arrays.asList("start", "success {\"name\":\"ann\"}", "finish"), post(new MockResponse().setBody("{\"name\":\"ann\"}"), text));
        assertEquals(Arrays.asList("start", "success ann/3", "finish"), post(new MockResponse().setBody("{\"name\":\"ann\",\"level\":3}"), model));
        assertEquals(Arrays.asList("start", "error 404:Client Error", "finish"), post(new MockResponse().setResponseCode(404), text));
        List<String> notJson = post(new MockResponse().setBody("not json"), model);
        // A body that is not JSON fails the model parse; only the presence and place of the error
        // are checked, not its text.
        assertTrue(notJson.toString(), notJson.size() == 3 && notJson.get(1).startsWith("error ") && notJson.get(2).equals("finish"));
        // A null callback still sends the request but records nothing.
        assertEquals(0, post(new MockResponse(), null).size());
    }
}
