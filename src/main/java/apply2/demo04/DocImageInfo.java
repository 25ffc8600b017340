package apply2.demo04;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One image of a module item, as parsed from the server and stored in image_info.
 */
public class DocImageInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	public String m_strItemID = "";
	public String m_strFileID = "";

	// display 属性 (0 = 画像無し)
	public int m_nImageFlag = 0;
	// 画像の種類 (RXmlParser がモジュールと用途ごとに付ける番号)
	public int m_nImageKind = 0;
	public int m_nImageVersion = 0;
	public int m_nImageSize = 0;

	public String m_strImageType = "";
	public String m_strImageURLPath = "";
	public String m_strImageFileName = "";
	public String m_strImageCaption = "";

	/**
	 * Set when the stored version differs from the server's, so the file must be fetched again.
	 * Cleared once the new version is stored.
	 */
	public boolean m_bIsDownload = false;

	/**
	 * Decoded bitmap held while a gallery is shown. Transient, so it is null after the list has
	 * travelled through an intent.
	 */
	public transient Bitmap m_bmpTmp = null;

	public DocImageInfo()
	{
	}
}
