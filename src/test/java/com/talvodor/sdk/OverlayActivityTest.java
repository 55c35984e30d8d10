package com.talvodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rokolabs.lib.rokostickers.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OverlayActivityTest extends StartedSdk {
	/**
	 * Four channels, of which twitter is disabled, so screens built from them show three cells:
	 * email, sms and facebook.
	 */
	static final String CHANNELS = "[{'channelType':'email','enabled':true,'subjectText':'Subj',"
			+ "'headerText':'Head','bodyText':'Body','footerText':'Foot'},"
			+ "{'channelType':'sms','enabled':true,'bodyText':'Body'},"
			+ "{'channelType':'facebook','enabled':true,'bodyText':'Body'},"
			+ "{'channelType':'twitter','enabled':false,'bodyText':'Body'}]";
	/**
	 * The left button copies text to the clipboard, and the right button opens the page named
	 * promo-page.
	 */
	static final String NAVIGATION = "{'leftButton':{'enabled':true,'action':'copyToClipboard'},"
			+ "'rightButton':{'enabled':true,'action':'openPage','linkTarget':{'name':'promo-page'}}}";
	static final String OVERLAY = "{'apiStatusCode':'Success','data':{'objectId':7,"
			+ "'backgroundColor':'#FF336699','preview':{'messageText':'Hello overlay',"
			+ "'messageTextAlignment':'center','messageTextFont':{'size':20,'color':'#FFFFFFFF'},"
			+ "'showImage':true,'imageFileGroup':{'files':[{'file':{'url':'IMG'}}]}},"
			+ "'navigation':" + NAVIGATION + ",'share':{'enabled':true,'promptText':'Share this',"
			+ "'promptTextFont':{'size':16,'color':'#FFFFFFFF'},'channels':" + CHANNELS + "}}}";
	static final String PROMO = "{'apiStatusCode':'Success','data':{'objectId':42,'promoCode':'SAVE10',"
			+ "'preview':{'messageText':'Promo','messageTextFont':{'size':18,'color':'#FF000000'},"
			+ "'promoCodeFont':{'size':30,'color':'#FFFF0000'},'backgroundColor':'#FFFFFFFF',"
			+ "'navigation':" + NAVIGATION + ",'share':{'channels':" + CHANNELS + "}}}}";

	private OverlayActivity open(String id, int type) throws Exception {
		backend.answer("GET /overlays/7", OVERLAY.replace('\'', '"').replace("IMG", backend.baseUrl() + "img.png"));
		backend.answer("GET /img.png", 200, Files.readAllBytes(Paths.get("src/main/res/drawable/message.png")));
		backend.answer("GET /promo/campaigns/42", PROMO.replace('\'', '"'));
		start();
		OverlayActivity.launch(app, id, type);
		// The activity is built from the intent that launch started, so it gets the id and type
		// extras launch put there.
		OverlayActivity a = Robolectric.buildActivity(OverlayActivity.class, nextStarted()).setup().get();
		// Returns once the data is loaded, or once the screen gives up and finishes, as it does
		// for ids with no answer.
		await(() -> a.mOverlayData != null || a.isFinishing());
		return a;
	}

	private float dip(float size) {
		// Converts a dip size to the pixels TextView reports; for example, at density 1.5 a 20 dip
		// font is 30 px.
		return size * app.getResources().getDisplayMetrics().density;
	}

	@Test
	public void overlayShowsItsPreviewAndChannels() throws Exception {
		OverlayActivity a = open("7", OverlayActivity.TYPE_OVERLAY);
		TextView msg = a.findViewById(R.id.preview_message);
		assertEquals("Hello overlay", msg.getText().toString());
		// The mask keeps only the horizontal part of the gravity, which "center" alignment sets.
		assertEquals(Gravity.CENTER_HORIZONTAL, msg.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(dip(20), msg.getTextSize(), 0.01);
		// #FFFFFFFF is opaque white, and the background #FF336699 is expected as the ARGB int
		// 0xFF336699.
		assertEquals(Color.WHITE, msg.getCurrentTextColor());
		assertEquals(0xFF336699, ((ColorDrawable) a.findViewById(R.id.content_wrap).getBackground()).getColor());
		// The image arrives asynchronously from /img.png, so the test waits for it.
		await(() -> ((ImageView) a.findViewById(R.id.preview_img)).getDrawable() != null);
		assertEquals("Share this", ((TextView) a.findViewById(R.id.share_title)).getText().toString());
		// Three of the four channels are enabled.
		assertEquals(3, ((GridView) a.findViewById(R.id.share_channels)).getAdapter().getCount());
		a.findViewById(R.id.close).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void promoShowsItsCodeAndIsLogged() throws Exception {
		OverlayActivity a = open("42", OverlayActivity.TYPE_PROMO);
		TextView code = a.findViewById(R.id.promo_code);
		assertEquals(View.VISIBLE, code.getVisibility());
		assertEquals("SAVE10", code.getText().toString());
		assertEquals(dip(30), code.getTextSize(), 0.01);
		// #FFFF0000 is opaque red.
		assertEquals(Color.RED, code.getCurrentTextColor());
		assertEquals("Promo", ((TextView) a.findViewById(R.id.preview_message)).getText().toString());
		// Opening a promo is expected to log _ROKO.Promo.Opened with the campaign's object id 42.
		awaitEvents("\"name\":\"_ROKO.Promo.Opened\"", "\"promoCampaignId\":42");
	}

	@Test
	public void missingAnswerFinishesBothScreens() throws Exception {
		// No answer is registered for overlay 8 or campaign 43, so both screens finish instead of
		// showing.
		assertTrue(open("8", OverlayActivity.TYPE_OVERLAY).isFinishing());
		assertTrue(open("43", OverlayActivity.TYPE_PROMO).isFinishing());
	}

	private Intent tap(OverlayActivity a, int position) {
		GridView grid = a.findViewById(R.id.share_channels);
		// Clicks a freshly made cell, then expects a chooser and returns the intent inside it.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharingACellStartsItsIntentAndIsLogged() throws Exception {
		for (int type : new int[] { OverlayActivity.TYPE_OVERLAY, OverlayActivity.TYPE_PROMO }) {
			OverlayActivity a = open(type == OverlayActivity.TYPE_OVERLAY ? "7" : "42", type);
			Intent email = tap(a, 0);
			assertEquals("Subj", email.getStringExtra(Intent.EXTRA_SUBJECT));
			// Email text joins header, body and footer with blank lines; sms and facebook carry
			// the body in their own extras.
			assertEquals("Head\n\nBody\n\n\nFoot", email.getStringExtra(Intent.EXTRA_TEXT));
			assertEquals("Body", tap(a, 1).getStringExtra("sms_body"));
			assertEquals("Body", tap(a, 2).getStringExtra(Intent.EXTRA_SUBJECT));
		}
		// Each share is expected to log the content id, the body as its title, the content type
		// and the channel name, for both the overlay and the promo.
		for (String channel : new String[] { "Email", "SMS", "Facebook" }) {
			awaitEvents("\"contentId\":7,\"contentTitle\":\"Body\",\"contentType\":\"_ROKO.Overlay\",\"channelName\":\"" + channel,
					"\"contentId\":42,\"contentTitle\":\"Body\",\"contentType\":\"_ROKO.Promo\",\"channelName\":\"" + channel);
		}
	}

	@Test
	public void navigationButtonsCopyAndOpenThePage() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		OverlayActivity promo = open("42", OverlayActivity.TYPE_PROMO);
		promo.findViewById(R.id.navigation_left).performClick();
		// On a promo the left button copies the promo code; on an overlay it copies the message
		// text.
		assertEquals("SAVE10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		OverlayActivity a = open("7", OverlayActivity.TYPE_OVERLAY);
		a.findViewById(R.id.navigation_left).performClick();
		assertEquals("Hello overlay", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Text has been copied to the clipboard", ShadowToast.getTextOfLatestToast());

		Intent[] got = new Intent[1];
		// A push listener catches the open-page intent, and it is reset in finally so no other
		// test receives it.
		ROKOPush.setPushLisener((ctx, intent) -> got[0] = intent);
		try {
			a.findViewById(R.id.navigation_right).performClick();
		} finally {
			ROKOPush.setPushLisener(null);
		}
		assertTrue(a.isFinishing());
		// The right button sends the open-page action to the listener, with the target page's name
		// in "linkTarget".
		assertEquals(TalvoDor.ACTION_OPEN_PAGE, got[0].getAction());
		assertEquals("promo-page", got[0].getStringExtra("linkTarget"));
	}
}
