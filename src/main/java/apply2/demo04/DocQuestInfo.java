/*
 * Holds one quest's number, its clear and continue flags, its quest and answer text and the
 * TmpCdHead value, all set once through a package-private constructor.
 */
package apply2.demo04;

import java.io.Serializable;

public class DocQuestInfo implements Serializable  {
	private static final long serialVersionUID = 1L;

	int     m_nNumber = 0;
	boolean m_bIsClear = false;
	boolean m_bIsContinue = false;
	String  m_strQuestData = "";
	String  m_strAnswerData = "";
	String  m_strClean;
	
	
	DocQuestInfo(int nNumber, boolean bClear, boolean bContinue, String strQuest, String strAnswer, String TmpCdHead)
	{
		m_nNumber = nNumber;
		m_bIsClear = bClear;
		m_bIsContinue = bContinue;
		m_strQuestData = strQuest;
		m_strAnswerData = strAnswer;
		m_strClean = TmpCdHead;
	}
}
