package apply2.demo04;

import java.io.Serializable;

/**
 * One menu category (catid / catname of modules3.php).
 */
public class DocCategoryInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	// カテゴリーID (catid)
	public String m_strItemID = "";
	// カテゴリー名 (catname)
	public String m_strCategoryName = "";

	public DocCategoryInfo()
	{
	}
}
