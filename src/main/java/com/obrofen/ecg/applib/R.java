package com.obrofen.ecg.applib;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131099729;
        public static final int contents_text = 2131099770;
        public static final int encode_view = 2131099803;
        public static final int light_gray = 2131099843;
        public static final int main_theme_black = 2131099855;
        public static final int main_theme_blue = 2131099856;
        public static final int main_theme_blue_dark = 2131099857;
        public static final int main_theme_blue_half_translucent = 2131099858;
        public static final int main_theme_blue_press = 2131099859;
        public static final int middle_gray = 2131099873;
        public static final int my_background_color = 2131099900;
        public static final int possible_result_points = 2131099911;
        public static final int react = 2131099920;
        public static final int red = 2131099924;
        public static final int result_minor_text = 2131099927;
        public static final int result_points = 2131099928;
        public static final int result_text = 2131099929;
        public static final int result_view = 2131099930;
        public static final int scanLineColor = 2131099934;
        public static final int silver = 2131099942;
        public static final int status_text = 2131099945;
        public static final int teal_200 = 2131099952;
        public static final int teal_700 = 2131099953;
        public static final int transparent = 2131099988;
        public static final int viewfinder_laser = 2131100042;
        public static final int viewfinder_mask = 2131100043;
        public static final int white = 2131100051;
        public static final int white_smoke = 2131100052;

        private color() {
        }
    }

    public static final class string {
        public static final int button_ok = 2131820906;
        public static final int cancel = 2131820914;
        public static final int close = 2131820991;
        public static final int connect = 2131821002;
        public static final int connect_device = 2131821009;
        public static final int data_extraction = 2131821100;
        public static final int device_state_connected = 2131821352;
        public static final int device_state_connecting = 2131821353;
        public static final int device_state_disconnected = 2131821354;
        public static final int disconnect = 2131821398;
        public static final int ecg_monitor = 2131821429;
        public static final int exit = 2131821520;
        public static final int extract = 2131821554;
        public static final int fmt_age = 2131821596;
        public static final int fmt_battery_level = 2131821597;
        public static final int hint_pls_turn_on_bluetooth = 2131821701;
        public static final int i_known = 2131821776;
        public static final int label_age = 2131821855;
        public static final int label_battery_level = 2131821856;
        public static final int label_device_sn = 2131821857;
        public static final int label_duration = 2131821858;
        public static final int label_gender = 2131821859;
        public static final int label_name = 2131821860;
        public static final int label_signal_level = 2131821861;
        public static final int label_start_time = 2131821862;
        public static final int msg_camera_framework_bug = 2131822013;
        public static final int ok = 2131822094;
        public static final int pls_confirm = 2131822211;
        public static final int pls_input_device_sn = 2131822212;
        public static final int reconnect = 2131822280;
        public static final int record_i_out_of_n = 2131822281;
        public static final int scan_qrcode = 2131822366;
        public static final int start = 2131822483;
        public static final int start_monitoring = 2131822486;
        public static final int start_recording_confirm_message = 2131822487;
        public static final int stop = 2131822554;
        public static final int stop_monitoring = 2131822558;
        public static final int stop_recording_confirm_message = 2131822559;
        public static final int usb_connect_instruction1 = 2131822802;
        public static final int usb_connect_instruction2 = 2131822803;
        public static final int usb_connect_instruction3 = 2131822804;
        public static final int usb_extraction_hint_detached = 2131822805;
        public static final int usb_extraction_hint_extracting = 2131822806;
        public static final int usb_extraction_hint_fail = 2131822807;
        public static final int usb_extraction_hint_list_record_error = 2131822808;
        public static final int usb_extraction_hint_success = 2131822809;
        public static final int usb_extraction_hint_unsupported_error = 2131822810;
        public static final int viewfinderview_status_text1 = 2131822894;
        public static final int viewfinderview_status_text2 = 2131822895;

        private string() {
        }
    }

    public static final class style {
        public static final int ProgressHUD = 2131886366;
        public static final int Theme_Ecg_AppLib = 2131886511;
        public static final int Theme_Ecg_AppLib_NoActionBar = 2131886512;

        private style() {
        }
    }

    public static final class id {
        public static final int auto_focus = 2131296458;
        public static final int btn_back = 2131296588;
        public static final int btn_close = 2131296591;
        public static final int btn_connect_device = 2131296592;
        public static final int btn_monitor_control = 2131296594;
        public static final int decode = 2131296999;
        public static final int decode_failed = 2131297000;
        public static final int decode_succeeded = 2131297001;
        public static final int ecg_live_wave_view = 2131297148;
        public static final int encode_failed = 2131297196;
        public static final int encode_succeeded = 2131297197;
        public static final int et_device_sn = 2131297247;
        public static final int expand_collapse = 2131297295;
        public static final int expandable_text = 2131297296;
        public static final int gridview = 2131297472;
        public static final int iv_back = 2131297679;
        public static final int iv_device_state = 2131297680;
        public static final int iv_more = 2131297683;
        public static final int iv_scan_qr_code = 2131297685;
        public static final int iv_state = 2131297686;
        public static final int launch_product_query = 2131297747;
        public static final int ll_content = 2131297802;
        public static final int ll_device_sn = 2131297803;
        public static final int ll_device_state = 2131297804;
        public static final int ll_extraction = 2131297805;
        public static final int ll_input_sn = 2131297806;
        public static final int ll_progress = 2131297809;
        public static final int ll_usb_instructions = 2131297811;
        public static final int message = 2131298000;
        public static final int message_line1 = 2131298003;
        public static final int message_line2 = 2131298004;
        public static final int preview_view = 2131298364;
        public static final int progress_bar = 2131298417;
        public static final int quit = 2131298541;
        public static final int restart_preview = 2131298666;
        public static final int return_scan_result = 2131298676;
        public static final int rl_device_info = 2131298690;
        public static final int rl_patient_info = 2131298692;
        public static final int rl_title = 2131298693;
        public static final int rl_title_bar = 2131298694;
        public static final int search_book_contents_failed = 2131298767;
        public static final int search_book_contents_succeeded = 2131298768;
        public static final int selected_view = 2131298815;
        public static final int spinnerImageView = 2131298972;
        public static final int tv_battery_level = 2131299292;
        public static final int tv_device_action = 2131299294;
        public static final int tv_device_sn = 2131299295;
        public static final int tv_device_state = 2131299296;
        public static final int tv_duration = 2131299299;
        public static final int tv_extraction_state = 2131299300;
        public static final int tv_hint_text = 2131299302;
        public static final int tv_patient_age = 2131299309;
        public static final int tv_patient_gender = 2131299310;
        public static final int tv_patient_name = 2131299311;
        public static final int tv_progress = 2131299312;
        public static final int tv_signal_level = 2131299313;
        public static final int tv_start_time = 2131299314;
        public static final int tv_state_hint = 2131299315;
        public static final int tv_title = 2131299317;
        public static final int tv_title_text = 2131299318;
        public static final int viewfinder_view = 2131299466;
        public static final int webview = 2131299487;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_ecg_monitor = 2131492947;
        public static final int activity_m_scan_qrcode = 2131492966;
        public static final int activity_usb_extraction = 2131493041;
        public static final int dialog_input_sn = 2131493158;
        public static final int ui_progress_hud = 2131493831;
        public static final int ui_progress_overlay = 2131493832;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int bg_blue_button_big = 2131230844;
        public static final int blue_progress_r9 = 2131231098;
        public static final int bluetooth_connected = 2131231102;
        public static final int bluetooth_grey = 2131231103;
        public static final int button_left_normal = 2131231123;
        public static final int button_left_normal_dark = 2131231124;
        public static final int button_left_press = 2131231125;
        public static final int button_left_press_dark = 2131231126;
        public static final int button_text_color = 2131231128;
        public static final int ic_3dots = 2131231318;
        public static final int ic_3dots_dark = 2131231319;
        public static final int ic_fail = 2131231462;
        public static final int ic_success = 2131231729;
        public static final int ic_usb_broken = 2131231780;
        public static final int ic_usb_ok = 2131231781;
        public static final int icon_scanning1 = 2131231916;
        public static final int icon_scanning2 = 2131231917;
        public static final int icon_scanning3 = 2131231918;
        public static final int icon_scanning4 = 2131231919;
        public static final int nav_back_button = 2131231985;
        public static final int nav_back_button_dark = 2131231986;
        public static final int number_one = 2131232001;
        public static final int number_three = 2131232002;
        public static final int number_two = 2131232003;
        public static final int progress_hud_bg = 2131232028;
        public static final int round_button_10 = 2131232060;
        public static final int round_button_25 = 2131232061;
        public static final int scan = 2131232062;
        public static final int scan_light = 2131232063;
        public static final int spinner = 2131232080;
        public static final int spinner_0 = 2131232081;
        public static final int spinner_1 = 2131232082;
        public static final int spinner_10 = 2131232083;
        public static final int spinner_11 = 2131232084;
        public static final int spinner_2 = 2131232085;
        public static final int spinner_3 = 2131232086;
        public static final int spinner_4 = 2131232087;
        public static final int spinner_5 = 2131232088;
        public static final int spinner_6 = 2131232089;
        public static final int spinner_7 = 2131232090;
        public static final int spinner_8 = 2131232091;
        public static final int spinner_9 = 2131232092;
        public static final int spinner_dark = 2131232093;
        public static final int spinner_dark_0 = 2131232094;
        public static final int spinner_dark_1 = 2131232095;
        public static final int spinner_dark_10 = 2131232096;
        public static final int spinner_dark_11 = 2131232097;
        public static final int spinner_dark_2 = 2131232098;
        public static final int spinner_dark_3 = 2131232099;
        public static final int spinner_dark_4 = 2131232100;
        public static final int spinner_dark_5 = 2131232101;
        public static final int spinner_dark_6 = 2131232102;
        public static final int spinner_dark_7 = 2131232103;
        public static final int spinner_dark_8 = 2131232104;
        public static final int spinner_dark_9 = 2131232105;
        public static final int theme_button_text_color = 2131232119;
        public static final int usb_instructions = 2131232236;

        private drawable() {
        }
    }

    public static final class raw {
        public static final int beep = 2131755008;

        private raw() {
        }
    }
}
