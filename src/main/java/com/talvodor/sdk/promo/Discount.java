/*
 * Plain data holder for one discount, whose public fields Gson fills by matching JSON keys; the
 * start and end dates stay unparsed strings.
 */
package com.talvodor.sdk.promo;

import com.talvodor.sdk.data.BaseObject;

public class Discount extends BaseObject {

    private static final long serialVersionUID = 1L;
    public String type;
    public String applicability;
    public float value;
    public boolean autoApplyOnAppOpen;
    public boolean isAlwaysActive;
    public boolean isSingleUseOnly;
    public boolean cannotBeCombined;
    public boolean canBeUsed;
    public String startDate;
    public String endDate;
    
}
