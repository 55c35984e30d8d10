/*
 * Holds the look and the channel list of a share prompt, built either from a JSON string by
 * getShareSettings or by calling setters on a default instance. getShareSettings hands each
 * top-level JSON object to the matching nested class's JSON constructor, which reads its own keys
 * with opt calls and passes any inner object further down. Any exception during parsing switches
 * to hardcoded defaults. The setters write straight into the nested objects made by the field
 * initializers or the parser, and addChannel re-sorts mChannels by descending order on each
 * insertion.
 */
package com.talvodor.sdk.share.data;

import android.net.Uri;

import com.rokolabs.lib.rokostickers.R;
import com.talvodor.sdk.share.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareSetting {
	public ShareSetting(){
		
		
	}
	
	/**
	 * Field initializers give every nested object a default instance, so the setters can write
	 * into them on a ShareSetting made with the public constructor.
	 */
	public Prompt mPrompt = new Prompt();
	public Background mBackground = new Background();
	public Message message = new Message();
	public String shareSettingId;
	public List<ChannelItem> mChannels = new ArrayList<ChannelItem>();
	public ExitOption mExitOption = new ExitOption();
	
	public String subject;
	public String sendContent;
	public Uri mImageUri;
	public String mPreviewUrl;
	
	public String sendContentEmail;
	public String sendContentSms;
	public String sendContentTwitter;
	public String sendContentFacebook;
	
	
	
			
	public static class Option {
		/**
		 * Stays -1 until assigned; the JSON constructor replaces it with 0 when Size is absent,
		 * since optInt returns 0 for a missing key.
		 */
		public int size = -1;
		public String color;
		public Option(){
			
		}
		/**
		 * js comes straight from optJSONObject, which returns null for a missing key, so a missing
		 * options object makes the first call throw NullPointerException; inside getShareSettings
		 * that lands in the fallback branch.
		 */
		public Option(JSONObject js){
			size = js.optInt("Size");
			color = js.optString("Color");
		}
	}
	
	
	public static class Prompt {
		public String customText;
		public Option mOption;
		
		public Prompt(){
			mOption = new Option();
		}
		
		public Prompt(JSONObject js){
			customText = js.optString("CustomText");
			JSONObject text = js.optJSONObject("TextOptions");
			mOption = new Option(text);
		}
	}
	
	public static class ButtongOption {
		public Background mBackground;
		public Option mOption;
		
		public ButtongOption(){
			mBackground = new Background();
			mOption = new Option();
		}
		
		public ButtongOption(JSONObject js){
			JSONObject back = js.optJSONObject("Background");
			mBackground = new Background(back);
			JSONObject text = js.optJSONObject("TextOption");
			mOption = new Option(text);
		}
	}
	
	public static class Background {
		public String color;
		public String imageUrl;
		/**
		 * imageId and opacity start at -1; the JSON constructor leaves imageId alone but sets
		 * opacity to NaN when Opacity is absent, as optDouble returns NaN for a missing key.
		 */
		public int imageId = -1;
		public double opacity = -1;
		public Uri imageUri;
		/**
		 * Kept apart from the string color; only the int overload of setBackGroundColor writes it,
		 * and the JSON path never does.
		 */
		public int iColor;
		
		public Background(){
			
		}
		
		public Background(JSONObject js){
			color = js.optString("Color");
			imageUrl = js.optString("ImageUrl");
			opacity = js.optDouble("Opacity");
		}
	}
	
	public static class Message {
		public boolean isDisplayMessage;
		public String content;
		public Option mOption;
		
		public Message(){
			mOption = new Option();
		}
		
		public Message(JSONObject js){
			isDisplayMessage = js.optBoolean("IsDisplayMessage");
			JSONObject text = js.optJSONObject("TextOption");
			mOption = new Option(text);
		}
	}
	
	public static class ChannelItem {
		public ChannelItem(int type, String imageUrl, boolean enable, int order){
			channelType = type;
			this.imageUrl = imageUrl;
			isEnable = enable;
			this.order = order;
		}
		
		/**
		 * Resource-based variant: imageUrl stays null here, whereas the URL constructor leaves
		 * imageId at -1.
		 */
		public ChannelItem(int type, int imageId, boolean enable, int order){
			channelType = type;
			this.imageId = imageId;
			isEnable = enable;
			this.order = order;
		}
		
		/**
		 * Reads only the URL form, so imageId keeps its -1 default; absent ChannelType or Order
		 * become 0 and absent IsEnable becomes false.
		 */
		public ChannelItem(JSONObject js){
			channelType = js.optInt("ChannelType");
			imageUrl = js.optString("ImageUrl");
			isEnable = js.optBoolean("IsEnable");
			order = js.optInt("Order");
		}
		
		public int channelType;
		public String imageUrl;
		public boolean isEnable;
		public int order;
		public int imageId = -1;
		
		/**
		 * Returns a fresh list that is empty for a null or empty array. An element that is not a
		 * JSON object makes getJSONObject throw JSONException, is logged and skipped, so the
		 * result can be shorter than the array. Items stay in array order and are not sorted.
		 */
		public static List<ChannelItem> parsChannels(JSONArray jsonArray){
			List<ChannelItem> tmp = new ArrayList<ShareSetting.ChannelItem>();
			if (jsonArray == null || jsonArray.length() <= 0)
				return tmp;
			 
			for (int i = 0; i < jsonArray.length(); i++){
				 try {
					tmp.add(new ChannelItem(jsonArray.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			 
			return tmp;
		}
	}
	
	public static class ExitOption {
		public int type;
		public ButtongOption mButtongOption;
		
		public ExitOption(){
			mButtongOption = new ButtongOption();
		}
		
		public ExitOption(JSONObject js){
			type = js.optInt("Type");
			JSONObject button = js.optJSONObject("ButtonOption");
			mButtongOption = new ButtongOption(button);
		}
	}
	
	// Sorts channels by descending order value
	public class OrderComparator implements Comparator<ChannelItem>{

		@Override
		public int compare(ChannelItem lhs, ChannelItem rhs) {
			// Positive when rhs has the larger order, which puts rhs first: orders 1 and 4 give 4
			// - 1 = 3, so the order-4 item sorts ahead.
			return rhs.order - lhs.order;
		}
		
	}
	
	/**
	 * OrderComparator is an inner class, so it needs an enclosing instance and is created once per
	 * ShareSetting.
	 */
	OrderComparator orderComparator = new OrderComparator();
	
	public static ShareSetting getShareSettings(String st){
		// When Constants.DEBUG is set, the raw input is passed to Constants.d before parsing.
		if (Constants.DEBUG)
			Constants.d(st);
		ShareSetting ss = new ShareSetting(); 
		// Fields assigned before a failing step keep their parsed values. The fallback overwrites
		// only the fields it sets, and its channels replace any parsed ones.
		try{
			JSONObject jb = new JSONObject(st);
			ss.shareSettingId = jb.optString("ShareSettingId");
			JSONObject prompt = jb.optJSONObject("Prompt");
			ss.mPrompt = new Prompt(prompt);
			JSONObject back = jb.optJSONObject("Background");
			ss.mBackground = new Background(back);
			JSONObject message = jb.optJSONObject("Message");
			ss.message = new Message(message);
			JSONArray channel = jb.optJSONArray("Channels");
			ss.mChannels = ChannelItem.parsChannels(channel);
			JSONObject button = jb.optJSONObject("ExitOption");
			ss.mExitOption = new ExitOption(button);
		}catch (Exception e){
			// Fall back to default settings when parsing fails
			e.printStackTrace();
			ss.setBackGroundColor("black");
			ss.setBackGroundOpacity(0.6);
			ss.setPromptColor("white");
			ss.setPromptSize(18);
			ss.setPromptString("Share this on ...");
			ss.setMessageIsDisplayMessage(true);
			ss.setMessageColor("white");
			ss.setMessageSize(18);
			// Clearing first drops any channels parsed before the failure. The four defaults go in
			// with orders 1 to 4 in ascending order and are not sorted here; a later addChannel
			// re-sorts them so the order-4 entry comes first.
			ss.mChannels.clear();
			ss.mChannels.add(new ChannelItem(4, R.drawable.message,true,1));
			ss.mChannels.add(new ChannelItem(1, R.drawable.email,true,2));
			ss.mChannels.add(new ChannelItem(2, R.drawable.twitter,true,3));
			ss.mChannels.add(new ChannelItem(3, R.drawable.facebook,true,4));
		}
		return ss;
	}
	
	public void setShareSubject(String subject){
		this.subject = subject;
	}
	
	public void setShareContent(String sentContent){
		this.sendContent = sentContent;
	}
	
	public void setShareImageUri(Uri uri){
		this.mImageUri = uri;
	}
	
	public void setPromptString(String text){
		this.mPrompt.customText = text;
	}
	
	public void setPromptSize(int size){
		this.mPrompt.mOption.size = size;
	}
	
	public void setPromptColor(String color){
		this.mPrompt.mOption.color = color;
	}
	
	public void setMessageIsDisplayMessage(boolean value){
		this.message.isDisplayMessage = value;
	}
	
	public void setMessageSize(int size){
		this.message.mOption.size = size;
	}
	
	public void setMessageColor(String color){
		this.message.mOption.color = color;
	}
	
	public void setBackGroundColor(String color){	
		this.mBackground.color = color;
	}
	
	public void setBackGroundColor(int color){
		this.mBackground.iColor = color;
	}
	
	public void setBackGroundImageUrl(String url){
		this.mBackground.imageUrl = url;
	}
	
	/**
	 * The int overload stores a resource id in imageId and leaves imageUrl untouched.
	 */
	public void setBackGroundImageUrl(int id){
		this.mBackground.imageId = id;
	}
	
	public void setBackGroundUri(Uri uri){
		this.mBackground.imageUri = uri;
	}
	
	public void setBackGroundOpacity(double opacity){
		this.mBackground.opacity = opacity;
	}
	
	public void addChannel(ChannelItem channel){
		mChannels.add(channel);
		// Sorting after every insert also reorders entries that came unsorted from parsing or the
		// fallback; Collections.sort is stable, so items with equal order keep their insertion
		// order.
		Collections.sort(mChannels, orderComparator);
	}
	
	public void setExitOptionType(int type){
		this.mExitOption.type  = type;
	}
	
	public void setExitOptionBGcolor (String color) {
		this.mExitOption.mButtongOption.mBackground.color = color ;
	}

	public void setExitOptionBGImageUrl (String url) {
		this.mExitOption.mButtongOption.mBackground.imageUrl = url ;
	}
		
	public void setExitOptionBGImageUrl (int id) {
		this.mExitOption.mButtongOption.mBackground.imageId = id ;
	}
	
	public void setExitOptionBGImageUri (Uri uri){
		this.mExitOption.mButtongOption.mBackground.imageUri = uri;
	}
	
	/**
	 * The int argument is widened into the double opacity field.
	 */
	public void setExitOptionBGOpacity (int opacity) {
		this.mExitOption.mButtongOption.mBackground.opacity = opacity ;
	}
	
	public void setExitOptionTextSize (int size) {
		this.mExitOption.mButtongOption.mOption.size = size ;
	}

	public void setExitOptionTextColor (String color) {
		this.mExitOption.mButtongOption.mOption.color = color ;
	}
}
