/*
 * Builds directory path strings under a fixed /data/data/<package name> root, with the image,
 * sound, picture and custom variants each adding one subdirectory name; no directory is created or
 * checked here.
 */
package fenlelin.RLib;

import android.content.Context;

public class RFilePath {
	public static String GetPackageDirPath(Context csContext){
		return "/data/data/" + csContext.getPackageName();
	}
	public static String GetCostomFileDirPathInPackage(Context csContext, String strDirName){
		return GetPackageDirPath(csContext) + "/" + strDirName;
	}
	public static String GetImageFileDirPathInPackage(Context csContext){
		return GetPackageDirPath(csContext) + "/Image";
	}
	public static String GetSoundFileDirPathInPackage(Context csContext){
		return GetPackageDirPath(csContext) + "/Sound";
	}
	public static String GetPictureFileDirPathInPackage(Context csContext){
		return GetPackageDirPath(csContext) + "/Picture";
	}
}
