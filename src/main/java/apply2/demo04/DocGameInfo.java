/*
 * Serializable holder of one game item: DB id, item id, title, and the opening and clearing
 * messages, defaulting empty.
 */
package apply2.demo04;

import java.io.Serializable;

public class DocGameInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	public int    m_nID = 0;

	public String m_strGameItemID = "";
	public String m_strGameTitle = "";
	// 開始時・クリア時のメッセージ
	public String m_strGameOpening = "";
	public String m_strGameClosing = "";

	public DocGameInfo()
	{
	}
}
