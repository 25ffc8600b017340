/*
 * Keyframe animation of one float: each UpdateAnimation call moves one frame and interpolates
 * between the poses of the two keys around it; a loop wraps, otherwise the value holds on the last
 * key.
 */
package apply2.demo04.slot;

// キーフレームアニメーション
// キーポーズの間を1更新ずつ線形補間する
class CAnimation {
	private int[]	m_aKeyFrame;	// キーiからキーi+1までのフレーム数
	private float[]	m_aKeyPose;		// 各キーの値
	private boolean	m_bLoop;
	private int		m_nNowFrame = 0;	// 開始からの経過フレーム

	CAnimation(int nKeyNum, boolean bLoop) {
		m_aKeyFrame = new int[nKeyNum > 1 ? nKeyNum - 1 : 0];
		m_aKeyPose = new float[nKeyNum];
		m_bLoop = bLoop;
	}
	// キー間のフレーム数を設定(nKey から nKey+1 まで)
	void SetKeyFrame(int nKey, int nFrame) {
		m_aKeyFrame[nKey] = nFrame;
	}
	// キーの値を設定
	void SetKeyPose(int nKey, float fPose) {
		m_aKeyPose[nKey] = fPose;
	}
	// 1フレーム進めて、その時点の値を返す
	float UpdateAnimation() {
		int nTotal = GetTotalFrame();
		// Counting first means the first call returns the pose at frame 1, not key 0's pose.
		m_nNowFrame++;
		if (m_nNowFrame > nTotal) {
			// A loop starts over from the first key; otherwise it stays on the last key.
			if (m_bLoop && nTotal > 0)
				m_nNowFrame -= nTotal;
			else
				m_nNowFrame = nTotal;
		}
		return GetPose(m_nNowFrame);
	}
	// 終了判定(ループ時は終わらない)
	boolean IsAnimationEnd() {
		return !m_bLoop && m_nNowFrame >= GetTotalFrame();
	}
	private int GetTotalFrame() {
		int nTotal = 0;
		for (int nFrame : m_aKeyFrame)
			nTotal += nFrame;
		return nTotal;
	}
	// 経過フレームの値(最後のフレームでは最後のキーの値そのもの)
	private float GetPose(int nFrame) {
		// With gaps {10, 20} and poses 0, 1, 0, frame 15 passes the first gap and leaves 5 of 20,
		// so t is 0.25 and the value 0.75; gaps of 0 frames are skipped.
		for (int i = 0; i < m_aKeyFrame.length; i++) {
			if (m_aKeyFrame[i] > 0 && nFrame <= m_aKeyFrame[i]) {
				float t = (float)nFrame / m_aKeyFrame[i];
				if (t >= 1.0f)
					return m_aKeyPose[i + 1];
				return m_aKeyPose[i] + (m_aKeyPose[i + 1] - m_aKeyPose[i]) * t;
			}
			nFrame -= m_aKeyFrame[i];
		}
		return m_aKeyPose[m_aKeyPose.length - 1];
	}
}
