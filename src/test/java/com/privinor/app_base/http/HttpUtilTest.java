/*
 * Runs HttpUtil's blocking GET and POST helpers against a queue of MockWebServer responses, then
 * checks the recorded requests in the same order. It also tests the byte-trimming and query-string
 * helpers.
 */
package com.privinor.app_base.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private static Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y&z");
        return params;
    }

    @Test
    public void getsAndPostsReachTheServerAndReadItsAnswer() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            // Four good responses serve the four successful calls, and the fifth, a 500, makes
            // getText return null.
            for (int i = 0; i < 4; i++) {
                server.enqueue(new MockResponse().setBody("one\r\ntwo"));
            }
            server.enqueue(new MockResponse().setResponseCode(500).setBody("fail"));
            String url = server.url("/t").toString();

            // The text helpers are expected to rejoin lines with "\n" and end each line with it,
            // so "\r\n" does not survive; the bytes helper returns the body unchanged.
            assertEquals("one\ntwo\n", HttpUtil.getText(url));
            assertEquals("one\ntwo\n", HttpUtil.getTextWithParams(url, params()));
            assertEquals("one\ntwo\n", HttpUtil.postText(url, "hello"));
            assertArrayEquals("one\r\ntwo".getBytes(), HttpUtil.postBytesForBytes(url, new byte[] {1, 2}, 5));
            assertNull(HttpUtil.getText(url));

            RecordedRequest get = server.takeRequest();
            assertEquals("GET /t HTTP/1.1", get.getRequestLine());
            // Query parameters are form-encoded: a space becomes + and & becomes %26.
            assertEquals("/t?a=1&b=x+y%26z", server.takeRequest().getPath());
            RecordedRequest post = server.takeRequest();
            assertEquals("POST", post.getMethod());
            assertEquals("hello", post.getBody().readUtf8());
            assertArrayEquals(new byte[] {1, 2}, server.takeRequest().getBody().readByteArray());

            server.shutdown();
            // After shutdown the connection fails and postText returns null instead of throwing.
            assertNull(HttpUtil.postText(url, "hello"));
        }
    }

    @Test
    public void helpersKeepTheirRules() {
        // trimLastByte drops the final byte and gives null for empty or null input.
        assertArrayEquals(new byte[] {1, 2}, HttpUtil.trimLastByte(new byte[] {1, 2, 3}));
        assertNull(HttpUtil.trimLastByte(new byte[0]));
        assertNull(HttpUtil.trimLastByte(null));
        assertEquals("a=1&b=x+y%26z", HttpUtil.buildQueryString(params()));
        assertEquals("", HttpUtil.buildQueryString(new LinkedHashMap<>()));
    }
}
