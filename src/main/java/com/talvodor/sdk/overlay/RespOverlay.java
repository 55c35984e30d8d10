/*
 * Gson model of an overlay screen: a name and background colour, a preview with image and message
 * text, left and right navigation buttons, and a share block with channels. Helpers turn the raw
 * fields into Android values: a colour int, a Gravity constant for the message, and the list of
 * enabled channels.
 */
package com.talvodor.sdk.overlay;

import android.text.TextUtils;
import android.view.Gravity;

import com.rokolabs.common.util.ColorUtils;
import com.talvodor.sdk.data.BaseObject;
import com.talvodor.sdk.data.BaseResponse;
import com.talvodor.sdk.data.Channel;
import com.talvodor.sdk.data.ImageFileGroup;
import com.talvodor.sdk.data.TextFont;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RespOverlay  extends BaseResponse {

	private static final long serialVersionUID = -1128397432985320351L;
	
	public OverlayData data;
	
	public static class OverlayData extends BaseObject {
		private static final long serialVersionUID = -7708392718764663042L;
		
		public String name;
		public String backgroundColor;
		public String createDate;
		public String updateDate;
		
		public OverlayPreview preview;
		public OverlayNavigation navigation;
		public OverlayShare share;
		
		/**
		 * Parsing of the stored colour string is left to ColorUtils.getColor.
		 */
		public int getBackgroundColor(){
			return ColorUtils.getColor(backgroundColor);
		}
	}
	
	public static class OverlayPreview implements Serializable {
		
		private static final long serialVersionUID = 3925826047882372539L;
		public ImageFileGroup imageFileGroup;
		public TextFont messageTextFont;
		public String messageText;
		public String messageTextAlignment;
		/**
		 * Flag sent by the server saying whether the preview image should be shown.
		 */
		public boolean showImage;
		
		/**
		 * Only the exact lowercase strings center, left and right match; anything else, such as
		 * "Center" or an empty value, gives Gravity.NO_GRAVITY.
		 */
		public int getMessageTextAlignment() {
			if (!TextUtils.isEmpty(messageTextAlignment)) {
				if ("center".equals(messageTextAlignment)) {
					return Gravity.CENTER_HORIZONTAL;
				} else if ("left".equals(messageTextAlignment)) {
					return Gravity.LEFT;
				} else if ("right".equals(messageTextAlignment)) {
					return Gravity.RIGHT;
				}
			}
			return Gravity.NO_GRAVITY;
		}
	}
	
	public static class OverlayNavigation implements Serializable {
		private static final long serialVersionUID = 5542218352709389166L;
		public NaviButton leftButton;
		public NaviButton rightButton;
	}
	
	/**
	 * Each button carries its own enabled flag, image, action string and link target.
	 */
	public static class NaviButton implements Serializable {
		private static final long serialVersionUID = -6175796351667279837L;
		public boolean enabled;
		public ImageFileGroup imageFileGroup;
		public String action;
		public LinkTarget linkTarget;
	}
	
	public static class LinkTarget extends BaseObject {
		private static final long serialVersionUID = 9111907215627734697L;
		public String name;
		public String description;
	}
	
	public static class OverlayShare implements Serializable {
		private static final long serialVersionUID = 5712637113254774544L;
		public boolean enabled;
		public TextFont promptTextFont;
		public String promptText;
		public List<Channel> channels;
		
		/**
		 * Builds a new list each call, empty when channels is null, holding the channels whose
		 * enabled flag is set in their original order; the stored list is not changed.
		 */
		public List<Channel> getEnabledChannels () {
			List<Channel> list = new ArrayList<Channel>();
			if (channels != null) {
				for (Channel c : channels) {
					if (c.enabled) {
						list.add(c);
					}
				}
			}
			return list;
		} 
	}

}
