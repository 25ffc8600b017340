/*
 * Holds the reel background image and its position, and draws the image there; Draw needs
 * SetResources first and fails after Release.
 */
package apply2.demo04.slot;

// リール背景
class CSlotBackground {
	private CImage	m_imageSlotReelBack = null;		// スロットリール背景の画像
	private Vector2	m_pos = new Vector2((float)0.0, (float)0.0);

	void SetResources(float x, float y, CImage imageSlotReelBack)
	{
		m_imageSlotReelBack	= imageSlotReelBack;
		m_pos.x = x;
		m_pos.y = y;
	}
	public void Release()
	{
		m_imageSlotReelBack.Release();
		m_imageSlotReelBack = null;
	}
	void Draw()
	{
		m_imageSlotReelBack.Draw(m_pos.x, m_pos.y);
	}
}
