/*
 * Decides whether a string is a known module id. Forty-five ids are always accepted, and four
 * iBeacon ids are accepted only on API level 18 or higher. The static initializer fills both sets
 * from the public constants once, when the class loads. After that exist only reads the sets.
 * Matching is exact, case-sensitive string equality through HashSet.contains, so callers should
 * compare against the constants rather than hand-typed strings.
 */
package apply2.demo04.app;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

/**
 * モジュールIDのヘルパークラス
 *
 */
public final class ModuleId {
  /**
   * The class holds only static members, so the private constructor keeps it from being
   * instantiated.
   */
  private ModuleId() {}
  // ＊＊＊ Staticメソッド ＊＊＊
  /** モジュールが存在するか. */
  public static boolean exist(final String moduleId) {
    // HashSet.contains returns false for null and for any case variant, so exist(null) and
    // exist("Game") both give false.
    boolean isExist = MODULE_IDS.contains(moduleId);
    // Android OS が4.3以降の場合、独自のモジュールを追加
    if (!isExist && Build.VERSION.SDK_INT >= 18) {
      // The second set is consulted only when the first lookup misses and the device is on API
      // level 18 or above. For example, exist("iBeacon_news") is false on API 17 and true on API
      // 18, while exist("map") is true on both.
      isExist = MODULE_V2_IDS.contains(moduleId);
    }
    // The result never depends on call order, because the sets are filled before any static method
    // can run.
    return isExist;
  }

  // ＊＊＊ Static定数 ＊＊＊
  /** ゲーム */
  public static final String GAME = "game";
  /** 店舗情報 */
  public static final String SHOP_INFO = "shopinfo";
  /** 地図 */
  public static final String MAP = "map";
  /** メッセージ */
  public static final String MESSAGE = "message";
  /** 日替わりメッセージ */
  public static final String MESSAGE_EX = "message_ex";
  /** 動画 */
  public static final String MOVIE = "movie";
  /** クーポン */
  public static final String COUPON = "coupon";
  /** クーポン(有期限) */
  public static final String LIMITED_COUPON = "coupon_ex";
  /** 店舗紹介 */
  public static final String STAFF = "staff";
  /** 店舗紹介(テーブル型) */
  public static final String STAFF2 = "staff2";
  /** 商品カタログ(テーブル型) */
  public static final String CATALOG = "catalog";
  /** 商品カタログ(リスト型) */
  public static final String CATALOG2 = "catalog2";
  /** 画像カタログ(テーブル型) */
  public static final String CATALOG3 = "catalog3";
  /** 画像カタログ(リスト型) */
  public static final String CATALOG4 = "catalog4";
  /** 会員証 */
  public static final String MEMBER_SHIP = "membership";
  /** 電話連絡先 */
  public static final String PHONE = "phone";
  /** Twitter */
  public static final String TWITTER = "twitter";
  /** Facebook */
  public static final String FACEBOOK = "facebook";
  /** 食べログ */
  public static final String TABELOG = "tabelog";
  /** ギャラリー */
  public static final String GALLERY = "gallery";
  /** リンク */
  public static final String OUT_LINK = "link";
  /** 複数リンク */
  public static final String OUT_LINK2 = "link2";
  /** 採用案内 */
  public static final String RECRUIT = "recruit";
  /** 問い合わせ */
  public static final String INQUIRY = "inquiry";
  /** サイト */
  public static final String SITE = "site";
  /** 外部連携 */
  public static final String EXTERNAL_REQUEST = "external_request";
  /** ショッピング */
  public static final String SHOPPING = "shopping";
  /** ブログ */
  public static final String BLOG = "blog";
  /** ポイント */
  public static final String POINT = "point";
  /** シェア */
  public static final String SHARE = "share";
  /** コンフィグ */
  public static final String CONFIG = "config";
  /** パンフレット(pdf対応) */
  public static final String PAMPHLET = "pamphlet";
  /** パンフレット(スライダー型) */
  public static final String PAMPHLET2 = "pamphlet2";
  /** パンフレット(グリッド型) */
  public static final String PAMPHLET3 = "pamphlet3";
  /** QRコード */
  public static final String QRCODE = "qrcode";
  /** 横スクロールギャラリー */
  public static final String HGALLERY = "hgallery";
  /** スロット */
  public static final String SLOT = "slot";
  /** 数独 */
  public static final String SUDOKU = "sudoku";
  /** マイフォト（ステッカー） */
  public static final String MYPHOTO = "myphoto";
  /** 投票 */
  public static final String VOTE = "voteindex";
  /** POPUP */
  public static final String POPUP = "popup";
  /** AR */
  public static final String AR = "ar";
  /** アンケートの戻り先をプッシュ通知で指定する */
  public static final String MEMBER_SEGMENT_PUSH_NOTIFICATION = "enquete";
  /** パチスロシミュレーター */
  public static final String PACHI_SLOT = "pachi";
  /** ガチャ */
  public static final String GACHA = "gacha";

  /** iBeacon受信時にお知らせ機能（お知らせ） */
  public static final String IBEACON_NEWS = "iBeacon_news";
  /** iBeacon受信時にお知らせ機能（ポイント） */
  public static final String IBEACON_POINT = "iBeacon_point";
  /** iBeacon受信時にお知らせ機能（商品） */
  public static final String IBEACON_PRODUCT = "iBeacon_product";
  /** iBeacon受信時にお知らせ機能（クーポン） */
  public static final String IBEACON_COUPON = "iBeacon_coupon";

  /** モジュールIDのリスト */
  private final static Set<String> MODULE_IDS = new HashSet<String>();
  /** モジュールID v2のリスト */
  private final static Set<String> MODULE_V2_IDS = new HashSet<String>();
  // ＊＊＊ Staticイニシャライザ ＊＊＊
  static {
    // A new module needs both a constant above and an add call here. A constant that is never
    // added makes exist return false for it on every device.
    MODULE_IDS.add(GAME);
    MODULE_IDS.add(SHOP_INFO);
    MODULE_IDS.add(MAP);
    MODULE_IDS.add(MESSAGE);
    MODULE_IDS.add(MESSAGE_EX);
    MODULE_IDS.add(MOVIE);
    MODULE_IDS.add(COUPON);
    MODULE_IDS.add(LIMITED_COUPON);
    MODULE_IDS.add(STAFF);
    MODULE_IDS.add(STAFF2);
    MODULE_IDS.add(CATALOG);
    MODULE_IDS.add(CATALOG2);
    MODULE_IDS.add(CATALOG3);
    MODULE_IDS.add(CATALOG4);
    MODULE_IDS.add(MEMBER_SHIP);
    MODULE_IDS.add(PHONE);
    MODULE_IDS.add(TWITTER);
    MODULE_IDS.add(FACEBOOK);
    MODULE_IDS.add(TABELOG);
    MODULE_IDS.add(GALLERY);
    MODULE_IDS.add(OUT_LINK);
    MODULE_IDS.add(OUT_LINK2);
    MODULE_IDS.add(RECRUIT);
    MODULE_IDS.add(INQUIRY);
    MODULE_IDS.add(SITE);
    MODULE_IDS.add(EXTERNAL_REQUEST);
    MODULE_IDS.add(SHOPPING);
    MODULE_IDS.add(BLOG);
    MODULE_IDS.add(POINT);
    MODULE_IDS.add(SHARE);
    MODULE_IDS.add(CONFIG);
    MODULE_IDS.add(PAMPHLET);
    MODULE_IDS.add(PAMPHLET2);
    MODULE_IDS.add(PAMPHLET3);
    MODULE_IDS.add(QRCODE);
    MODULE_IDS.add(HGALLERY);
    MODULE_IDS.add(SLOT);
    MODULE_IDS.add(SUDOKU);
    MODULE_IDS.add(MYPHOTO);
    MODULE_IDS.add(VOTE);
    MODULE_IDS.add(POPUP);
    MODULE_IDS.add(AR);
    MODULE_IDS.add(MEMBER_SEGMENT_PUSH_NOTIFICATION);
    MODULE_IDS.add(PACHI_SLOT);
    MODULE_IDS.add(GACHA);

    // 4.3以降のみ有効なモジュールのリスト
    MODULE_V2_IDS.add(IBEACON_NEWS);
    // These four ids go only into the API-gated set. Moving one of them into MODULE_IDS would make
    // it valid on every API level.
    MODULE_V2_IDS.add(IBEACON_POINT);
    MODULE_V2_IDS.add(IBEACON_PRODUCT);
    MODULE_V2_IDS.add(IBEACON_COUPON);
  }
}
