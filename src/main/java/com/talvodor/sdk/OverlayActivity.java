/*
 * Shows a full-screen translucent popup for either an overlay message or a promo campaign, picked
 * by the type extra that launch() puts on the intent. onCreate wires the views and then starts one
 * async load: overlays come from an HTTP call whose JSON is parsed with Gson, and promos come from
 * the promo API. The matching updateOverlayUI overload stores the result in mOverlayData and
 * styles the message, image, navigation buttons and share grid. Navigation and share clicks then
 * read mOverlayData together with mType, so the two must always describe the same kind of data.
 */
package com.talvodor.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rokolabs.common.cache.HttpApiHelper;
import com.rokolabs.common.image.ImageFetcher;
import com.rokolabs.common.image.SharedImageFetcher;
import com.rokolabs.common.util.Logger;
import com.rokolabs.common.util.Util;
import com.rokolabs.lib.rokostickers.R;
import com.talvodor.sdk.analytics.Event;
import com.talvodor.sdk.data.BaseObject;
import com.talvodor.sdk.data.Channel;
import com.talvodor.sdk.login.RequestCallBack;
import com.talvodor.sdk.overlay.RespOverlay;
import com.talvodor.sdk.promo.PromoApi;
import com.talvodor.sdk.promo.RespPromoCampaign;
import com.talvodor.sdk.share.utils.IntentUtil;
import com.talvodor.sdk.share.utils.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * base on data_type which display overlay or promo
 * 
 */
public class OverlayActivity extends Activity {

	public static final String EXTRA_ID = "_id"; // extra message's id
	// this extra data type display overlay or promo
	public static final String EXTRA_TYPE = "data_type";
	/**
	 * Only TYPE_OVERLAY is tested anywhere, so any other value, not just TYPE_PROMO, is handled as
	 * a promo.
	 */
	public static final int TYPE_OVERLAY = 0;
	public static final int TYPE_PROMO = 1;

	/**
	 * launch OverlayActivity with a id
	 */
	public static void launch(Context ctx, String id) {
		// Defaults to the overlay type, so the id is treated as an overlay id.
		launch(ctx, id, TYPE_OVERLAY);
	}

	/**
	 * launch OverlayActivity with a id and which type of them shows the
	 * message
	 */
	public static void launch(Context ctx, String id, int type) {
		Intent intent = new Intent(ctx, OverlayActivity.class);
		intent.putExtra(EXTRA_ID, id);
		// FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context, such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(EXTRA_TYPE, type);
		ctx.startActivity(intent);

		// For promos the id must be a decimal number, because Long.parseLong throws otherwise; the
		// activity has already been started by this point.
		if (type ==  TYPE_PROMO) {
			ROKOLogger.addEvent(new Event("_ROKO.Promo.Opened")
					.set("promoCampaignId", Long.parseLong(id)));
		}
	}

	/**
	 * Holds a RespOverlay.OverlayData or a RespPromoCampaign.PromoCampaign, set by the matching
	 * updateOverlayUI, and stays null until a load succeeds.
	 */
	BaseObject mOverlayData;
	private TextView previewMsg;
	private ImageView previewImg;
	private TextView shareTitle;
	private GridView shareChannels;
	private ImageView navLeft;
	private ImageView navRight;
	private View bgView;
	private ImageFetcher mFetcher;
	/**
	 * Set in onCreate before any load starts; the navigation click handler and getContentType read
	 * it to decide how to cast and label mOverlayData.
	 */
	int mType;
	RespPromoCampaign.PromoPreview mPromoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView so the inflated layout is drawn translucent
		// and without a title bar.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		mFetcher = SharedImageFetcher
				.getNewFetcher(this, 2);
		setContentView(R.layout.activity_overlay);

		// 第一步: 初始化所有的UI
		bgView = findViewById(R.id.content_wrap);
		previewMsg = (TextView) findViewById(R.id.preview_message);
		previewImg = (ImageView) findViewById(R.id.preview_img);
		navLeft = (ImageView) findViewById(R.id.navigation_left);
		navRight = (ImageView) findViewById(R.id.navigation_right);

		shareTitle = (TextView) findViewById(R.id.share_title);
		shareChannels = (GridView) findViewById(R.id.share_channels);
		// One listener serves every grid cell; it finds the tapped channel through the cell's
		// ViewHolder tag.
		shareChannels.setOnItemClickListener(shareClickListener);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A missing extra falls back to the overlay path.
		mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_OVERLAY);
		if (mType == TYPE_OVERLAY) {
			getOverlayData();
		} else {
			getPromoCampaign();
		}
	}

	AdapterView.OnItemClickListener shareClickListener =  new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ViewHolder holder = (ViewHolder) view.getTag();
			Channel channel = holder.data;
			// Unknown channel types are ignored and the tap does nothing.
			if ("email".equals(channel.channelType)) {
				sendMail(channel);
			} else if ("sms".equals(channel.channelType)) {
				sendSMS(channel);
			} else if ("twitter".equals(channel.channelType)) {
				sendTwitter(channel);
			} else if ("facebook".equals(channel.channelType)) {
				sendFacebook(channel);
			}
		}
	};

	/**
	 * On success the promo view is filled in; a failed request or an unsuccessful response closes
	 * the activity, and the short-circuit check means data is not read when succ is false.
	 */
	private void getPromoCampaign() {
		PromoApi.getCampaign(this, getIntent().getStringExtra(EXTRA_ID),
				new RequestCallBack<RespPromoCampaign>() {

					@Override
					public void onResult(boolean succ, RespPromoCampaign data) {
						if (succ && data.isSuccess()) {
							// 更新数据显示
							updateOverlayUI(data.data);
						}else{
							finish();
						}
					}

				});
	}
	/**
	 * Fills the promo layout; the promo code is always shown, while everything else needs a
	 * non-null preview, otherwise the layout's default state remains.
	 */
	private void updateOverlayUI(RespPromoCampaign.PromoCampaign data) {
		// 显示Promo Campaign
		mOverlayData = data;
		TextView promo = (TextView) findViewById(R.id.promo_code);
		promo.setText(data.promoCode);
		promo.setVisibility(View.VISIBLE);

		// In promo mode the background color, fonts and navigation all come from the preview
		// object rather than from the campaign itself.
		if (data.preview != null) {
			bgView.setBackgroundColor(data.preview.getBackgroundColor());

			promo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.preview.promoCodeFont.size);
			promo.setTextColor(data.preview.promoCodeFont.getColor());

			previewMsg.setText(data.preview.messageText);
			previewMsg.setGravity(data.preview.getMessageTextAlignment());
			previewMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					data.preview.messageTextFont.size);
			previewMsg.setTextColor(data.preview.messageTextFont.getColor());

			// When showImage is true the image view keeps its layout visibility and the first URL
			// of the file group is loaded into it asynchronously.
			if (data.preview.showImage) {
				String url = data.preview.imageFileGroup.getFirstUrl();
				mFetcher.loadImage(url, previewImg);
			} else {
				previewImg.setVisibility(View.GONE);
			}

			// 导航按钮
			if (data.preview.navigation != null) {
				// A button is shown only when it exists and is enabled; its NaviButton is stored
				// as the view tag so navClickListener can read its action.
				if (data.preview.navigation.leftButton != null
						&& data.preview.navigation.leftButton.enabled) {

					if (data.preview.navigation.leftButton.imageFileGroup != null) {
						String leftUrl = data.preview.navigation.leftButton.imageFileGroup
								.getFirstUrl();
						mFetcher.loadImage(leftUrl, navLeft);
					}
					navLeft.setTag(data.preview.navigation.leftButton);
					navLeft.setOnClickListener(navClickListener);

					navLeft.setVisibility(View.VISIBLE);
				} else {
					navLeft.setVisibility(View.GONE);
				}

				if (data.preview.navigation.rightButton != null
						&& data.preview.navigation.rightButton.enabled) {

					if (data.preview.navigation.rightButton.imageFileGroup != null) {
						String rightUrl = data.preview.navigation.rightButton.imageFileGroup
								.getFirstUrl();
						mFetcher.loadImage(rightUrl, navRight);
					}

					navRight.setTag(data.preview.navigation.rightButton);
					navRight.setOnClickListener(navClickListener);

					navRight.setVisibility(View.VISIBLE);
				} else {
					navRight.setVisibility(View.GONE);
				}
			}

			// 分享按钮
			if (data.preview.share != null
					&& data.preview.share.channels != null) {

				// Promo shares have no prompt text, so the title is hidden and only the channel
				// grid shows.
				shareTitle.setVisibility(View.GONE);

				findViewById(R.id.share_wrap).setVisibility(View.VISIBLE);

				NChannelAdapter adapter = new NChannelAdapter(this);
				adapter.mList.addAll(data.preview.share.getEnabledChannels());

				// 根据渠道数量调整宽度 (每项80dip, 按照像素密度换算)
				ViewGroup.LayoutParams lp = shareChannels.getLayoutParams();
				// Each channel cell is 80dip converted to pixels, e.g. density 2.0 gives 160px per
				// cell.
				int px = (int) (80 * getResources().getDisplayMetrics().density);
				// With 160px cells on a 720px-wide screen, 4 channels give 640*1.1=704, which
				// fits, so the grid gets a fixed 640px; 5 channels give 880, so the layout width
				// is left unchanged.
				if (adapter.getCount() * px * 1.1 > getResources()
						.getDisplayMetrics().widthPixels) {
					// save enought room for width=wrap_content
				} else {
					lp.width = adapter.getCount() * px;
					shareChannels.setLayoutParams(lp);
				}

				shareChannels.setAdapter(adapter);

			} else {
				findViewById(R.id.share_wrap).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * call overlay server API to get overlay data
	 */
	private void getOverlayData() {
		// The request URL is the HTTP host followed by "overlays/" and the id from the intent
		// extra.
		RequestBuilder req = new RequestBuilder();
		
		req.appendPath(Util.getHttpHost());	
		req.appendPath("overlays/" + getIntent().getStringExtra(EXTRA_ID));

		HttpApiHelper.callAPI(this, req.toString(),
				new HttpApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response, boolean isFromCache) {
						Logger.e("handleSuccessMessage() responseBody: "
								+ response);
						// A null response closes the activity instead of leaving an empty overlay
						// on screen.
						if (response == null) {
							finish();
							return;
						}
						Gson g = new Gson();
						RespOverlay o = g.fromJson(response, RespOverlay.class);
						// JSON that yields no object or no data field also closes the activity.
						if(o==null || o.data==null){
							finish();
							return;
						}
						RespOverlay.OverlayData data = o.data;
						updateOverlayUI(data);
					}

					@Override
					public void onBackgrounResponse(String response,
							boolean isFromCache) {
					}
				});
	}

	/**
	 * Fills the overlay layout; unlike the promo version, the background and navigation come from
	 * the overlay data itself, while the text, image and share setup need a non-null preview.
	 */
	private void updateOverlayUI(RespOverlay.OverlayData data) {
		mOverlayData = data;
		bgView.setBackgroundColor(data.getBackgroundColor());
		if (data.preview != null) {

			previewMsg.setText(data.preview.messageText);
			previewMsg.setGravity(data.preview.getMessageTextAlignment());
			previewMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.preview.messageTextFont.size);
			previewMsg.setTextColor(data.preview.messageTextFont.getColor());

			if (data.preview.showImage) {
				String url = data.preview.imageFileGroup.getFirstUrl();
				mFetcher.loadImage(url, previewImg);
			} else {
				previewImg.setVisibility(View.GONE);
			}

			// 导航按钮
			if (data.navigation != null) {
				if (data.navigation.leftButton != null
						&& data.navigation.leftButton.enabled) {

					if (data.navigation.leftButton.imageFileGroup != null) {
						String leftUrl = data.navigation.leftButton.imageFileGroup
								.getFirstUrl();
						mFetcher.loadImage(leftUrl, navLeft);
					}
					navLeft.setTag(data.navigation.leftButton);
					navLeft.setOnClickListener(navClickListener);

					navLeft.setVisibility(View.VISIBLE);
				} else {
					navLeft.setVisibility(View.GONE);
				}

				if (data.navigation.rightButton != null
						&& data.navigation.rightButton.enabled) {

					if (data.navigation.rightButton.imageFileGroup != null) {
						String rightUrl = data.navigation.rightButton.imageFileGroup
								.getFirstUrl();
						mFetcher.loadImage(rightUrl, navRight);
					}

					navRight.setTag(data.navigation.rightButton);
					navRight.setOnClickListener(navClickListener);

					navRight.setVisibility(View.VISIBLE);
				} else {
					navRight.setVisibility(View.GONE);
				}
			}

			// 分享按钮
			if (data.share.enabled) {

				// Share is shown only when enabled, with a prompt title styled from the share
				// settings; the grid width follows the same 80dip-per-channel rule as the promo
				// path.
				shareTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, data.share.promptTextFont.size);
				shareTitle.setTextColor(data.share.promptTextFont.getColor());
				shareTitle.setText(data.share.promptText);

				findViewById(R.id.share_wrap).setVisibility(View.VISIBLE);

				NChannelAdapter adapter = new NChannelAdapter(this);
				adapter.mList.addAll(data.share.getEnabledChannels());

				// 根据渠道数量调整宽度 (每项80dip, 按照像素密度换算)
				ViewGroup.LayoutParams lp = shareChannels.getLayoutParams();
				int px = (int) (80 * getResources().getDisplayMetrics().density);
				if (adapter.getCount() * px * 1.1 > getResources()
						.getDisplayMetrics().widthPixels) {
					// save enought room for width=wrap_content
				} else {
					lp.width = adapter.getCount() * px;
					shareChannels.setLayoutParams(lp);
				}

				shareChannels.setAdapter(adapter);

			} else {
				findViewById(R.id.share_wrap).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by both navigation buttons; the button's NaviButton comes from the view tag set in
	 * updateOverlayUI.
	 */
	View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// handler navigation button action
			RespOverlay.NaviButton btn = (RespOverlay.NaviButton) v.getTag();
			// What gets copied depends on mType: the overlay's message text or the promo code, so
			// mType and the type stored in mOverlayData must match or the cast fails.
			if ("copyToClipboard".equals(btn.action)) {
				if (mType == TYPE_OVERLAY) {
					copyToClipboard(OverlayActivity.this,
							((RespOverlay.OverlayData) mOverlayData).preview.messageText);
				} else {
					copyToClipboard(OverlayActivity.this,
							((RespPromoCampaign.PromoCampaign) mOverlayData).promoCode);
				}
			}

			// The activity is closed first, then the registered push listener, if any, gets an
			// open-page intent carrying the link target name; with no listener the tap just closes
			// the overlay.
			if ("openPage".equals(btn.action)) {
				OverlayActivity.this.finish();
				ROKOPush.OnPushMessageListener l = ROKOPush.getPushLisener();
				if (l != null) {
					Intent bundle = new Intent(TalvoDor.ACTION_OPEN_PAGE);
					bundle.putExtra("linkTarget", btn.linkTarget.name);
					l.onPushMessage(OverlayActivity.this.getApplicationContext(),bundle);
				}
			}
		}
	};

	// copy something to clipboard
	private void copyToClipboard(Context context, String text) {
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// From Honeycomb on, the text is set as the primary clip as plain text; older devices use
		// the older setText call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipData clip = ClipData.newPlainText("", text);
			cmb.setPrimaryClip(clip);
		} else {
			cmb.setText(text);
		}
		Toast.makeText(context, "Text has been copied to the clipboard",
				Toast.LENGTH_SHORT).show();
	}



	/**
	 * send email by default email client.
	 */
	private void sendMail(Channel channel) {
		// With header "Hi", body "Msg" and footer "Bye" the mail text is "Hi\n\nMsg\n\n\nBye", so
		// the footer gets one more empty line than the body.
		Intent bundle = new Intent();
		bundle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		bundle.putExtra(Intent.EXTRA_SUBJECT, channel.subjectText);
		// The mail body is the header, the message text and the footer separated by blank lines.
		bundle.putExtra(Intent.EXTRA_TEXT, channel.headerText + "\n\n" + channel.bodyText
				+ "\n\n\n" + channel.footerText);
		String title = getResources().getString(R.string.sendMailTitle);
		IntentUtil.shareViaEmail(OverlayActivity.this, title, bundle);
		// Each share method logs a share event with the shown object's id, the channel body text,
		// the content type and the channel name; mOverlayData is set before the grid gets its
		// adapter, so it is non-null here.
		ROKOLogger.addEvent(new Event("_ROKO.Share.Shared")
				.set("contentId", mOverlayData.objectId)
				.set("contentTitle", channel.bodyText)
				.set("contentType", getContentType())
				.set("channelName", "Email"));
	}

	/**
	 * send SMS
	 */
	private void sendSMS(Channel channel) {
		Intent bundle = new Intent();
		bundle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// The body goes under both EXTRA_TEXT and "sms_body", so it is present whether the
		// receiving app reads the generic text extra or the SMS body extra.
		bundle.putExtra(Intent.EXTRA_TEXT, channel.bodyText);
		bundle.putExtra("sms_body", channel.bodyText);
		bundle.putExtra("subject", "");
		IntentUtil.shareViaSms(OverlayActivity.this, "Share on SMS", bundle);
		ROKOLogger.addEvent(new Event("_ROKO.Share.Shared")
				.set("contentId", mOverlayData.objectId)
				.set("contentTitle", channel.bodyText)
				.set("contentType", getContentType())
				.set("channelName", "SMS"));
	}

	private void sendFacebook(Channel channel) {
		Intent bundle = new Intent();
		bundle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		bundle.putExtra(Intent.EXTRA_SUBJECT, channel.bodyText);
		String type = "text/plain";
		String title = getResources().getString(R.string.sendFaceBookTitle);
		IntentUtil.shareViaFaceBook(OverlayActivity.this, title, bundle, type);
		ROKOLogger.addEvent(new Event("_ROKO.Share.Shared")
				.set("contentId", mOverlayData.objectId)
				.set("contentTitle", channel.bodyText)
				.set("contentType", getContentType())
				.set("channelName", "Facebook"));
	}

	/**
	 * Labels the shared content for analytics, using the same overlay-or-promo rule as onCreate.
	 */
	private String getContentType() {
		return mType == TYPE_OVERLAY ? "_ROKO.Overlay"
				: "_ROKO.Promo";
	}

	private void sendTwitter(Channel channel) {
		Intent bundle = new Intent();
		bundle.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		bundle.putExtra(Intent.EXTRA_SUBJECT, channel.bodyText);
		bundle.putExtra(Intent.EXTRA_TEXT, channel.bodyText);
		String title = getResources().getString(R.string.sendTwitterTitle);
		IntentUtil.shareViaTwitter(OverlayActivity.this, title, bundle);
		ROKOLogger.addEvent(new Event("_ROKO.Share.Shared")
				.set("contentId", mOverlayData.objectId)
				.set("contentTitle", channel.bodyText)
				.set("contentType", getContentType())
				.set("channelName", "Twitter"));
	}

	/**
	 * Backs the share grid with the enabled channels, which the caller adds to mList before
	 * setting the adapter.
	 */
	private class NChannelAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public NChannelAdapter(Context context) {
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public List<Channel> mList = new ArrayList<Channel>();

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// load view and styling
			ViewHolder holder = null;
			// Recycled cells reuse their ViewHolder from the tag, so the inflate and findViewById
			// work runs only for new cells.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.channel_item, parent,
						false);
				holder.mView = (ImageView) convertView
						.findViewById(R.id.share_item_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Channel data = mList.get(position);
			// The holder's channel is rebound on every call, so a recycled cell reports the
			// channel it currently shows when tapped.
			holder.data = data;
			// A local drawable takes precedence over a remote image; the remote image is loaded
			// only when the file group has at least one file and a non-null first URL.
			if (data.imageDrawable != null) {
				holder.mView.setImageDrawable(data.imageDrawable);
			} else if (data.imageFileGroup != null
					&& data.imageFileGroup.files != null
					&& data.imageFileGroup.files.size() > 0) {
				final String imageFile = data.imageFileGroup.getFirstUrl();
				if (imageFile != null) {
					mFetcher.loadImage(imageFile, holder.mView);
				}
			}

			return convertView;
		}

	}

	/**
	 * Attached as the tag of each grid cell, holding the icon view and the channel that the cell
	 * currently shows.
	 */
	static class ViewHolder {
		ImageView mView;
		Channel data;
	}
}
