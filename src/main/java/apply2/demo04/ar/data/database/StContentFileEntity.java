package apply2.demo04.ar.data.database;

/** ARコンテンツのキャッシュファイル名エンティティ. */
public class StContentFileEntity {
  /** ユニークキー. */
  public String strUid = "";
  /** コンテンツタイプ. */
  public String strContentType = "";
  /** 新しいコンテンツタイプ. */
  public String strNewContentType = "";
  /** キャッシュファイル名. */
  public String strFilename = "";

  /**
   * All fields start as empty strings rather than null, so a default-built entity satisfies the
   * NOT NULL columns of the content file table.
   */
  public StContentFileEntity () {
  };

  /**
   * コンストラクタ.
   * @param strUid ユニークキー
   * @param strContentType コンテンツタイプ
   * @param strNewContentType 新しいコンテンツタイプ（ファイル名情報の更新時に設定される）
   * @param strFilename キャッシュファイル名
   */
  public StContentFileEntity ( final String strUid,
                          final String strContentType,
                          final String strNewContentType,
                          final String strFilename
                        ) {
    this.strUid = strUid;
    this.strContentType = strContentType;
    this.strNewContentType = strNewContentType;
    this.strFilename = strFilename;
  }
}
