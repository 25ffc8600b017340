/*
 * Holds the fixed reel frame image and its position; Draw needs SetResources first and fails after
 * Release.
 */
package apply2.demo04.slot;

// リールの枠(位置固定)
class CSlotForeground{
	private CImage			m_imageSlotFrame = null;		// スロットリールフレームの画像
	private Vector2			m_pos = new Vector2((float)0.0, (float)0.0);

	void SetResources(float x, float y, CImage imageSlot)
	{
		m_imageSlotFrame	= imageSlot;
		m_pos.x = x;
		m_pos.y = y;
	}
	public void Release()
	{
		m_imageSlotFrame.Release();
		m_imageSlotFrame = null;
	}
	void Draw()
	{
		m_imageSlotFrame.Draw(m_pos.x, m_pos.y);
	}
}
