package apply2.demo04.slot;

// 画面配置の定義(デザインサイズ 1080 x 1140)
class SlotGameSurfaceDef {
	// リール上下の影の中心座標(影は 1080 x 204.83)
	static final Vector2[] SHADOW_DRAW_POS = {
		new Vector2(540.0f, 102.41667f),
		new Vector2(540.0f, 1037.5833f),
	};
}
