package org.cocos2dx.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

import org.cocos2dx.lua.AppActivity;

public class BsUtil {
	static String TAG = "BsUtil";

	/**
	 * 현재 네트워크를 접속하였는가를 돌려주는 함수
	 *
	 * @return 0: 미접속, 1: WIFI, 2: MOBILE
	 */
	public static int getNetworkState() {
			ConnectivityManager connectivity = (ConnectivityManager)AppActivity.g_activity.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity == null) {
					return 0;
			}

			try {
					NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

					// getNetworkInfo returns null on a device without that network: no WIFI goes on
					// to the MOBILE check, and no MOBILE is caught below and reported as 0, offline.
					// WIFI is checked first, so it wins when both are connected.
					if (info != null && info.isAvailable() && info.isConnected()) {
							return 1; // WIFI
					}

					info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

					if (info.isAvailable() && info.isConnected()) {
							return 2; // MOBILE
					}
			}

			catch (Exception e) {
			}

			return 0; // OFFMODE
	}

	public static void setMultipleTouchEnabled(boolean bEnabled){
		AppActivity.g_activity.getGLSurfaceView().setMultipleTouchEnabled(bEnabled);
	}

	public static void copyClipboard(final String text, final String showText) {
		AppActivity.g_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager)AppActivity.g_activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", text);
				clipboard.setPrimaryClip(clip);
				// An empty showText copies silently. A null showText or text throws on the UI
				// thread.
				if(!showText.equals("")) {
					Toast.makeText(AppActivity.g_activity, showText, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	public static void share(final String strTitle, final String strContent, final String strPopupTitle)
	{
		AppActivity.g_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
				shareIntent.putExtra(Intent.EXTRA_TEXT, strContent);
				AppActivity.g_activity.startActivity(Intent.createChooser(shareIntent, strPopupTitle));
			}
		});
	}



	public static void sendToMail(final String toMail, final String title, final String content, final String file)
	{
		AppActivity.g_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent email = new Intent(Intent.ACTION_SEND);
				// The type is written as "plain/text" rather than "text/plain", and no chooser is
				// used, so startActivity throws if no app handles this type.
				email.setType("plain/text");
				String[] tos = {toMail};
				email.putExtra(Intent.EXTRA_EMAIL, tos);
				email.putExtra(Intent.EXTRA_SUBJECT, title);
				email.putExtra(Intent.EXTRA_TEXT, content);
				// The path goes in as a file Uri, which mail apps read. An empty string means no
				// attachment.
				if(!file.equals("")) email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file)));
				AppActivity.g_activity.startActivity(email);
			}
		});
	}



	/**
	 * 지정한 패키지 이름을 설치하고 있는지 판단하는 함수
	 * 
	 * @param packageName 확인할 패키지 이름
	 * @return 설치되어 있으면 true
	 */
	public static boolean isInstallPackage(String packageName) {

		final PackageManager pm = AppActivity.g_activity.getPackageManager();
		try {
			// The name is trimmed before lookup. A null name throws instead of returning false.
			ApplicationInfo info = pm.getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA).applicationInfo;

			// Installed but disabled packages still return true; enabled is only logged.
			Log.d(TAG, "Enabled value = " + info.enabled);
		} catch (final PackageManager.NameNotFoundException e) {
			Log.d(TAG, "패키지가 설치 되어 있지 않습니다.");
			return false;
		}
		return true;
	}
	
	/**
	 *	사용자의 현재 언어 설정의 국가 코드 얻기
	 *		예 ) 한국의 경우 KR
	 *
	 * @return 국가 코드
	 */
	public static String getCurrentRegionCode(){
		// Returns the default locale's country, which can be an empty string when the locale has
		// no region.
		return Locale.getDefault().getCountry();
	}
	
	/**
	 * 각 마켓별로 게임 분류
	 * @return 마켓 이름 (google)
	 */
	public static String getMarketMode(){
		return "google";
	}
}
