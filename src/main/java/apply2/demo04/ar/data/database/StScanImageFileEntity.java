package apply2.demo04.ar.data.database;

/** ARスキャン画像のキャッシュファイル名エンティティ. */
public class StScanImageFileEntity {
  /** ユニークキー. */
  public String strUid = "";
  /** キャッシュファイル名. */
  public String strFilename = "";

  /**
   * Both fields start as empty strings rather than null, which satisfies the NOT NULL columns of
   * the scan image table.
   */
  public StScanImageFileEntity () {
  };

  /**
   * コンストラクタ.
   * @param strUid ユニークキー
   * @param strFilename キャッシュファイル名
   */
  public StScanImageFileEntity( final String strUid,
                          final String strFilename
                        ) {
    this.strUid = strUid;
    this.strFilename = strFilename;
  }
}
