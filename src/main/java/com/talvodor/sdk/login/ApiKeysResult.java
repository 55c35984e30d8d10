/*
 * Reply listing API keys: the BasicResult status plus a list of entries, each pairing a company
 * name with its key.
 */
package com.talvodor.sdk.login;

import java.io.Serializable;
import java.util.List;

public class ApiKeysResult extends BasicResult {

	private static final long serialVersionUID = -2228361627357318817L;

	public List<ApiKey> data;

	public static class ApiKey implements Serializable {

		private static final long serialVersionUID = -399739909426552924L;
		public String developmentCompanyName;
		public String apiKey;
	}
}
