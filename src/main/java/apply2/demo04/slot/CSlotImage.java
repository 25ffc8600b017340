/*
 * Keeps the resource id an image was loaded from, so reels can find their stop target by it.
 */
package apply2.demo04.slot;

import android.content.res.Resources;

class CSlotImage extends CImage {
	private int m_nImageID;
	CSlotImage(Resources res, int id){
		super(res, id);
		m_nImageID = id;
	}
	int GetImageID(){
		return m_nImageID;
	}
}
