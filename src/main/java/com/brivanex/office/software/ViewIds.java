/*
 * Holds the view ids as int constants that the activities and fragments pass to findViewById, so
 * screens read them from one place; ScanNext2Activity, for example, takes top_bar, photo_view and
 * btn_export from here. The class is only a namespace: every member is a static final copy of an
 * R.id field, and nothing changes after the class is initialised. Some ids appear under two names,
 * while look-alike names can copy different fields, so an entry has to be matched to a layout by
 * the field it copies, not by its spelling.
 */
package com.brivanex.office.software;

/**
 * The view ids the screens look up, each the R.id of the view it names in the layouts.
 */
public final class ViewIds {
    /**
     * Private and empty, so no code outside the class can create an instance.
     */
    private ViewIds() {
    }

    /**
     * The upper-case names copy the field of the same words in lower case with any _ID suffix
     * dropped, e.g. AGREEMENT_BOX_LAYOUT_ID copies agreement_box_layout; from agree onward, each
     * name copies the field it spells exactly.
     */
    public static final int ACCOUNT_EDIT = R.id.account_edit;
    public static final int AGREEMENT_BOX_ID = R.id.agreement_box;
    public static final int AGREEMENT_BOX_LAYOUT_ID = R.id.agreement_box_layout;
    public static final int LOGIN_BTN = R.id.login_btn;
    public static final int PASSWORD_CONFIRM_EDIT = R.id.password_confirm_edit;
    public static final int PASSWORD_EDIT = R.id.password_edit;
    public static final int REGISTER_BTN = R.id.register_btn;
    /**
     * Holds the same value as top_bar further down, since both copy the top_bar field, so either
     * name finds the same view.
     */
    public static final int TOP_BAR_ID = R.id.top_bar;
    public static final int USER_PRIVATE_ID = R.id.user_private;
    public static final int WECHAT_LOGIN_BTN = R.id.wechat_login_btn;
    public static final int WELCOME_TEXT_ID = R.id.welcome_text;
    public static final int XIEYI_ID = R.id.xieyi;
    public static final int agree = R.id.agree;
    public static final int agreementRow = R.id.agreementRow;
    public static final int banner_container = R.id.banner_container;
    public static final int btn_add_mind_map = R.id.btn_add_mind_map;
    public static final int btn_close = R.id.btn_close;
    /**
     * ScanNext2Activity sets its export click listener on the button found with this id.
     */
    public static final int btn_export = R.id.btn_export;
    public static final int btn_gallery = R.id.btn_gallery;
    public static final int btn_guide_line = R.id.btn_guide_line;
    public static final int btn_rotate = R.id.btn_rotate;
    public static final int btn_scan_type1 = R.id.btn_scan_type1;
    public static final int btn_scan_type2 = R.id.btn_scan_type2;
    public static final int btn_scan_type3 = R.id.btn_scan_type3;
    public static final int btn_take_picture = R.id.btn_take_picture;
    public static final int camera_preview = R.id.camera_preview;
    public static final int changePassword = R.id.changePassword;
    public static final int continueVip = R.id.continueVip;
    public static final int delAccount = R.id.delAccount;
    public static final int etAccount = R.id.etAccount;
    public static final int etPassword = R.id.etPassword;
    public static final int etPassword1 = R.id.etPassword1;
    public static final int etPassword2 = R.id.etPassword2;
    public static final int iv_app_icon = R.id.iv_app_icon;
    public static final int iv_crop = R.id.iv_crop;
    public static final int iv_main2_empty = R.id.iv_main2_empty;
    public static final int iv_scan_check1 = R.id.iv_scan_check1;
    public static final int iv_scan_check2 = R.id.iv_scan_check2;
    public static final int iv_scan_check3 = R.id.iv_scan_check3;
    public static final int layout_empty = R.id.layout_empty;
    public static final int limitDayLayout = R.id.limitDayLayout;
    public static final int loginButton = R.id.loginButton;
    public static final int logout = R.id.logout;
    public static final int name1 = R.id.name1;
    public static final int name2 = R.id.name2;
    public static final int name3 = R.id.name3;
    public static final int nick = R.id.nick;
    public static final int originalPrice1 = R.id.originalPrice1;
    public static final int originalPrice2 = R.id.originalPrice2;
    public static final int originalPrice3 = R.id.originalPrice3;
    public static final int pager = R.id.pager;
    public static final int payBtn = R.id.payBtn;
    public static final int payPrice = R.id.payPrice;
    /**
     * ScanNext2Activity looks up a PhotoView with this id and has Glide load the picture file into
     * it.
     */
    public static final int photo_view = R.id.photo_view;
    public static final int price1 = R.id.price1;
    public static final int price2 = R.id.price2;
    public static final int price3 = R.id.price3;
    public static final int priceDesc2 = R.id.priceDesc2;
    public static final int priceDesc3 = R.id.priceDesc3;
    public static final int privacyPolicy = R.id.privacyPolicy;
    public static final int recycler_main2 = R.id.recycler_main2;
    public static final int recycler_main3 = R.id.recycler_main3;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int recycler_my_download = R.id.recycler_my_download;
    public static final int tab_segment = R.id.tab_segment;
    /**
     * topBar, top_bar and topbar copy three different fields: ScanNext2Activity looks up top_bar
     * and TemplateFragment looks up topbar, so each layout has to carry the spelling its screen
     * reads.
     */
    public static final int topBar = R.id.topBar;
    public static final int top_bar = R.id.top_bar;
    public static final int topbar = R.id.topbar;
    public static final int tv_app_version = R.id.tv_app_version;
    public static final int tv_details = R.id.tv_details;
    public static final int tv_scan1 = R.id.tv_scan1;
    public static final int tv_scan2 = R.id.tv_scan2;
    public static final int tv_scan3 = R.id.tv_scan3;
    public static final int tv_submit = R.id.tv_submit;
    public static final int userAgreement = R.id.userAgreement;
    public static final int username = R.id.username;
    public static final int vipAvailableDays = R.id.vipAvailableDays;
    public static final int vipDes = R.id.vipDes;
    public static final int vipLayout1 = R.id.vipLayout1;
    public static final int vipLayout2 = R.id.vipLayout2;
    public static final int vipLayout3 = R.id.vipLayout3;
    public static final int vipState = R.id.vipState;
    public static final int vipType = R.id.vipType;
    public static final int webView = R.id.webView;
}
