package com.huawei.android.hms.base;

public final class R {
    private R() {}

    public static final class color {

        public static final int emui_color_gray_1 = 2131099859;
        public static final int emui_color_gray_10 = 2131099860;
        public static final int emui_color_gray_7 = 2131099861;
        public static final int upsdk_blue_text_007dff = 2131100220;
        public static final int upsdk_category_button_select_pressed = 2131100221;
        public static final int upsdk_color_gray_1 = 2131100222;
        public static final int upsdk_color_gray_10 = 2131100223;
        public static final int upsdk_color_gray_7 = 2131100224;
        public static final int upsdk_white = 2131100225;

        private color() {}

    }

    public static final class dimen {

        public static final int upsdk_margin_l = 2131165686;
        public static final int upsdk_margin_m = 2131165687;
        public static final int upsdk_margin_xs = 2131165688;
        public static final int upsdk_master_body_2 = 2131165689;
        public static final int upsdk_master_subtitle = 2131165690;

        private dimen() {}

    }

    public static final class drawable {

        public static final int upsdk_btn_emphasis_normal_layer = 2131231691;
        public static final int upsdk_cancel_bg = 2131231692;
        public static final int upsdk_cancel_normal = 2131231693;
        public static final int upsdk_cancel_pressed_bg = 2131231694;
        public static final int upsdk_third_download_bg = 2131231695;
        public static final int upsdk_update_all_button = 2131231696;

        private drawable() {}

    }

    public static final class id {

        public static final int action = 2131296336;
        public static final int allsize_textview = 2131296370;
        public static final int appsize_textview = 2131296395;
        public static final int cancel_bg = 2131296559;
        public static final int cancel_imageview = 2131296560;
        public static final int content_layout = 2131296638;
        public static final int content_textview = 2131296640;
        public static final int divider = 2131296688;
        public static final int download_info_progress = 2131296689;
        public static final int enable_service_text = 2131296696;
        public static final int hms_message_text = 2131296803;
        public static final int hms_progress_bar = 2131296804;
        public static final int hms_progress_text = 2131296805;
        public static final int name_layout = 2131297175;
        public static final int name_textview = 2131297176;
        public static final int scroll_layout = 2131297354;
        public static final int size_layout = 2131297396;
        public static final int third_app_dl_progress_text = 2131297458;
        public static final int third_app_dl_progressbar = 2131297459;
        public static final int third_app_warn_text = 2131297460;
        public static final int version_layout = 2131297663;
        public static final int version_textview = 2131297664;

        private id() {}

    }

    public static final class layout {

        public static final int activity_endisable_service = 2131427369;
        public static final int hms_download_progress = 2131427537;
        public static final int upsdk_app_dl_progress_dialog = 2131427723;
        public static final int upsdk_ota_update_view = 2131427724;

        private layout() {}

    }

    public static final class string {

        public static final int app_name = 2131624045;
        public static final int hms_abort = 2131624468;
        public static final int hms_abort_message = 2131624469;
        public static final int hms_base_google = 2131624470;
        public static final int hms_base_vmall = 2131624471;
        public static final int hms_bindfaildlg_message = 2131624472;
        public static final int hms_bindfaildlg_title = 2131624473;
        public static final int hms_cancel = 2131624474;
        public static final int hms_check_failure = 2131624475;
        public static final int hms_check_no_update = 2131624476;
        public static final int hms_checking = 2131624477;
        public static final int hms_confirm = 2131624478;
        public static final int hms_download_failure = 2131624479;
        public static final int hms_download_no_space = 2131624480;
        public static final int hms_download_retry = 2131624481;
        public static final int hms_downloading = 2131624482;
        public static final int hms_downloading_loading = 2131624483;
        public static final int hms_downloading_new = 2131624484;
        public static final int hms_gamebox_name = 2131624485;
        public static final int hms_install = 2131624486;
        public static final int hms_install_message = 2131624487;
        public static final int hms_retry = 2131624491;
        public static final int hms_update = 2131624492;
        public static final int hms_update_continue = 2131624493;
        public static final int hms_update_message = 2131624494;
        public static final int hms_update_message_new = 2131624495;
        public static final int hms_update_nettype = 2131624496;
        public static final int hms_update_title = 2131624497;
        public static final int upsdk_app_dl_installing = 2131625222;
        public static final int upsdk_app_download_info_new = 2131625223;
        public static final int upsdk_app_size = 2131625224;
        public static final int upsdk_app_version = 2131625225;
        public static final int upsdk_cancel = 2131625226;
        public static final int upsdk_checking_update_prompt = 2131625227;
        public static final int upsdk_choice_update = 2131625228;
        public static final int upsdk_connect_server_fail_prompt_toast = 2131625229;
        public static final int upsdk_detail = 2131625230;
        public static final int upsdk_getting_message_fail_prompt_toast = 2131625231;
        public static final int upsdk_install = 2131625232;
        public static final int upsdk_no_available_network_prompt_toast = 2131625233;
        public static final int upsdk_ota_app_name = 2131625234;
        public static final int upsdk_ota_cancel = 2131625235;
        public static final int upsdk_ota_force_cancel_new = 2131625236;
        public static final int upsdk_ota_notify_updatebtn = 2131625237;
        public static final int upsdk_ota_title = 2131625238;
        public static final int upsdk_storage_utils = 2131625239;
        public static final int upsdk_store_url = 2131625240;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131625241;
        public static final int upsdk_third_app_dl_install_failed = 2131625242;
        public static final int upsdk_third_app_dl_sure_cancel_download = 2131625243;
        public static final int upsdk_update_check_no_new_version = 2131625244;
        public static final int upsdk_updating = 2131625245;

        private string() {}

    }

    public static final class style {
        public static final int upsdkDlDialog = 2131689919;

        private style() {}

    }
}
