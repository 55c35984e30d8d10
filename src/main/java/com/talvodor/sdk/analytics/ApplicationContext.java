/*
 * Collects device and app details into a plain object for the analytics JSON.
 * createApplicationContext fills each field once. A lookup that fails leaves its field at its
 * default rather than stopping the build.
 */
package com.talvodor.sdk.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

// objects of this class are serialized to JSON by GSON

public class ApplicationContext {
	/**
	 * Stays empty when no telephony service is available.
	 */
	public String carrier = "";
	public String sdkVersion = "0.2.4";
	public String applicationVersion; 
	public String networkType; // wifi/cell network
	public String deviceModel; // manufacturer and model
	public String operatingSystem; // OS release version
	public String deviceType; 
	public String OS;
	public String timezone;

	public static ApplicationContext createApplicationContext(Context context) {
	
	ApplicationContext appCtx = new ApplicationContext();
	
	//determine carrier
	TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			appCtx.carrier = tm.getNetworkOperatorName();
		}
	
	// determine applicationVersion
	try {
		PackageInfo pInfo =  context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		// Left null if the package lookup fails.
		appCtx.applicationVersion = pInfo.versionName;
	} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
	}
	
	try {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, so the next line throws and networkType stays null.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		appCtx.networkType = networkInfo.getTypeName();
		
		}
			catch (Exception e) {
			// no active network or missing permission
			e.printStackTrace();
			}
	
	 appCtx.deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
     appCtx.deviceType = "Android";
     appCtx.OS = "Android";
     appCtx.operatingSystem = Build.VERSION.RELEASE;
     // Short standard-time name of the default zone, for example PST even during daylight saving,
     // because the first argument is false.
     appCtx.timezone =  TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        
	return appCtx;
	}
	


}
