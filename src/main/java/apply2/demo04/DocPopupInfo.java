package apply2.demo04;

import java.io.Serializable;

/**
 * The login popup item. Only the id defaults to ""; the other fields stay null when their tag is
 * missing, and a null m_strImageFileName means the popup has no image.
 */
public class DocPopupInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	public String m_strID = "";
	public String m_strMessage = null;
	public String m_strImageFilePath = null;
	public String m_strImageFileName = null;
	public String m_strDetailURL = null;

	public DocPopupInfo()
	{
	}
}
