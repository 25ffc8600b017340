package apply2.demo04;

import java.io.Serializable;

/**
 * A coupon limited by term and/or remaining count (coupon_ex).
 */
public class DocLimitedCouponInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	// id 属性。属性が無い場合は null になる
	public String m_strId = "";
	public String m_strTitle = "";
	public String m_strData = "";
	public String m_strUrl = "";
	// "term", "remain" または "both"
	public String m_strType = "";
	// 有効期限
	public String m_strTerm = "";
	// 残り回数 (数字の文字列)
	public String m_strRemain = "";

	public DocLimitedCouponInfo()
	{
	}
}
