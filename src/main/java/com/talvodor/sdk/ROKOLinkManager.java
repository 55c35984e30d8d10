package com.talvodor.sdk;

import com.rokolabs.common.http.AsyncHttpClient;
import com.rokolabs.common.http.AsyncHttpResponseHandler;
import com.rokolabs.common.http.RequestParams;
import com.rokolabs.common.util.Util;
import com.talvodor.sdk.data.LinkGeneration;

public class ROKOLinkManager {
	private final String API_LINK_WITH = "deeplinking/links/generateLinkCmd";
	private final String API_VANITY_LINK = "deeplinking/links/getByVanityLinkCmd";
	LinkWithName linkWithName;
	VanityLink vanityLink;

	public void regLinkWithName(LinkWithName callBack){
		this.linkWithName = callBack;
	}
	
	public void regVanityLink(VanityLink callBack){
		this.vanityLink = callBack;
	}
	
	
	/**
	 * This is a interface use for callBack when generateLinkCmd is finished.
	 *
	 */
	public interface LinkWithName{
		public void callbackLinkWithName(String response, LinkGeneration data);
	}
	/**
	 * Generates a link with the given params.
	 * 
	 * @param params 
	 * 		Some info for create.
	 */
	public void createLinkWithName(RequestParams params){
		AsyncHttpClient client = new AsyncHttpClient();
		// The session id is written into the caller's params object, so that object is changed by
		// this call.
		params.put("applicationSessionUuid", TalvoDor.getAppSessionId());
		String url = Util.getHttpHost() +API_LINK_WITH;
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				LinkGeneration data= LinkGeneration.setProperty(response);
				// regLinkWithName must have been called first, because the callback field is used
				// without a check. Failed requests call nothing.
				linkWithName.callbackLinkWithName(response, data);
			}

		});
	}
	
	/**
	 * This is a interface use for callBack when getByVanityLink is finished.
	 *
	 */
	public interface VanityLink{
		public void callbackVanityLink(String response);
	}
	/**
	 * Resolves a vanity link.
	 * 
	 * @param link
	 * 		The vanity link to resolve.
	 */
	public void getByVanityLinkCmd(String link){	
		// The link is appended to the query exactly as given, so it must already be URL-encoded.
		String url = Util.getHttpHost()+API_VANITY_LINK +"?link="+ link+"&resolve=channel";
		AsyncHttpClient client = new AsyncHttpClient();
		
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// regVanityLink must be set before this call. Only successful responses reach the
				// callback.
				vanityLink.callbackVanityLink(response);
			}

		});
	}
}
