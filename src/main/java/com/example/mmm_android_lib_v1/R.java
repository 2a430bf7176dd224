package com.example.mmm_android_lib_v1;

public final class R {
    public static final class attr {
        public static final int bottom_Margin = 2130771976;
        public static final int left_Margin = 2130771973;
        public static final int lineSpace = 2130771970;
        public static final int maxLine = 2130771971;
        public static final int right_Margin = 2130771974;
        public static final int textColor = 2130771968;
        public static final int textSize = 2130771969;
        public static final int top_Margin = 2130771975;
        public static final int typeFace = 2130771972;
    }
    public static final class drawable {
        public static final int back = 2130837507;
        public static final int border_radius_normal = 2130837509;
        public static final int default_head = 2130837544;
        public static final int default_list_item = 2130837545;
        public static final int delete = 2130837546;
        public static final int dot_focused = 2130837547;
        public static final int dot_normal = 2130837548;
        public static final int face = 2130837549;
        public static final int home_banner = 2130837550;
        public static final int load_failed = 2130837602;
        public static final int load_succeed = 2130837603;
        public static final int loading = 2130837604;
        public static final int loading_bg = 2130837605;
        public static final int morenbanner = 2130837614;
        public static final int moshou_huadong = 2130837615;
        public static final int no_photo = 2130837619;
        public static final int pull_icon_big = 2130837621;
        public static final int pullup_icon_big = 2130837622;
        public static final int refresh_failed = 2130837623;
        public static final int refresh_succeed = 2130837624;
        public static final int refreshing = 2130837625;
        public static final int smile = 2130837627;
        public static final int sure = 2130837628;
        public static final int update = 2130837631;
        public static final int wheel_bg = 2130837632;
        public static final int wheel_val = 2130837633;
    }
    public static final class id {
        public static final int HorizontalSlideRelative = 2131165466;
        public static final int head_view = 2131165571;
        public static final int horizontalslide_viewpager = 2131165467;
        public static final int loading_icon = 2131165533;
        public static final int loadmore_view = 2131165531;
        public static final int loadstate_iv = 2131165535;
        public static final int loadstate_tv = 2131165534;
        public static final int mAlertDialogButton = 2131165397;
        public static final int mAlertDialogLinearLayout = 2131165398;
        public static final int mAlertDialogRelativeLayout = 2131165396;
        public static final int mAlterDialogCancelTextView = 2131165401;
        public static final int mAlterDialogMessageTextView = 2131165400;
        public static final int mAlterDialogSureTextView = 2131165402;
        public static final int mAlterDialogTitleTextView = 2131165399;
        public static final int mClassImageView = 2131165520;
        public static final int mCreatedtTextView = 2131165522;
        public static final int mCustomNavTitleTextView = 2131165404;
        public static final int mCustomSpace = 2131165469;
        public static final int mCustonLeftImageView = 2131165403;
        public static final int mErrorMsgTextView = 2131165570;
        public static final int mIdTextView = 2131165515;
        public static final int mImageView = 2131165519;
        public static final int mLinearLayout = 2131165252;
        public static final int mMarketTextView = 2131165521;
        public static final int mNameTextView = 2131165516;
        public static final int mPriceTextView = 2131165523;
        public static final int mPromptMessageFaceImageView = 2131165569;
        public static final int mPromptMessageImageView = 2131165566;
        public static final int mPromptMessageLoadingRelativeLayout = 2131165563;
        public static final int mPromptMessageProgressBar = 2131165565;
        public static final int mPromptMessageRelativeLayout = 2131165564;
        public static final int mPromptMessageTextView = 2131165567;
        public static final int mPromptRelativeLayout = 2131165568;
        public static final int mRemarkTextView = 2131165518;
        public static final int mRightImageView = 2131165406;
        public static final int mRightTextView = 2131165405;
        public static final int mTextView = 2131165517;
        public static final int mTitleTextView = 2131165468;
        public static final int monospace = 2131165187;
        public static final int normal = 2131165184;
        public static final int pull_icon = 2131165572;
        public static final int pullup_icon = 2131165532;
        public static final int refreshing_icon = 2131165573;
        public static final int sans = 2131165185;
        public static final int serif = 2131165186;
        public static final int state_iv = 2131165575;
        public static final int state_tv = 2131165574;
        public static final int update_progress = 2131165576;
    }
    public static final class layout {
        public static final int custom_alert_dialog = 2130903085;
        public static final int custom_navigation = 2130903086;
        public static final int horizontalslide = 2130903097;
        public static final int list_item = 2130903113;
        public static final int load_more = 2130903117;
        public static final int prompt_mesage = 2130903124;
        public static final int refresh_head = 2130903125;
        public static final int softupdate_progress = 2130903126;
    }
    public static final class string {
        public static final int desc = 2131099654;
        public static final int image_name = 2131099653;
        public static final int load_fail = 2131099664;
        public static final int load_succeed = 2131099663;
        public static final int loading = 2131099662;
        public static final int pull_to_refresh = 2131099655;
        public static final int pullup_to_load = 2131099660;
        public static final int refresh_fail = 2131099659;
        public static final int refresh_succeed = 2131099658;
        public static final int refreshing = 2131099657;
        public static final int release_to_load = 2131099661;
        public static final int release_to_refresh = 2131099656;
    }
    public static final class anim {
        public static final int reverse_anim = 2130968580;
        public static final int rotating = 2130968581;
    }
    public static final class color {
        public static final int black = 2131230721;
        public static final int color_01 = 2131230724;
        public static final int gray = 2131230722;
        public static final int light_blue = 2131230723;
        public static final int white = 2131230720;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }
    public static final class styleable {
        public static final int[] ComposeTextView = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
        public static final int ComposeTextView_bottom_Margin = 8;
        public static final int ComposeTextView_left_Margin = 5;
        public static final int ComposeTextView_lineSpace = 2;
        public static final int ComposeTextView_maxLine = 3;
        public static final int ComposeTextView_right_Margin = 6;
        public static final int ComposeTextView_textColor = 0;
        public static final int ComposeTextView_textSize = 1;
        public static final int ComposeTextView_top_Margin = 7;
        public static final int ComposeTextView_typeFace = 4;
    }
}
