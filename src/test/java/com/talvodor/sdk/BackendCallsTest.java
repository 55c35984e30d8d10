package com.talvodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;

import com.rokolabs.common.http.RequestParams;
import com.talvodor.sdk.login.AccountApi;
import com.talvodor.sdk.login.BasicResult;
import com.talvodor.sdk.login.LoginData;
import com.talvodor.sdk.login.RequestCallBack;
import com.talvodor.sdk.login.User;
import com.talvodor.sdk.promo.DiscountsResult;
import com.talvodor.sdk.promo.PromoApi;
import com.talvodor.sdk.promo.RefferalDiscountsResult;
import com.talvodor.sdk.promo.RespPromoCampaign;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BackendCallsTest extends StartedSdk {
	/** What each callback got, by name. */
	final Map<String, Object> got = new TreeMap<String, Object>();

	<T> RequestCallBack<T> cb(String name) {
		// On success the parsed result is stored, and on failure "failed " plus the result, so a
		// failed call with no result reads "failed null".
		return (ok, result) -> got.put(name, ok ? result : "failed " + result);
	}

	@Test
	public void promoApiCallsHandBackTheParsedAnswer() {
		start();
		// Single quotes keep the JSON readable here; replace turns them into double quotes before
		// the text is served.
		backend.answer("GET /promo/campaigns/42", "{'apiStatusCode':'Success','data':{'promoCode':'SAVE10'}}".replace('\'', '"'));
		backend.answer("GET /promo/discounts/d1", "{'data':{'type':'percent','value':10}}".replace('\'', '"'));
		backend.answer("POST /promo/discounts/d1/setUsedCmd", "{\"apiStatusCode\":\"Success\"}");
		backend.answer("GET /promo/referrals/discounts", "{'data':[{'type':'fixed'},{'type':'percent'}]}".replace('\'', '"'));
		// The answer has a Failed status, so the callback still gets a parsed result, but
		// isSuccess is false.
		backend.answer("POST /promo/referrals/discounts/r1/setUsedCmd", "{\"apiStatusCode\":\"Failed\"}");
		PromoApi.getCampaign(app, "42", cb("campaign"));
		PromoApi.getDiscount(app, "d1", cb("discount"));
		PromoApi.setDiscountUsed(app, "d1", cb("used"));
		PromoApi.getReferralsDiscounts(app, cb("referrals"));
		PromoApi.setReferralDiscountUsed(app, "r1", cb("referralUsed"));
		// No answer is registered for this path, so the call fails without a result.
		PromoApi.getDiscount(app, "none", cb("none"));
		// All six calls are asynchronous, so waiting for six entries makes sure every callback has
		// run, including the failing one.
		await(() -> got.size() == 6);
		assertEquals("SAVE10", ((RespPromoCampaign) got.get("campaign")).data.promoCode);
		assertEquals("percent", ((DiscountsResult) got.get("discount")).data.type);
		assertTrue(((BasicResult) got.get("used")).isSuccess());
		assertEquals("fixed", ((RefferalDiscountsResult) got.get("referrals")).data.get(0).type);
		assertFalse(((BasicResult) got.get("referralUsed")).isSuccess());
		assertEquals("failed null", got.get("none"));
	}

	@Test
	public void promoAndReferralCodesHandTheRawBodyToTheirPush() {
		start();
		// Each answer echoes its own path, so the raw body each push callback gets shows which
		// request produced it.
		for (String path : new String[] { "GET /promo/discounts/P1", "POST /promo/discounts/P1/setUsedCmd",
				"GET /referrals/discounts", "POST /referrals/discounts/D1/setUsedCmd", "GET /referrals/referralCodes/C1",
				"POST /referrals/referralCodes/C1/activateReferralCmd", "POST /referrals/referralCodes/C1/completeReferralCmd" }) {
			backend.answer(path, "{\"path\":\"" + path + "\"}");
		}
		ROKOPromo promo = new ROKOPromo();
		promo.regPush(new ROKOPromo.Push() {
			public void callbackPromoDiscount(String content) { got.put("promoDiscount", content); }
			public void callbackSetUsed(String content) { got.put("setUsed", content); }
		});
		ROKOReferral referral = new ROKOReferral();
		referral.regPush(new ROKOReferral.Push() {
			public void callbackLoadDiscountList(String content) { got.put("loadDiscountList", content); }
			public void callbackMarkAsUsed(String content) { got.put("markAsUsed", content); }
			public void callbackLoadInfoWithCode(String content) { got.put("loadInfoWithCode", content); }
			public void callbackActiveWithCode(String content) { got.put("activeWithCode", content); }
			public void callbackCompleteWithCode(String content) { got.put("completeWithCode", content); }
		});
		promo.loadPromoDiscountWithPromoCode("P1");
		promo.markPromoCodeAsUsed("P1");
		referral.loadReferralDiscountsList();
		referral.markReferralDiscountAsUsed("D1");
		referral.loadDiscountInfoWithCode("C1");
		referral.activateDiscountWithCode("C1");
		referral.completeDiscountWithCode("C1");
		await(() -> got.size() == 7);
		// Keys come out in TreeMap order, so activeWithCode comes first and setUsed comes last.
		assertEquals("{activeWithCode={\"path\":\"POST /referrals/referralCodes/C1/activateReferralCmd\"}, "
				+ "completeWithCode={\"path\":\"POST /referrals/referralCodes/C1/completeReferralCmd\"}, "
				+ "loadDiscountList={\"path\":\"GET /referrals/discounts\"}, "
				+ "loadInfoWithCode={\"path\":\"GET /referrals/referralCodes/C1\"}, "
				+ "markAsUsed={\"path\":\"POST /referrals/discounts/D1/setUsedCmd\"}, "
				+ "promoDiscount={\"path\":\"GET /promo/discounts/P1\"}, "
				+ "setUsed={\"path\":\"POST /promo/discounts/P1/setUsedCmd\"}}", got.toString());
	}

	@Test
	public void referralCodeIsSharedThroughThePickedChannel() {
		// The answer is registered before start, so it is ready for any settings fetch made while
		// the SDK starts.
		backend.answer("GET /referrals/settings/share", ("{'apiStatusCode':'Success','data':{'channels':["
				+ "{'channelType':'sms','enabled':true,'bodyText':'Join me'},{'channelType':'email','enabled':true,"
				+ "'subjectText':'Hi','bodyText':'Mail'},{'channelType':'twitter','enabled':false}]}}").replace('\'', '"'));
		start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first share runs with no saved login; the second runs with a login whose user has
		// referral code R1.
		AccountApi.saveLoginData(app, null);
		new ROKOReferral().shareReferralCode(activity);
		LoginData login = new LoginData();
		login.sessionKey = "s1";
		login.user = new User();
		login.user.referralCode = "R1";
		AccountApi.saveLoginData(app, login);
		new ROKOReferral().shareReferralCode(activity);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// By this point the test expects exactly two requests for the share settings in total.
		assertEquals(2, backend.requests.stream().filter(r -> r.path.equals("/referrals/settings/share")).count());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		// Only the two enabled channels are listed, in settings order; the disabled twitter entry
		// is left out.
		assertEquals(2, items.getCount());
		assertEquals("sms", items.getItem(0));
		assertEquals("email", items.getItem(1));
		shadowOf(dialog).clickOnItem(0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sms.getAction());
		// ShareManager joins the body "Join me" and the code "R1" with one space.
		assertEquals("Join me R1", sms.getStringExtra(Intent.EXTRA_TEXT));
		// Clears the saved login so it is not left behind after this test.
		AccountApi.saveLoginData(app, null);
	}

	@Test
	public void deepLinksAreGeneratedAndResolved() {
		start();
		// The answer carries data.link, which the callback reads from the parsed LinkGeneration.
		backend.answer("POST /deeplinking/links/generateLinkCmd", "{\"apiStatusCode\":\"Success\",\"data\":{\"link\":\"http://l/abc\"}}");
		backend.answer("GET /deeplinking/links/getByVanityLinkCmd", "{\"data\":{\"name\":\"x\"}}");
		ROKOLinkManager links = new ROKOLinkManager();
		links.regLinkWithName((response, data) -> {
			got.put("raw", response);
			got.put("link", data.data.link);
		});
		links.regVanityLink(response -> got.put("vanity", response));
		RequestParams params = new RequestParams();
		params.put("name", "x");
		links.createLinkWithName(params);
		links.getByVanityLinkCmd("abc");
		await(() -> got.size() == 3);
		// The form body carries the caller's params followed by the session id made at start.
		assertEquals("name=x&applicationSessionUuid=" + TalvoDor.getAppSessionId(),
				backend.find("POST /deeplinking/links/generateLinkCmd").body);
		assertEquals("http://l/abc", got.get("link"));
		assertTrue(((String) got.get("raw")).contains("\"link\":\"http://l/abc\""));
		assertEquals("{\"data\":{\"name\":\"x\"}}", got.get("vanity"));
		// The vanity lookup is a GET that carries the link and resolve=channel as query
		// parameters.
		assertTrue(backend.find("GET /deeplinking/links/getByVanityLinkCmd?link=abc&resolve=channel") != null);
	}
}
