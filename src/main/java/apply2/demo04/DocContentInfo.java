package apply2.demo04;

import java.io.Serializable;

/**
 * One entry of a simple content module (phone, link, site, ...).
 */
public class DocContentInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	public String m_strID = "";
	public String m_strName = "";
	// 電話番号や URL などの内容
	public String m_strContent = "";
	public String m_strType = "";

	public DocContentInfo()
	{
	}
}
