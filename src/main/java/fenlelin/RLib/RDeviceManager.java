/*
 * Static helpers for an Android app: unit conversion by screen density, bitmap scaling, display
 * size and orientation, a screen wake lock, keyguard control, network and GPS checks, last known
 * location, and showing or hiding the soft keyboard. Most methods fetch a system service from the
 * passed Context or Activity and return a fallback (null, -1, false or an empty Point) when the
 * service or its result is absent. Two pieces of static state are shared: the wake lock, held from
 * WakeUpCpuWakeLock until ReleaseCpuLock, and the keyguard lock, stored by DisableKeyGuard and
 * used by ReEnableKeyGuard, so each pair must be called in that order.
 */
package fenlelin.RLib;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class RDeviceManager {
	private static final String KEY_GURAD_TAG = "FenlelinKeyGurad";
	/**
	 * Held between WakeUpCpuWakeLock and ReleaseCpuLock; null means no lock is held.
	 */
	private static PowerManager.WakeLock st_m_csCpuWakeLock;
	/**
	 * Set by DisableKeyGuard and cleared by ReEnableKeyGuard; only a lock stored here can be
	 * re-enabled.
	 */
	private static KeyguardManager.KeyguardLock st_m_cskeylock;
	/**
	 * Multiplies by the display density and truncates: with density 2.0, 10 becomes 20; with
	 * density 1.5, 7 becomes 10 (10.5 truncated).
	 */
	public static int ChangeDip(Activity csActivity, int iPx){
		final float scale = csActivity.getResources().getDisplayMetrics().density;
		int iDip = (int)(iPx * scale);
		return iDip;
	}
	/**
	 * Divides by the display density and truncates toward zero, the inverse of ChangeDip: with
	 * density 2.0, 15 becomes 7.
	 */
	public static int Changepx(Activity csActivity, int iDip){
		final float scale = csActivity.getResources().getDisplayMetrics().density;
		int iPx = (int)(iDip / scale);
		return iPx;
	}	
	public static Bitmap ResizeBmpResorceID(Context csContext, int iResourceID , int iWidthSize){
		Bitmap csResultImage = null;
		BitmapFactory.Options csOpt = new BitmapFactory.Options();
		Bitmap csResourceImage;
		
		// With inScaled false the resource is decoded at its stored pixel size rather than scaled
		// for screen density, so the width passed to ResizeBmp is measured against the real pixel
		// width.
		csOpt.inScaled = false;
		csOpt.inPurgeable = true;
		csOpt.inInputShareable = true;
		csOpt.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    
	    csResourceImage =BitmapFactory.decodeResource(csContext.getResources(), iResourceID,csOpt);
	    // A missing or undecodable resource yields null instead of reaching ResizeBmp.
	    if(csResourceImage==null){
			return null;
		}
	    csResultImage = ResizeBmp(csResourceImage,iWidthSize);

	    return csResultImage;
	}
    public static Bitmap ResizeBmpBitmap(Bitmap csSrcBitmap,int iWidthSize) {
    	return ResizeBmp(csSrcBitmap, iWidthSize);
    }
    /**
     * Scales uniformly so the result is iWidthSize pixels wide and the height keeps the aspect
     * ratio: a 400x300 bitmap with iWidthSize 200 gives scale 0.5 and a 200x150 result, with
     * filtering on. The source bitmap is not recycled, and null input returns null.
     */
    public static Bitmap ResizeBmp(Bitmap csBitmap ,int iWidthSize){
    	 if(csBitmap==null){
    		 return null;
    	 }
    	 
    	 int iWidth = csBitmap.getWidth();
    	 int iHeight = csBitmap.getHeight();
         
    	// The float cast avoids integer division, which would give 0 for any target narrower than
    	// the source.
    	float fScale = iWidthSize / (float)iWidth;
    	 
    	 Matrix matrix = new Matrix();
    	 matrix.postScale(fScale, fScale);

         Bitmap csNewBmp = Bitmap.createBitmap(csBitmap, 
        		 	   		  0, 
        		 	   		  0, 
	        		   		  iWidth, 
	        		   		  iHeight, 
	        		   		  matrix,
	        		   		  true);
         
         return csNewBmp;
    }
    	
	/**
	 * Returns the default display's width in pixels, or -1 when the window manager or display is
	 * unavailable.
	 */
	public static int GetDeviceDisplayWidth(Activity csActivity){
		WindowManager csWinManager = csActivity.getWindowManager();
		if(csWinManager!=null){
			Display csDisplay = csWinManager.getDefaultDisplay();
			if(csDisplay!=null){
				return csDisplay.getWidth();
			}
		}
		return -1;
	}	
	/**
	 * Same lookup as GetDeviceDisplayWidth but for the height, with the same -1 fallback.
	 */
	public static int GetDeviceDisplayHight(Activity csActivity){	
		WindowManager csWinManager = csActivity.getWindowManager();
		if(csWinManager!=null){
			Display csDisplay = csWinManager.getDefaultDisplay();
			if(csDisplay!=null){
				return csDisplay.getHeight();
			}
		}
		return -1;
	}
	/**
	 * Returning early when a lock is already held keeps repeated calls from stacking acquisitions
	 * that a single ReleaseCpuLock could not undo.
	 */
	static void WakeUpCpuWakeLock(Context csAppContext){
		if(st_m_csCpuWakeLock!=null){
			return;
		}
		
		PowerManager csPM = (PowerManager)csAppContext.getSystemService(Context.POWER_SERVICE);
		if (csPM==null) {
			return;
		}
		// The flags keep the screen on at least dimmed, turn it on at acquire time and keep it lit
		// briefly after release; acquire has no timeout, so the lock stays held until
		// ReleaseCpuLock.
		st_m_csCpuWakeLock = csPM.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "");
    	st_m_csCpuWakeLock.acquire();
	}
	
	static void ReleaseCpuLock(){
		if(st_m_csCpuWakeLock!=null){
    		st_m_csCpuWakeLock.release();
    		// Clearing the field lets the next WakeUpCpuWakeLock create a fresh lock.
    		st_m_csCpuWakeLock = null;
    	}
	}
	
    /**
     * Creates a new keyguard lock under KEY_GURAD_TAG, disables the lock screen with it and stores
     * it for ReEnableKeyGuard; returns false when the keyguard service is unavailable.
     */
    static boolean DisableKeyGuard(Context csAppContext)
	{
		
    	KeyguardManager csKeyguardManager = (KeyguardManager)csAppContext.getSystemService(Context.KEYGUARD_SERVICE);
    	if(csKeyguardManager!=null){
    		st_m_cskeylock = csKeyguardManager.newKeyguardLock(KEY_GURAD_TAG);
            if(st_m_cskeylock!=null){
            	st_m_cskeylock.disableKeyguard();
            	return true;
            }
    	}
    	return false;
	}
    /**
     * Re-enables only the lock stored by DisableKeyGuard and then clears it, so a call without an
     * earlier successful disable returns false.
     */
    static boolean ReEnableKeyGuard(Context csAppContext){
    	KeyguardManager csKeyguardManager = 
    		(KeyguardManager)csAppContext.getSystemService(Context.KEYGUARD_SERVICE);
    	if(csKeyguardManager!=null){
    		if(	st_m_cskeylock!=null){
    			if(st_m_cskeylock!=null){
	            	st_m_cskeylock.reenableKeyguard();
    			
	            	st_m_cskeylock = null;
	            	return true;
    			}
    		}
    	}
    	return false;
    }
    
    /**
     * True only when an active network exists and reports itself connected; no active network, or
     * no connectivity service, gives false.
     */
    public static boolean isNetWorkConnected(Context applicationContext){
    	ConnectivityManager cm = (ConnectivityManager)applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null){
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if(ni != null){
                if(ni.isConnected() == true){
                   return true;
                }
            }
        }
        return false;
    }
    /**
     * Reports whether the GPS provider is enabled in settings; it does not check whether a fix is
     * available.
     */
    public static boolean isGpsEnable(Context applicationContext){
		LocationManager csLM = (LocationManager)applicationContext.getSystemService(Context.LOCATION_SERVICE);
		if(csLM.isProviderEnabled(LocationManager.GPS_PROVIDER)==false){	return false;}
		   
		return true; 
    }
    /**
     * Returns the last known location from the best enabled provider as integer micro-degrees,
     * latitude in x and longitude in y; when no provider is enabled or none has a cached fix, the
     * Point stays (0, 0).
     */
    public static Point GetCurrentPoint(Activity csActivity){
    	Point csPoint = new Point();
    	Location csBestLoc;
    	Criteria csCriteria;
    	
    	LocationManager csLM = (LocationManager)csActivity.getSystemService(Context.LOCATION_SERVICE);
		
    	csCriteria = new Criteria();
    	csCriteria.setAltitudeRequired(false);
	    
    	csCriteria.setBearingRequired(false);
	    
    	csCriteria.setSpeedRequired(false);
    	
	    
    	// Passing true limits the choice to enabled providers, so null means none is usable.
    	final String Provider = csLM.getBestProvider(csCriteria, true);
    	if(Provider==null){
    		return csPoint;
    	}
	    
    	csBestLoc = csLM.getLastKnownLocation(Provider);
    	
    	if(csBestLoc!=null){
			// Scaling by 1e6 keeps six decimal places in an int: latitude 35.681236 becomes
			// 35681236, and intValue truncates toward zero.
			Double latitude  = csBestLoc.getLatitude() * 1e6;
			Double longitude = csBestLoc.getLongitude() * 1e6;
			csPoint.x = latitude.intValue();
			csPoint.y = longitude.intValue();
    	}

    	return csPoint;
    }
    public static void ShowKeyBoard(Activity csActivity, View csLayOut){
		InputMethodManager csIMM = (InputMethodManager)csActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(csIMM!=null){
			// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
			// HideKeyBoard.
			csIMM.showSoftInput(csLayOut, InputMethodManager.SHOW_FORCED);
		}
    }
    public static void HideKeyBoard(Activity csActivity){
		InputMethodManager csIMM = (InputMethodManager)csActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The focused view supplies the window token; with no focused view nothing is hidden.
		View csFocusView = csActivity.getCurrentFocus();
		if(csIMM!=null && csFocusView!=null){
			csIMM.hideSoftInputFromWindow(csFocusView.getWindowToken(), 0);
		}
    }
	/**
	 * True only for portrait; landscape and an undefined orientation both give false.
	 */
	public static boolean IsDisplayPortrait(Activity csActivity){
		return (csActivity.getResources().getConfiguration().orientation 
				== android.content.res.Configuration.ORIENTATION_PORTRAIT);
	}
}
