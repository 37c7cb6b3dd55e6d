/*
 * Schedules, cancels and checks local push alarms through AlarmManager, and every method goes
 * through AppActivity.g_currentContext. showLocalNotification packs the id, title, message and
 * repeat interval into a broadcast Intent with the INTEN_ID action, wrapped in a PendingIntent
 * whose request code is the notification id. cancelLocalNotification rebuilds a PendingIntent with
 * the same action and request code so AlarmManager finds and removes that alarm. Night push
 * settings live in the LOCAL_CONFIG preferences, and isNotificationEnabled reads the notification
 * app-op by reflection.
 */
package org.cocos2dx.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

import org.cocos2dx.lua.AppActivity;

public class BsLocalNotification {

	// 알림 표시 권한 확인에 쓰는 AppOpsManager 리플렉션 이름
	private static final String	CHECK_OP_NO_THROW	= "checkOpNoThrow";
	private static final String	OP_POST_NOTIFICATION	= "OP_POST_NOTIFICATION";
	
	/**
	 * Scheduling and canceling both use this action, which is part of how their PendingIntents
	 * match.
	 */
	public static final String INTEN_ID = "LocalPushEventFlowerTycoon";
	/**
	 * Preference keys written by enableNightPush; only ENABLE_NIGHT_PUSH is read back in this
	 * class.
	 */
	public static final String ENABLE_NIGHT_PUSH = "enableNightPush";
	public static final String ENABLE_NIGHT_START_TIME = "nightPushStartTime";
	public static final String ENABLE_NIGHT_END_TIME = "nightPushEndTime";
	
	static String TAG = "BsLocalNotification";
	
	/**
	 * 로컬Push 표시
	 * 
	 * @param strTitle
	 *            메시지 서두부
	 * @param strText
	 *            메시지 본문
	 * @param nTime	
	 * 			  표시 시각(단위:초), bAbsoluteTime이 false면 현재부터의 지연 시간
	 * @param nNotificationId
	 *            타입에 따라서 각각 다른 값을 주어야 함
	 * @param nEveryDay
	 *            반복 간격(단위:초), 0이면 한 번만 발송
	 * @param bAbsoluteTime
	 *            true면 nTime을 절대 시각(epoch 초)으로 처리
	 */
	public static void showLocalNotification(String strTitle, String strText, int nTime, int nNotificationId, int nEveryDay, boolean bAbsoluteTime) {

		try {
			Calendar calendar = Calendar.getInstance();
			// The cast comes before the multiply so large inputs don't overflow int: 3,000,000 s
			// gives 3,000,000,000 ms, above Integer.MAX_VALUE.
			long setTime = (long)nTime*1000;
			Log.d(TAG, "System.currentTimeMillis():"+System.currentTimeMillis()+" input time:"+setTime);
			// nTime 3600 with bAbsoluteTime false fires one hour from now; with true it is read as
			// epoch seconds.
			if(bAbsoluteTime){
				calendar.setTimeInMillis(setTime);
			}
			else
			{
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.SECOND, nTime);
			}
			
			
			Intent intent = new Intent(INTEN_ID);
			intent.putExtra("notification_id", nNotificationId);
			intent.putExtra("title", strTitle);
			intent.putExtra("message", strText);
			intent.putExtra("repeatInterval", nEveryDay);
			
			// With the same notification id, FLAG_UPDATE_CURRENT refreshes the extras and the new
			// alarm replaces the earlier one for that PendingIntent.
			PendingIntent pendIntent = PendingIntent.getBroadcast(AppActivity.g_currentContext, nNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) AppActivity.g_currentContext.getSystemService(Context.ALARM_SERVICE);

			// 0 schedules a single alarm; 86400 repeats every 86,400,000 ms, and the system may
			// shift inexact repeats.
			if (nEveryDay == 0)
				am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendIntent);
			else
				am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), (long)nEveryDay*1000, pendIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isEnableNightPush(){
		// Returns false until enableNightPush has stored a value.
		SharedPreferences pref = AppActivity.g_currentContext.getSharedPreferences(AppActivity.LOCAL_CONFIG, Activity.MODE_PRIVATE);
		return pref.getBoolean(ENABLE_NIGHT_PUSH,false);

	}
	
	public static void enableNightPush(boolean enable, int sTime , int eTime){
		SharedPreferences pref = AppActivity.g_currentContext.getSharedPreferences(AppActivity.LOCAL_CONFIG, Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = pref.edit();            
		editor.putBoolean(ENABLE_NIGHT_PUSH,enable);
		editor.putInt(ENABLE_NIGHT_START_TIME,sTime);
		editor.putInt(ENABLE_NIGHT_END_TIME,eTime);
		// commit writes synchronously; its success result is ignored.
		editor.commit();

	}
	
	
	/**
	 * 	예약된 Push를 Cancel시킴
	 */
	public static void cancelLocalNotification(int nNotificationId) {
		try
		{
			Log.v(TAG, "cancelLocalNotification");

			// Extras don't take part in PendingIntent matching, so the empty values still cancel
			// the alarm set with this id.
			Intent intent = new Intent(INTEN_ID);
			intent.putExtra("notification_id", nNotificationId);
			intent.putExtra("title", "");
			intent.putExtra("message", "");
			intent.putExtra("repeatInterval", 0);
			PendingIntent pendIntent = PendingIntent.getBroadcast(AppActivity.g_currentContext, nNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) AppActivity.g_currentContext.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 알림 옵션이 On인지 Off인지 검출함.
	 * 
	 * @return true|false
	 */
	@SuppressLint("InlinedApi")
	public static boolean isNotificationEnabled(){
		// AppOpsManager needs API 19, so older versions report notifications as enabled without
		// checking.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			return true;
		}
		boolean bEnabled = false;
		AppOpsManager appOpsManager = (AppOpsManager)AppActivity.g_currentContext.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo applicationInfo = AppActivity.g_currentContext.getApplicationInfo();
		String strPackageName = AppActivity.g_currentContext.getApplicationContext().getPackageName();
		int uid = applicationInfo.uid;
		
		try{
			Class<?> appOpsManagerCls = Class.forName(AppOpsManager.class.getName());

			Method checkOpNoThrowMethod = appOpsManagerCls.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsManagerCls.getDeclaredField(OP_POST_NOTIFICATION);

			// The field is static, so the argument to get is ignored.
			int value = (int) opPostNotificationValue.get(Integer.class);
			Object obj = checkOpNoThrowMethod.invoke(appOpsManager, value, uid, strPackageName);
			
			int nObj = (Integer)obj;
			// Only MODE_ALLOWED counts as enabled, and any reflection failure below leaves the
			// result false.
			bEnabled = (nObj == AppOpsManager.MODE_ALLOWED)?true:false;
		}
		catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		catch(NoSuchMethodException e){
			e.printStackTrace();
		}
		catch(NoSuchFieldException e){
			e.printStackTrace();
		}
		catch(InvocationTargetException e){
			e.printStackTrace();
		}
		catch(IllegalAccessException e){
			e.printStackTrace();
		}
		return bEnabled;

	}
}
