package com.ya.youaisdk;

public final class R {

  private R() {}

  public static final class color {
    public static final int black = 2130968606;
    public static final int purple_200 = 2130968659;
    public static final int purple_500 = 2130968660;
    public static final int purple_700 = 2130968661;
    public static final int teal_200 = 2130968674;
    public static final int teal_700 = 2130968675;
    public static final int white = 2130968711;

    private color() {}
  }

  public static final class drawable {
    public static final int background_shape = 2131099732;
    public static final int button_bind_shape = 2131099733;
    public static final int button_logout_shape = 2131099734;
    public static final int button_unbind_shape = 2131099735;
    public static final int shape_dialog_ios = 2131099769;

    private drawable() {}
  }

  public static final class id {
    private id() {}

    public static final int bind_fbImg = 2131165219;

    public static final int bind_fb_account = 2131165220;

    public static final int bind_fbtv = 2131165221;

    public static final int bind_ggImg = 2131165222;

    public static final int bind_gg_account = 2131165223;

    public static final int bind_ggtv = 2131165224;

    public static final int bind_twImg = 2131165225;

    public static final int bind_tw_account = 2131165226;

    public static final int bind_twtv = 2131165227;

    public static final int c4bind_account_info = 2131165232;

    public static final int c4bind_close = 2131165233;

    public static final int c4bind_fb = 2131165234;

    public static final int c4bind_gg = 2131165235;

    public static final int c4bind_guest_info = 2131165236;

    public static final int c4bind_logout = 2131165237;

    public static final int c4bind_tw = 2131165238;

    public static final int c4login_fb = 2131165239;

    public static final int c4login_gg = 2131165240;

    public static final int c4login_guest = 2131165241;

    public static final int c4login_tw = 2131165242;

    public static final int c4ui_fb = 2131165243;

    public static final int c4ui_gg = 2131165244;

    public static final int c4ui_tw = 2131165245;

    public static final int c4unbind_fb = 2131165246;

    public static final int c4unbind_gg = 2131165247;

    public static final int c4unbind_tw = 2131165248;

    public static final int login_third_linear = 2131165296;

    public static final int only_core_column_line = 2131165316;

    public static final int only_core_message = 2131165317;

    public static final int only_core_negtive = 2131165318;

    public static final int only_core_positive = 2131165319;

    public static final int only_core_progress = 2131165320;

    public static final int only_core_title = 2131165321;

    public static final int ya_person = 2131165420;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_c4login = 2131296284;

    public static final int ya_ios_dialog = 2131296316;

    public static final int youke_bind = 2131296317;

    public static final int youke_login = 2131296318;
  }

  public static final class mipmap {
    /**
     * 用户绑定类型Icon
     */
    public static final int logo_band = 2131361793;
    /**
     * 用户绑定界面关闭界面
     */
    public static final int logo_close = 2131361794;
    /**
     * facebook-logo
     */
    public static final int logo_fb = 2131361795;
    public static final int logo_gg = 2131361796;
    public static final int logo_guest = 2131361797;
    public static final int logo_tw = 2131361798;
    public static final int logo_unbind = 2131361799;
    public static final int logo_wenhao = 2131361800;
    public static final int ya_common_inputbox = 2131361801;

    private mipmap() {}
  }

  public static final class string {
    public static final int AccountAlreadyBand = 2131492864;
    public static final int AppStoreNotWork = 2131492865;
    public static final int BindExplain = 2131492866;
    public static final int BindFailed = 2131492867;
    public static final int FacebookLoginFailed = 2131492868;
    public static final int GoogleLoginFailed = 2131492869;
    public static final int InitSuc = 2131492870;
    public static final int InvalidMoveCode = 2131492871;
    public static final int InvalidProductId = 2131492872;
    public static final int ItemAlreadyPurchase = 2131492873;
    public static final int LoginSuc = 2131492874;
    public static final int LogoutSuc = 2131492875;
    public static final int NotSupportBind = 2131492876;
    public static final int PaySuc = 2131492877;
    public static final int Paying = 2131492878;
    public static final int PleaseLoginFirst = 2131492879;
    public static final int QueryFailed = 2131492880;
    public static final int RequestJsonError = 2131492881;
    public static final int RequestNetWorkError = 2131492882;
    public static final int ServerError = 2131492883;
    public static final int ShareCancel = 2131492884;
    public static final int ShareFailed = 2131492885;
    public static final int ShareSuc = 2131492886;
    public static final int ThirdSdkLoginFail = 2131492887;
    public static final int TwitterLoginFailed = 2131492888;
    public static final int UnbindFailed = 2131492889;
    public static final int UserPayCanceled = 2131492890;
    public static final int UserPayFailed = 2131492891;
    public static final int account = 2131492931;
    public static final int accountbind = 2131492932;
    public static final int bind = 2131492934;
    public static final int bind_info = 2131492935;
    public static final int guest = 2131492972;
    public static final int guestLogging = 2131492973;
    public static final int guestlogin = 2131492974;
    public static final int login = 2131492976;
    public static final int logout = 2131492977;
    public static final int needPermission = 2131492978;
    public static final int ok = 2131492983;
    public static final int orlogin = 2131492984;
    public static final int selectLogin = 2131492992;
    public static final int unbind = 2131493020;

    private string() {}
  }

  public static final class style {
    public static final int customDialog = 2131558757;
    public static final int ya_common_divide = 2131558809;
    public static final int ya_style_with_mask = 2131558810;

    private style() {}
  }
}
