/*
 * One animation key, pairing a value with the frame count until the following key.
 */
package apply2.demo04.slot;

// アニメーションのキー(次のキーまでのフレーム数, 値)
class CAnimationParam {
	int		m_nFrame;	// 次のキーまでのフレーム数(最後のキーは0)
	float	m_fValue;

	CAnimationParam(int nFrame, float fValue) {
		m_nFrame = nFrame;
		m_fValue = fValue;
	}
}
