/*
 * Launches other apps and system screens from an Activity by building Intents. These cover calling
 * or dialing a number, opening a URL, the contacts list, a mail draft, location settings, a
 * YouTube video, an uninstall prompt, or another installed app's first activity. The four
 * int-returning helpers catch ActivityNotFoundException and return RLIB_NOT_ACTIVITY_ERROR instead
 * of 0. The void helpers declare that exception and let it reach the caller.
 */
package fenlelin.RLib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

public class ROtherIntent {

    /**
     * Returned when no installed activity can handle the intent; success is 0.
     */
    public static final int RLIB_NOT_ACTIVITY_ERROR = -2;

    //--------------------------------------------------
	//
	//  直接電話へIntent
	//
	//  ExecIntentCall(Activity csActivity, String strTel)
	//
	//  Activity csActivity     アクティビティ
	//  String strTel			電話番号
	//
	//--------------------------------------------------
    public static int ExecIntentCall(Activity csActivity, String strTel) {

    	int nRet = 0;

    	try{
            // ACTION_CALL places the call directly without showing the dialer, and the number is
            // appended to "tel:" unchanged. Only ActivityNotFoundException is turned into an error
            // code; any other exception from startActivity propagates to the caller.
            Intent intentCall = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + strTel));
            csActivity.startActivity(intentCall);
        }catch(android.content.ActivityNotFoundException e) {
            nRet = RLIB_NOT_ACTIVITY_ERROR;
        }

        return nRet;
    }

    //--------------------------------------------------
	//
	//  電話番号の入力画面へIntent
	//
	//  ExecIntentDial(Activity csActivity, String strTel)
	//
	//  Activity csActivity     アクティビティ
	//  String strTel			電話番号
	//
	//--------------------------------------------------
	public static int ExecIntentDial(Activity csActivity, String strTel ) {

    	 int nRet = 0;

    	 try{
             // ACTION_VIEW on a tel: URI opens the dialer with the number filled in and leaves
             // placing the call to the user.
             Intent intentCall = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:" + strTel));
             csActivity.startActivity(intentCall);
         }catch(android.content.ActivityNotFoundException e) {
         	 nRet = RLIB_NOT_ACTIVITY_ERROR;
         }

         return nRet;
     }

    //--------------------------------------------------
	//
	//  ブラウザ起動へIntent
	//
	//  ExecIntentBrowser(Activity csActivity, String strUrl)
	//
	//  Activity csActivity     アクティビティ
	//  String strUrl			URL アドレス
	//
	//--------------------------------------------------
    public static int ExecIntentBrowser(Activity csActivity, String strUrl) {

    	 int nRet = 0;

    	 try{
         	 Intent intentCall = new Intent(Intent.ACTION_VIEW , Uri.parse(strUrl));
        	 csActivity.startActivity(intentCall);
         }catch(android.content.ActivityNotFoundException e) {
         	 nRet = RLIB_NOT_ACTIVITY_ERROR;
         }

         return nRet;
     }

    //--------------------------------------------------
  	//
  	//  連絡先画面へIntent
  	//
  	//  ExecIntentContact(Activity csActivity)
  	//
  	//  Activity csActivity     アクティビティ
  	//
  	//--------------------------------------------------
      public static int ExecIntentContact(Activity csActivity) {

   	 int nRet = 0;

	   	 try{
	         Intent intentCall = new Intent(Intent.ACTION_VIEW , Uri.parse("content://contacts/people/"));
	    	 csActivity.startActivity(intentCall);
	     }catch(android.content.ActivityNotFoundException e) {
	     	 nRet = RLIB_NOT_ACTIVITY_ERROR;
	     }

        return nRet;
    }

    //--------------------------------------------------
  	//
  	//  メール起動へIntent
  	//
  	//  ExecIntentMail(Activity csActivity, String strAddress, String strTitle, String strBody)
  	//
  	//  Activity csActivity     アクティビティ
  	//  String strAddress       宛先
  	//  String strTitle         件名
  	//  String strBody          本文
  	//
  	//--------------------------------------------------
      public static void ExecIntentMail(Activity csActivity, String strAddress, String strTitle, String strBody)
              throws ActivityNotFoundException {

          // ACTION_SENDTO with a mailto: URI limits the choice to mail apps; the subject and body
          // travel as the standard extras.
          Intent mailIntent = new Intent(Intent.ACTION_SENDTO,
                  Uri.parse("mailto:" + strAddress));
          mailIntent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
          mailIntent.putExtra(Intent.EXTRA_TEXT, strBody);

          // 新しいタスクで起動する
          mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          csActivity.startActivity(mailIntent);

     }

      //--------------------------------------------------
    	//
    	//  GPSの設定をするIntent
    	//
    	//  ExecIntentSettingGPSForResult(Activity csActivity, int nRequestCode)
    	//
    	//  Activity csActivity     アクティビティ
    	//
    	//--------------------------------------------------
        public static void ExecIntentSettingGPSForResult(Activity csActivity, int nRequestCode)
                throws ActivityNotFoundException {

            // Opens the location source settings screen. When the user leaves it, the activity's
            // onActivityResult receives nRequestCode, so the caller can recheck location state
            // there.
            Intent intentGPSSetting = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            //ForResultの場合は呼び出す
            csActivity.startActivityForResult(intentGPSSetting, nRequestCode);

       }

        //携帯端末からYouTubeを再生するIntent
        public static void ExecIntentSettingYoutube(Activity csActivity, String strUri)
                throws ActivityNotFoundException {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(strUri));
            // An explicit component means only that package and activity can receive the intent.
            // If it is not installed, ActivityNotFoundException is thrown to the caller instead of
            // another app being chosen.
            intent.setClassName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity");
            csActivity.startActivity(intent);

       }

        public static void ExecIntentAppUnInstall(Activity csActivity, String strPackage)
                throws ActivityNotFoundException {

        	// ACTION_DELETE with a package: URI built by Uri.fromParts asks the system to show the
        	// uninstall prompt for strPackage.
        	csActivity.startActivity(new Intent(Intent.ACTION_DELETE ,Uri.fromParts("package", strPackage, null)));

        }

        public static void ExecIntentOtherApp(Activity csActivity, PackageInfo ParPaciageInfo)
                throws ActivityNotFoundException {

        	//クラス名はパッケージのアクティビティの一番上にある名前とする
        	String strTempClassName = "";
        	// PackageInfo.activities is filled only when the PackageInfo was fetched with the
        	// activities flag; otherwise the class name stays empty.
        	if( ParPaciageInfo.activities != null && ParPaciageInfo.activities.length > 0 ) {

        		String strTemp = ParPaciageInfo.activities[0].name;

            	strTempClassName = strTemp;

        	}

        	Intent intent = new Intent();
        	intent.setAction(Intent.ACTION_MAIN);
        	intent.addCategory(Intent.CATEGORY_LAUNCHER);
        	// The intent is marked as a MAIN/LAUNCHER start in a new task and is aimed at the
        	// package name plus the chosen class.
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setClassName(ParPaciageInfo.packageName,
            		strTempClassName);

        	csActivity.startActivity(intent);

        }

}
