package apply2.demo04;

import java.io.Serializable;

/**
 * One row of the myphoto table.
 */
public class DocMyPhoto implements Serializable  {
	private static final long serialVersionUID = 1L;

	public String  m_strItemID = "";
	public int     m_sOrder = 0;
	public String  m_strTitle = "";
	// 画像ファイルのパス
	public String  m_strURL = "";
	// 削除フラグ
	public boolean m_bDelFlg = false;
	// 作成日時 (表示用の文字列)
	public String  m_strCtiem = "";

	public DocMyPhoto()
	{
	}
}
