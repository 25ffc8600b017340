/*
 * Serializable holder of one coupon: its DB id, item id, title, expiry date and text, defaulting
 * to zero or empty.
 */
package apply2.demo04;

import java.io.Serializable;

public class DocCouponInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	// DB の _id
	public int    m_nID = 0;

	public String m_strItemID = "";
	public String m_strTitle = "";
	// 有効期限 (yyyy-MM-dd、空なら期限無し)
	public String m_strTermDate = "";
	// クーポン内容
	public String m_strNaiyou = "";

	public DocCouponInfo()
	{
	}
}
