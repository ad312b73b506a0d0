/*
 * Sends game analytics from static entry points to several SDKs: Facebook app events, Umeng game
 * analytics, Adjust, Firebase, Crashlytics custom keys and SDKAgent tracking. Static flags set
 * through the setters decide whether the Facebook, Umeng and Adjust calls run, while SDKAgent,
 * Firebase and Crashlytics calls are not gated by them. init creates the Facebook logger and the
 * Firebase instance from AppActivity._activity, so it must run before any event method that
 * reaches them. Parameterised events arrive as a JSON array string of objects with "key" and
 * "value" fields, which is turned into a Bundle, a map for Umeng and a map for SDKAgent.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldera.stgm.SDKAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {

	/**
	 * The flags start false, so Facebook, Umeng and Adjust receive nothing until their setters are
	 * called with true.
	 */
	private static boolean is_fb_analytic_active_ = false;
	private static boolean is_umeng_analytic_active_ = false;
	private static boolean is_adjust_analytic_active_ = false;
	private static boolean is_ga_analytic_active_ = false;
	/**
	 * Null until init runs, so an event sent with the Facebook flag on before init throws
	 * NullPointerException.
	 */
	private static AppEventsLogger fb_logger_;

	/**
	 * The parameter methods log to Firebase whatever the flags are, so init must have run before
	 * any of them is called.
	 */
	private static FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * AppActivity._activity must already be set, because every SDK here is bound to it.
	 */
	public static void init() {
		AppEventsLogger.activateApp(AppActivity._activity);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		fb_logger_ = AppEventsLogger.newLogger(AppActivity._activity);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppActivity._activity);
	}

	/**
	 * Paired with onPause so that Facebook activation follows the activity's foreground state.
	 */
	public static void onResume() {
		AppEventsLogger.activateApp(AppActivity._activity);
	}

	public static void onPause() {
		AppEventsLogger.deactivateApp(AppActivity._activity);
	}

	public static void setFBAnalyticActive(boolean b) {
		is_fb_analytic_active_ = b;
	}

	public static void setUmengAnalyticActive(boolean b) {
		is_umeng_analytic_active_ = b;
	}

	public static void setAdjustAnalyticActive(boolean b) {
		is_adjust_analytic_active_ = b;
	}

	public static void setGAAnalyticActive(boolean b) {
		is_ga_analytic_active_ = false;
	}

	/**
	 * Only a true argument does anything, so debug mode cannot be switched off through this
	 * method, and each SDK is switched only if its flag was already set.
	 */
	public static void setAnalysisDebug(boolean enable) {
		Log.d("Fast Restaurant", "-----java----------setAnalysisDebug------" + enable);

		if (enable) {
			if (is_fb_analytic_active_) {
				FacebookSdk.setIsDebugEnabled(enable);
			}
			if (is_umeng_analytic_active_) {
				UMGameAgent.setDebugMode(enable);
			}
			if (is_adjust_analytic_active_) {

			}

			if (is_ga_analytic_active_) {

			}

		}
	}

	public static void SetDimensions01(String value) {
		if (is_ga_analytic_active_) {

		}
	}

	public static void SetDimensions02(String value) {
		if (is_ga_analytic_active_) {

		}
	}

	public static void SetDimensions03(String value) {
		if (is_ga_analytic_active_) {

		}
	}

	/**
	 * Facebook and Umeng get the bare id when active, and SDKAgent always gets event
	 * "cooking_event_data" with the single entry custom_event = id.
	 */
	public static void AnalysisEvent(String id) {
		if (is_fb_analytic_active_) {
			fb_logger_.logEvent(id);
		}
		if (is_umeng_analytic_active_) {
			UMGameAgent.onEvent(AppActivity._activity, id);
		}
		if (is_ga_analytic_active_) {
		}

		ConcurrentHashMap<String, String> track_info = new ConcurrentHashMap<String, String>(1);
		track_info.put("custom_event", id);
		SDKAgent.trackEvent("cooking_event_data", track_info);

		Log.d("Fast Restaurant", "-----java----------eventAnalysisSum------id:" + id);
	}

	/**
	 * The sum reaches Facebook as the event's value and Umeng as its numeric value, with no
	 * attribute map, but SDKAgent receives only the id, as in AnalysisEvent.
	 */
	public static void AnalysisSumEvent(String id, int sum) {
		if (is_fb_analytic_active_) {
			fb_logger_.logEvent(id, sum);
		}
		if (is_umeng_analytic_active_) {
			UMGameAgent.onEventValue(AppActivity._activity, id, null, sum);
		}
		if (is_ga_analytic_active_) {

		}

		ConcurrentHashMap<String, String> track_info = new ConcurrentHashMap<String, String>(1);
		track_info.put("custom_event", id);
		SDKAgent.trackEvent("cooking_event_data", track_info);

		Log.d("Fast Restaurant", "-----java----------eventAnalysisSum------id:" + id + " ,sum:" + sum);
	}

	/**
	 * An empty array sends nothing anywhere. Malformed JSON, or an element that is not an object,
	 * throws JSONException, which is caught and logged; because all sends come after the loop,
	 * none of the parsed pairs are sent in that case. Example: [{"key":"dish","value":"soup"}]
	 * yields Bundle dish=soup, Umeng map dish=soup and track_info {custom_event=id, dish=soup}.
	 */
	public static void AnalysisParmsEvent(String id, String json) {
		try {
			JSONArray jsonarray = new JSONArray(json);
			int jsonarray_len = jsonarray.length();
			if (jsonarray_len > 0) {
				Log.d("Fast Restaurant", "-----java----------eventAnalysisParms------json:" + json);

				Bundle parameters = new Bundle();

				HashMap<String, String> umeng_info = new HashMap<String, String>(jsonarray_len);
				// Sized one larger than the array to leave room for the custom_event entry added
				// before the pairs.
				ConcurrentHashMap<String, String> track_info = new ConcurrentHashMap<String, String>(jsonarray_len + 1);
				track_info.put("custom_event", id);

				for (int i = 0; i < jsonarray_len; ++i) {
					JSONObject jsonvalue = jsonarray.getJSONObject(i);
					if (jsonvalue != null) {
						// A missing "key" or "value" becomes "", and a repeated key keeps its last
						// value. A pair whose key is "custom_event" overwrites the id in
						// track_info.
						String key = jsonvalue.optString("key");
						String value = jsonvalue.optString("value");
						parameters.putString(key, value);

						// The Umeng map is filled only while Umeng is active, matching the only
						// place it is read.
						if (is_umeng_analytic_active_) {
							umeng_info.put(key, value);
						}
						track_info.put(key, value);
						Log.d("Fast Restaurant", "-----java----------eventAnalysisParms------id:" + id + " ,key:" + key + " ,value:" + value);
					}
				}

				if (is_fb_analytic_active_) {
					fb_logger_.logEvent(id, parameters);
				}
				if (is_umeng_analytic_active_) {
					UMGameAgent.onEvent(AppActivity._activity, id, umeng_info);
				}
				// Firebase receives the Bundle even when every flag is false.
				mFirebaseAnalytics.logEvent(id, parameters);

				SDKAgent.trackEvent("cooking_event_data", track_info);
				Log.d("Fast Restaurant", "-----java----------eventAnalysisParms----finish--id:" + id);

			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("Fast Restaurant", "-----java----------eventAnalysisParms---ERROR---id:" + id);
		}
	}

	/**
	 * Follows the same parsing and error path as AnalysisParmsEvent. The sum goes to Facebook and
	 * Umeng only, while Firebase and SDKAgent get the pairs without it.
	 */
	public static void AnalysisSumParmsEvent(String id, String json, int sum) {
		try {
			JSONArray jsonarray = new JSONArray(json);
			int jsonarray_len = jsonarray.length();
			if (jsonarray_len > 0) {
				Log.d("Fast Restaurant", "-----java----------eventAnalysisSumParms------json:" + json);

				Bundle parameters = new Bundle();

				HashMap<String, String> umeng_info = new HashMap<String, String>(jsonarray_len);
				ConcurrentHashMap<String, String> track_info = new ConcurrentHashMap<String, String>(jsonarray_len + 1);
				track_info.put("custom_event", id);

				for (int i = 0; i < jsonarray_len; ++i) {
					JSONObject jsonvalue = jsonarray.getJSONObject(i);
					if (jsonvalue != null) {
						String key = jsonvalue.optString("key");
						String value = jsonvalue.optString("value");
						parameters.putString(key, value);

						if (is_umeng_analytic_active_) {
							umeng_info.put(key, value);
						}

						track_info.put(key, value);
						Log.d("Fast Restaurant", "-----java----------eventAnalysisSumParms------id:" + id + " ,key:" + key + " ,value:" + value);
					}
				}
				if (is_fb_analytic_active_) {
					fb_logger_.logEvent(id, sum, parameters);
				}
				if (is_umeng_analytic_active_) {
					UMGameAgent.onEventValue(AppActivity._activity, id, umeng_info, sum);
				}
				mFirebaseAnalytics.logEvent(id, parameters);

				SDKAgent.trackEvent("cooking_event_data", track_info);
				Log.d("Fast Restaurant", "-----java----------eventAnalysisSumParms---finish---id:" + id + " ,sum:" + sum);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Log.d("Fast Restaurant", "-----java----------eventAnalysisSumParms---ERROR---id:" + id);
		}
	}

	/**
	 * Parameters go through AnalysisParmsEvent first; the Umeng level call then runs even if Umeng
	 * is inactive or the array was empty or invalid.
	 */
	public static void AnalysisLevelStartEvent(String id, String json) {
		AnalysisParmsEvent(id, json);
		UMGameAgent.startLevel(id);
	}

	public static void AnalysisLevelSuccessEvent(String id, String json) {
		AnalysisParmsEvent(id, json);
		UMGameAgent.finishLevel(id);
	}

	public static void AnalysisLevelFailedEvent(String id, String json) {
		AnalysisParmsEvent(id, json);
		UMGameAgent.failLevel(id);
	}

	/**
	 * Builds the level id as name_level_difficulty, e.g. "kitchen", "3", "hard" gives
	 * "kitchen_3_hard". The success and failure overloads build it the same way, so Umeng can pair
	 * a start with its finish or failure.
	 */
	public static void AnalysisLevelStartEvent(String levelName, String level, String difficultString, int difficultINT) {
		if (is_umeng_analytic_active_) {
			String uid = levelName + "_" + level + "_" + difficultString;
			UMGameAgent.startLevel(uid);
		}

		if (is_ga_analytic_active_) {

		}
	}

	public static void AnalysisLevelSuccessEvent(String levelName, String level, String difficultString, int difficultINT) {
		if (is_umeng_analytic_active_) {
			String uid = levelName + "_" + level + "_" + difficultString;
			Log.d("Fast Restaurant", "-----java----------AnalysisLevelSuccessEvent------code:" + uid);
			UMGameAgent.finishLevel(uid);
		}

		if (is_ga_analytic_active_) {

		}
	}

	public static void AnalysisLevelFailedEvent(String levelName, String level, String difficultString, int difficultINT) {
		if (is_umeng_analytic_active_) {
			String uid = levelName + "_" + level + "_" + difficultString;
			UMGameAgent.failLevel(uid);
		}

		if (is_ga_analytic_active_) {

		}
	}

	public static void AnalyticResourceConsume(String resourceName, float num, String itemType, String itemName) {
		if (is_ga_analytic_active_) {

		}
	}

	public static void AnalyticResourceProduct(String resourceName, float num, String itemType, String itemName) {
		if (is_ga_analytic_active_) {

		}
	}

	/**
	 * Sends the player's level to Umeng only while Umeng is active.
	 */
	public static void AnalyticUserLevel(int Level) {
		if (is_umeng_analytic_active_) {
			UMGameAgent.setPlayerLevel(Level);
		}
	}

	/**
	 * Reports coins granted, with num as the amount and source as Umeng's source code.
	 */
	public static void AnalyticCoinProduct(int num, int source) {
		if (is_umeng_analytic_active_) {
			UMGameAgent.bonus(num, source);
		}
	}

	/**
	 * Reports an item reward to Umeng with its count, unit price and source code.
	 */
	public static void AnalyticPropReward(String itemTypeName, int num, double price, int source) {
		if (is_umeng_analytic_active_) {
			UMGameAgent.bonus(itemTypeName, num, price, source);
		}
	}

	public static void AnalyticPropBuy(String itemTypeName, int num, double price) {
		if (is_umeng_analytic_active_) {
			UMGameAgent.buy(itemTypeName, num, price);
		}
	}

	public static void AnalyticPropUse(String itemTypeName, int num, double price) {
		if (is_umeng_analytic_active_) {
			UMGameAgent.use(itemTypeName, num, price);
		}
	}

	public static void AnalyticBusinessEvent(String itemId, int num, String fomartMoneyType, String itemTypeCategory, String itemTypeName) {

		if (is_ga_analytic_active_) {
			Log.d("Fast Restaurant", "-----java----------AnalyticBusinessEvent------code:" + itemTypeCategory);

		}
	}

	/**
	 * Sends eventName to Adjust as the event token, only while Adjust is active.
	 */
	public static void AnalyticEventForAdjust(String eventName) {

		if (is_adjust_analytic_active_) {
			AdjustEvent event = new AdjustEvent(eventName);
			Adjust.trackEvent(event);

			Log.d("Fast Restaurant", "-----java----------AnalyticEventForAdjust------code:" + eventName);
		}
	}

	public static void AnalyticParmsEventForGA(String eventName) {
		if (is_ga_analytic_active_) {
			Log.d("Fast Restaurant", "-----java----------AnalyticSumParmsEventForGA------code:" + eventName);

		}
	}
	
	
	public static void AnalyticSumParmsEventForGA(String eventName,int value) {
		if (is_ga_analytic_active_) {
			Log.d("Fast Restaurant", "-----java----------AnalyticSumParmsEventForGA------code:" + eventName +" num:"+ value);

		}
	}

	/**
	 * Crashlytics keys are attached to later crash reports and are set regardless of the analytics
	 * flags.
	 */
	public static void SetCrashlyIntValue(String key, int value) {
		Crashlytics.setInt(key, value);
	}

	public static void SetCrashlyStringValue(String key, String value) {
		Crashlytics.setString(key, value);
	}

	public static void PerformanceAnalyticInit(String params) {

	}

	public static void PerformanceAnalyticStart(String params) {

	}

	public static void PerformanceAnalyticStep(String tagName, String stateName, int sendTag) {

	}

	public static void PerformanceAnalyticEnd(String params) {

	}
}
