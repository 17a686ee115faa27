package io.bravotia.philips.murata;

public final class R {
  private R() {}

  public static final class attr {
    public static final int alpha = 0x7f040038;

    public static final int font = 0x7f0402a6;

    public static final int fontProviderAuthority = 0x7f0402a8;

    public static final int fontProviderCerts = 0x7f0402a9;

    public static final int fontProviderFetchStrategy = 0x7f0402ab;

    public static final int fontProviderFetchTimeout = 0x7f0402ac;

    public static final int fontProviderPackage = 0x7f0402ad;

    public static final int fontProviderQuery = 0x7f0402ae;

    public static final int fontProviderSystemFontFamily = 0x7f0402af;

    public static final int fontStyle = 0x7f0402b0;

    public static final int fontVariationSettings = 0x7f0402b1;

    public static final int fontWeight = 0x7f0402b2;

    public static final int lStar = 0x7f040340;

    public static final int nestedScrollViewStyle = 0x7f04046a;

    public static final int queryPatterns = 0x7f0404e1;

    public static final int shortcutMatchRequired = 0x7f040541;

    public static final int ttcIndex = 0x7f0406a0;

    private attr() {}
  }

  public static final class color {
    public static final int androidx_core_ripple_material_light = 0x7f060023;

    public static final int androidx_core_secondary_text_default_material_light = 0x7f060024;

    public static final int call_notification_answer_color = 0x7f060045;

    public static final int call_notification_decline_color = 0x7f060046;

    public static final int health_hint_color1 = 0x7f0600b6;

    public static final int health_hint_color2 = 0x7f0600b7;

    public static final int health_hint_color3 = 0x7f0600b8;

    public static final int notification_action_color_filter = 0x7f060413;

    public static final int notification_icon_bg_color = 0x7f060414;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f070070;

    public static final int compat_button_inset_vertical_material = 0x7f070071;

    public static final int compat_button_padding_horizontal_material = 0x7f070072;

    public static final int compat_button_padding_vertical_material = 0x7f070073;

    public static final int compat_control_corner_material = 0x7f070074;

    public static final int compat_notification_large_icon_max_height = 0x7f070075;

    public static final int compat_notification_large_icon_max_width = 0x7f070076;

    public static final int notification_action_icon_size = 0x7f070499;

    public static final int notification_action_text_size = 0x7f07049a;

    public static final int notification_big_circle_margin = 0x7f07049b;

    public static final int notification_content_margin_start = 0x7f07049c;

    public static final int notification_large_icon_height = 0x7f07049d;

    public static final int notification_large_icon_width = 0x7f07049e;

    public static final int notification_main_column_padding_top = 0x7f07049f;

    public static final int notification_media_narrow_margin = 0x7f0704a0;

    public static final int notification_right_icon_size = 0x7f0704a1;

    public static final int notification_right_side_padding_top = 0x7f0704a2;

    public static final int notification_small_icon_background_padding = 0x7f0704a3;

    public static final int notification_small_icon_size_as_large = 0x7f0704a4;

    public static final int notification_subtext_size = 0x7f0704a5;

    public static final int notification_top_pad = 0x7f0704a6;

    public static final int notification_top_pad_large_text = 0x7f0704a7;

    private dimen() {}
  }

  public static final class drawable {
    public static final int battery_charging = 0x7f08009a;

    public static final int battery_segment_empty = 0x7f08009b;

    public static final int battery_segment_full = 0x7f08009c;

    public static final int battery_segment_low = 0x7f08009d;

    public static final int battery_segment_normal = 0x7f08009e;

    public static final int hint_co2 = 0x7f0800eb;

    public static final int hint_humidity = 0x7f0800ec;

    public static final int hint_pm25 = 0x7f0800ed;

    public static final int ic_call_answer = 0x7f080105;

    public static final int ic_call_answer_low = 0x7f080106;

    public static final int ic_call_answer_video = 0x7f080107;

    public static final int ic_call_answer_video_low = 0x7f080108;

    public static final int ic_call_decline = 0x7f080109;

    public static final int ic_call_decline_low = 0x7f08010a;

    public static final int indoor = 0x7f080168;

    public static final int notification_action_background = 0x7f0801ea;

    public static final int notification_bg = 0x7f0801eb;

    public static final int notification_bg_low = 0x7f0801ec;

    public static final int notification_bg_low_normal = 0x7f0801ed;

    public static final int notification_bg_low_pressed = 0x7f0801ee;

    public static final int notification_bg_normal = 0x7f0801ef;

    public static final int notification_bg_normal_pressed = 0x7f0801f0;

    public static final int notification_icon_background = 0x7f0801f1;

    public static final int notification_oversize_large_icon_bg = 0x7f0801f2;

    public static final int notification_template_icon_bg = 0x7f0801f3;

    public static final int notification_template_icon_low_bg = 0x7f0801f4;

    public static final int notification_tile_bg = 0x7f0801f6;

    public static final int notify_panel_notification_icon_bg = 0x7f0801f7;

    public static final int philipsaiicongeneral = 0x7f080232;

    public static final int philipsauto = 0x7f08023e;

    public static final int philipsautomars = 0x7f08023f;

    public static final int philipscombi = 0x7f080242;

    public static final int philipsfansleep = 0x7f080245;

    public static final int philipsfanspeed = 0x7f080246;

    public static final int philipsfanspeed1mars = 0x7f080247;

    public static final int philipsfanspeed2mars = 0x7f080248;

    public static final int philipsfanturbo = 0x7f080249;

    public static final int philipsfilterclean = 0x7f08024a;

    public static final int philipsfilterreplace = 0x7f08024b;

    public static final int philipsformaldehyde = 0x7f08024c;

    public static final int philipsfunctioncirculation = 0x7f08024d;

    public static final int philipsfunctioncooling = 0x7f08024e;

    public static final int philipsfunctionheating = 0x7f08024f;

    public static final int philipsfunctionheatingpegasus = 0x7f080250;

    public static final int philipsfunctionhumidification = 0x7f080251;

    public static final int philipshumidityhigh = 0x7f080255;

    public static final int philipshumiditylow = 0x7f080256;

    public static final int philipshumiditymedium = 0x7f080257;

    public static final int philipsmanual = 0x7f08025b;

    public static final int philipsmodeallergen = 0x7f08025d;

    public static final int philipsmodebacteria = 0x7f08025e;

    public static final int philipsmodegeneral = 0x7f08025f;

    public static final int philipsmodegentle = 0x7f080260;

    public static final int philipsmodenightsensing = 0x7f080262;

    public static final int philipsmodepollution = 0x7f080263;

    public static final int philipsnaturalbreeze = 0x7f080264;

    public static final int philipsnightmode = 0x7f080265;

    public static final int philipspegasusfan = 0x7f080267;

    public static final int philipspegasussleep = 0x7f08026b;

    public static final int philipssleepmars = 0x7f08026f;

    public static final int philipstemperaturehigh = 0x7f080271;

    public static final int philipstemperaturelow = 0x7f080272;

    public static final int philipstemperaturemedium = 0x7f080273;

    public static final int philipsturbomars = 0x7f080276;

    public static final int purifier = 0x7f08027a;

    private drawable() {}
  }

  public static final class id {
    public static final int accessibility_action_clickable_span = 0x7f0a001f;

    public static final int accessibility_custom_action_0 = 0x7f0a0020;

    public static final int accessibility_custom_action_1 = 0x7f0a0021;

    public static final int accessibility_custom_action_10 = 0x7f0a0022;

    public static final int accessibility_custom_action_11 = 0x7f0a0023;

    public static final int accessibility_custom_action_12 = 0x7f0a0024;

    public static final int accessibility_custom_action_13 = 0x7f0a0025;

    public static final int accessibility_custom_action_14 = 0x7f0a0026;

    public static final int accessibility_custom_action_15 = 0x7f0a0027;

    public static final int accessibility_custom_action_16 = 0x7f0a0028;

    public static final int accessibility_custom_action_17 = 0x7f0a0029;

    public static final int accessibility_custom_action_18 = 0x7f0a002a;

    public static final int accessibility_custom_action_19 = 0x7f0a002b;

    public static final int accessibility_custom_action_2 = 0x7f0a002c;

    public static final int accessibility_custom_action_20 = 0x7f0a002d;

    public static final int accessibility_custom_action_21 = 0x7f0a002e;

    public static final int accessibility_custom_action_22 = 0x7f0a002f;

    public static final int accessibility_custom_action_23 = 0x7f0a0030;

    public static final int accessibility_custom_action_24 = 0x7f0a0031;

    public static final int accessibility_custom_action_25 = 0x7f0a0032;

    public static final int accessibility_custom_action_26 = 0x7f0a0033;

    public static final int accessibility_custom_action_27 = 0x7f0a0034;

    public static final int accessibility_custom_action_28 = 0x7f0a0035;

    public static final int accessibility_custom_action_29 = 0x7f0a0036;

    public static final int accessibility_custom_action_3 = 0x7f0a0037;

    public static final int accessibility_custom_action_30 = 0x7f0a0038;

    public static final int accessibility_custom_action_31 = 0x7f0a0039;

    public static final int accessibility_custom_action_4 = 0x7f0a003a;

    public static final int accessibility_custom_action_5 = 0x7f0a003b;

    public static final int accessibility_custom_action_6 = 0x7f0a003c;

    public static final int accessibility_custom_action_7 = 0x7f0a003d;

    public static final int accessibility_custom_action_8 = 0x7f0a003e;

    public static final int accessibility_custom_action_9 = 0x7f0a003f;

    public static final int action_container = 0x7f0a004a;

    public static final int action_divider = 0x7f0a004c;

    public static final int action_image = 0x7f0a004d;

    public static final int action_text = 0x7f0a0053;

    public static final int actions = 0x7f0a0054;

    public static final int async = 0x7f0a0111;

    public static final int blocking = 0x7f0a0131;

    public static final int chronometer = 0x7f0a014c;

    public static final int dialog_button = 0x7f0a026c;

    public static final int edit_text_id = 0x7f0a02d8;

    public static final int forever = 0x7f0a0352;

    public static final int hide_ime_id = 0x7f0a0386;

    public static final int icon = 0x7f0a0391;

    public static final int icon_group = 0x7f0a0393;

    public static final int info = 0x7f0a03a1;

    public static final int italic = 0x7f0a03a8;

    public static final int line1 = 0x7f0a03c5;

    public static final int line3 = 0x7f0a03c6;

    public static final int normal = 0x7f0a0450;

    public static final int notification_background = 0x7f0a0456;

    public static final int notification_main_column = 0x7f0a0458;

    public static final int notification_main_column_container = 0x7f0a0459;

    public static final int right_icon = 0x7f0a0643;

    public static final int right_side = 0x7f0a0644;

    public static final int tag_accessibility_actions = 0x7f0a0720;

    public static final int tag_accessibility_clickable_spans = 0x7f0a0721;

    public static final int tag_accessibility_heading = 0x7f0a0722;

    public static final int tag_accessibility_pane_title = 0x7f0a0723;

    public static final int tag_on_apply_window_listener = 0x7f0a0725;

    public static final int tag_on_receive_content_listener = 0x7f0a0726;

    public static final int tag_on_receive_content_mime_types = 0x7f0a0727;

    public static final int tag_screen_reader_focusable = 0x7f0a0728;

    public static final int tag_state_description = 0x7f0a0729;

    public static final int tag_transition_group = 0x7f0a072b;

    public static final int tag_unhandled_key_event_manager = 0x7f0a072c;

    public static final int tag_unhandled_key_listeners = 0x7f0a072d;

    public static final int tag_window_insets_animation_callback = 0x7f0a0730;

    public static final int text = 0x7f0a0732;

    public static final int text2 = 0x7f0a0733;

    public static final int time = 0x7f0a074e;

    public static final int title = 0x7f0a0756;

    public static final int view_tree_lifecycle_owner = 0x7f0a07c0;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f0b004f;

    private integer() {}
  }

  public static final class layout {
    public static final int custom_dialog = 0x7f0d006a;

    public static final int dashboard_purifier_control = 0x7f0d0076;

    public static final int dashboard_purifier_control_apollo = 0x7f0d0077;

    public static final int dashboard_purifier_control_auto = 0x7f0d0078;

    public static final int dashboard_purifier_control_auto_more = 0x7f0d0079;

    public static final int dashboard_purifier_control_babel = 0x7f0d007a;

    public static final int dashboard_purifier_control_carnation = 0x7f0d007b;

    public static final int dashboard_purifier_control_compact = 0x7f0d007c;

    public static final int dashboard_purifier_control_heater_compact = 0x7f0d007d;

    public static final int dashboard_purifier_control_humidity_compact = 0x7f0d007e;

    public static final int dashboard_purifier_control_light_compact = 0x7f0d007f;

    public static final int dashboard_purifier_control_manual = 0x7f0d0080;

    public static final int dashboard_purifier_control_marigold = 0x7f0d0081;

    public static final int dashboard_purifier_control_mario = 0x7f0d0082;

    public static final int dashboard_purifier_control_marte = 0x7f0d0083;

    public static final int dashboard_purifier_control_pegasus = 0x7f0d0084;

    public static final int dashboard_purifier_control_pegasus_compact = 0x7f0d0085;

    public static final int dashboard_purifier_control_prometheus = 0x7f0d0086;

    public static final int dashboard_purifier_control_trident = 0x7f0d0087;

    public static final int dashboard_purifier_control_unicorn = 0x7f0d0088;

    public static final int dashboard_purifier_control_unicorn_mini = 0x7f0d0089;

    public static final int ime_base_split_test_activity = 0x7f0d00fc;

    public static final int ime_secondary_split_test_activity = 0x7f0d00fd;

    public static final int notification_action = 0x7f0d013c;

    public static final int notification_action_tombstone = 0x7f0d013d;

    public static final int notification_template_custom_big = 0x7f0d013e;

    public static final int notification_template_icon_group = 0x7f0d013f;

    public static final int notification_template_part_chronometer = 0x7f0d0140;

    public static final int notification_template_part_time = 0x7f0d0141;

    public static final int philips_ap_detail_control_airvibe = 0x7f0d014a;

    public static final int philips_ap_detail_control_apollo = 0x7f0d014b;

    public static final int philips_ap_detail_control_babel = 0x7f0d014c;

    public static final int philips_ap_detail_control_carnation = 0x7f0d014d;

    public static final int philips_ap_detail_control_cobra = 0x7f0d014e;

    public static final int philips_ap_detail_control_comfort = 0x7f0d014f;

    public static final int philips_ap_detail_control_jaguar = 0x7f0d0150;

    public static final int philips_ap_detail_control_lavender_lite = 0x7f0d0151;

    public static final int philips_ap_detail_control_marigold = 0x7f0d0152;

    public static final int philips_ap_detail_control_mario = 0x7f0d0153;

    public static final int philips_ap_detail_control_mars = 0x7f0d0154;

    public static final int philips_ap_detail_control_mars_cl = 0x7f0d0155;

    public static final int philips_ap_detail_control_marte = 0x7f0d0156;

    public static final int philips_ap_detail_control_marte_cl = 0x7f0d0157;

    public static final int philips_ap_detail_control_microcube = 0x7f0d0158;

    public static final int philips_ap_detail_control_muji = 0x7f0d0159;

    public static final int philips_ap_detail_control_pc = 0x7f0d015a;

    public static final int philips_ap_detail_control_pegasus = 0x7f0d015b;

    public static final int philips_ap_detail_control_pegasus4in1 = 0x7f0d015c;

    public static final int philips_ap_detail_control_pico = 0x7f0d015e;

    public static final int philips_ap_detail_control_pluto = 0x7f0d015f;

    public static final int philips_ap_detail_control_prometheus = 0x7f0d0160;

    public static final int philips_ap_detail_control_puma = 0x7f0d0161;

    public static final int philips_ap_detail_control_simba = 0x7f0d0162;

    public static final int philips_ap_detail_control_stargazer_eva = 0x7f0d0163;

    public static final int philips_ap_detail_control_stargazer_ultra = 0x7f0d0164;

    public static final int philips_ap_detail_control_trident = 0x7f0d0165;

    public static final int philips_ap_detail_control_unicorn = 0x7f0d0166;

    public static final int philips_ap_detail_control_unicorn_mini = 0x7f0d0167;

    public static final int philips_vacuum_control_polaris = 0x7f0d0178;

    private layout() {}
  }

  public static final class menu {
    public static final int menu_philips_airvibe_preferred = 0x7f0f000d;

    public static final int menu_philips_comfort_preferred = 0x7f0f000e;

    public static final int menu_philips_luffy_preferred = 0x7f0f0011;

    public static final int menu_philips_mario_preferred = 0x7f0f0013;

    public static final int menu_philips_microcube_preferred = 0x7f0f0014;

    private menu() {}
  }

  public static final class mipmap {
    public static final int maintenance_filter_img1_libra = 0x7f10002a;

    public static final int maintenance_filter_img1_polaris = 0x7f10002b;

    public static final int maintenance_filter_img2_libra = 0x7f10002c;

    public static final int maintenance_filter_img2_polaris = 0x7f10002d;

    public static final int maintenance_filter_img3_libra = 0x7f10002e;

    public static final int maintenance_filter_img3_polaris = 0x7f10002f;

    public static final int maintenance_filter_img4_libra = 0x7f100030;

    public static final int maintenance_filter_img4_polaris = 0x7f100031;

    public static final int maintenance_filter_img5_libra = 0x7f100032;

    public static final int maintenance_filter_img5_polaris = 0x7f100033;

    public static final int maintenance_filter_img6_libra = 0x7f100034;

    public static final int maintenance_filter_img6_polaris = 0x7f100035;

    public static final int maintenance_general_img1_libra = 0x7f100036;

    public static final int maintenance_general_img1_polaris = 0x7f100037;

    public static final int maintenance_general_img2_libra = 0x7f100038;

    public static final int maintenance_general_img2_polaris = 0x7f100039;

    public static final int maintenance_general_img3_libra = 0x7f10003a;

    public static final int maintenance_general_img3_polaris = 0x7f10003b;

    public static final int patterninfo_random_libra = 0x7f100044;

    public static final int patterninfo_random_polaris = 0x7f100045;

    public static final int patterninfo_spiral_libra = 0x7f100046;

    public static final int patterninfo_spiral_polaris = 0x7f100047;

    public static final int patterninfo_wallfollow_libra = 0x7f100048;

    public static final int patterninfo_wallfollow_polaris = 0x7f100049;

    public static final int patterninfo_zigzag_libra = 0x7f10004a;

    public static final int patterninfo_zigzag_polaris = 0x7f10004b;

    private mipmap() {}
  }

  public static final class string {
    public static final int AirVibe_Level_CO2_Excellent = 0x7f13000f;

    public static final int AirVibe_Level_CO2_Fair = 0x7f130010;

    public static final int AirVibe_Level_CO2_Good = 0x7f130011;

    public static final int AirVibe_Level_CO2_Unhealthy = 0x7f130012;

    public static final int Appliance_Filter = 0x7f13001d;

    public static final int Language_Chinese_Simplified = 0x7f1300e2;

    public static final int Language_Chinese_Traditional = 0x7f1300e3;

    public static final int Language_English = 0x7f1300e4;

    public static final int PA_Auto = 0x7f1300fb;

    public static final int PA_Silent = 0x7f1300fe;

    public static final int PA_Turbo = 0x7f1300ff;

    public static final int Philips_Advice_Purifier = 0x7f1301b6;

    public static final int Philips_AirVibeAdvice_Title_CO2_0 = 0x7f1301bf;

    public static final int Philips_AirVibeAdvice_Title_CO2_1 = 0x7f1301c0;

    public static final int Philips_AirVibeAdvice_Title_CO2_2 = 0x7f1301c1;

    public static final int Philips_AirVibeAdvice_Title_CO2_3 = 0x7f1301c2;

    public static final int Philips_AirVibeAdvice_Title_Humidity_0 = 0x7f1301c3;

    public static final int Philips_AirVibeAdvice_Title_Humidity_1 = 0x7f1301c4;

    public static final int Philips_AirVibeAdvice_Title_Humidity_2 = 0x7f1301c5;

    public static final int Philips_AirVibeAdvice_Title_PM25_0 = 0x7f1301c6;

    public static final int Philips_AirVibeAdvice_Title_PM25_1 = 0x7f1301c7;

    public static final int Philips_AirVibeAdvice_Title_PM25_2 = 0x7f1301c8;

    public static final int Philips_AirVibeAdvice_Title_PM25_3 = 0x7f1301c9;

    public static final int Philips_BrightnessAutomatic = 0x7f1301e6;

    public static final int Philips_BrightnessBright = 0x7f1301e7;

    public static final int Philips_BrightnessDim = 0x7f1301e9;

    public static final int Philips_BrightnessLow = 0x7f1301ea;

    public static final int Philips_Charlie = 0x7f1301ed;

    public static final int Philips_Chick = 0x7f1301ee;

    public static final int Philips_DeviceView_Heading_Apollo_HeatingOff = 0x7f13021c;

    public static final int Philips_DeviceView_Heading_Apollo_HeatingOn = 0x7f13021d;

    public static final int Philips_DeviceView_Heading_Apollo_Off = 0x7f13021e;

    public static final int Philips_DeviceView_Heading_Apollo_Pausing = 0x7f13021f;

    public static final int Philips_DeviceView_Heading_Babel_Off = 0x7f130222;

    public static final int Philips_DeviceView_Heading_Muji_Auto = 0x7f130225;

    public static final int Philips_DeviceView_Heading_Muji_Silent = 0x7f130226;

    public static final int Philips_DeviceView_Heading_Muji_Turbo = 0x7f130227;

    public static final int Philips_DeviceView_Heading_Off = 0x7f130228;

    public static final int Philips_DeviceView_Heading_Off_Good = 0x7f130229;

    public static final int Philips_DeviceView_Heading_On_Good = 0x7f13022c;

    public static final int Philips_DeviceView_Heading_On_Moderate = 0x7f13022d;

    public static final int Philips_DeviceView_Heading_On_Scanning = 0x7f13022e;

    public static final int Philips_DeviceView_Heading_On_Unhealthy = 0x7f13022f;

    public static final int Philips_DeviceView_Heading_On_VeryUnhealthy = 0x7f130230;

    public static final int Philips_DeviceView_Heading_Pegasus_Refill = 0x7f130231;

    public static final int Philips_DeviceView_Heading_Stargazer_Off = 0x7f130234;

    public static final int Philips_DeviceView_Heading_Stargazer_Pausing = 0x7f130235;

    public static final int Philips_DeviceView_Heading_Stargazer_Working = 0x7f130236;

    public static final int Philips_DeviceView_Heading_Trident_Off = 0x7f130237;

    public static final int Philips_DeviceView_Heading_Trident_On = 0x7f130238;

    public static final int Philips_FanSpeed = 0x7f130256;

    public static final int Philips_FanSpeed1 = 0x7f130257;

    public static final int Philips_FanSpeed10 = 0x7f130258;

    public static final int Philips_FanSpeed10Short = 0x7f130259;

    public static final int Philips_FanSpeed11Short = 0x7f13025b;

    public static final int Philips_FanSpeed12Short = 0x7f13025d;

    public static final int Philips_FanSpeed1Short = 0x7f13025e;

    public static final int Philips_FanSpeed2 = 0x7f13025f;

    public static final int Philips_FanSpeed2Short = 0x7f130260;

    public static final int Philips_FanSpeed3 = 0x7f130261;

    public static final int Philips_FanSpeed3Short = 0x7f130262;

    public static final int Philips_FanSpeed4 = 0x7f130263;

    public static final int Philips_FanSpeed4Short = 0x7f130264;

    public static final int Philips_FanSpeed5 = 0x7f130265;

    public static final int Philips_FanSpeed5Short = 0x7f130266;

    public static final int Philips_FanSpeed6 = 0x7f130267;

    public static final int Philips_FanSpeed6Short = 0x7f130268;

    public static final int Philips_FanSpeed7 = 0x7f130269;

    public static final int Philips_FanSpeed7Short = 0x7f13026a;

    public static final int Philips_FanSpeed8 = 0x7f13026b;

    public static final int Philips_FanSpeed8Short = 0x7f13026c;

    public static final int Philips_FanSpeed9 = 0x7f13026d;

    public static final int Philips_FanSpeed9Short = 0x7f13026e;

    public static final int Philips_FilterActionCleanNow = 0x7f130270;

    public static final int Philips_FilterActionCleanSoon = 0x7f130271;

    public static final int Philips_FilterActionNone = 0x7f130274;

    public static final int Philips_FilterActionReplaceNow = 0x7f130277;

    public static final int Philips_FilterActionReplaceSoon = 0x7f130278;

    public static final int Philips_FilterClean = 0x7f13027a;

    public static final int Philips_FilterDay = 0x7f13027b;

    public static final int Philips_FilterDays = 0x7f13027c;

    public static final int Philips_FilterNanoActiveCarbon = 0x7f130283;

    public static final int Philips_FilterNanoProS3 = 0x7f130284;

    public static final int Philips_FilterNanoProtect = 0x7f130285;

    public static final int Philips_FilterNanoProtect_O2HK = 0x7f130286;

    public static final int Philips_FilterNanoS3 = 0x7f130287;

    public static final int Philips_FilterNow = 0x7f130288;

    public static final int Philips_FilterRemaining = 0x7f13028a;

    public static final int Philips_FilterReplace = 0x7f13028b;

    public static final int Philips_FilterReplaceInDays = 0x7f13028c;

    public static final int Philips_FilterReplaceInOneDay = 0x7f13028d;

    public static final int Philips_FilterReplaceNow = 0x7f13028f;

    public static final int Philips_FunctionAI = 0x7f1302a4;

    public static final int Philips_FunctionCirculation = 0x7f1302a6;

    public static final int Philips_FunctionFan = 0x7f1302a8;

    public static final int Philips_FunctionHeater = 0x7f1302a9;

    public static final int Philips_FunctionHumidification = 0x7f1302aa;

    public static final int Philips_FunctionP = 0x7f1302ab;

    public static final int Philips_FunctionPH = 0x7f1302ac;

    public static final int Philips_FunctionScenario = 0x7f1302ad;

    public static final int Philips_Gas = 0x7f1302b0;

    public static final int Philips_HeatingTemperatureReached = 0x7f1302b9;

    public static final int Philips_HumidifyKeepRunning = 0x7f1302c0;

    public static final int Philips_HumidifyKeeping = 0x7f1302c1;

    public static final int Philips_HumidifyMaxReached = 0x7f1302c2;

    public static final int Philips_HumidifyPausing = 0x7f1302c3;

    public static final int Philips_HumidifyReach = 0x7f1302c4;

    public static final int Philips_HumidifySetHigherTarget = 0x7f1302c5;

    public static final int Philips_HumidifyTargetReached = 0x7f1302c6;

    public static final int Philips_HumidityDry = 0x7f1302ca;

    public static final int Philips_HumidityMax = 0x7f1302cd;

    public static final int Philips_HumidityTooHumid = 0x7f1302d0;

    public static final int Philips_IAIAllergensName = 0x7f1302d1;

    public static final int Philips_IAIName = 0x7f1302d2;

    public static final int Philips_Lamb = 0x7f1302d7;

    public static final int Philips_LightModeAirQuality = 0x7f1302e2;

    public static final int Philips_LightModeAmbient = 0x7f1302e3;

    public static final int Philips_LightModeCatAttractive = 0x7f1302e4;

    public static final int Philips_LightModeFire = 0x7f1302e5;

    public static final int Philips_Lucy = 0x7f1302f5;

    public static final int Philips_Mia = 0x7f1302fd;

    public static final int Philips_ModeAdvancedSleep = 0x7f1302ff;

    public static final int Philips_ModeAllergen = 0x7f130300;

    public static final int Philips_ModeAllergenShort = 0x7f130302;

    public static final int Philips_ModeAllergenSleep = 0x7f130303;

    public static final int Philips_ModeAllergenSleepShort = 0x7f130304;

    public static final int Philips_ModeAllergen_PumaHK = 0x7f130301;

    public static final int Philips_ModeAllergySleep = 0x7f130305;

    public static final int Philips_ModeApolloFan = 0x7f130306;

    public static final int Philips_ModeApolloFanShort = 0x7f130307;

    public static final int Philips_ModeAuto = 0x7f130308;

    public static final int Philips_ModeAutoAdapt = 0x7f130309;

    public static final int Philips_ModeAutoPlus = 0x7f13030a;

    public static final int Philips_ModeAutoPlusShort = 0x7f13030b;

    public static final int Philips_ModeAutoPurification = 0x7f13030c;

    public static final int Philips_ModeAutoShort = 0x7f13030d;

    public static final int Philips_ModeBacteria = 0x7f13030e;

    public static final int Philips_ModeBacteriaShort = 0x7f130310;

    public static final int Philips_ModeBacteria_PumaHK = 0x7f13030f;

    public static final int Philips_ModeEco = 0x7f130311;

    public static final int Philips_ModeEcoShort = 0x7f130312;

    public static final int Philips_ModeFormaldehyde = 0x7f130313;

    public static final int Philips_ModeFormaldehydeShort = 0x7f130314;

    public static final int Philips_ModeFur = 0x7f130315;

    public static final int Philips_ModeFurShort = 0x7f130316;

    public static final int Philips_ModeGas = 0x7f130317;

    public static final int Philips_ModeGasShort = 0x7f130318;

    public static final int Philips_ModeGeneral = 0x7f130319;

    public static final int Philips_ModeGeneralO2 = 0x7f13031a;

    public static final int Philips_ModeGeneralShort = 0x7f13031b;

    public static final int Philips_ModeGentle = 0x7f13031c;

    public static final int Philips_ModeGentleShort = 0x7f13031d;

    public static final int Philips_ModeHighGear = 0x7f13031e;

    public static final int Philips_ModeHighGearShort = 0x7f13031f;

    public static final int Philips_ModeLowGear = 0x7f130320;

    public static final int Philips_ModeLowGearShort = 0x7f130321;

    public static final int Philips_ModeManual = 0x7f130322;

    public static final int Philips_ModeManualShort = 0x7f130323;

    public static final int Philips_ModeMedium = 0x7f130324;

    public static final int Philips_ModeMediumShort = 0x7f130325;

    public static final int Philips_ModeNaturalWind = 0x7f130326;

    public static final int Philips_ModeNaturalWindShort = 0x7f130327;

    public static final int Philips_ModeNightSense = 0x7f130328;

    public static final int Philips_ModeNightSenseShort = 0x7f130329;

    public static final int Philips_ModePollution = 0x7f13032a;

    public static final int Philips_ModePollutionShort = 0x7f13032c;

    public static final int Philips_ModePollution_PumaHK = 0x7f13032b;

    public static final int Philips_ModeSleep = 0x7f13032e;

    public static final int Philips_ModeSleepShort = 0x7f13032f;

    public static final int Philips_ModeTurbo = 0x7f130330;

    public static final int Philips_ModeTurboShort = 0x7f130331;

    public static final int Philips_Perry = 0x7f130374;

    public static final int Philips_RangeDay = 0x7f1303bb;

    public static final int Philips_RangeMonth = 0x7f1303bc;

    public static final int Philips_RangeWeek = 0x7f1303bd;

    public static final int Philips_RangeYear = 0x7f1303be;

    public static final int Philips_Reservoir = 0x7f1303c3;

    public static final int Philips_Simba = 0x7f130401;

    public static final int Philips_SoundVolume_High = 0x7f130404;

    public static final int Philips_SoundVolume_Low = 0x7f130405;

    public static final int Philips_SoundVolume_Medium = 0x7f130406;

    public static final int Philips_Speed = 0x7f13040f;

    public static final int Philips_SpeedSleep = 0x7f130411;

    public static final int Philips_Timer30Minutes = 0x7f130432;

    public static final int Philips_TimerHour = 0x7f130433;

    public static final int Philips_TimerHours = 0x7f130434;

    public static final int Philips_Unhealthv = 0x7f130465;

    public static final int Philips_VeryUnhealthy = 0x7f13046d;

    public static final int Philips_WickFilter = 0x7f130480;

    public static final int PreferredIndex_auto = 0x7f1304f7;

    public static final int Temperature_around_device = 0x7f13051e;

    public static final int Text_Error = 0x7f130526;

    public static final int Text_NotValue = 0x7f130531;

    public static final int Vacuum_Error_E1 = 0x7f13054c;

    public static final int Vacuum_Error_E1Desc = 0x7f13054d;

    public static final int Vacuum_Error_E2 = 0x7f13054e;

    public static final int Vacuum_Error_E2Desc = 0x7f13054f;

    public static final int Vacuum_Error_E3 = 0x7f130550;

    public static final int Vacuum_Error_E3Desc = 0x7f130551;

    public static final int Vacuum_Error_E4 = 0x7f130552;

    public static final int Vacuum_Error_E4Desc = 0x7f130553;

    public static final int Vacuum_Error_E5 = 0x7f130554;

    public static final int Vacuum_Error_E5Desc = 0x7f130555;

    public static final int Vacuum_Error_E6 = 0x7f130556;

    public static final int Vacuum_Error_E6Desc = 0x7f130557;

    public static final int Vacuum_Error_No = 0x7f130558;

    public static final int Vacuum_FilterNormal = 0x7f13055a;

    public static final int Vacuum_FilterRemind = 0x7f13055b;

    public static final int Vacuum_FilterReplace = 0x7f13055c;

    public static final int Vacuum_MaintenanceFilter1 = 0x7f13055f;

    public static final int Vacuum_MaintenanceFilter2 = 0x7f130560;

    public static final int Vacuum_MaintenanceFilter3 = 0x7f130561;

    public static final int Vacuum_MaintenanceFilter4 = 0x7f130562;

    public static final int Vacuum_MaintenanceFilter5 = 0x7f130563;

    public static final int Vacuum_MaintenanceFilter6 = 0x7f130564;

    public static final int Vacuum_MaintenanceGeneral1 = 0x7f130566;

    public static final int Vacuum_MaintenanceGeneral2 = 0x7f130567;

    public static final int Vacuum_MaintenanceGeneral3 = 0x7f130568;

    public static final int Vacuum_OperationMode_Adapter = 0x7f13056a;

    public static final int Vacuum_OperationMode_Cleaning = 0x7f13056b;

    public static final int Vacuum_OperationMode_ClnManual = 0x7f13056c;

    public static final int Vacuum_OperationMode_ClnPaused = 0x7f13056d;

    public static final int Vacuum_OperationMode_DockFailed = 0x7f13056e;

    public static final int Vacuum_OperationMode_DockSearch = 0x7f13056f;

    public static final int Vacuum_OperationMode_Docked = 0x7f130570;

    public static final int Vacuum_OperationMode_Docking = 0x7f130571;

    public static final int Vacuum_OperationMode_Idle = 0x7f130572;

    public static final int Vacuum_OperationMode_Manual = 0x7f130574;

    public static final int Vacuum_OperationMode_Off = 0x7f130575;

    public static final int Vacuum_Pattern_AT = 0x7f130576;

    public static final int Vacuum_Pattern_BC = 0x7f130577;

    public static final int Vacuum_Pattern_SP = 0x7f130578;

    public static final int Vacuum_Pattern_WF = 0x7f130579;

    public static final int Vacuum_Pattern_ZZ = 0x7f13057a;

    public static final int Vacuum_TimedClean_30 = 0x7f13057b;

    public static final int Vacuum_TimedClean_45 = 0x7f13057c;

    public static final int Vacuum_TimedClean_60 = 0x7f13057d;

    public static final int Vacuum_TimedClean_MX = 0x7f13057e;

    public static final int active_carbon_filter = 0x7f13059c;

    public static final int call_notification_answer_action = 0x7f1305bd;

    public static final int call_notification_answer_video_action = 0x7f1305be;

    public static final int call_notification_decline_action = 0x7f1305bf;

    public static final int call_notification_hang_up_action = 0x7f1305c0;

    public static final int call_notification_incoming_text = 0x7f1305c1;

    public static final int call_notification_ongoing_text = 0x7f1305c2;

    public static final int call_notification_screening_text = 0x7f1305c3;

    public static final int co2_text = 0x7f130610;

    public static final int comfort_advice_purifier_1 = 0x7f130613;

    public static final int comfort_advice_purifier_2 = 0x7f130614;

    public static final int comfort_advice_purifier_3 = 0x7f130615;

    public static final int commlib = 0x7f130616;

    public static final int commlib_lan = 0x7f130617;

    public static final int formaldehyde = 0x7f13064f;

    public static final int front_panel_not_closed = 0x7f130652;

    public static final int hepa_filter = 0x7f130663;

    public static final int humidity = 0x7f130665;

    public static final int indoor_air_quality_level = 0x7f130668;

    public static final int indoor_aqi_good_tip1 = 0x7f130669;

    public static final int indoor_aqi_moderate_tip1 = 0x7f13066a;

    public static final int indoor_aqi_unhealthy_tip1 = 0x7f13066b;

    public static final int indoor_aqi_very_unhealthy_tip1 = 0x7f13066c;

    public static final int jaguar_advice_purifier_1 = 0x7f130677;

    public static final int jaguar_advice_purifier_2 = 0x7f130678;

    public static final int jaguar_advice_purifier_3 = 0x7f130679;

    public static final int jaguar_advice_workout_1 = 0x7f13067a;

    public static final int jaguar_advice_workout_2 = 0x7f13067b;

    public static final int jaguar_advice_workout_3 = 0x7f13067c;

    public static final int jaguar_indoor_air_good = 0x7f13067d;

    public static final int jaguar_indoor_air_moderate = 0x7f13067e;

    public static final int jaguar_indoor_air_unhealthy = 0x7f13067f;

    public static final int jaguar_indoor_air_very_unhealthy = 0x7f130680;

    public static final int jaguar_outdoor_moderately_polluted = 0x7f130682;

    public static final int jaguar_outdoor_slightly_polluted = 0x7f130683;

    public static final int jaguar_outdoor_unhealthy = 0x7f130684;

    public static final int multi_care_filter = 0x7f130702;

    public static final int not_applicable = 0x7f130713;

    public static final int off_text = 0x7f130720;

    public static final int on_text = 0x7f130722;

    public static final int philips_air_fair = 0x7f130736;

    public static final int philips_air_good = 0x7f130737;

    public static final int philips_air_poor = 0x7f130738;

    public static final int philips_air_very_poor = 0x7f130739;

    public static final int pm10 = 0x7f13073c;

    public static final int pm25 = 0x7f13073d;

    public static final int pre_filter = 0x7f13074b;

    public static final int status_bar_notification_info_overflow = 0x7f13077d;

    public static final int temperature = 0x7f130780;

    public static final int unit_celsius_text = 0x7f130789;

    public static final int unit_fahrenheit_text = 0x7f13078a;

    public static final int unit_mgm3_text = 0x7f13078b;

    public static final int unit_percent_text = 0x7f13078c;

    public static final int unit_ugm3_text = 0x7f13078e;

    public static final int voc_text = 0x7f1307a0;

    public static final int workoutIndoor = 0x7f1307b3;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f140294;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f140295;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f140296;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f140297;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f140298;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f1404ab;

    public static final int Widget_Compat_NotificationActionText = 0x7f1404ac;

    private style() {}
  }

  public static final class styleable {
    public static final int[] Capability = new int[] {
        0x7f0404e1, 0x7f040541
    };

    public static final int Capability_queryPatterns = 0;

    public static final int Capability_shortcutMatchRequired = 1;

    public static final int[] ColorStateListItem = new int[] {
        0x010101a5, 0x0101031f, 0x01010647, 0x7f040038, 0x7f040340
    };

    public static final int ColorStateListItem_alpha = 3;

    public static final int ColorStateListItem_android_alpha = 1;

    public static final int ColorStateListItem_android_color = 0;

    public static final int ColorStateListItem_android_lStar = 2;

    public static final int ColorStateListItem_lStar = 4;

    public static final int[] FontFamily = new int[] {
        0x7f0402a8, 0x7f0402a9, 0x7f0402aa, 0x7f0402ab, 0x7f0402ac, 0x7f0402ad, 0x7f0402ae, 0x7f0402af
    };

    public static final int[] FontFamilyFont = new int[] {
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0402a6, 0x7f0402b0, 0x7f0402b1, 0x7f0402b2, 0x7f0406a0
    };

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

    public static final int FontFamily_fontProviderFallbackQuery = 2;

    public static final int FontFamily_fontProviderFetchStrategy = 3;

    public static final int FontFamily_fontProviderFetchTimeout = 4;

    public static final int FontFamily_fontProviderPackage = 5;

    public static final int FontFamily_fontProviderQuery = 6;

    public static final int FontFamily_fontProviderSystemFontFamily = 7;

    public static final int[] GradientColor = new int[] {
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    public static final int[] GradientColorItem = new int[] {
        0x010101a5, 0x01010514
    };

    public static final int GradientColorItem_android_color = 0;

    public static final int GradientColorItem_android_offset = 1;

    public static final int GradientColor_android_centerColor = 7;

    public static final int GradientColor_android_centerX = 3;

    public static final int GradientColor_android_centerY = 4;

    public static final int GradientColor_android_endColor = 1;

    public static final int GradientColor_android_endX = 10;

    public static final int GradientColor_android_endY = 11;

    public static final int GradientColor_android_gradientRadius = 5;

    public static final int GradientColor_android_startColor = 0;

    public static final int GradientColor_android_startX = 8;

    public static final int GradientColor_android_startY = 9;

    public static final int GradientColor_android_tileMode = 6;

    public static final int GradientColor_android_type = 2;

    private styleable() {}
  }

  public static final class xml {
    public static final int network_security_config = 0x7f16000c;

    private xml() {}
  }
}
