package ru.torlerel.remoteconfig;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130968652;
        public static final int circleCrop = 2130968704;
        public static final int colorScheme = 2130968721;
        public static final int font = 2130968812;
        public static final int fontProviderAuthority = 2130968814;
        public static final int fontProviderCerts = 2130968815;
        public static final int fontProviderFetchStrategy = 2130968816;
        public static final int fontProviderFetchTimeout = 2130968817;
        public static final int fontProviderPackage = 2130968818;
        public static final int fontProviderQuery = 2130968819;
        public static final int fontStyle = 2130968820;
        public static final int fontWeight = 2130968821;
        public static final int imageAspectRatio = 2130968839;
        public static final int imageAspectRatioAdjust = 2130968840;
        public static final int scopeUris = 2130968997;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099776;
        public static final int common_google_signin_btn_text_dark_default = 2131099777;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099778;
        public static final int common_google_signin_btn_text_dark_focused = 2131099779;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099780;
        public static final int common_google_signin_btn_text_light = 2131099781;
        public static final int common_google_signin_btn_text_light_default = 2131099782;
        public static final int common_google_signin_btn_text_light_disabled = 2131099783;
        public static final int common_google_signin_btn_text_light_focused = 2131099784;
        public static final int common_google_signin_btn_text_light_pressed = 2131099785;
        public static final int common_google_signin_btn_tint = 2131099786;
        public static final int notification_action_color_filter = 2131099972;
        public static final int notification_icon_bg_color = 2131099973;
        public static final int notification_material_background_media_default_color = 2131099974;
        public static final int primary_text_default_material_dark = 2131100022;
        public static final int ripple_material_light = 2131100056;
        public static final int secondary_text_default_material_dark = 2131100058;
        public static final int secondary_text_default_material_light = 2131100059;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165281;
        public static final int compat_button_inset_vertical_material = 2131165282;
        public static final int compat_button_padding_horizontal_material = 2131165283;
        public static final int compat_button_padding_vertical_material = 2131165284;
        public static final int compat_control_corner_material = 2131165285;
        public static final int notification_action_icon_size = 2131165368;
        public static final int notification_action_text_size = 2131165369;
        public static final int notification_big_circle_margin = 2131165370;
        public static final int notification_content_margin_start = 2131165371;
        public static final int notification_large_icon_height = 2131165372;
        public static final int notification_large_icon_width = 2131165373;
        public static final int notification_main_column_padding_top = 2131165374;
        public static final int notification_media_narrow_margin = 2131165375;
        public static final int notification_right_icon_size = 2131165376;
        public static final int notification_right_side_padding_top = 2131165377;
        public static final int notification_small_icon_background_padding = 2131165378;
        public static final int notification_small_icon_size_as_large = 2131165379;
        public static final int notification_subtext_size = 2131165380;
        public static final int notification_top_pad = 2131165381;
        public static final int notification_top_pad_large_text = 2131165382;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131230905;
        public static final int common_google_signin_btn_icon_dark = 2131230906;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230907;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230908;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230909;
        public static final int common_google_signin_btn_icon_disabled = 2131230910;
        public static final int common_google_signin_btn_icon_light = 2131230911;
        public static final int common_google_signin_btn_icon_light_focused = 2131230912;
        public static final int common_google_signin_btn_icon_light_normal = 2131230913;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230914;
        public static final int common_google_signin_btn_text_dark = 2131230915;
        public static final int common_google_signin_btn_text_dark_focused = 2131230916;
        public static final int common_google_signin_btn_text_dark_normal = 2131230917;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230918;
        public static final int common_google_signin_btn_text_disabled = 2131230919;
        public static final int common_google_signin_btn_text_light = 2131230920;
        public static final int common_google_signin_btn_text_light_focused = 2131230921;
        public static final int common_google_signin_btn_text_light_normal = 2131230922;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230923;
        public static final int googleg_disabled_color_18 = 2131231209;
        public static final int googleg_standard_color_18 = 2131231210;
        public static final int notification_action_background = 2131231466;
        public static final int notification_bg = 2131231467;
        public static final int notification_bg_low = 2131231468;
        public static final int notification_bg_low_normal = 2131231469;
        public static final int notification_bg_low_pressed = 2131231470;
        public static final int notification_bg_normal = 2131231471;
        public static final int notification_bg_normal_pressed = 2131231472;
        public static final int notification_icon_background = 2131231473;
        public static final int notification_template_icon_bg = 2131231474;
        public static final int notification_template_icon_low_bg = 2131231475;
        public static final int notification_tile_bg = 2131231476;
        public static final int notify_panel_notification_icon_bg = 2131231477;
    }

    public static final class id {
        public static final int action0 = 2131296314;
        public static final int action_container = 2131296324;
        public static final int action_divider = 2131296326;
        public static final int action_image = 2131296334;
        public static final int action_text = 2131296346;
        public static final int actions = 2131296348;
        public static final int adjust_height = 2131296352;
        public static final int adjust_width = 2131296353;
        public static final int async = 2131296360;
        public static final int auto = 2131296361;
        public static final int blocking = 2131296382;
        public static final int cancel_action = 2131296423;
        public static final int chronometer = 2131296438;
        public static final int dark = 2131296466;
        public static final int end_padder = 2131296520;
        public static final int forever = 2131296533;
        public static final int icon = 2131296561;
        public static final int icon_group = 2131296563;
        public static final int icon_only = 2131296564;
        public static final int info = 2131296610;
        public static final int italic = 2131296614;
        public static final int light = 2131296646;
        public static final int line1 = 2131296647;
        public static final int line3 = 2131296648;
        public static final int media_actions = 2131296664;
        public static final int none = 2131296693;
        public static final int normal = 2131296694;
        public static final int notification_background = 2131296695;
        public static final int notification_main_column = 2131296696;
        public static final int notification_main_column_container = 2131296697;
        public static final int right_icon = 2131296742;
        public static final int right_side = 2131296743;
        public static final int standard = 2131296795;
        public static final int status_bar_latest_event_content = 2131296797;
        public static final int text = 2131296804;
        public static final int text2 = 2131296805;
        public static final int time = 2131296949;
        public static final int title = 2131296950;
        public static final int wide = 2131296990;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361800;
        public static final int status_bar_notification_info_maxnum = 2131361803;
    }

    public static final class layout {
        public static final int notification_action = 2131427507;
        public static final int notification_action_tombstone = 2131427508;
        public static final int notification_media_action = 2131427509;
        public static final int notification_media_cancel_action = 2131427510;
        public static final int notification_template_big_media = 2131427511;
        public static final int notification_template_big_media_custom = 2131427512;
        public static final int notification_template_big_media_narrow = 2131427513;
        public static final int notification_template_big_media_narrow_custom = 2131427514;
        public static final int notification_template_custom_big = 2131427515;
        public static final int notification_template_icon_group = 2131427516;
        public static final int notification_template_lines_media = 2131427517;
        public static final int notification_template_media = 2131427518;
        public static final int notification_template_media_custom = 2131427519;
        public static final int notification_template_part_chronometer = 2131427520;
        public static final int notification_template_part_time = 2131427521;
    }

    public static final class string {
        public static final int app_name = 2131689527;
        public static final int common_google_play_services_enable_button = 2131689564;
        public static final int common_google_play_services_enable_text = 2131689565;
        public static final int common_google_play_services_enable_title = 2131689566;
        public static final int common_google_play_services_install_button = 2131689567;
        public static final int common_google_play_services_install_text = 2131689568;
        public static final int common_google_play_services_install_title = 2131689569;
        public static final int common_google_play_services_notification_channel_name = 2131689570;
        public static final int common_google_play_services_notification_ticker = 2131689571;
        public static final int common_google_play_services_unknown_issue = 2131689572;
        public static final int common_google_play_services_unsupported_text = 2131689573;
        public static final int common_google_play_services_update_button = 2131689574;
        public static final int common_google_play_services_update_text = 2131689575;
        public static final int common_google_play_services_update_title = 2131689576;
        public static final int common_google_play_services_updating_text = 2131689577;
        public static final int common_google_play_services_wear_update_text = 2131689578;
        public static final int common_open_on_phone = 2131689579;
        public static final int common_signin_button_text = 2131689580;
        public static final int common_signin_button_text_long = 2131689581;
        public static final int status_bar_notification_info_overflow = 2131689844;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755334;
        public static final int TextAppearance_Compat_Notification_Info = 2131755335;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755336;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755337;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755338;
        public static final int TextAppearance_Compat_Notification_Media = 2131755339;
        public static final int TextAppearance_Compat_Notification_Time = 2131755340;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755341;
        public static final int TextAppearance_Compat_Notification_Title = 2131755342;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755343;
        public static final int Widget_Compat_NotificationActionContainer = 2131755470;
        public static final int Widget_Compat_NotificationActionText = 2131755471;
    }

    public static final class styleable {
        public static final int[] FontFamily = {2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {2130968812, 2130968820, 2130968821};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] LoadingImageView = {2130968704, 2130968839, 2130968840};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = {2130968652, 2130968721, 2130968997};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
