/*
 * Builds absolute image paths under the app's package directory by appending a folder name, and
 * optionally a file name, to the path from RFilePath.GetPackageDirPath. Every path method is
 * static, and the constructor does nothing with its Context.
 */
package apply2.demo04;

import android.content.Context;

import fenlelin.RLib.RFilePath;

public class RShopappFile extends RFilePath {
	//フォルダ名
	private static final String SHOPAPP_IMG_DIR = "image";
	private static final String SHOPAPP_HGALLERY_IMG_DIR = "hgallery_img";
	private static final String SHOPAPP_GALLERY_IMG_DIR = "gallery_img";
	private static final String SHOPAPP_SYUKIN_IMG_DIR = "syukin_img";
	
	//コンストラクタ
	public RShopappFile(Context pContext){
		
	}
	
	//パケージ内画像ファイルパス取得
	public static String GetFilePathImage( Context pContext, String pImgName ){
		
		// Parts are joined with "/" as given; pImgName is not checked or escaped.
		return GetPackageDirPath( pContext ) + "/" + SHOPAPP_IMG_DIR + "/" + pImgName;
	}
	
	//パケージ内画像ファイルディレクトリパス取得
	public static String GetDirPathImage( Context pContext ){
		
		return GetPackageDirPath( pContext ) + "/" + SHOPAPP_IMG_DIR;
	}

	//パケージ内画像ファイルパス取得
	public static String GetFilePathSyukinImg( Context pContext, String pImgName ){

		// Reuses GetDirPathSyukinImg, so the directory and the file paths always agree on the
		// folder.
		return GetDirPathSyukinImg( pContext ) + "/" + pImgName;
	}

	//パケージ内画像ファイルディレクトリパス取得
	public static String GetDirPathSyukinImg( Context pContext ){

		return GetPackageDirPath( pContext ) + "/" + SHOPAPP_SYUKIN_IMG_DIR;
	}

}
