/*
 * Holds a news entry's ID, detail text and date string, plus a link-image visibility flag that
 * defaults to false.
 */
package apply2.demo04;

import java.io.Serializable;

public class DocNewsInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	int    m_nID = 0;
	String m_strDetail = "";
	String m_strDate = "";
	
	public void setVisiblityLinkImage(boolean m_bVisiblityLinkImage) {
		this.m_bVisiblityLinkImage = m_bVisiblityLinkImage;
	}

	private boolean m_bVisiblityLinkImage = false;

	public boolean getVisiblityLinkImage() {
		return m_bVisiblityLinkImage;
	}
}
