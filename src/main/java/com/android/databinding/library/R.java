package com.android.databinding.library;

public final class R {

    private R() {
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr
                .fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144,
                R.attr.font, R.attr.fontStyle, 2130837517, R.attr.fontWeight, 2130837551};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131427333;
        public static final int TextAppearance_Compat_Notification_Info = 2131427334;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131427336;
        public static final int TextAppearance_Compat_Notification_Time = 2131427339;
        public static final int TextAppearance_Compat_Notification_Title = 2131427341;
        public static final int Widget_Compat_NotificationActionContainer = 2131427344;
        public static final int Widget_Compat_NotificationActionText = 2131427345;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131361934;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131230795;
        public static final int notification_action_tombstone = 2131230796;
        public static final int notification_template_custom_big = 2131230803;
        public static final int notification_template_icon_group = 2131230804;
        public static final int notification_template_part_chronometer = 2131230808;
        public static final int notification_template_part_time = 2131230809;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131165187;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131099697;
        public static final int action_divider = 2131099698;
        public static final int action_image = 2131099699;
        public static final int action_text = 2131099700;
        public static final int actions = 2131099701;
        public static final int async = 2131099712;
        public static final int blocking = 2131099716;
        public static final int chronometer = 2131099739;
        public static final int dataBinding = 2131099759;
        public static final int forever = 2131099774;
        public static final int icon = 2131099814;
        public static final int icon_group = 2131099815;
        public static final int info = 2131099825;
        public static final int italic = 2131099826;
        public static final int line1 = 2131099865;
        public static final int line3 = 2131099866;
        public static final int normal = 2131099917;
        public static final int notification_background = 2131099918;
        public static final int notification_main_column = 2131099919;
        public static final int notification_main_column_container = 2131099920;
        public static final int right_icon = 2131099958;
        public static final int right_side = 2131099959;
        public static final int text = 2131100013;
        public static final int text2 = 2131100014;
        public static final int time = 2131100028;
        public static final int title = 2131100029;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131034398;
        public static final int notification_bg = 2131034399;
        public static final int notification_bg_low = 2131034400;
        public static final int notification_bg_low_normal = 2131034401;
        public static final int notification_bg_low_pressed = 2131034402;
        public static final int notification_bg_normal = 2131034403;
        public static final int notification_bg_normal_pressed = 2131034404;
        public static final int notification_icon_background = 2131034405;
        public static final int notification_template_icon_bg = 2131034406;
        public static final int notification_template_icon_low_bg = 2131034407;
        public static final int notification_tile_bg = 2131034408;
        public static final int notify_panel_notification_icon_bg = 2131034409;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2130968585;
        public static final int compat_button_inset_vertical_material = 2130968586;
        public static final int compat_button_padding_horizontal_material = 2130968587;
        public static final int compat_button_padding_vertical_material = 2130968588;
        public static final int compat_control_corner_material = 2130968589;
        public static final int notification_action_icon_size = 2130968609;
        public static final int notification_action_text_size = 2130968610;
        public static final int notification_big_circle_margin = 2130968611;
        public static final int notification_content_margin_start = 2130968612;
        public static final int notification_large_icon_height = 2130968613;
        public static final int notification_large_icon_width = 2130968614;
        public static final int notification_main_column_padding_top = 2130968615;
        public static final int notification_media_narrow_margin = 2130968616;
        public static final int notification_right_icon_size = 2130968617;
        public static final int notification_right_side_padding_top = 2130968618;
        public static final int notification_small_icon_background_padding = 2130968619;
        public static final int notification_small_icon_size_as_large = 2130968620;
        public static final int notification_subtext_size = 2130968621;
        public static final int notification_top_pad = 2130968622;
        public static final int notification_top_pad_large_text = 2130968623;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130903186;
        public static final int notification_icon_bg_color = 2130903188;
        public static final int ripple_material_light = 2130903586;
        public static final int secondary_text_default_material_light = 2130903595;

        private color() {
        }
    }

    public static final class attr {
        public static final int font = 2130837509;
        public static final int fontProviderAuthority = 2130837510;
        public static final int fontProviderCerts = 2130837511;
        public static final int fontProviderFetchStrategy = 2130837512;
        public static final int fontProviderFetchTimeout = 2130837513;
        public static final int fontProviderPackage = 2130837514;
        public static final int fontProviderQuery = 2130837515;
        public static final int fontStyle = 2130837516;
        public static final int fontWeight = 2130837518;

        private attr() {
        }
    }
}
