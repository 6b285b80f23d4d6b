/*
 * Feeds JSON game events to the analytics tracker singleton and checks the events it passes on, in
 * order. Sub-type 0 passes eventId and info through, 1 and 2 become stage start and end events,
 * and 3 becomes a payment. A payment that lacks its money and coin fields must throw
 * JSONException.
 */
package com.example.lib_umeng;

import static game.ads.bridge.GameCalls.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UmengEventTrackerTest {

    private static void track(String json) throws JSONException {
        UmengEventTracker.getInstance().trackEvent(new JSONObject(json));
    }

    @Test
    public void eachSubTypeBecomesItsEvent() throws Exception {
        track("{\"subType\":0,\"eventId\":\"shop\",\"info\":{\"item\":\"sword\"}}");
        track("{\"subType\":1,\"info\":{\"stageId\":\"7\"}}");
        // "complete" is expected to map to stageEndSuccess, and "quit" on the next line to
        // stageEndFail.
        track("{\"subType\":2,\"info\":{\"stageId\":\"7\",\"event\":\"complete\"}}");
        track("{\"subType\":2,\"info\":{\"stageId\":\"8\",\"event\":\"quit\"}}");
        // The integer coin 60 is expected back as the double 60.0, and the empty info object adds
        // no keys to the payment.
        track("{\"subType\":3,\"info\":{},\"money\":6.5,\"coin\":60,\"source\":2}");
        assertEquals(Arrays.asList("onEvent shop {item=sword}", "onEvent stageStart {stage=7}",
                "onEvent stageEndSuccess {stage=7}", "onEvent stageEndFail {stage=8}",
                "onEvent payment {money=6.5, source=2, coin=60.0}"), events());
        assertThrows(JSONException.class, () -> track("{\"subType\":3,\"info\":{}}"));
    }
}
