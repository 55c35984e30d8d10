/*
 * Client calls for the promo service: each public method appends a path, and for most an id, to
 * Util.getHttpHost() and hands the URL to getParams for a GET or to postParams for a POST with no
 * body. Both helpers install a fresh listener per request, whose background callback logs the raw
 * reply and parses it with Gson into the listener's own resultObj field. The later onResponse
 * callback reports that object to the caller, so the code depends on HttpApiHelper running
 * onBackgrounResponse before onResponse. A null callback is allowed and just drops the result.
 */
package com.talvodor.sdk.promo;

import android.content.Context;

import com.google.gson.Gson;
import com.rokolabs.common.cache.HttpApiHelper;
import com.rokolabs.common.util.Logg;
import com.rokolabs.common.util.Util;
import com.talvodor.sdk.login.BasicResult;
import com.talvodor.sdk.login.RequestCallBack;

public class PromoApi {

    public static void getCampaign(final Context ctx, String id, final RequestCallBack<RespPromoCampaign> callback) {
        String url = Util.getHttpHost() + "promo/campaigns/" + id;
        getParams(ctx, url, RespPromoCampaign.class, callback);
    }
    
    public static void getDiscount(final Context ctx, String id, final RequestCallBack<DiscountsResult> callback) {
        String url = Util.getHttpHost() + "promo/discounts/" + id;
        getParams(ctx, url, DiscountsResult.class, callback);
    }
    
    public static void setDiscountUsed(final Context ctx, String id, final RequestCallBack<BasicResult> callback) {
        // Marks the discount as used by posting to its setUsedCmd path; the reply only needs
        // BasicResult's fields.
        String url = Util.getHttpHost() + "promo/discounts/" + id + "/setUsedCmd";
        postParams(ctx, url, BasicResult.class, callback);
    }
    
    public static void getReferralsDiscounts(final Context ctx, final RequestCallBack<RefferalDiscountsResult> callback) {
        String url = Util.getHttpHost() + "promo/referrals/discounts";
        getParams(ctx, url, RefferalDiscountsResult.class, callback);
    }
    
    public static void setReferralDiscountUsed(final Context ctx, String id, final RequestCallBack<BasicResult> callback) {
        String url = Util.getHttpHost() + "promo/referrals/discounts/" + id + "/setUsedCmd";
        postParams(ctx, url, BasicResult.class, callback);
    }
    
    private static <T> void getParams(final Context ctx, final String url, final Class<T> resultClass, final RequestCallBack<T> callback) {

        HttpApiHelper.callAPI(ctx, url, new HttpApiHelper.StringResponseListener() {

            // Written on the background callback and read on the response callback; there is one
            // per request, so concurrent calls don't share it.
            T resultObj;
            
            @Override
            public void onResponse(final String content, boolean isCacheData) {
                if (callback != null) {
                    // Success means only that parsing produced an object; null content leaves
                    // resultObj null, which gives false with a null result.
                    callback.onResult(resultObj != null, resultObj);
                }
            }
            
            @Override
            public void onBackgrounResponse(final String content, boolean isCacheData) {
            	Logg.d("Get resposne for: " + url + ", isCacheData = " + isCacheData);
                Logg.d("" + content);
                if (content != null) {
                    resultObj = new Gson().fromJson(content, resultClass);
                }
            }
        });
    }

    private static <T> void postParams(final Context ctx, final String url, final Class<T> resultClass, final RequestCallBack<T> callback) {
        HttpApiHelper.postToAPI(ctx, url, null, new HttpApiHelper.StringResponseListener() {

            // Same hand-off as in getParams: set in the background step, read in onResponse.
            T resultObj;
            
            @Override
            public void onResponse(final String content, boolean isCacheData) {
                if (callback != null) {
                    callback.onResult(resultObj != null, resultObj);
                }
            }

            @Override
            public void onBackgrounResponse(final String content, boolean isCacheData) {
                Logg.d("Get resposne for: " + url + ", isCacheData = " + isCacheData);
                Logg.d("" + content);
                if (content != null) {
                    resultObj = new Gson().fromJson(content, resultClass);
                }
            }
        });
    }
}
