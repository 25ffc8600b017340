package apply2.demo04.ar.business.logic;

/**
 * ModelManager が保持するモデルのキー.
 */
public enum EmModelId {
    emArBasicSettings,  // AR基本設定
    emArContents        // ARコンテンツ一覧
}
