/*
 * Holds a staff catalog entry's IDs, name and hour range, plus a thumbnail and an image list that
 * the constructor creates empty.
 */
package apply2.demo04;

import java.io.Serializable;
import java.util.ArrayList;

public class DocStaffCatalogInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	int    m_nID = 0;
	
	String m_strItemID = "";
	String m_strName = "";
	String m_strHourStart = "";
	String m_strHourEnd = "";
	
	boolean m_bHourDispFlag = false;
	
	DocImageInfo m_csThmubImg = null;
	
	ArrayList<DocImageInfo> m_aryImage = null;
	
	public DocStaffCatalogInfo()
	{
		m_csThmubImg = new DocImageInfo();
		m_aryImage   = new ArrayList<DocImageInfo>();
	}
	
	/**
	 * Counts the images that have both a non-empty URL path and a non-zero m_nImageFlag. For
	 * example, of three images where one has an empty path and one has flag 0, the count is 1.
	 */
	public int GetDispImageCount()
	{
		int nCount = 0;
		
		for(int j=0; j<m_aryImage.size(); j++)
		{
			DocImageInfo csImg = m_aryImage.get(j);
			if(csImg.m_strImageURLPath.length() > 0
					&& csImg.m_nImageFlag != 0)
				nCount++;
		}
		
		return nCount;
	}
}
