/*
 * Reply to a single-discount lookup: BasicResult's fields plus the Discount in data.
 */
package com.talvodor.sdk.promo;

import com.talvodor.sdk.login.BasicResult;

public class DiscountsResult extends BasicResult {
    private static final long serialVersionUID = 1L;

    public Discount data;
}
