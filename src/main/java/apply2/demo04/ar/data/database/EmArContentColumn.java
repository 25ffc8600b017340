package apply2.demo04.ar.data.database;

/** ARコンテンツカラム名列挙型. */
public enum EmArContentColumn {
  /** ユニークキー. */
  emUid("uid"),
  /** 更新日時. */
  emUTime("utime"),
  /** コンテンツタイプ. */
  emContentType("content_type"),
  /** 画像コンテンツURL. */
  emImageUrl("image_url"),
  /** 動画コンテンツURL. */
  emMovieUrl("movie_url"),
  /** WEBコンテンツURL. */
  emWebUrl("web_url"),
  /** スキャン画像URL. */
  emScanImageUrl("scanimage"),
  /** キャッシュファイル名（画像・スキャン画像・動画） */
  emFilename("filename"),
  ;

  /** 列名. */
  private final String c_name;

  /**
   * Returns the column name rather than the constant name. The constants can therefore be
   * concatenated straight into SQL and used as ContentValues keys.
   */
  @Override
  public String toString() {
    return c_name;
  }

  /**
   * コンストラクタ.
   * @param name 列名
   */
  EmArContentColumn(final String name) {
    c_name = name;
  }
}
