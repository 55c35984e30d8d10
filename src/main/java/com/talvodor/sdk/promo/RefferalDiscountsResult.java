/*
 * Reply to the referral discounts request; data holds every RefferalDiscount Gson builds from the
 * list.
 */
package com.talvodor.sdk.promo;

import com.talvodor.sdk.login.BasicResult;

import java.util.List;

public class RefferalDiscountsResult extends BasicResult {
    private static final long serialVersionUID = 1L;

    public List<RefferalDiscount> data;
}
