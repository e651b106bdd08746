package com.solvodex.android;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int background_primary = 2130837506;

    public static int background_secondary = 2130837507;

    public static int black = 2130837508;

    public static int border_dark = 2130837509;

    public static int charcoal_bg = 2130837512;

    public static int charcoal_surface = 2130837513;

    public static int spendo_red = 2130837516;

    public static int surface_dark = 2130837517;

    public static int surface_elevated = 2130837518;

    public static int text_primary = 2130837519;

    public static int text_secondary = 2130837520;

    public static int white = 2130837523;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2130968582;

    public static int ic_launcher_foreground = 2130968583;

    public static int ic_spendo_logo = 2130968584;

    public static int ic_spendo_symbol = 2130968585;

    public static int splash_background = 2130968599;

    public static int widget_background = 2130968600;

    public static int widget_pill_button = 2130968601;

    public static int widget_red_dot = 2130968602;
  }

  public static final class id {
    private id() {}

    public static int widget_2x2_action_add = 2131034199;

    public static int widget_2x2_action_voice = 2131034200;

    public static int widget_2x2_limit_status = 2131034201;

    public static int widget_2x2_metric_label = 2131034202;

    public static int widget_2x2_progress_bar = 2131034203;

    public static int widget_2x2_root = 2131034204;

    public static int widget_2x2_streak = 2131034205;

    public static int widget_2x2_today_spend = 2131034206;

    public static int widget_2x3_action_add = 2131034207;

    public static int widget_2x3_action_voice = 2131034208;

    public static int widget_2x3_limit_status = 2131034209;

    public static int widget_2x3_metric_label = 2131034210;

    public static int widget_2x3_progress_bar = 2131034211;

    public static int widget_2x3_root = 2131034212;

    public static int widget_2x3_streak = 2131034213;

    public static int widget_2x3_streak_status = 2131034214;

    public static int widget_2x3_today_spend = 2131034215;

    public static int widget_2x4_action_add = 2131034216;

    public static int widget_2x4_action_voice = 2131034217;

    public static int widget_2x4_limit_status = 2131034218;

    public static int widget_2x4_progress_bar = 2131034219;

    public static int widget_2x4_recent_1_amount = 2131034220;

    public static int widget_2x4_recent_1_merchant = 2131034221;

    public static int widget_2x4_recent_1_time = 2131034222;

    public static int widget_2x4_recent_2_amount = 2131034223;

    public static int widget_2x4_recent_2_merchant = 2131034224;

    public static int widget_2x4_recent_2_time = 2131034225;

    public static int widget_2x4_recent_3_amount = 2131034226;

    public static int widget_2x4_recent_3_merchant = 2131034227;

    public static int widget_2x4_recent_3_time = 2131034228;

    public static int widget_2x4_recent_empty = 2131034229;

    public static int widget_2x4_recent_item_1 = 2131034230;

    public static int widget_2x4_recent_item_2 = 2131034231;

    public static int widget_2x4_recent_item_3 = 2131034232;

    public static int widget_2x4_refresh = 2131034233;

    public static int widget_2x4_root = 2131034234;

    public static int widget_2x4_streak = 2131034235;

    public static int widget_2x4_today_spend = 2131034236;

    public static int widget_3x3_action_add = 2131034237;

    public static int widget_3x3_action_voice = 2131034238;

    public static int widget_3x3_limit_status = 2131034239;

    public static int widget_3x3_progress_bar = 2131034240;

    public static int widget_3x3_recent_1_amount = 2131034241;

    public static int widget_3x3_recent_1_merchant = 2131034242;

    public static int widget_3x3_recent_1_time = 2131034243;

    public static int widget_3x3_recent_empty = 2131034244;

    public static int widget_3x3_recent_item_1 = 2131034245;

    public static int widget_3x3_refresh = 2131034246;

    public static int widget_3x3_root = 2131034247;

    public static int widget_3x3_streak = 2131034248;

    public static int widget_3x3_today_spend = 2131034249;

    public static int widget_3x4_action_add = 2131034250;

    public static int widget_3x4_action_ai = 2131034251;

    public static int widget_3x4_limit_status = 2131034252;

    public static int widget_3x4_month_spend = 2131034253;

    public static int widget_3x4_progress_bar = 2131034254;

    public static int widget_3x4_recent_1_amount = 2131034255;

    public static int widget_3x4_recent_1_merchant = 2131034256;

    public static int widget_3x4_recent_1_time = 2131034257;

    public static int widget_3x4_recent_2_amount = 2131034258;

    public static int widget_3x4_recent_2_merchant = 2131034259;

    public static int widget_3x4_recent_2_time = 2131034260;

    public static int widget_3x4_recent_3_amount = 2131034261;

    public static int widget_3x4_recent_3_merchant = 2131034262;

    public static int widget_3x4_recent_3_time = 2131034263;

    public static int widget_3x4_recent_empty = 2131034264;

    public static int widget_3x4_recent_item_1 = 2131034265;

    public static int widget_3x4_recent_item_2 = 2131034266;

    public static int widget_3x4_recent_item_3 = 2131034267;

    public static int widget_3x4_refresh = 2131034268;

    public static int widget_3x4_root = 2131034269;

    public static int widget_3x4_streak = 2131034270;

    public static int widget_3x4_streak_status = 2131034271;

    public static int widget_3x4_today_spend = 2131034272;

    public static int widget_3x4_total_balance = 2131034273;

    public static int widget_4x2_action_add = 2131034274;

    public static int widget_4x2_action_ai = 2131034275;

    public static int widget_4x2_limit_status = 2131034276;

    public static int widget_4x2_metric_label = 2131034277;

    public static int widget_4x2_progress_bar = 2131034278;

    public static int widget_4x2_refresh = 2131034279;

    public static int widget_4x2_root = 2131034280;

    public static int widget_4x2_streak_badge = 2131034281;

    public static int widget_4x2_streak_number = 2131034282;

    public static int widget_4x2_streak_status = 2131034283;

    public static int widget_4x2_today_spend = 2131034284;
  }

  public static final class layout {
    private layout() {}

    public static int widget_spendo_2x2 = 2131165193;

    public static int widget_spendo_2x3 = 2131165194;

    public static int widget_spendo_2x4 = 2131165195;

    public static int widget_spendo_3x3 = 2131165196;

    public static int widget_spendo_3x4 = 2131165197;

    public static int widget_spendo_4x2 = 2131165198;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131230720;

    public static int ic_launcher_round = 2131230721;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131296257;

    public static int tab_dashboard = 2131296338;

    public static int tab_review = 2131296339;

    public static int tab_settings = 2131296340;

    public static int tab_transactions = 2131296341;
  }

  public static final class style {
    private style() {}

    public static int Theme_SolvoDex = 2131361800;

    public static int Theme_SolvoDex_Dialog = 2131361801;

    public static int Theme_Spendo_Splash = 2131361802;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131492864;

    public static int data_extraction_rules = 2131492865;

    public static int spendo_widget_info = 2131492866;
  }
}
