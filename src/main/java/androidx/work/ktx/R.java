package androidx.work.ktx;

public final class R {
   public static final class attr {
      public static final int font = 2130968812;
      public static final int fontProviderAuthority = 2130968814;
      public static final int fontProviderCerts = 2130968815;
      public static final int fontProviderFetchStrategy = 2130968816;
      public static final int fontProviderFetchTimeout = 2130968817;
      public static final int fontProviderPackage = 2130968818;
      public static final int fontProviderQuery = 2130968819;
      public static final int fontStyle = 2130968820;
      public static final int fontWeight = 2130968821;
   }

   public static final class bool {
      public static final int abc_action_bar_embed_tabs = 2131034112;
      public static final int enable_system_alarm_service_default = 2131034118;
      public static final int enable_system_job_service_default = 2131034119;
      public static final int workmanager_test_configuration = 2131034122;
   }

   public static final class color {
      public static final int notification_action_color_filter = 2131099972;
      public static final int notification_icon_bg_color = 2131099973;
      public static final int ripple_material_light = 2131100056;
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
      public static final int action_container = 2131296324;
      public static final int action_divider = 2131296326;
      public static final int action_image = 2131296334;
      public static final int action_text = 2131296346;
      public static final int actions = 2131296348;
      public static final int async = 2131296360;
      public static final int blocking = 2131296382;
      public static final int chronometer = 2131296438;
      public static final int forever = 2131296533;
      public static final int icon = 2131296561;
      public static final int icon_group = 2131296563;
      public static final int info = 2131296610;
      public static final int italic = 2131296614;
      public static final int line1 = 2131296647;
      public static final int line3 = 2131296648;
      public static final int normal = 2131296694;
      public static final int notification_background = 2131296695;
      public static final int notification_main_column = 2131296696;
      public static final int notification_main_column_container = 2131296697;
      public static final int right_icon = 2131296742;
      public static final int right_side = 2131296743;
      public static final int text = 2131296804;
      public static final int text2 = 2131296805;
      public static final int time = 2131296949;
      public static final int title = 2131296950;
   }

   public static final class integer {
      public static final int status_bar_notification_info_maxnum = 2131361803;
   }

   public static final class layout {
      public static final int notification_action = 2131427507;
      public static final int notification_action_tombstone = 2131427508;
      public static final int notification_template_custom_big = 2131427515;
      public static final int notification_template_icon_group = 2131427516;
      public static final int notification_template_part_chronometer = 2131427520;
      public static final int notification_template_part_time = 2131427521;
   }

   public static final class string {
      public static final int status_bar_notification_info_overflow = 2131689844;
   }

   public static final class style {
      public static final int TextAppearance_Compat_Notification = 2131755334;
      public static final int TextAppearance_Compat_Notification_Info = 2131755335;
      public static final int TextAppearance_Compat_Notification_Line2 = 2131755337;
      public static final int TextAppearance_Compat_Notification_Time = 2131755340;
      public static final int TextAppearance_Compat_Notification_Title = 2131755342;
      public static final int Widget_Compat_NotificationActionContainer = 2131755470;
      public static final int Widget_Compat_NotificationActionText = 2131755471;
   }

   public static final class styleable {
      public static final int FontFamilyFont_font = 0;
      public static final int FontFamilyFont_fontStyle = 1;
      public static final int FontFamilyFont_fontWeight = 2;
      public static final int FontFamily_fontProviderAuthority = 0;
      public static final int FontFamily_fontProviderCerts = 1;
      public static final int FontFamily_fontProviderFetchStrategy = 2;
      public static final int FontFamily_fontProviderFetchTimeout = 3;
      public static final int FontFamily_fontProviderPackage = 4;
      public static final int FontFamily_fontProviderQuery = 5;
      public static final int[] FontFamily = new int[]{2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819};
      public static final int[] FontFamilyFont = new int[]{2130968812, 2130968820, 2130968821};
   }
}
