package com.velvotec.s520watch;

/**
 * Holds the view and item ID values, type byte 0x08. For example, STROKE is 2131230720, which is
 * 0x7F080000, entry 0. Unlike R$drawable, entry order does not follow name order.
 */
public final class R$id {
    /**
     * IDs are matched with findViewById or a switch on View.getId(). Two layouts may reuse one
     * name, and in that case both resolve to this same int.
     */
    public static final int Btn_Play = 2131230849;
    public static final int Button_login = 2131230724;
    public static final int Button_scanlogin = 2131230723;
    /**
     * FILL (entry 1) and STROKE (entry 0) come first in the id table, ahead of every view ID.
     */
    public static final int FILL = 2131230721;
    public static final int ListView_nav_search_list_poi = 2131230948;
    public static final int STROKE = 2131230720;
    public static final int SeekBat_PlaySpeed = 2131230851;
    /**
     * action_settings is 0x7F080139, the highest id entry. Menu item handlers compare
     * MenuItem.getItemId() against it.
     */
    public static final int action_settings = 2131231033;
    public static final int base_tab = 2131230795;
    public static final int bluetooth_device_name = 2131230935;
    public static final int bluetooth_slidescrollView = 2131230968;
    public static final int bt_ok = 2131230776;
    public static final int bt_qx = 2131230777;
    public static final int btnScan = 2131230813;
    public static final int btn_Fin = 2131230852;
    public static final int btn_cancel_rewards = 2131230868;
    public static final int btn_cash_rewards = 2131230867;
    public static final int btn_day = 2131230869;
    public static final int btn_hour_add = 2131230979;
    public static final int btn_hour_reduce = 2131230981;
    public static final int btn_month = 2131230871;
    public static final int btn_revPlay = 2131230850;
    public static final int btn_scan = 2131230964;
    public static final int btn_select_end_time = 2131230958;
    public static final int btn_select_start_time = 2131230955;
    public static final int btn_select_time_ok = 2131230959;
    public static final int btn_start = 2131230865;
    public static final int btn_week = 2131230870;
    public static final int but_login = 2131230786;
    public static final int button_addwatch = 2131230912;
    public static final int button_calendar_slidingmap = 2131230809;
    /**
     * button_cancel and button_cancle are two distinct IDs, entries 0xE2 and 0xF2. Matching by one
     * spelling does not find a view declared with the other.
     */
    public static final int button_cancel = 2131230994;
    public static final int button_cancle = 2131231010;
    public static final int button_clear = 2131230831;
    public static final int button_close = 2131231007;
    public static final int button_commit = 2131230832;
    public static final int button_electronicfence_person_name = 2131230835;
    public static final int button_electronicfence_sure = 2131230841;
    public static final int button_home_slidingmap = 2131230805;
    public static final int button_modesetting = 2131230911;
    public static final int button_person_pic = 2131230906;
    public static final int button_pull_open = 2131230735;
    public static final int button_save = 2131230749;
    public static final int button_setting = 2131230899;
    public static final int button_son_slidingmap = 2131230808;
    public static final int button_start_test = 2131230917;
    public static final int button_sure = 2131230995;
    public static final int calendar = 2131230942;
    public static final int cameraPreview = 2131230725;
    public static final int centerView = 2131230727;
    public static final int checkBox_all = 2131230828;
    public static final int curent_vision = 2131230722;
    /**
     * The date-part IDs year, month, day, hour and min take consecutive entries 0x7F08011B to
     * 0x7F08011F, in that order rather than alphabetically.
     */
    public static final int day = 2131231021;
    public static final int delete = 2131230781;
    public static final int device_name = 2131230807;
    public static final int diaolog = 2131230773;
    public static final int editText1 = 2131230988;
    public static final int editText_name = 2131230993;
    public static final int editText_newpassword = 2131231000;
    public static final int editText_oldpassword = 2131230999;
    public static final int edit_monitor = 2131230748;
    public static final int edit_sos = 2131230746;
    public static final int edittext_father = 2131230742;
    public static final int edittext_mother = 2131230744;
    public static final int equipment_time = 2131230756;
    public static final int et_box = 2131230980;
    public static final int feedback_contact_edit = 2131230771;
    public static final int feedback_content_edit = 2131230770;
    public static final int fragment_sliding_device_imei = 2131230908;
    public static final int fragment_sliding_device_name = 2131230907;
    public static final int frameLayout1 = 2131230915;
    public static final int guide_activity_guide_page = 2131230778;
    public static final int guide_experience_start = 2131230919;
    public static final int guide_img = 2131230918;
    public static final int head_view = 2131231011;
    public static final int holder = 2131230780;
    public static final int hour = 2131231022;
    public static final int im_radar_bg = 2131230900;
    public static final int im_radar_dian = 2131230902;
    public static final int im_radar_loc = 2131230903;
    public static final int im_radar_scan = 2131230901;
    public static final int imageButton1 = 2131230929;
    public static final int imageButton_bluetooth = 2131230815;
    public static final int imageButton_father = 2131230842;
    public static final int imageButton_go = 2131230888;
    public static final int imageButton_listener = 2131230845;
    public static final int imageButton_location = 2131230820;
    public static final int imageButton_mother = 2131230844;
    public static final int imageButton_pull_down = 2131230739;
    public static final int imageButton_pull_open = 2131230757;
    public static final int imageButton_recored = 2131230822;
    public static final int imageButton_return = 2131230796;
    public static final int imageButton_search = 2131230816;
    public static final int imageButton_setting = 2131230798;
    public static final int imageButton_sos = 2131230843;
    public static final int imageButton_switch_return = 2131230800;
    public static final int imageButton_tem = 2131230817;
    public static final int imageButton_tooth = 2131230997;
    public static final int imageButton_walk = 2131230818;
    public static final int imageView1 = 2131230833;
    public static final int imageView_clock = 2131230895;
    public static final int imageView_expandlistview_pic = 2131230920;
    public static final int imageView_person = 2131230930;
    public static final int imageView_user_pic = 2131230733;
    public static final int imageview_equipment = 2131230754;
    public static final int imageview_family_protect = 2131230737;
    public static final int imageview_pic = 2131230926;
    public static final int imageview_soft_update = 2131230759;
    public static final int imageview_user_mes = 2131230750;
    public static final int img_refresh = 2131230859;
    public static final int img_rewards = 2131230866;
    /**
     * The isssue_ prefix is part of these resource names as declared. Code must use the exact
     * spelling to match.
     */
    public static final int isssue_hard_task = 2131230856;
    public static final int isssue_normal_task = 2131230855;
    public static final int isssue_simple_task = 2131230854;
    public static final int iv_about = 2131230769;
    public static final int iv_device_restart = 2131230765;
    public static final int iv_device_state = 2131230923;
    public static final int iv_feedback = 2131230767;
    public static final int iv_left = 2131230872;
    public static final int iv_right = 2131230874;
    public static final int iv_update_password = 2131230763;
    public static final int layout_about = 2131230768;
    public static final int layout_activity_main = 2131230787;
    public static final int layout_alarm = 2131230897;
    public static final int layout_calendar = 2131230941;
    public static final int layout_check = 2131230879;
    public static final int layout_check_recorder = 2131230880;
    public static final int layout_device = 2131230731;
    public static final int layout_electronicfence = 2131230825;
    public static final int layout_enter = 2131230885;
    public static final int layout_equipment = 2131230753;
    public static final int layout_familyprotect = 2131230740;
    public static final int layout_feedback = 2131230766;
    public static final int layout_fragment_content = 2131230729;
    public static final int layout_fragment_listitem = 2131230730;
    public static final int layout_fragment_sliding = 2131230904;
    public static final int layout_fragmentsetting = 2131230884;
    public static final int layout_hint = 2131230830;
    public static final int layout_leave = 2131230889;
    public static final int layout_person = 2131230905;
    public static final int layout_person_bottom = 2131230910;
    public static final int layout_pull_down = 2131230736;
    public static final int layout_reset_setting = 2131230764;
    public static final int layout_setting_alarm = 2131230894;
    public static final int layout_sliding_fragment = 2131231017;
    public static final int layout_sliding_map = 2131231016;
    public static final int layout_son_button = 2131230806;
    public static final int layout_sure_no = 2131230989;
    public static final int layout_update = 2131230758;
    public static final int layout_update_password = 2131230762;
    public static final int leave_time = 2131230891;
    public static final int linearlayout = 2131230726;
    public static final int listView_device = 2131231001;
    public static final int listView_schoolcheck_two = 2131230883;
    public static final int listView_settingalarm = 2131230898;
    public static final int listView_son = 2131230909;
    public static final int listview_checkrecorder = 2131230882;
    public static final int listview_electronicfence = 2131230826;
    public static final int ll_connected_device = 2131230966;
    public static final int ll_gj = 2131230978;
    public static final int ll_has_found_device = 2131230970;
    public static final int ll_has_paired_device = 2131230969;
    public static final int ll_popup = 2131230971;
    public static final int ll_progress_container = 2131230847;
    public static final int loading_icon = 2131230938;
    public static final int loadmore_view = 2131230936;
    public static final int loadstate_iv = 2131230940;
    public static final int loadstate_tv = 2131230939;
    /**
     * The checkbox IDs login_cb_autoLogin and login_cb_remember are adjacent entries, 0x7F080075
     * and 0x7F080074.
     */
    public static final int login_cb_autoLogin = 2131230785;
    public static final int login_cb_remember = 2131230784;
    public static final int lvNewDevices = 2131230811;
    public static final int lvPairedDevices = 2131230812;
    public static final int map_menu = 2131230824;
    public static final int map_tab = 2131230804;
    public static final int messagecenter_item_icon = 2131230943;
    public static final int messagecenter_item_lastMessage = 2131230947;
    public static final int messagecenter_item_name = 2131230945;
    public static final int messagecenter_item_time = 2131230946;
    public static final int messagecenter_item_warn = 2131230944;
    public static final int min = 2131231023;
    public static final int mode_defaut = 2131231004;
    public static final int mode_trajectory = 2131231005;
    public static final int month = 2131231020;
    public static final int passWord = 2131230783;
    public static final int pb_task_progress = 2131230877;
    public static final int pedometer_result = 2131230857;
    public static final int poiAddress = 2131230950;
    public static final int poiName = 2131230949;
    public static final int pop_device_address = 2131230983;
    public static final int pop_device_loc_time = 2131230982;
    public static final int pop_device_loc_type = 2131230984;
    public static final int pop_device_power = 2131230986;
    public static final int pop_device_power_state = 2131230985;
    public static final int pop_play_finished = 2131230846;
    public static final int popmessage_listview_item_message = 2131230962;
    public static final int popmessage_listview_item_sendDate = 2131230960;
    public static final int popmessage_listview_item_uIcon = 2131230961;
    public static final int popmessage_listview_item_warn = 2131230963;
    public static final int popupwindow_calendar = 2131230977;
    public static final int popupwindow_calendar_bt_enter = 2131230976;
    public static final int popupwindow_calendar_clear = 2131230972;
    public static final int popupwindow_calendar_last_month = 2131230973;
    public static final int popupwindow_calendar_month = 2131230974;
    public static final int popupwindow_calendar_next_month = 2131230975;
    public static final int progress_bar = 2131231009;
    public static final int progress_text = 2131231008;
    public static final int pull_icon = 2131231012;
    public static final int pullup_icon = 2131230937;
    public static final int radiogroup = 2131231003;
    public static final int refresh_view = 2131230881;
    public static final int refreshing_icon = 2131231013;
    public static final int right_btn = 2131230792;
    public static final int rl_layout = 2131230789;
    public static final int rl_move = 2131230819;
    public static final int rootView = 2131230788;
    public static final int roundProgressBar = 2131230914;
    public static final int scanText = 2131230728;
    public static final int start_time = 2131230887;
    public static final int state_iv = 2131231015;
    public static final int state_tv = 2131231014;
    public static final int submit_button = 2131230772;
    public static final int sv_switch = 2131230803;
    /**
     * switchView_alarm and switch_alarm are separate IDs, 0x7F0800DE and 0x7F0800D6. Only case and
     * an infix tell them apart.
     */
    public static final int switchView_alarm = 2131230990;
    public static final int switch_alarm = 2131230934;
    public static final int switch_enter = 2131230837;
    public static final int switch_first = 2131230892;
    public static final int switch_leave = 2131230838;
    public static final int switch_push = 2131230752;
    public static final int switch_tab = 2131230799;
    public static final int switch_two = 2131230893;
    public static final int switchview_enter_leave = 2131230840;
    public static final int switchview_fortification = 2131230829;
    public static final int tab = 2131230794;
    public static final int template_header_goback = 2131230790;
    public static final int template_header_title = 2131230791;
    public static final int template_messagecenter_listview = 2131230853;
    public static final int template_popmessage_listview = 2131230793;
    public static final int test = 2131230810;
    public static final int textView1 = 2131230732;
    public static final int textView_alarm_time = 2131230933;
    public static final int textView_alarm_title = 2131230987;
    public static final int textView_change_password = 2131230998;
    public static final int textView_device_name = 2131230924;
    public static final int textView_device_number = 2131230925;
    public static final int textView_devicename = 2131230734;
    public static final int textView_electronicfence_name = 2131230834;
    public static final int textView_enter = 2131230886;
    public static final int textView_enter_leave = 2131230839;
    public static final int textView_equipment = 2131230755;
    public static final int textView_expandlistview_content = 2131230922;
    public static final int textView_expandlistview_title = 2131230921;
    public static final int textView_family_protect = 2131230738;
    public static final int textView_leave = 2131230890;
    public static final int textView_location = 2131230821;
    public static final int textView_modesetting = 2131231002;
    public static final int textView_person = 2131230931;
    public static final int textView_phone = 2131230992;
    public static final int textView_preferece = 2131230913;
    public static final int textView_recored = 2131230823;
    public static final int textView_settingclock = 2131230896;
    public static final int textView_soft_update = 2131230760;
    public static final int textView_switch = 2131230801;
    public static final int textView_temperature = 2131230916;
    public static final int textView_temperature_content = 2131231006;
    public static final int textView_title = 2131230797;
    public static final int textView_type_of_alarm = 2131230836;
    public static final int textView_user_mes = 2131230751;
    public static final int text_name = 2131230996;
    public static final int textview_alarm_times = 2131230991;
    public static final int textview_electronicfence_name = 2131230927;
    public static final int textview_electronicfence_type = 2131230928;
    public static final int textview_father = 2131230741;
    public static final int textview_monitor = 2131230747;
    public static final int textview_mother = 2131230743;
    public static final int textview_sos = 2131230745;
    public static final int timePicker1 = 2131231018;
    public static final int tips = 2131230932;
    public static final int tv2 = 2131230951;
    public static final int tv3 = 2131230953;
    public static final int tv4 = 2131230956;
    public static final int tv_bluetooth_state = 2131230965;
    public static final int tv_connected_device = 2131230967;
    public static final int tv_datetime = 2131230873;
    public static final int tv_mil_count = 2131230876;
    public static final int tv_mil_value = 2131230864;
    /**
     * tv_passomerter_count and tv_passometer_count are two different IDs. A lookup with the wrong
     * spelling returns no view.
     */
    public static final int tv_passomerter_count = 2131230875;
    public static final int tv_passometer_count = 2131230858;
    public static final int tv_reliang_text = 2131230861;
    public static final int tv_reliang_value = 2131230862;
    public static final int tv_switch = 2131230802;
    public static final int tv_task_step = 2131230878;
    public static final int tv_time_value = 2131230863;
    public static final int tv_tips = 2131230827;
    public static final int tv_version = 2131230761;
    public static final int txt_dev_name = 2131230952;
    public static final int txt_end_time = 2131230957;
    public static final int txt_name = 2131230774;
    public static final int txt_start_time = 2131230954;
    public static final int txt_type = 2131230775;
    public static final int userName = 2131230782;
    public static final int view_Bootom_Tool = 2131230848;
    public static final int view_bottom = 2131230860;
    public static final int view_content = 2131230779;
    public static final int view_map = 2131230814;
    /**
     * The xlistview footer and header IDs fill entries 0x7F080118 to 0x7F080128, just before
     * action_settings.
     */
    public static final int xlistview_footer_content = 2131231024;
    public static final int xlistview_footer_hint_textview = 2131231026;
    public static final int xlistview_footer_progressbar = 2131231025;
    public static final int xlistview_header_arrow = 2131231031;
    public static final int xlistview_header_content = 2131231027;
    public static final int xlistview_header_hint_textview = 2131231029;
    public static final int xlistview_header_progressbar = 2131231032;
    public static final int xlistview_header_text = 2131231028;
    public static final int xlistview_header_time = 2131231030;
    public static final int year = 2131231019;
}
