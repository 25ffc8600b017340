package apply2.demo04.ar.business.logic;

/**
 * AR画面のシーン. emNone はシーンが決まっていない状態.
 */
public enum EmSceneId {
    emNone,         // 未設定
    emRecognizing,  // 認識中
    emImage,        // 画像表示
    emMovie         // 動画表示
}
