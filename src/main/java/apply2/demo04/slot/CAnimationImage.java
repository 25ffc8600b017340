/*
 * Image drawn around a centre point whose scale and alpha each follow their own list of keys,
 * timed in frames. Update adds one frame per call while the animation flag is set and stops once
 * both lists have run out, and Draw reads both values at that time. SetResources must come first,
 * since Update and Draw read its arrays.
 */
package apply2.demo04.slot;

// 拡大率とアルファをアニメーションさせる画像(中心座標基準)
class CAnimationImage {
	private CImage				m_Image = null;
	private CAnimationParam[]	m_aScale = null;	// 拡大率のキー
	private CAnimationParam[]	m_aAlpha = null;	// アルファのキー
	private Vector2				m_pos = new Vector2();	// 描画の中心座標
	private float				m_fAnimationTime = 0.0f;	// 経過フレーム
	private boolean				m_bAnimation = false;	// アニメーション中
	private boolean				m_bDisplay = false;		// 表示中

	CAnimationImage() {
	}
	// 画像とアニメーションの設定
	void SetResources(CImage image, CAnimationParam[] scale, CAnimationParam[] alpha) {
		m_Image = image;
		m_aScale = scale;
		m_aAlpha = alpha;
	}
	// 中心座標
	void SetPosition(int x, int y) {
		m_pos.x = x;
		m_pos.y = y;
	}
	void SetAnimationTime(float fTime) {
		m_fAnimationTime = fTime;
	}
	void SetAnimationFlag(boolean bAnimation) {
		m_bAnimation = bAnimation;
	}
	void SetDisplayFlag(boolean bDisplay) {
		m_bDisplay = bDisplay;
	}
	// 更新(アニメーション中のみ1フレーム進める)
	void Update() {
		if (!m_bAnimation)
			return;
		if (IsAnimationEnd())
			return;
		m_fAnimationTime += 1.0f;
	}
	// 描画(表示中のみ)
	void Draw() {
		if (!m_bDisplay)
			return;
		float fScale = GetValue(m_aScale, m_fAnimationTime);
		float fAlpha = GetValue(m_aAlpha, m_fAnimationTime);
		m_Image.Draw(m_pos.x, m_pos.y, fScale, fAlpha);
	}
	// 拡大率、アルファとも最後のキーまで進んだか
	boolean IsAnimationEnd() {
		// The totals include the last key's frame count, so the last value holds that long before
		// the image counts as finished.
		return m_fAnimationTime >= GetTotalTime(m_aScale)
				&& m_fAnimationTime >= GetTotalTime(m_aAlpha);
	}
	// 破棄
	public void Release() {
		m_Image.Release();
		m_Image = null;
	}
	private static float GetTotalTime(CAnimationParam[] params) {
		float fTotal = 0.0f;
		for (CAnimationParam param : params)
			fTotal += param.m_nFrame;
		return fTotal;
	}
	// 経過時間の値(キーの間は線形補間、最後は最後のキーの値)
	private static float GetValue(CAnimationParam[] params, float fTime) {
		// Each key's m_nFrame runs to the next key: with keys (10 frames, 0.5) and (5, 1.0), time
		// 4 gives 0.5 + 0.5 × 0.4 = 0.7, and time 10 or more gives 1.0.
		for (int i = 0; i < params.length - 1; i++) {
			if (fTime < params[i].m_nFrame) {
				float t = fTime / params[i].m_nFrame;
				return params[i].m_fValue + (params[i + 1].m_fValue - params[i].m_fValue) * t;
			}
			fTime -= params[i].m_nFrame;
		}
		return params[params.length - 1].m_fValue;
	}
}
