/*
 * Serializable holder of one shop location: id, name, address and coordinates, each zero or empty
 * until filled.
 */
package apply2.demo04;

import java.io.Serializable;

public class DocMapInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	public String m_strID = "";
	public String m_strShopName = "";
	public String m_strShopAddress = "";

	// 経度・緯度
	public double m_fLongitude = 0.0;
	public double m_fLatitude = 0.0;

	public DocMapInfo()
	{
	}
}
