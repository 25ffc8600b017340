package apply2.demo04.slot;

import apply2.demo04.R;

// スロットの絵柄定義
class SlotGameDef {
	// リールの絵柄(4, 5 はリーチになる確変絵柄)
	static final int[] REEL_IMAGE_ID = {
		R.drawable.slot_reel_1,
		R.drawable.slot_reel_2,
		R.drawable.slot_reel_3,
		R.drawable.slot_reel_4,
		R.drawable.slot_reel_5,
		R.drawable.slot_reel_6,
	};
	// 当たりで揃えてよい絵柄か(false の絵柄の当たりは 4 か 5 に替わる)
	static final boolean[] REEL_HIT_DEF = {
		false,
		false,
		true,
		true,
		true,
		true,
	};
	// リール上下の影
	static final int[] SLOT_SHADOW_IMAGE_ID = {
		R.drawable.slot_reel_shadow_top,
		R.drawable.slot_reel_shadow_bottom,
	};
}
