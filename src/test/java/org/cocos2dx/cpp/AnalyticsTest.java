/*
 * Checks that AnalyticsManager sends game events to the analytics SDKs whose switches are on, by
 * reading what each SDK wrote to the Robolectric log. Each test starts from setUp. It builds and
 * resumes an AppActivity, turns Facebook and Umeng on and Adjust off, and clears the log, so the
 * expectations hold only calls made inside the test. The helper sent keeps the lines whose tag is
 * in SDKS and then clears the log, so each assertion sees only the calls since the one before.
 * Adjust is checked separately, through its own tag, because it logs from its own thread.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.Logger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * These are the log tags that sent counts; any other tag, Adjust included, is ignored there.
     */
    private static final List<String> SDKS = List.of("Facebook", "Umeng", "FirebaseAnalytics", "stgm", "Crashlytics");
    /**
     * A JSON array holding one key/value object, which the expected lines show arriving as the
     * single pair dish=soup.
     */
    private static final String PAIR = "[{\"key\":\"dish\",\"value\":\"soup\"}]";

    @Before
    public void setUp() throws Exception {
        AppStart.install();
        Adjust.setOfflineMode(true);
        Robolectric.buildActivity(AppActivity.class).create().start().resume();
        AnalyticsManager.setFBAnalyticActive(true);
        AnalyticsManager.setUmengAnalyticActive(true);
        AnalyticsManager.setAdjustAnalyticActive(false);
        // Clearing after the activity starts drops whatever start-up logged, so the first sent()
        // holds only the test's own calls.
        ShadowLog.clear();
    }

    /** What the analytics SDKs (and the ad SDK's trackEvent) received since the last call. */
    private static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (SDKS.contains(item.tag)) sent.add(item.tag + " " + item.msg);
        }
        // Clearing here makes each call a fresh window: two calls in a row return the second one
        // empty.
        ShadowLog.clear();
        return sent;
    }

    @Test
    public void plainAndSumEventsReachTheSwitchedOnSdks() {
        // Debug is turned off and then on, but only the switch to true appears in the expected
        // log, as one Facebook line and one Umeng line.
        AnalyticsManager.setAnalysisDebug(false);
        AnalyticsManager.setAnalysisDebug(true);
        AnalyticsManager.AnalysisEvent("serve");
        AnalyticsManager.AnalysisSumEvent("tip", 5);
        // For each event the Facebook, Umeng and stgm lines follow one another. The sum 5 reaches
        // Facebook as 5.0 and reaches Umeng as 5 with a null map.
        assertEquals(List.of("Facebook setIsDebugEnabled true", "Umeng setDebugMode true",
                "Facebook logEvent serve", "Umeng onEvent serve", "stgm trackEvent cooking_event_data: {custom_event=serve}",
                "Facebook logEvent tip 5.0", "Umeng onEventValue tip null 5", "stgm trackEvent cooking_event_data: {custom_event=tip}"), sent());

        // With both switches off, debug mode and both events must leave only the stgm lines, so
        // that channel does not follow either switch.
        AnalyticsManager.setFBAnalyticActive(false);
        AnalyticsManager.setUmengAnalyticActive(false);
        AnalyticsManager.setAnalysisDebug(true);
        AnalyticsManager.AnalysisEvent("serve");
        AnalyticsManager.AnalysisSumEvent("tip", 5);
        assertEquals(List.of("stgm trackEvent cooking_event_data: {custom_event=serve}",
                "stgm trackEvent cooking_event_data: {custom_event=tip}"), sent());
    }

    @Test
    public void parameterEventsSendTheirPairsUnlessEmptyOrMalformed() {
        AnalyticsManager.AnalysisParmsEvent("order", PAIR);
        AnalyticsManager.AnalysisSumParmsEvent("order", PAIR, 3);
        String firebase = "FirebaseAnalytics logEvent order Bundle[{dish=soup}]";
        String sdk = "stgm trackEvent cooking_event_data: {custom_event=order, dish=soup}";
        // Both parameter events also reach Firebase and stgm, after Facebook and Umeng. The sum 3
        // shows as 3.0 for Facebook and as 3 for Umeng.
        assertEquals(List.of("Facebook logEvent order Bundle[{dish=soup}]", "Umeng onEvent order {dish=soup}", firebase, sdk,
                "Facebook logEvent order 3.0 Bundle[{dish=soup}]", "Umeng onEventValue order {dish=soup} 3", firebase, sdk), sent());

        // Three bad inputs (an empty array, an array whose element is not an object, and text that
        // is not JSON) must each produce no logged call from either method.
        for (String json : new String[] {"[]", "[1]", "{oops"}) {
            AnalyticsManager.AnalysisParmsEvent("order", json);
            AnalyticsManager.AnalysisSumParmsEvent("order", json, 3);
        }
        assertEquals(List.of(), sent());

        AnalyticsManager.setFBAnalyticActive(false);
        AnalyticsManager.setUmengAnalyticActive(false);
        // Firebase and stgm still receive the event while Facebook and Umeng are off.
        AnalyticsManager.AnalysisSumParmsEvent("order", PAIR, 3);
        assertEquals(List.of(firebase, sdk), sent());
    }

    @Test
    public void levelsAndUmengPlayerEvents() {
        // The same calls run twice, with Umeng on and then off, which shows which lines depend on
        // the Umeng switch.
        for (boolean umeng : new boolean[] {true, false}) {
            AnalyticsManager.setUmengAnalyticActive(umeng);
            AnalyticsManager.AnalysisLevelStartEvent("day1", "[]");
            AnalyticsManager.AnalysisLevelSuccessEvent("day1", "[]");
            AnalyticsManager.AnalysisLevelFailedEvent("day1", "[]");
            AnalyticsManager.AnalysisLevelStartEvent("kitchen", "3", "hard", 2);
            AnalyticsManager.AnalysisLevelSuccessEvent("kitchen", "3", "hard", 2);
            AnalyticsManager.AnalysisLevelFailedEvent("kitchen", "3", "hard", 2);
            AnalyticsManager.AnalyticUserLevel(7);
            AnalyticsManager.AnalyticCoinProduct(100, 2);
            AnalyticsManager.AnalyticPropReward("knife", 1, 9.5, 3);
            AnalyticsManager.AnalyticPropBuy("pan", 2, 4.0);
            AnalyticsManager.AnalyticPropUse("pan", 1, 4.0);
        }
        // Level events given a JSON argument log the bare level name. These three lines are
        // expected in both passes, so they do not follow the Umeng switch.
        List<String> jsonForm = List.of("Umeng startLevel day1", "Umeng finishLevel day1", "Umeng failLevel day1");
        List<String> expected = new ArrayList<>(jsonForm);
        // The four-argument level form joins its first three strings with underscores, so kitchen,
        // 3 and hard give kitchen_3_hard. These lines and the player, coin and prop lines appear
        // only in the pass with Umeng on.
        expected.addAll(List.of("Umeng startLevel kitchen_3_hard", "Umeng finishLevel kitchen_3_hard", "Umeng failLevel kitchen_3_hard",
                "Umeng setPlayerLevel 7", "Umeng bonus 100.0 2", "Umeng bonus knife 1 9.5 3", "Umeng buy pan 2 4.0", "Umeng use pan 1 4.0"));
        // The second pass, with Umeng off, adds only the JSON-form level lines again.
        expected.addAll(jsonForm);
        assertEquals(expected, sent());
    }

    @Test
    public void adjustEventsOnlyWhileSwitchedOnAndCrashlyticsKeys() throws Exception {
        // Adjust logs the packages it queues only at verbose level, which it locks
        Field locked = Logger.class.getDeclaredField("logLevelLocked");
        // Reflection clears the private lock flag so that the setLogLevel call below can actually
        // raise Adjust's level to VERBOSE.
        locked.setAccessible(true);
        locked.setBoolean(AdjustFactory.getLogger(), false);
        AdjustFactory.getLogger().setLogLevel(LogLevel.VERBOSE, false);

        // This event is sent while Adjust is switched off; the final check requires that it never
        // reaches Adjust's log.
        AnalyticsManager.AnalyticEventForAdjust("off111");
        AnalyticsManager.setAdjustAnalyticActive(true);
        AnalyticsManager.AnalyticEventForAdjust("on2222");
        // Adjust logs from its own worker, so the test polls every 50 ms for up to ten seconds
        // instead of asserting once.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!adjustLog().contains("(event'on2222')")) {
            assertTrue(System.currentTimeMillis() < deadline);
            Thread.sleep(50);
        }
        // This runs only after on2222 has appeared, and off111 was sent before it, so off111 would
        // already be logged had the switch let it through.
        assertTrue(!adjustLog().contains("off111"));

        // These Crashlytics keys are read through sent. The Adjust activity above does not disturb
        // that check, because Adjust's tag is not in SDKS.
        AnalyticsManager.SetCrashlyIntValue("coins", 50);
        AnalyticsManager.SetCrashlyStringValue("stage", "diner");
        assertEquals(List.of("Crashlytics setInt coins 50", "Crashlytics setString stage diner"), sent());
    }

    private static String adjustLog() {
        StringBuilder log = new StringBuilder();
        // Joins every Adjust-tagged message with newlines and does not clear the log, so each poll
        // sees the whole log so far.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) log.append(item.msg).append('\n');
        return log.toString();
    }
}
