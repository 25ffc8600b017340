package apply2.demo04;

import java.io.Serializable;

public class DocHGalleryInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	public String m_strItemID = "";
	public String m_strURL = "";
	public String m_strThumbFileName = "";

	public DocImageInfo m_csGalleryImg = null;

	/**
	 * The image is created here, so the parser can fill it right after construction.
	 */
	public DocHGalleryInfo()
	{
		m_csGalleryImg = new DocImageInfo();
	}
}
