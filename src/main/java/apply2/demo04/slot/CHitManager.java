package apply2.demo04.slot;

import java.util.Random;

// 抽選ユーティリティ
class CHitManager {
	private float		m_fHitRatio;		// 当選確率
	private float		m_fReachRatio;		// はずれ時に1,2列目が揃う確率
	private float[][]	m_aImageHitRatio;	// リールごとの絵柄(REEL_IMAGE_IDの番号)の出やすさ
	private Random		m_Random = new Random();

	CHitManager(float fHitRatio, float fReachRatio,
			float[] aImageHitRatio0, float[] aImageHitRatio1, float[] aImageHitRatio2) {
		m_fHitRatio = fHitRatio;
		m_fReachRatio = fReachRatio;
		m_aImageHitRatio = new float[][] { aImageHitRatio0, aImageHitRatio1, aImageHitRatio2 };
	}
	// リールに止める絵柄を重みで抽選(REEL_IMAGE_IDの番号)
	int GetHitID(int nReel) {
		float[] aRatio = m_aImageHitRatio[nReel];
		float fSum = 0.0f;
		for (float fRatio : aRatio)
			fSum += fRatio;

		float fRand = GetRandomFloat() * fSum;
		int nLast = 0;
		for (int i = 0; i < aRatio.length; i++) {
			if (aRatio[i] <= 0.0f)
				continue;
			if (fRand < aRatio[i])
				return i;
			fRand -= aRatio[i];
			nLast = i;
		}
		// Rounding can leave a little over at the end: that goes to the last symbol with weight.
		return nLast;
	}
	// 当選したか
	boolean IsHit() {
		return GetRandomFloat() < m_fHitRatio;
	}
	// はずれ時に1,2列目を揃えるか
	boolean IsHitOneTwo() {
		return GetRandomFloat() < m_fReachRatio;
	}
	// 0.0以上1.0未満の乱数
	float GetRandomFloat() {
		return m_Random.nextFloat();
	}
}
