package apply2.demo04;

import java.io.Serializable;

public class DocShopInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	public int    m_nID = 0;

	public String m_strItemID = "";
	// 表示種別 ("image" なら画像表示)
	public String m_strDispType = "";
	public String m_strURL = "";

	public DocImageInfo m_csShopInfoImg = null;

	/**
	 * The image is created here, so the parser can fill it right after construction.
	 */
	public DocShopInfo()
	{
		m_csShopInfoImg = new DocImageInfo();
	}
}
