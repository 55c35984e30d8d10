/*
 * Looks up and redeems promo discounts by code, sending the raw response body of each successful
 * request to the registered Push callback.
 */
package com.talvodor.sdk;

import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.http.AsyncHttpResponseHandler;
import com.rokolabs.common.util.Util;

public class ROKOPromo {

    private Push push;
    private final String API_PROMO_DISCOUNT = "%spromo/discounts/%s";
    private final String API_PROMO_SET_USED = "%spromo/discounts/%s/setUsedCmd";

    public void regPush(Push p) {
        this.push = p;
    }

    /**
     * regPush must have been called before a response arrives, since onSuccess calls push
     * directly; failures never reach the callback. Code "ABC" gives host + "promo/discounts/ABC".
     */
    public void loadPromoDiscountWithPromoCode(String promoCode) {
        String url = String.format(API_PROMO_DISCOUNT, Util.getHttpHost(), promoCode);

        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                push.callbackPromoDiscount(content);
            }
        });
    }

    public void markPromoCodeAsUsed(String promoCode) {
        String url = String.format(API_PROMO_SET_USED, Util.getHttpHost(), promoCode);

        AsyncHttpClient client = new AsyncHttpClient();
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                push.callbackSetUsed(content);
            }
        });
    }

    public interface Push {

        public void callbackPromoDiscount(String content);

        public void callbackSetUsed(String content);
    }
}
