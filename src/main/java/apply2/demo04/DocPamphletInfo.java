package apply2.demo04;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One pamphlet page. Also used for privilege (景品・キャンペーン) entries.
 */
public class DocPamphletInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	public String m_strItemID = "";
	public String m_strTitle = "";
	public String m_strText = "";

	// 緯度・経度 (0 以下なら地図無し)
	public double m_fLatitude = 0.0;
	public double m_fLongitude = 0.0;

	public DocImageInfo m_csThmubImg = null;

	public ArrayList<DocImageInfo> m_aryImage = null;

	/**
	 * The thumbnail and the image list are created here, so neither is null after construction.
	 */
	public DocPamphletInfo()
	{
		m_csThmubImg = new DocImageInfo();
		m_aryImage   = new ArrayList<DocImageInfo>();
	}

	/**
	 * True when the thumbnail has both a URL path and a file ID, the condition for storing it in
	 * image_info.
	 */
	public boolean hasValidThumbnail()
	{
		return m_csThmubImg != null
				&& m_csThmubImg.m_strImageURLPath != null && m_csThmubImg.m_strImageURLPath.length() > 0
				&& m_csThmubImg.m_strFileID != null && m_csThmubImg.m_strFileID.length() > 0;
	}
}
