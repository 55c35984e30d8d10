/*
 * Parses sample JSON into the SDK's share, referral-list and stickers settings models, and checks
 * that each field lands where expected. The samples use single quotes for readability. Every ' is
 * swapped for " before parsing, so a sample must not contain a real apostrophe.
 */
package com.talvodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rokolabs.lib.rokostickers.R;
import com.talvodor.sdk.data.Channel;
import com.talvodor.sdk.data.SharedListItem;
import com.talvodor.sdk.data.StickersSettings;
import com.talvodor.sdk.data.StickersSettingsItem;
import com.talvodor.sdk.share.data.ShareSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsParsingTest {
	/**
	 * One complete share setting with every section present; the tests change it by renaming keys.
	 */
	static final String SHARE = "{'ShareSettingId':'s9','Prompt':{'CustomText':'Share!','TextOptions':{'Size':14,'Color':'red'}},"
			+ "'Background':{'Color':'blue','ImageUrl':'http://i/b.png','Opacity':0.5},"
			+ "'Message':{'IsDisplayMessage':true,'TextOption':{'Size':12,'Color':'white'}},"
			+ "'Channels':[{'ChannelType':1,'ImageUrl':'http://i/e.png','IsEnable':true,'Order':2}],"
			+ "'ExitOption':{'Type':1,'ButtonOption':{'Background':{'Color':'gray'},'TextOption':{'Size':10}}}}";

	@Test
	public void shareSettingsAreReadFromTheirSections() {
		ShareSetting ss = ShareSetting.getShareSettings(SHARE.replace('\'', '"'));
		assertEquals("s9", ss.shareSettingId);
		assertEquals("Share!", ss.mPrompt.customText);
		assertEquals(14, ss.mPrompt.mOption.size);
		assertEquals("red", ss.mPrompt.mOption.color);
		assertEquals("blue", ss.mBackground.color);
		assertEquals("http://i/b.png", ss.mBackground.imageUrl);
		// A delta of 0 asks for exact equality, which holds because 0.5 is exact in binary.
		assertEquals(0.5, ss.mBackground.opacity, 0);
		assertEquals(true, ss.message.isDisplayMessage);
		assertEquals(12, ss.message.mOption.size);
		assertEquals(1, ss.mChannels.size());
		assertEquals("http://i/e.png", ss.mChannels.get(0).imageUrl);
		assertEquals(1, ss.mExitOption.type);
		assertEquals("gray", ss.mExitOption.mButtongOption.mBackground.color);
		assertEquals(10, ss.mExitOption.mButtongOption.mOption.size);
	}

	@Test
	public void aMissingSectionGivesTheDefaultsAndAddedChannelsAreSorted() {
		// The replace renames both the Message section and IsDisplayMessage. Background and Prompt
		// are still in the JSON, yet the test expects their defaults and four default channels
		// instead of the one given. So the test expects a missing section to reset the whole
		// setting.
		ShareSetting ss = ShareSetting.getShareSettings(SHARE.replace('\'', '"').replace("Message", "Other"));
		assertEquals("black", ss.mBackground.color);
		assertEquals(0.6, ss.mBackground.opacity, 0);
		assertEquals("Share this on ...", ss.mPrompt.customText);
		assertEquals(4, ss.mChannels.size());
		// The default channels come in this image order: message, email, twitter, facebook.
		int[] images = { R.drawable.message, R.drawable.email, R.drawable.twitter, R.drawable.facebook };
		for (int i = 0; i < 4; i++) {
			assertEquals(images[i], ss.mChannels.get(i).imageId);
		}
		// The list is expected to be re-sorted by descending order: the new channel with order 9
		// goes first, and the channel with order 1 ends last.
		ss.addChannel(new ShareSetting.ChannelItem(5, "http://i/n.png", true, 9));
		assertEquals(5, ss.mChannels.size());
		assertEquals(9, ss.mChannels.get(0).order);
		assertEquals(1, ss.mChannels.get(4).order);
	}

	@Test
	public void smsBodyMovesToItsHeader() {
		// An sms channel's bodyText is expected to move into headerText and leave bodyText null,
		// while other channel types keep their bodyText.
		SharedListItem item = SharedListItem.getShareSettings(("{'data':{'channels':[{'channelType':'sms','bodyText':'Join me'},"
				+ "{'channelType':'email','bodyText':'Mail'}]}}").replace('\'', '"'));
		Channel sms = item.data.getChannel("sms");
		assertEquals("Join me", sms.headerText);
		assertNull(sms.bodyText);
		assertEquals("Mail", item.data.getChannel("email").bodyText);
	}

	@Test
	public void stickersSettingsAreRead() {
		// getStickersSettings reads the whole response, including apiStatusCode; .data is the
		// settings object inside it.
		StickersSettings s = StickersSettingsItem.getStickersSettings(("{'apiStatusCode':'Success','data':{'albumName':'A',"
				+ "'tray':{'displayType':'grid','backgroundColor':'#000000'},'navigationBar':{'title':'T','titleFont':{'size':12}},"
				+ "'applicationDefaultWatermark':{'objectId':3,'imageFileGroup':{'files':[{'file':{'url':'http://i/w.png'}}]}}}}")
				.replace('\'', '"')).data;
		assertEquals("A", s.albumName);
		assertEquals("grid", s.tray.displayType);
		assertEquals("T", s.navigationBar.title);
		assertEquals(12, s.navigationBar.titleFont.size, 0);
		assertEquals(3, s.applicationDefaultWatermark.objectId);
		// getFirstUrl is expected to reach files[0].file.url inside the image file group.
		assertEquals("http://i/w.png", s.applicationDefaultWatermark.imageFileGroup.getFirstUrl());
	}
}
