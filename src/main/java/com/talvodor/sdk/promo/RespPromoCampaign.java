/*
 * Models the reply to a campaign lookup: data holds the campaign's status, promo code and a
 * preview of how to show it. The preview keeps its display settings as raw strings and converts
 * two of them into Android values only when asked.
 */
package com.talvodor.sdk.promo;

import android.text.TextUtils;
import android.view.Gravity;

import com.rokolabs.common.util.ColorUtils;
import com.talvodor.sdk.data.BaseObject;
import com.talvodor.sdk.data.ImageFileGroup;
import com.talvodor.sdk.data.TextFont;
import com.talvodor.sdk.login.BasicResult;
import com.talvodor.sdk.overlay.RespOverlay;

import java.io.Serializable;

public class RespPromoCampaign extends BasicResult {

    private static final long serialVersionUID = 1677163710553482915L;

    /**
     * Gson leaves this null when the reply has no data object.
     */
    public PromoCampaign data;

    public static class PromoCampaign extends BaseObject {
        
        private static final long serialVersionUID = 8280922096033103142L;
        
        public String status;
        public String promoCode;
        
        public PromoPreview preview;
    }
    
    public static class PromoPreview implements Serializable {

        private static final long serialVersionUID = -8647604213651372995L;
        
        public String messageText;
        public TextFont messageTextFont;
        public String messageTextAlignment; //left, center, right
        public boolean showImage;
        public ImageFileGroup imageFileGroup;
        public String backgroundColor;
        public RespOverlay.OverlayShare share;
        public TextFont promoCodeFont;
        public RespOverlay.OverlayNavigation navigation;
        
        /**
         * Compares the string case-sensitively, so "center" gives Gravity.CENTER_HORIZONTAL, while
         * "Center", empty, null or any unknown value falls through to 0, which is
         * Gravity.NO_GRAVITY.
         */
        public int getMessageTextAlignment() {
            int align = 0;
            if (!TextUtils.isEmpty(messageTextAlignment)) {
                if ("center".equals(messageTextAlignment)) {
                    align = Gravity.CENTER_HORIZONTAL;
                } else if ("left".equals(messageTextAlignment)) {
                    align = Gravity.LEFT;
                } else if ("right".equals(messageTextAlignment)) {
                    align = Gravity.RIGHT;
                }
            }
            return align;
        }
        
        /**
         * Parses the stored string again on each call; nothing is cached.
         */
        public int getBackgroundColor() {
            return ColorUtils.getColor(backgroundColor);
        }
    }
}
