/*
 * Wraps the referral endpoints: loading discounts, marking one used, and looking up, activating
 * and completing a referral code. Each call formats its URL from the host and, when needed, a
 * code, then sends the raw response body of a successful request to the matching Push callback.
 * Failures are not reported. shareReferralCode and inviteFriendsPage open screens instead of
 * answering through Push.
 */
package com.talvodor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.http.AsyncHttpResponseHandler;
import com.rokolabs.common.util.Util;
import com.talvodor.sdk.data.ShareSettings;
import com.talvodor.sdk.login.AccountApi;
import com.talvodor.sdk.share.ShareManager;

public class ROKOReferral  {

    private Push push;
    private Context curContext;

    private final String API_LOAD_DISCOUNT_LIST = "%sreferrals/discounts";
    private final String API_MARK_AS_USED = "%sreferrals/discounts/%s/setUsedCmd";
    private final String API_LOAD_INFO_WITH_CODE = "%sreferrals/referralCodes/%s";
    private final String API_ACTIVE_WITH_CODE = "%sreferrals/referralCodes/%s/activateReferralCmd";
    private final String API_COMPLETE_WITH_CODE = "%sreferrals/referralCodes/%s/completeReferralCmd";

    public interface Push {

        public void callbackLoadDiscountList(String content);
        public void callbackMarkAsUsed(String content);
        public void callbackLoadInfoWithCode(String content);
        public void callbackActiveWithCode(String content);
        public void callbackCompleteWithCode(String content);

    }

    /**
     * Must be called before any response arrives, since every onSuccess here calls push directly.
     */
    public void regPush(Push p) {
        this.push = p;
    }

    public void loadReferralDiscountsList() {
        String url = String.format(API_LOAD_DISCOUNT_LIST, Util.getHttpHost());

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                push.callbackLoadDiscountList(content);
            }
        });
    }

    private static String API_SETTINGS_SHARE = "referrals/settings/share";
    /**
     * Does nothing unless a user is logged in and has a referral code. The response builds share
     * settings around the code, which is read again when the response arrives.
     */
    public void shareReferralCode(Context ctx) {
        if (AccountApi.isLogin() && AccountApi.getLoginUser().referralCode != null) {
            // Kept in a field for the callback, so a later call before the response replaces the
            // context it uses.
            curContext = ctx;

            Log.i("Mist", "referralCode = " + AccountApi.getLoginUser().referralCode);

            String url = Util.getHttpHost() + API_SETTINGS_SHARE;
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    ShareManager sm = new ShareManager(curContext);
                    sm.setShareData(content);
                    ShareSettings ss = sm.getShareSettings(AccountApi.getLoginUser().referralCode);
                    ROKOShare share = ROKOShare.getInstant(curContext);
                    // The cast requires the context passed in to be an Activity; any other context
                    // throws ClassCastException inside the callback.
                    share.show((Activity)curContext, ss);
                }
            });
        }
    }

    public void inviteFriendsPage(Context ctx) {
        Intent intent = new Intent(ctx, SelectContactsActivity.class);
        // A context that is not an Activity needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public void markReferralDiscountAsUsed(String promoCode) {
        String url = String.format(API_MARK_AS_USED, Util.getHttpHost(), promoCode);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                push.callbackMarkAsUsed(content);
            }
        });
    }

    public void loadDiscountInfoWithCode(String code) {
        String url = String.format(API_LOAD_INFO_WITH_CODE, Util.getHttpHost(), code);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                push.callbackLoadInfoWithCode(content);
            }
        });
    }

    /**
     * For example, code "XYZ" gives host + "referrals/referralCodes/XYZ/activateReferralCmd", sent
     * as a POST.
     */
    public void activateDiscountWithCode(String code) {
        String url = String.format(API_ACTIVE_WITH_CODE, Util.getHttpHost(), code);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                push.callbackActiveWithCode(content);
            }
        });
    }

    public void completeDiscountWithCode(String code) {
        String url = String.format(API_COMPLETE_WITH_CODE, Util.getHttpHost(), code);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                push.callbackCompleteWithCode(content);
            }
        });
    }
}
