/*
 * Names the four phases a reel passes through, from spin-up to rest.
 */
package apply2.demo04.slot;

// スロットのアニメーション定義
class SlotGameAnimationDef {
	// リールの状態(回り始め、回転中、停止処理中、停止)
	enum Type {
		START,
		ROLLING,
		ENDING,
		STOP
	}
}
