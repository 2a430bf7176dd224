package com.dorrolix.pickaddress;

public final class R {
    public static final class anim {
        public static final int input_method_enter = 0x7f040000;
        public static final int input_method_exit = 0x7f040001;
    }
    public static final class drawable {
        public static final int bg_dialog_selector = 0x7f020004;
        public static final int btn_blue_selector = 0x7f020021;
        public static final int ic_launcher = 0x7f02002f;
        public static final int wheel_bg = 0x7f020080;
        public static final int wheel_val = 0x7f020081;
    }
    public static final class id {
        public static final int btn_dialog_cancel = 0x7f0700f0;
        public static final int btn_dialog_sure = 0x7f0700ee;
        public static final int ly_dialog = 0x7f0700eb;
        public static final int ly_dialog_child = 0x7f0700ec;
        public static final int ly_dialog_picker = 0x7f0700ef;
        public static final int tempValue = 0x7f070124;
        public static final int tv_dialog_title = 0x7f0700ed;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030011;
        public static final int dialog_picker_bottom = 0x7f030033;
        public static final int dialog_picker_center = 0x7f030034;
        public static final int item_birth_year = 0x7f03003c;
    }
    public static final class string {
        public static final int app_name = 0x7f060000;
        public static final int hello_world = 0x7f060011;
    }
    public static final class style {
        public static final int AnimationBottomDialog = 0x7f090003;
        public static final int AppBaseTheme = 0x7f090000;
        public static final int AppTheme = 0x7f090001;
        public static final int Dialog = 0x7f090002;
    }
}
