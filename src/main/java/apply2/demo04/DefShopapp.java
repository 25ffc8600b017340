/*
 * Holds the app's fixed numeric codes and turns a template number or an icon key into concrete
 * Android resources. Icon lookups go through one static map that pairs each key with a small and a
 * large drawable. The two icon methods decode one drawable of that pair and pass the bitmap, with
 * a color from the caller, to TextureUtility.ConvertColor. Ten switch-based lookups map a template
 * number to a color int, or in one case a string, taken from resources numbered to match that
 * template. When a number has no case, they return 0 or an empty string. Every member is static,
 * and the only stored state is the icon map, which is filled during class initialization.
 */
package apply2.demo04;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static and no call keeps anything between invocations. The one mutable
 * structure, ICONS, is written only by the static initializer, so its contents are fixed once the
 * class has loaded.
 */
public class DefShopapp {

    /**
     * These template numbers are what callers pass as _style to the ten lookups below. Each lookup
     * switches on these exact constants, so a template added here also needs a case in all ten
     * lookups, or it will resolve to the default.
     */
    public static final int TEMPLATE_NO_1  =  1;
    public static final int TEMPLATE_NO_2  =  2;
    public static final int TEMPLATE_NO_3  =  3;
    public static final int TEMPLATE_NO_4  =  4;
    public static final int TEMPLATE_NO_5  =  5;
    public static final int TEMPLATE_NO_6  =  6;
    public static final int TEMPLATE_NO_7  =  7;
    public static final int TEMPLATE_NO_8  =  8;
    public static final int TEMPLATE_NO_9  =  9;
    public static final int TEMPLATE_NO_10 = 10;
    public static final int TEMPLATE_NO_11 = 11;
    public static final int TEMPLATE_NO_12 = 12;
    public static final int TEMPLATE_NO_13 = 13;
    public static final int TEMPLATE_NO_14 = 14;
    public static final int TEMPLATE_NO_15 = 15;
    public static final int TEMPLATE_NO_16 = 16;
    public static final int TEMPLATE_NO_17 = 17;
    public static final int TEMPLATE_NO_18 = 18;
    public static final int TEMPLATE_NO_19 = 19;
    /**
     * Template numbers run without gaps from 1 through 20.
     */
    public static final int TEMPLATE_NO_20 = 20;
    /**
     * No constant has the value 21 and no switch has a case for it. Passing 21 as _style therefore
     * falls through every lookup and returns 0, or an empty string from the string lookup.
     */
    public static final int TEMPLATE_NO_22 = 22;
    public static final int TEMPLATE_NO_23 = 23;
    public static final int TEMPLATE_NO_24 = 24;
    public static final int TEMPLATE_NO_25 = 25;
    public static final int TEMPLATE_NO_26 = 26;
    public static final int TEMPLATE_NO_27 = 27;
    public static final int TEMPLATE_NO_28 = 28;
    public static final int TEMPLATE_NO_29 = 29;
    public static final int TEMPLATE_NO_30 = 30;
    public static final int TEMPLATE_NO_31 = 31;
    public static final int TEMPLATE_NO_32 = 32;
    public static final int TEMPLATE_NO_33 = 33;
    public static final int TEMPLATE_NO_34 = 34;
    public static final int TEMPLATE_NO_35 = 35;
    public static final int TEMPLATE_NO_36 = 36;
    public static final int TEMPLATE_NO_37 = 37;
    public static final int TEMPLATE_NO_38 = 38;
    public static final int TEMPLATE_NO_39 = 39;
    public static final int TEMPLATE_NO_40 = 40;
    /**
     * 41 is the highest template number and the last case in every lookup. Any larger value, such
     * as 42, matches nothing and returns the default.
     */
    public static final int TEMPLATE_NO_41 = 41;

    /**
     * These image kind codes, prefixed DB_, run from 0 to 15. For 0 through 12 their names line up
     * one for one with the IMAGE_KIND_* set below, including the staff and catalog thumbnails at 0
     * and 6.
     */
    public static final int DB_IMAGE_INFO_KIND_STAFF_THMUB     = 0;
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE1    = 1;
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE2    = 2;
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE3    = 3;
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE4    = 4;
    public static final int DB_IMAGE_INFO_KIND_STAFF_IMAGE5    = 5;
    /**
     * The staff kinds occupy 0 to 5 and the catalog kinds occupy 6 to 11. In each block the
     * thumbnail comes first and is followed by five numbered images.
     */
    public static final int DB_IMAGE_INFO_KIND_CATALOG_THMUB   = 6;
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE1  = 7;
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE2  = 8;
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE3  = 9;
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE4  = 10;
    public static final int DB_IMAGE_INFO_KIND_CATALOG_IMAGE5  = 11;
    public static final int DB_IMAGE_INFO_KIND_GALLERY         = 12;
    /**
     * From 13 on, the two numberings part ways. Here 13 is HGALLERY, 14 the shop info image and 15
     * the point image. In the IMAGE_KIND_* set, 13 is the shop info image, 14 the point image and
     * 15 the pamphlet thumb. A raw 13, 14 or 15 must therefore be read with the set it came from.
     */
    public static final int DB_IMAGE_INFO_KIND_HGALLERY        = 13;
    public static final int DB_IMAGE_KIND_SHOP_INFO_IMAGE      = 14;
    public static final int DB_IMAGE_KIND_POINT_IMAGE          = 15;

    /**
     * This second numbering of image kinds runs from 0 to 16. It has a single GALLERY_IMAGE at 12
     * with no HGALLERY entry, so the shop info and point kinds each sit one lower than their DB_
     * counterparts.
     */
    public static final int IMAGE_KIND_STAFF_THUMB           = 0;
    public static final int IMAGE_KIND_STAFF_IMAGE1          = 1;
    public static final int IMAGE_KIND_STAFF_IMAGE2          = 2;
    public static final int IMAGE_KIND_STAFF_IMAGE3          = 3;
    public static final int IMAGE_KIND_STAFF_IMAGE4          = 4;
    public static final int IMAGE_KIND_STAFF_IMAGE5          = 5;
    public static final int IMAGE_KIND_CATALOG_THUMB         = 6;
    public static final int IMAGE_KIND_CATALOG_IMAGE1        = 7;
    public static final int IMAGE_KIND_CATALOG_IMAGE2        = 8;
    public static final int IMAGE_KIND_CATALOG_IMAGE3        = 9;
    public static final int IMAGE_KIND_CATALOG_IMAGE4        = 10;
    public static final int IMAGE_KIND_CATALOG_IMAGE5        = 11;
    public static final int IMAGE_KIND_GALLERY_IMAGE         = 12;
    public static final int IMAGE_KIND_SHOP_INFO_IMAGE       = 13;
    public static final int IMAGE_KIND_POINT_IMAGE           = 14;
    /**
     * The pamphlet kinds exist only in this set. The DB_ set stops at 15, where its value means
     * the point image, and it has no value 16.
     */
    public static final int IMAGE_KIND_PAMPHLET_THUMB        = 15;
    public static final int IMAGE_KIND_PAMPHLET_IMAGE        = 16;

    /**
     * These two String markers for a shop info display type are compared by content, so matching
     * against them needs equals rather than ==.
     */
    public static final String SHOP_INFO_DISP_TYPE_IMAGE = "image";
    public static final String SHOP_INFO_DISP_TYPE_URL = "url";

    /**
     * This on/off pair is stored as the ints 1 and 0 rather than as a boolean, so a value read
     * from storage can be compared with these constants directly.
     */
    public static final int NOTIFICATION_DIALOG_FLAG_ON  = 1;
    public static final int NOTIFICATION_DIALOG_FLAG_OFF = 0;

    /**
     * This on/off pair uses the same 1 and 0 encoding as the notification dialog flag.
     */
    public static final int GAME_CREAR_FLAG_ON = 1;
    public static final int GAME_CREAR_FLAG_OFF = 0;

    /**
     * The staff mode is 0 and the catalog mode is 1. These mode values are a separate numbering
     * from the image kind codes above.
     */
    public static final int MODULE_STAFFCATALOG_MODE_STAFF = 0;
    public static final int MODULE_STAFFCATALOG_MODE_CATALOG = 1;

    // モジュールアイコン定義
    //                                  サムネイル                    ものとのアイコン
    //                                  ↓                             ↓
    private static final Map<String, Icon> ICONS = new HashMap<>();
    /**
     * This block runs once, when the class is first initialized, before any static method here can
     * use ICONS. Each key maps to an Icon whose first argument is the small drawable and whose
     * second is the large one. HashMap matches keys exactly and case-sensitively, so
     * "menu_friend-line" must be passed with its hyphen even though the drawable names use
     * underscores. A later put with an existing key would replace the earlier pair without any
     * error.
     */
    static
    {
        // The large drawable of this entry, ic_menu_arrow, is also what the Activity overload
        // decodes when a key is not in the map.
        ICONS.put("menu_arrow"      , new Icon(R.drawable.menu_arrow_1          , R.drawable.ic_menu_arrow         ));
        ICONS.put("menu_attend"     , new Icon(R.drawable.menu_attend_1         , R.drawable.ic_menu_attend        ));
        ICONS.put("menu_beer"       , new Icon(R.drawable.menu_beer_1           , R.drawable.ic_menu_beer          ));
        ICONS.put("menu_bike"       , new Icon(R.drawable.menu_bike_1           , R.drawable.ic_menu_bike          ));
        ICONS.put("menu_blog"       , new Icon(R.drawable.menu_blog_1           , R.drawable.ic_menu_blog          ));
        ICONS.put("menu_bus"        , new Icon(R.drawable.menu_bus_1            , R.drawable.ic_menu_bus           ));
        ICONS.put("menu_car"        , new Icon(R.drawable.menu_car_1            , R.drawable.ic_menu_car           ));
        ICONS.put("menu_cart"       , new Icon(R.drawable.menu_cart_1           , R.drawable.ic_menu_cart          ));
        ICONS.put("menu_catalog"    , new Icon(R.drawable.menu_catalog_1        , R.drawable.ic_menu_catalog       ));
        // A numbered variant such as menu_catalog2 is a separate key with its own two drawables. A
        // miss on it does not fall back to menu_catalog.
        ICONS.put("menu_catalog2"   , new Icon(R.drawable.menu_catalog2_1       , R.drawable.ic_menu_catalog2      ));
        ICONS.put("menu_coupon"     , new Icon(R.drawable.menu_coupon_1         , R.drawable.ic_menu_coupon        ));
        ICONS.put("menu_coupon2"    , new Icon(R.drawable.menu_coupon2_1        , R.drawable.ic_menu_coupon2       ));
        ICONS.put("menu_date"       , new Icon(R.drawable.menu_date_1           , R.drawable.ic_menu_date          ));
        ICONS.put("menu_date2"      , new Icon(R.drawable.menu_date2_1          , R.drawable.ic_menu_date2         ));
        ICONS.put("menu_esthetic"   , new Icon(R.drawable.menu_esthetic_1       , R.drawable.ic_menu_esthetic      ));
        ICONS.put("menu_eyelash"    , new Icon(R.drawable.menu_eyelash_1        , R.drawable.ic_menu_eyelash       ));
        ICONS.put("menu_facebook"   , new Icon(R.drawable.menu_facebook_1       , R.drawable.ic_menu_facebook      ));
        // This key is written with a hyphen, while its drawables use menu_friend_line. A caller
        // passing "menu_friend_line" gets no entry.
        ICONS.put("menu_friend-line", new Icon(R.drawable.menu_friend_line_1    , R.drawable.ic_menu_friend_line   ));
        ICONS.put("menu_friend-mail", new Icon(R.drawable.menu_friend_mail_1    , R.drawable.ic_menu_friend_mail   ));
        ICONS.put("menu_gacha"      , new Icon(R.drawable.menu_gacha_1          , R.drawable.ic_menu_gacha         ));
        ICONS.put("menu_gallery"    , new Icon(R.drawable.menu_gallery_1        , R.drawable.ic_menu_gallery       ));
        ICONS.put("menu_game"       , new Icon(R.drawable.menu_game_1           , R.drawable.ic_menu_game          ));
        ICONS.put("menu_girl"       , new Icon(R.drawable.menu_girl_1           , R.drawable.ic_menu_girl          ));
        ICONS.put("menu_glass"      , new Icon(R.drawable.menu_glass_1          , R.drawable.ic_menu_glass         ));
        ICONS.put("menu_heart"      , new Icon(R.drawable.menu_heart_1          , R.drawable.ic_menu_heart         ));
        // This is another hyphenated key: "menu_info-ex" matches, but "menu_info_ex" does not.
        ICONS.put("menu_info-ex"    , new Icon(R.drawable.menu_info_ex_1        , R.drawable.ic_menu_info_ex       ));
        ICONS.put("menu_kanban"     , new Icon(R.drawable.menu_kanban_1         , R.drawable.ic_menu_kanban        ));
        ICONS.put("menu_link"       , new Icon(R.drawable.menu_link_1           , R.drawable.ic_menu_link          ));
        ICONS.put("menu_list"       , new Icon(R.drawable.menu_list_1           , R.drawable.ic_menu_list          ));
        ICONS.put("menu_mail"       , new Icon(R.drawable.menu_mail_1           , R.drawable.ic_menu_mail          ));
        ICONS.put("menu_map"        , new Icon(R.drawable.menu_map_1            , R.drawable.ic_menu_map           ));
        ICONS.put("menu_mappin"     , new Icon(R.drawable.menu_mappin_1         , R.drawable.ic_menu_mappin        ));
        ICONS.put("menu_member"     , new Icon(R.drawable.menu_member_1         , R.drawable.ic_menu_member        ));
        ICONS.put("menu_menu"       , new Icon(R.drawable.menu_menu_1           , R.drawable.ic_menu_menu          ));
        ICONS.put("menu_movie"      , new Icon(R.drawable.menu_movie_1          , R.drawable.ic_menu_movie         ));
        ICONS.put("menu_movie2"     , new Icon(R.drawable.menu_movie2_1         , R.drawable.ic_menu_movie2        ));
        ICONS.put("menu_nail"       , new Icon(R.drawable.menu_nail_1           , R.drawable.ic_menu_nail          ));
        ICONS.put("menu_news"       , new Icon(R.drawable.menu_news_1           , R.drawable.ic_menu_news          ));
        ICONS.put("menu_official"   , new Icon(R.drawable.menu_official_1       , R.drawable.ic_menu_official      ));
        ICONS.put("menu_pachi"      , new Icon(R.drawable.menu_pachi_1          , R.drawable.ic_menu_pachi         ));
        ICONS.put("menu_point"      , new Icon(R.drawable.menu_point_1          , R.drawable.ic_menu_point         ));
        ICONS.put("menu_point2"     , new Icon(R.drawable.menu_point2_1         , R.drawable.ic_menu_point2        ));
        ICONS.put("menu_profile"    , new Icon(R.drawable.menu_profile_1        , R.drawable.ic_menu_profile       ));
        ICONS.put("menu_qr"         , new Icon(R.drawable.menu_qr_1             , R.drawable.ic_menu_qr            ));
        ICONS.put("menu_reserve"    , new Icon(R.drawable.menu_reserve_1        , R.drawable.ic_menu_reserve       ));
        ICONS.put("menu_scissors"   , new Icon(R.drawable.menu_scissors_1       , R.drawable.ic_menu_scissors      ));
        ICONS.put("menu_setting"    , new Icon(R.drawable.menu_setting_1        , R.drawable.ic_menu_setting       ));
        // This key uses an underscore while the entry below uses a hyphen. The separator must
        // match each key as written.
        ICONS.put("menu_shop_info"  , new Icon(R.drawable.menu_shop_info_1      , R.drawable.ic_menu_shop_info     ));
        // Here the key is "menu_shop-visual" with a hyphen, and its drawables are
        // menu_shop_visual_1 and ic_menu_shop_visual.
        ICONS.put("menu_shop-visual", new Icon(R.drawable.menu_shop_visual_1    , R.drawable.ic_menu_shop_visual   ));
        ICONS.put("menu_slot"       , new Icon(R.drawable.menu_slot_1           , R.drawable.ic_menu_slot          ));
        ICONS.put("menu_slot2"      , new Icon(R.drawable.menu_slot2_1          , R.drawable.ic_menu_slot2         ));
        ICONS.put("menu_star"       , new Icon(R.drawable.menu_star_1           , R.drawable.ic_menu_star          ));
        // Position in this block has no effect on lookup, because HashMap does not keep insertion
        // order. This entry sitting out of alphabetical order changes nothing.
        ICONS.put("menu_numpla"     , new Icon(R.drawable.menu_numpla_1         , R.drawable.ic_menu_numpla        ));
        ICONS.put("menu_tel"        , new Icon(R.drawable.menu_tel_1            , R.drawable.ic_menu_tel           ));
        ICONS.put("menu_text"       , new Icon(R.drawable.menu_text_1           , R.drawable.ic_menu_text          ));
        ICONS.put("menu_text2"      , new Icon(R.drawable.menu_text2_1          , R.drawable.ic_menu_text2         ));
        ICONS.put("menu_text3"      , new Icon(R.drawable.menu_text3_1          , R.drawable.ic_menu_text3         ));
        ICONS.put("menu_text4"      , new Icon(R.drawable.menu_text4_1          , R.drawable.ic_menu_text4         ));
        ICONS.put("menu_train"      , new Icon(R.drawable.menu_train_1          , R.drawable.ic_menu_train         ));
        ICONS.put("menu_twitter"    , new Icon(R.drawable.menu_twitter_1        , R.drawable.ic_menu_twitter       ));
        ICONS.put("menu_web"        , new Icon(R.drawable.menu_web_1            , R.drawable.ic_menu_web           ));
        ICONS.put("menu_web2"       , new Icon(R.drawable.menu_web2_1           , R.drawable.ic_menu_web2          ));
        // This is the last of 63 puts, all with distinct keys, so the map ends up holding 63
        // entries.
        ICONS.put("menu_yenmark"    , new Icon(R.drawable.menu_yenmark_1        , R.drawable.ic_menu_yenmark       ));
    }

    private static class Icon
    {
        /**
         * The Activity overload of GetModuleIconResourceID decodes this id. In the map, the small
         * ids are the ones ending in _1.
         */
        @DrawableRes int small;
        /**
         * The Resources overload decodes this id. In the map, the large ids are the ic_menu_*
         * ones.
         */
        @DrawableRes int large;

        /**
         * The constructor stores both ids exactly as given. A wrong id shows up only later, when
         * BitmapFactory tries to decode it.
         */
        Icon(@DrawableRes int small, @DrawableRes int large)
        {
            this.small = small;
            this.large = large;
        }
    }

    /**
     * The method looks up key in ICONS and, on a hit, decodes the large drawable with
     * BitmapFactory.decodeResource. It then passes that bitmap and color to
     * TextureUtility.ConvertColor and returns the result. An unknown or null key returns null
     * without decoding anything, so callers must check for null. It needs only Resources, not an
     * Activity.
     */
    public static Bitmap GetModuleIconResourceID(
            Resources resources
            , String key
            , int color)
    {
        // HashMap.get returns null both for a key that is not in the table and for a null key,
        // because no entry was ever stored under null.
        Icon i = ICONS.get(key);

        // The conditional expression decodes only on a hit. For example, "menu_map" decodes
        // ic_menu_map, while "menu-map" returns null directly. If decodeResource cannot decode the
        // resource, it returns null, and that null is what ConvertColor receives.
        return i == null ? null : TextureUtility.ConvertColor(BitmapFactory.decodeResource(resources, i.large), color);
    }


    /**
     * This overload does the same lookup but decodes the small drawable, and a miss does not
     * produce null. An unknown key falls back to a fixed drawable instead. Resources are read
     * through activity.getResources(), so the Activity must be non-null.
     */
    public static Bitmap GetModuleIconResourceID(
            Activity activity
            , String _moduleIcon
            , int color)
    {
        // _moduleIcon must match a map key exactly, including any hyphens.
        Icon i = ICONS.get(_moduleIcon);

        // On a miss, the fallback is ic_menu_arrow, which is the large drawable of the menu_arrow
        // entry rather than its small menu_arrow_1. For example, "menu_tel" picks menu_tel_1,
        // while an unknown "menu_phone" picks ic_menu_arrow.
        int resID = i == null ? R.drawable.ic_menu_arrow : i.small;

        // resID always holds a drawable id here, so decoding always takes place. The decoded
        // bitmap and color go to ConvertColor, and its result is returned unchanged.
        return TextureUtility.ConvertColor(BitmapFactory.decodeResource(activity.getResources(), resID), color);
    }

    //ダーク　背景色
    public static int GetStringColorDarkBackground(
            Context context
            , int _style)
    {
        // This lookup resolves the dark-variant background color for template _style. iColor
        // starts at 0, so a _style with no case, such as 0, 21, 42 or a negative number, returns 0
        // rather than failing. As an ARGB color int, 0 is fully transparent black.
        int iColor = 0;

        // Each case reads the color resource whose name ends in the template number; for example,
        // _style 7 reads public_dark_color_background7. ContextCompat.getColor resolves the id
        // through context and throws Resources.NotFoundException if the id cannot be found.
        switch (_style) {
            // Cases are listed in ascending order, but the order does not affect matching, because
            // the switch jumps straight to the label equal to _style.
            case TEMPLATE_NO_1:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background1);
                // Each break stops the match here. Without the breaks, template 1 would run on
                // through every later case, overwriting iColor each time, and would end up with
                // background41.
                break;
            case TEMPLATE_NO_2:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background2);
                break;
            case TEMPLATE_NO_3:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background3);
                break;
            case TEMPLATE_NO_4:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background4);
                break;
            case TEMPLATE_NO_5:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background5);
                break;
            case TEMPLATE_NO_6:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background6);
                break;
            case TEMPLATE_NO_7:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background7);
                break;
            case TEMPLATE_NO_8:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background8);
                break;
            case TEMPLATE_NO_9:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background9);
                break;
            case TEMPLATE_NO_10:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background10);
                break;
            case TEMPLATE_NO_11:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background11);
                break;
            case TEMPLATE_NO_12:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background12);
                break;
            case TEMPLATE_NO_13:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background13);
                break;
            case TEMPLATE_NO_14:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background14);
                break;
            case TEMPLATE_NO_15:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background15);
                break;
            case TEMPLATE_NO_16:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background16);
                break;
            case TEMPLATE_NO_17:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background17);
                break;
            case TEMPLATE_NO_18:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background18);
                break;
            case TEMPLATE_NO_19:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background19);
                break;
            case TEMPLATE_NO_20:
                // The next case after TEMPLATE_NO_20 is 22, so no lookup ever reads a background21
                // resource.
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background20);
                break;
            case TEMPLATE_NO_22:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background22);
                break;
            case TEMPLATE_NO_23:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background23);
                break;
            case TEMPLATE_NO_24:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background24);
                break;
            case TEMPLATE_NO_25:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background25);
                break;
            case TEMPLATE_NO_26:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background26);
                break;
            case TEMPLATE_NO_27:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background27);
                break;
            case TEMPLATE_NO_28:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background28);
                break;
            case TEMPLATE_NO_29:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background29);
                break;
            case TEMPLATE_NO_30:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background30);
                break;
            case TEMPLATE_NO_31:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background31);
                break;
            case TEMPLATE_NO_32:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background32);
                break;
            case TEMPLATE_NO_33:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background33);
                break;
            case TEMPLATE_NO_34:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background34);
                break;
            case TEMPLATE_NO_35:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background35);
                break;
            case TEMPLATE_NO_36:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background36);
                break;
            case TEMPLATE_NO_37:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background37);
                break;
            case TEMPLATE_NO_38:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background38);
                break;
            case TEMPLATE_NO_39:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background39);
                break;
            case TEMPLATE_NO_40:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background40);
                break;
            // This is the highest case; a _style of 42 or above skips every label and keeps 0.
            case TEMPLATE_NO_41:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_background41);
                break;
        }

        // The method returns the resolved color, or the initial 0 when no case matched.
        return iColor;
    }

    //ダーク　メイン文字色
    public static int GetStringColorDarkMainText(
            Context context
            , int _style)
    {
        // This lookup gives the dark-variant main text color for _style, using the same scheme as
        // the background lookup but reading public_dark_color_main_text* resources. An unmatched
        // style keeps 0, so text drawn with the result would be fully transparent.
        int iColor = 0;

        // One _style selects exactly one resource. For example, TEMPLATE_NO_12 reads
        // public_dark_color_main_text12 and breaks out, so each call makes at most one getColor
        // call.
        switch (_style) {
            case TEMPLATE_NO_1:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text1);
                // Without this break, a match on template 1 would fall into the following cases,
                // and iColor would end up holding the main text 41 color.
                break;
            case TEMPLATE_NO_2:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text2);
                break;
            case TEMPLATE_NO_3:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text3);
                break;
            case TEMPLATE_NO_4:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text4);
                break;
            case TEMPLATE_NO_5:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text5);
                break;
            case TEMPLATE_NO_6:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text6);
                break;
            case TEMPLATE_NO_7:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text7);
                break;
            case TEMPLATE_NO_8:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text8);
                break;
            case TEMPLATE_NO_9:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text9);
                break;
            case TEMPLATE_NO_10:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text10);
                break;
            case TEMPLATE_NO_11:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text11);
                break;
            case TEMPLATE_NO_12:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text12);
                break;
            case TEMPLATE_NO_13:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text13);
                break;
            case TEMPLATE_NO_14:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text14);
                break;
            case TEMPLATE_NO_15:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text15);
                break;
            case TEMPLATE_NO_16:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text16);
                break;
            case TEMPLATE_NO_17:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text17);
                break;
            case TEMPLATE_NO_18:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text18);
                break;
            case TEMPLATE_NO_19:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text19);
                break;
            case TEMPLATE_NO_20:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text20);
                break;
            // The jump from 20 to 22 mirrors the constant list, so 21 matches nothing here and
            // returns 0.
            case TEMPLATE_NO_22:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text22);
                break;
            case TEMPLATE_NO_23:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text23);
                break;
            case TEMPLATE_NO_24:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text24);
                break;
            case TEMPLATE_NO_25:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text25);
                break;
            case TEMPLATE_NO_26:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text26);
                break;
            case TEMPLATE_NO_27:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text27);
                break;
            case TEMPLATE_NO_28:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text28);
                break;
            case TEMPLATE_NO_29:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text29);
                break;
            case TEMPLATE_NO_30:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text30);
                break;
            case TEMPLATE_NO_31:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text31);
                break;
            case TEMPLATE_NO_32:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text32);
                break;
            case TEMPLATE_NO_33:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text33);
                break;
            case TEMPLATE_NO_34:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text34);
                break;
            case TEMPLATE_NO_35:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text35);
                break;
            case TEMPLATE_NO_36:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text36);
                break;
            case TEMPLATE_NO_37:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text37);
                break;
            case TEMPLATE_NO_38:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text38);
                break;
            case TEMPLATE_NO_39:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text39);
                break;
            case TEMPLATE_NO_40:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text40);
                break;
            // This is the last label. A larger value, such as 50, falls through the whole switch
            // untouched.
            case TEMPLATE_NO_41:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_main_text41);
                break;
        }

        // The method returns the packed ARGB int from the matched resource, or 0.
        return iColor;
    }
    //ダーク　サブ文字色
    public static int GetStringColorDarkSubText(
            Context context
            , int _style)
    {
        // This lookup gives the dark-variant sub text color for _style, from
        // public_dark_color_sub_text*. Passing the same _style here and to the main text lookup
        // reads resources with the same number, one from each family. An unmatched style keeps 0.
        int iColor = 0;
        // For example, TEMPLATE_NO_30 reaches case 30 and reads public_dark_color_sub_text30,
        // while 21 matches no label and leaves iColor at 0.
        switch (_style) {
            // context is used only inside a matched case. An unmatched _style therefore returns 0
            // without touching context, even when context is null.
            case TEMPLATE_NO_1:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text1);
                break;
            case TEMPLATE_NO_2:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text2);
                break;
            case TEMPLATE_NO_3:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text3);
                break;
            case TEMPLATE_NO_4:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text4);
                break;
            case TEMPLATE_NO_5:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text5);
                break;
            case TEMPLATE_NO_6:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text6);
                break;
            case TEMPLATE_NO_7:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text7);
                break;
            case TEMPLATE_NO_8:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text8);
                break;
            case TEMPLATE_NO_9:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text9);
                break;
            case TEMPLATE_NO_10:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text10);
                break;
            case TEMPLATE_NO_11:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text11);
                break;
            case TEMPLATE_NO_12:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text12);
                break;
            case TEMPLATE_NO_13:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text13);
                break;
            case TEMPLATE_NO_14:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text14);
                break;
            case TEMPLATE_NO_15:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text15);
                break;
            case TEMPLATE_NO_16:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text16);
                break;
            case TEMPLATE_NO_17:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text17);
                break;
            case TEMPLATE_NO_18:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text18);
                break;
            case TEMPLATE_NO_19:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text19);
                break;
            case TEMPLATE_NO_20:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text20);
                break;
            // Case 22 follows case 20 directly, with no label for 21.
            case TEMPLATE_NO_22:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text22);
                break;
            case TEMPLATE_NO_23:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text23);
                break;
            case TEMPLATE_NO_24:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text24);
                break;
            case TEMPLATE_NO_25:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text25);
                break;
            case TEMPLATE_NO_26:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text26);
                break;
            case TEMPLATE_NO_27:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text27);
                break;
            case TEMPLATE_NO_28:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text28);
                break;
            case TEMPLATE_NO_29:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text29);
                break;
            case TEMPLATE_NO_30:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text30);
                break;
            case TEMPLATE_NO_31:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text31);
                break;
            case TEMPLATE_NO_32:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text32);
                break;
            case TEMPLATE_NO_33:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text33);
                break;
            case TEMPLATE_NO_34:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text34);
                break;
            case TEMPLATE_NO_35:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text35);
                break;
            case TEMPLATE_NO_36:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text36);
                break;
            case TEMPLATE_NO_37:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text37);
                break;
            case TEMPLATE_NO_38:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text38);
                break;
            case TEMPLATE_NO_39:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text39);
                break;
            case TEMPLATE_NO_40:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text40);
                break;
            case TEMPLATE_NO_41:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_sub_text41);
                break;
        }

        // The method returns the sub text color, or 0 when _style matched no case.
        return iColor;
    }
    //ダーク　ボーダー色
    public static int GetStringColorDarkBorder(
            Context context
            , int _style)
    {
        // This lookup gives the dark-variant border color for _style, from
        // public_dark_color_border* resources. The default of 0 applies on no match.
        int iColor = 0;

        // All ten lookups in this class share one set of case labels, 1 to 20 and 22 to 41. A
        // template number added to the constants must also be added to this switch, or its border
        // color comes back 0.
        switch (_style) {
            case TEMPLATE_NO_1:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border1);
                break;
            case TEMPLATE_NO_2:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border2);
                break;
            case TEMPLATE_NO_3:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border3);
                break;
            case TEMPLATE_NO_4:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border4);
                break;
            case TEMPLATE_NO_5:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border5);
                break;
            case TEMPLATE_NO_6:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border6);
                break;
            case TEMPLATE_NO_7:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border7);
                break;
            case TEMPLATE_NO_8:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border8);
                break;
            case TEMPLATE_NO_9:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border9);
                break;
            case TEMPLATE_NO_10:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border10);
                break;
            case TEMPLATE_NO_11:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border11);
                break;
            case TEMPLATE_NO_12:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border12);
                break;
            case TEMPLATE_NO_13:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border13);
                break;
            case TEMPLATE_NO_14:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border14);
                break;
            case TEMPLATE_NO_15:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border15);
                break;
            case TEMPLATE_NO_16:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border16);
                break;
            case TEMPLATE_NO_17:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border17);
                break;
            case TEMPLATE_NO_18:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border18);
                break;
            case TEMPLATE_NO_19:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border19);
                break;
            case TEMPLATE_NO_20:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border20);
                break;
            // Template 22 follows 20, in line with there being no constant for 21.
            case TEMPLATE_NO_22:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border22);
                break;
            case TEMPLATE_NO_23:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border23);
                break;
            case TEMPLATE_NO_24:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border24);
                break;
            case TEMPLATE_NO_25:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border25);
                break;
            case TEMPLATE_NO_26:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border26);
                break;
            case TEMPLATE_NO_27:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border27);
                break;
            case TEMPLATE_NO_28:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border28);
                break;
            case TEMPLATE_NO_29:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border29);
                break;
            case TEMPLATE_NO_30:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border30);
                break;
            case TEMPLATE_NO_31:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border31);
                break;
            case TEMPLATE_NO_32:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border32);
                break;
            case TEMPLATE_NO_33:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border33);
                break;
            case TEMPLATE_NO_34:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border34);
                break;
            case TEMPLATE_NO_35:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border35);
                break;
            case TEMPLATE_NO_36:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border36);
                break;
            case TEMPLATE_NO_37:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border37);
                break;
            case TEMPLATE_NO_38:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border38);
                break;
            case TEMPLATE_NO_39:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border39);
                break;
            case TEMPLATE_NO_40:
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border40);
                break;
            case TEMPLATE_NO_41:
                // For example, _style 41 reads public_dark_color_border41; this is the final
                // label.
                iColor = ContextCompat.getColor(context, R.color.public_dark_color_border41);
                break;
        }

        // The method returns the border color, or 0.
        return iColor;
    }
    //シン　背景色
    public static int GetStringColorThinBackground(
            Context context
            , int _style)
    {
        // This lookup gives the thin-variant background color for _style, from
        // public_thin_color_background*. The dark and thin families are separate resource sets, so
        // one template number yields two independent background colors depending on which lookup
        // is called.
        int iColor = 0;
        // For example, TEMPLATE_NO_5 reads public_thin_color_background5. A _style of 0 is not a
        // template number and returns 0.
        switch (_style) {
            // R.color ids are generated constants, so removing or renaming one of these color
            // resources breaks the build at this line rather than at runtime.
            case TEMPLATE_NO_1:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background1);
                break;
            case TEMPLATE_NO_2:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background2);
                break;
            case TEMPLATE_NO_3:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background3);
                break;
            case TEMPLATE_NO_4:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background4);
                break;
            case TEMPLATE_NO_5:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background5);
                break;
            case TEMPLATE_NO_6:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background6);
                break;
            case TEMPLATE_NO_7:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background7);
                break;
            case TEMPLATE_NO_8:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background8);
                break;
            case TEMPLATE_NO_9:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background9);
                break;
            case TEMPLATE_NO_10:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background10);
                break;
            case TEMPLATE_NO_11:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background11);
                break;
            case TEMPLATE_NO_12:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background12);
                break;
            case TEMPLATE_NO_13:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background13);
                break;
            case TEMPLATE_NO_14:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background14);
                break;
            case TEMPLATE_NO_15:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background15);
                break;
            case TEMPLATE_NO_16:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background16);
                break;
            case TEMPLATE_NO_17:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background17);
                break;
            case TEMPLATE_NO_18:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background18);
                break;
            case TEMPLATE_NO_19:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background19);
                break;
            case TEMPLATE_NO_20:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background20);
                break;
            case TEMPLATE_NO_22:
                // After case 20 comes case 22; 21 stays unmatched and returns 0.
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background22);
                break;
            case TEMPLATE_NO_23:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background23);
                break;
            case TEMPLATE_NO_24:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background24);
                break;
            case TEMPLATE_NO_25:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background25);
                break;
            case TEMPLATE_NO_26:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background26);
                break;
            case TEMPLATE_NO_27:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background27);
                break;
            case TEMPLATE_NO_28:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background28);
                break;
            case TEMPLATE_NO_29:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background29);
                break;
            case TEMPLATE_NO_30:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background30);
                break;
            case TEMPLATE_NO_31:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background31);
                break;
            case TEMPLATE_NO_32:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background32);
                break;
            case TEMPLATE_NO_33:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background33);
                break;
            case TEMPLATE_NO_34:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background34);
                break;
            case TEMPLATE_NO_35:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background35);
                break;
            case TEMPLATE_NO_36:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background36);
                break;
            case TEMPLATE_NO_37:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background37);
                break;
            case TEMPLATE_NO_38:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background38);
                break;
            case TEMPLATE_NO_39:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background39);
                break;
            case TEMPLATE_NO_40:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background40);
                break;
            case TEMPLATE_NO_41:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_background41);
                break;
        }

        // The method returns the thin background color, or 0.
        return iColor;
    }
    //シン　メイン文字色
    public static int GetStringColorThinMainText(
            Context context
            , int _style)
    {
        // This lookup gives the thin-variant main text color for _style, from
        // public_thin_color_main_text*. GetStringThinMainText below takes the same _style but
        // reads a string resource instead of a color.
        int iColor = 0;

        // For example, _style 25 reads public_thin_color_main_text25, and _style 21 or 42 leaves
        // 0.
        switch (_style) {
            case TEMPLATE_NO_1:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text1);
                // Every case ends with break. Removing one would let that match run on into the
                // next case's getColor call, overwriting iColor.
                break;
            case TEMPLATE_NO_2:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text2);
                break;
            case TEMPLATE_NO_3:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text3);
                break;
            case TEMPLATE_NO_4:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text4);
                break;
            case TEMPLATE_NO_5:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text5);
                break;
            case TEMPLATE_NO_6:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text6);
                break;
            case TEMPLATE_NO_7:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text7);
                break;
            case TEMPLATE_NO_8:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text8);
                break;
            case TEMPLATE_NO_9:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text9);
                break;
            case TEMPLATE_NO_10:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text10);
                break;
            case TEMPLATE_NO_11:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text11);
                break;
            case TEMPLATE_NO_12:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text12);
                break;
            case TEMPLATE_NO_13:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text13);
                break;
            case TEMPLATE_NO_14:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text14);
                break;
            case TEMPLATE_NO_15:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text15);
                break;
            case TEMPLATE_NO_16:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text16);
                break;
            case TEMPLATE_NO_17:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text17);
                break;
            case TEMPLATE_NO_18:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text18);
                break;
            case TEMPLATE_NO_19:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text19);
                break;
            case TEMPLATE_NO_20:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text20);
                break;
            case TEMPLATE_NO_22:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text22);
                break;
            case TEMPLATE_NO_23:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text23);
                break;
            case TEMPLATE_NO_24:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text24);
                break;
            case TEMPLATE_NO_25:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text25);
                break;
            case TEMPLATE_NO_26:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text26);
                break;
            case TEMPLATE_NO_27:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text27);
                break;
            case TEMPLATE_NO_28:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text28);
                break;
            case TEMPLATE_NO_29:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text29);
                break;
            case TEMPLATE_NO_30:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text30);
                break;
            case TEMPLATE_NO_31:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text31);
                break;
            case TEMPLATE_NO_32:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text32);
                break;
            case TEMPLATE_NO_33:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text33);
                break;
            case TEMPLATE_NO_34:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text34);
                break;
            case TEMPLATE_NO_35:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text35);
                break;
            case TEMPLATE_NO_36:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text36);
                break;
            case TEMPLATE_NO_37:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text37);
                break;
            case TEMPLATE_NO_38:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text38);
                break;
            case TEMPLATE_NO_39:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text39);
                break;
            case TEMPLATE_NO_40:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text40);
                break;
            // The last case is template 41; nothing above 41 has a label.
            case TEMPLATE_NO_41:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_main_text41);
                break;
        }

        // The method returns the thin main text color, or 0.
        return iColor;
    }
    //シン　メイン文字文字列
    public static String GetStringThinMainText(
            Context context
            , int _style)
    {
        // This method returns a string resource, not a color, for template _style; the local is
        // named iColor but holds a String here. An unmatched style returns an empty string rather
        // than null. Callers can use the result without a null check, but must test isEmpty to
        // spot an unknown template.
        String iColor = "";

        // Context.getString resolves the id against context's current configuration, so a matched
        // template can give different text under different locales when alternative string
        // resources exist. It throws Resources.NotFoundException for an id it cannot find.
        switch (_style) {
            // For example, _style 3 returns the text of public_thin_string_main_text3, while
            // _style 21 returns the empty string.
            case TEMPLATE_NO_1:
                iColor = context.getString(R.string.public_thin_string_main_text1);
                break;
            case TEMPLATE_NO_2:
                iColor = context.getString(R.string.public_thin_string_main_text2);
                break;
            case TEMPLATE_NO_3:
                iColor = context.getString(R.string.public_thin_string_main_text3);
                break;
            case TEMPLATE_NO_4:
                iColor = context.getString(R.string.public_thin_string_main_text4);
                break;
            case TEMPLATE_NO_5:
                iColor = context.getString(R.string.public_thin_string_main_text5);
                break;
            case TEMPLATE_NO_6:
                iColor = context.getString(R.string.public_thin_string_main_text6);
                break;
            case TEMPLATE_NO_7:
                iColor = context.getString(R.string.public_thin_string_main_text7);
                break;
            case TEMPLATE_NO_8:
                iColor = context.getString(R.string.public_thin_string_main_text8);
                break;
            case TEMPLATE_NO_9:
                iColor = context.getString(R.string.public_thin_string_main_text9);
                break;
            case TEMPLATE_NO_10:
                iColor = context.getString(R.string.public_thin_string_main_text10);
                break;
            case TEMPLATE_NO_11:
                iColor = context.getString(R.string.public_thin_string_main_text11);
                break;
            case TEMPLATE_NO_12:
                iColor = context.getString(R.string.public_thin_string_main_text12);
                break;
            case TEMPLATE_NO_13:
                iColor = context.getString(R.string.public_thin_string_main_text13);
                break;
            case TEMPLATE_NO_14:
                iColor = context.getString(R.string.public_thin_string_main_text14);
                break;
            case TEMPLATE_NO_15:
                iColor = context.getString(R.string.public_thin_string_main_text15);
                break;
            case TEMPLATE_NO_16:
                iColor = context.getString(R.string.public_thin_string_main_text16);
                break;
            case TEMPLATE_NO_17:
                iColor = context.getString(R.string.public_thin_string_main_text17);
                break;
            case TEMPLATE_NO_18:
                iColor = context.getString(R.string.public_thin_string_main_text18);
                break;
            case TEMPLATE_NO_19:
                iColor = context.getString(R.string.public_thin_string_main_text19);
                break;
            case TEMPLATE_NO_20:
                iColor = context.getString(R.string.public_thin_string_main_text20);
                break;
            // Here too, the case after 20 is 22.
            case TEMPLATE_NO_22:
                iColor = context.getString(R.string.public_thin_string_main_text22);
                break;
            case TEMPLATE_NO_23:
                iColor = context.getString(R.string.public_thin_string_main_text23);
                break;
            case TEMPLATE_NO_24:
                iColor = context.getString(R.string.public_thin_string_main_text24);
                break;
            case TEMPLATE_NO_25:
                iColor = context.getString(R.string.public_thin_string_main_text25);
                break;
            case TEMPLATE_NO_26:
                iColor = context.getString(R.string.public_thin_string_main_text26);
                break;
            case TEMPLATE_NO_27:
                iColor = context.getString(R.string.public_thin_string_main_text27);
                break;
            case TEMPLATE_NO_28:
                iColor = context.getString(R.string.public_thin_string_main_text28);
                break;
            case TEMPLATE_NO_29:
                iColor = context.getString(R.string.public_thin_string_main_text29);
                break;
            case TEMPLATE_NO_30:
                iColor = context.getString(R.string.public_thin_string_main_text30);
                break;
            case TEMPLATE_NO_31:
                iColor = context.getString(R.string.public_thin_string_main_text31);
                break;
            case TEMPLATE_NO_32:
                iColor = context.getString(R.string.public_thin_string_main_text32);
                break;
            case TEMPLATE_NO_33:
                iColor = context.getString(R.string.public_thin_string_main_text33);
                break;
            case TEMPLATE_NO_34:
                iColor = context.getString(R.string.public_thin_string_main_text34);
                break;
            case TEMPLATE_NO_35:
                iColor = context.getString(R.string.public_thin_string_main_text35);
                break;
            case TEMPLATE_NO_36:
                iColor = context.getString(R.string.public_thin_string_main_text36);
                break;
            case TEMPLATE_NO_37:
                iColor = context.getString(R.string.public_thin_string_main_text37);
                break;
            case TEMPLATE_NO_38:
                iColor = context.getString(R.string.public_thin_string_main_text38);
                break;
            case TEMPLATE_NO_39:
                iColor = context.getString(R.string.public_thin_string_main_text39);
                break;
            case TEMPLATE_NO_40:
                iColor = context.getString(R.string.public_thin_string_main_text40);
                break;
            case TEMPLATE_NO_41:
                iColor = context.getString(R.string.public_thin_string_main_text41);
                break;
        }

        // The method returns the resolved string, or the empty string it was initialised with.
        return iColor;
    }
    //シン　サブ文字色
    public static int GetStringColorThinSubText(
            Context context
            , int _style)
    {
        // This lookup gives the thin-variant sub text color for _style, from
        // public_thin_color_sub_text*. An unmatched style keeps 0, just as in the dark sub text
        // lookup.
        int iColor = 0;
        // For example, TEMPLATE_NO_9 reads public_thin_color_sub_text9. Because context is reached
        // only in a matched case, an unmatched style never calls into context.
        switch (_style) {
            case TEMPLATE_NO_1:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text1);
                break;
            case TEMPLATE_NO_2:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text2);
                break;
            case TEMPLATE_NO_3:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text3);
                break;
            case TEMPLATE_NO_4:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text4);
                break;
            case TEMPLATE_NO_5:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text5);
                break;
            case TEMPLATE_NO_6:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text6);
                break;
            case TEMPLATE_NO_7:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text7);
                break;
            case TEMPLATE_NO_8:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text8);
                break;
            case TEMPLATE_NO_9:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text9);
                break;
            case TEMPLATE_NO_10:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text10);
                break;
            case TEMPLATE_NO_11:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text11);
                break;
            case TEMPLATE_NO_12:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text12);
                break;
            case TEMPLATE_NO_13:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text13);
                break;
            case TEMPLATE_NO_14:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text14);
                break;
            case TEMPLATE_NO_15:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text15);
                break;
            case TEMPLATE_NO_16:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text16);
                break;
            case TEMPLATE_NO_17:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text17);
                break;
            case TEMPLATE_NO_18:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text18);
                break;
            case TEMPLATE_NO_19:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text19);
                break;
            case TEMPLATE_NO_20:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text20);
                break;
            // No case exists for 21; case 22 follows case 20.
            case TEMPLATE_NO_22:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text22);
                break;
            case TEMPLATE_NO_23:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text23);
                break;
            case TEMPLATE_NO_24:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text24);
                break;
            case TEMPLATE_NO_25:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text25);
                break;
            case TEMPLATE_NO_26:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text26);
                break;
            case TEMPLATE_NO_27:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text27);
                break;
            case TEMPLATE_NO_28:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text28);
                break;
            case TEMPLATE_NO_29:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text29);
                break;
            case TEMPLATE_NO_30:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text30);
                break;
            case TEMPLATE_NO_31:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text31);
                break;
            case TEMPLATE_NO_32:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text32);
                break;
            case TEMPLATE_NO_33:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text33);
                break;
            case TEMPLATE_NO_34:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text34);
                break;
            case TEMPLATE_NO_35:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text35);
                break;
            case TEMPLATE_NO_36:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text36);
                break;
            case TEMPLATE_NO_37:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text37);
                break;
            case TEMPLATE_NO_38:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text38);
                break;
            case TEMPLATE_NO_39:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text39);
                break;
            case TEMPLATE_NO_40:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text40);
                break;
            case TEMPLATE_NO_41:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_sub_text41);
                break;
        }

        // The method returns the thin sub text color, or 0.
        return iColor;
    }
    //シン　ボーダー色
    public static int GetStringColorThinBorder(
            Context context
            , int _style)
    {
        // This lookup gives the thin-variant border color for _style, from
        // public_thin_color_border*. It is the thin counterpart of GetStringColorDarkBorder, with
        // the same labels and the same default of 0.
        int iColor = 0;

        // For example, TEMPLATE_NO_18 reads public_thin_color_border18; values outside 1–20 and
        // 22–41 leave 0.
        switch (_style) {
            case TEMPLATE_NO_1:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border1);
                break;
            case TEMPLATE_NO_2:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border2);
                break;
            case TEMPLATE_NO_3:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border3);
                break;
            case TEMPLATE_NO_4:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border4);
                break;
            case TEMPLATE_NO_5:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border5);
                break;
            case TEMPLATE_NO_6:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border6);
                break;
            case TEMPLATE_NO_7:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border7);
                break;
            case TEMPLATE_NO_8:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border8);
                break;
            case TEMPLATE_NO_9:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border9);
                break;
            case TEMPLATE_NO_10:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border10);
                break;
            case TEMPLATE_NO_11:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border11);
                break;
            case TEMPLATE_NO_12:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border12);
                break;
            case TEMPLATE_NO_13:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border13);
                break;
            case TEMPLATE_NO_14:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border14);
                break;
            case TEMPLATE_NO_15:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border15);
                break;
            case TEMPLATE_NO_16:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border16);
                break;
            case TEMPLATE_NO_17:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border17);
                break;
            case TEMPLATE_NO_18:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border18);
                break;
            case TEMPLATE_NO_19:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border19);
                break;
            case TEMPLATE_NO_20:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border20);
                break;
            // Case 22 follows case 20 here as in every other lookup.
            case TEMPLATE_NO_22:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border22);
                break;
            case TEMPLATE_NO_23:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border23);
                break;
            case TEMPLATE_NO_24:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border24);
                break;
            case TEMPLATE_NO_25:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border25);
                break;
            case TEMPLATE_NO_26:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border26);
                break;
            case TEMPLATE_NO_27:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border27);
                break;
            case TEMPLATE_NO_28:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border28);
                break;
            case TEMPLATE_NO_29:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border29);
                break;
            case TEMPLATE_NO_30:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border30);
                break;
            case TEMPLATE_NO_31:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border31);
                break;
            case TEMPLATE_NO_32:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border32);
                break;
            case TEMPLATE_NO_33:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border33);
                break;
            case TEMPLATE_NO_34:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border34);
                break;
            case TEMPLATE_NO_35:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border35);
                break;
            case TEMPLATE_NO_36:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border36);
                break;
            case TEMPLATE_NO_37:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border37);
                break;
            case TEMPLATE_NO_38:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border38);
                break;
            case TEMPLATE_NO_39:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border39);
                break;
            case TEMPLATE_NO_40:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border40);
                break;
            case TEMPLATE_NO_41:
                iColor = ContextCompat.getColor(context, R.color.public_thin_color_border41);
                break;
        }

        // The method returns the thin border color, or 0.
        return iColor;
    }

    //クーポン 色
    public static int GetStringColorCoupon(
            Context context
            , int _style)
    {
        // This lookup gives a coupon color for template _style, read from
        // public_color_coupon_border* resources. This family has no dark and thin variants, so
        // each template number maps to a single coupon color. An unmatched style returns 0.
        int iColor = 0;

        // For example, _style 33 reads public_color_coupon_border33, while 0 or 21 matches no
        // label and keeps 0.
        switch (_style) {
            case TEMPLATE_NO_1:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border1);
                break;
            case TEMPLATE_NO_2:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border2);
                break;
            case TEMPLATE_NO_3:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border3);
                break;
            case TEMPLATE_NO_4:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border4);
                break;
            case TEMPLATE_NO_5:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border5);
                break;
            case TEMPLATE_NO_6:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border6);
                break;
            case TEMPLATE_NO_7:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border7);
                break;
            case TEMPLATE_NO_8:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border8);
                break;
            case TEMPLATE_NO_9:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border9);
                break;
            case TEMPLATE_NO_10:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border10);
                break;
            case TEMPLATE_NO_11:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border11);
                break;
            case TEMPLATE_NO_12:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border12);
                break;
            case TEMPLATE_NO_13:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border13);
                break;
            case TEMPLATE_NO_14:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border14);
                break;
            case TEMPLATE_NO_15:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border15);
                break;
            case TEMPLATE_NO_16:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border16);
                break;
            case TEMPLATE_NO_17:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border17);
                break;
            case TEMPLATE_NO_18:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border18);
                break;
            case TEMPLATE_NO_19:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border19);
                break;
            case TEMPLATE_NO_20:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border20);
                break;
            // There is no coupon case for 21; case 22 follows case 20.
            case TEMPLATE_NO_22:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border22);
                break;
            case TEMPLATE_NO_23:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border23);
                break;
            case TEMPLATE_NO_24:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border24);
                break;
            case TEMPLATE_NO_25:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border25);
                break;
            case TEMPLATE_NO_26:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border26);
                break;
            case TEMPLATE_NO_27:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border27);
                break;
            case TEMPLATE_NO_28:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border28);
                break;
            case TEMPLATE_NO_29:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border29);
                break;
            case TEMPLATE_NO_30:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border30);
                break;
            case TEMPLATE_NO_31:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border31);
                break;
            case TEMPLATE_NO_32:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border32);
                break;
            case TEMPLATE_NO_33:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border33);
                break;
            case TEMPLATE_NO_34:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border34);
                break;
            case TEMPLATE_NO_35:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border35);
                break;
            case TEMPLATE_NO_36:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border36);
                break;
            case TEMPLATE_NO_37:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border37);
                break;
            case TEMPLATE_NO_38:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border38);
                break;
            case TEMPLATE_NO_39:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border39);
                break;
            case TEMPLATE_NO_40:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border40);
                break;
            // Template 41 is the last coupon case.
            case TEMPLATE_NO_41:
                iColor = ContextCompat.getColor(context, R.color.public_color_coupon_border41);
                break;
        }

        // The method returns the coupon color, or 0 when no template matched.
        return iColor;
    }
}
