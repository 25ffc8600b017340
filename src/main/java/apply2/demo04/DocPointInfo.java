package apply2.demo04;

import java.io.Serializable;

/**
 * One point-card reward.
 */
public class DocPointInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	public int    m_nID = 0;

	public String m_strItemID = "";
	public String m_strTitle = "";
	public String m_strProviso = "";
	// 必要ポイント
	public int    m_nPoint = 0;
	// 有効期限 (yyyy-MM-dd、空なら期限無し)
	public String m_strTerm = "";

	public DocImageInfo m_csPointImg = null;

	/**
	 * The image is created here, so the parser can fill it right after construction.
	 */
	public DocPointInfo()
	{
		m_csPointImg = new DocImageInfo();
	}
}
