/*
 * Discount from the referrals endpoint, adding both users involved and creation and update times
 * kept as strings.
 */
package com.talvodor.sdk.promo;

import com.talvodor.sdk.data.BaseObject;

public class RefferalDiscount extends Discount {

    private static final long serialVersionUID = 1L;
    public BaseObject ambassadorUser;
    public BaseObject user;
    public String createDate;
    public String updateDate;

}
