/*
 * Holds one static hit rate for the whole process, set in percent and read as a ratio.
 */
package apply2.demo04.slot;

// 当選確率の保持
class CHitRateManager {
	private static int s_nHitRate = 0;	// 当選確率(%)

	static void SetHitRateInPercentage(int nPercentage) {
		s_nHitRate = nPercentage;
	}
	// 当選確率(0.0～1.0)
	static float GetHitRateInRatio() {
		// Divides by 100.0f so the result is fractional: 25 gives 0.25.
		return s_nHitRate / 100.0f;
	}
}
