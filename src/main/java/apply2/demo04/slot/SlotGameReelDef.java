package apply2.demo04.slot;

// リールの並び定義
class SlotGameReelDef {
	// 各リールの並び(SlotGameDef.REEL_IMAGE_ID の番号)
	// Every reel holds each of the six symbols once, so any drawn symbol can be stopped on.
	static final int[][] REEL_IMAGE = {
		{ 0, 4, 1, 2, 5, 3 },
		{ 1, 5, 3, 0, 4, 2 },
		{ 2, 4, 0, 3, 5, 1 },
	};
	// リールごとの絵柄の出やすさ(SlotGameDef.REEL_IMAGE_ID の番号順、合計 1.0)
	static final float[] IMAGE_HIT_RATIO_0 = { 0.20f, 0.20f, 0.20f, 0.20f, 0.10f, 0.10f };
	static final float[] IMAGE_HIT_RATIO_1 = { 0.20f, 0.20f, 0.20f, 0.20f, 0.10f, 0.10f };
	static final float[] IMAGE_HIT_RATIO_2 = { 0.22f, 0.22f, 0.18f, 0.18f, 0.10f, 0.10f };
}
