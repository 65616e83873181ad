package com.velvotec.s520watch;

/**
 * Holds the string resource IDs, type byte 0x0B. For example, about_copy_right is 2131427328,
 * which is 0x7F0B0000, entry 0. Entries do not follow name order.
 */
public final class R$string {
    /**
     * Fetch text with getString(id) or setText(id). Calling String.valueOf or concatenating the
     * field gives the ID's digits, not the text.
     */
    public static final int about_copy_right = 2131427328;
    public static final int about_copy_right_time = 2131427329;
    public static final int about_function = 2131427545;
    public static final int accurate_model = 2131427390;
    public static final int action_settings = 2131427338;
    public static final int add_watch = 2131427332;
    public static final int alarm_hint = 2131427346;
    public static final int alarm_setting = 2131427347;
    public static final int alarm_state = 2131427396;
    public static final int alarm_switch = 2131427503;
    public static final int alarm_time = 2131427397;
    public static final int app_name = 2131427330;
    public static final int attendance_records = 2131427574;
    public static final int attendance_switch = 2131427540;
    public static final int automatic_login = 2131427565;
    public static final int bluetooth_lost_alarm = 2131427506;
    public static final int bluetooth_prevent_lost = 2131427505;
    public static final int bluetooth_state_off = 2131427508;
    public static final int bluetooth_state_on = 2131427507;
    public static final int btn_replay = 2131427456;
    public static final int cancel = 2131427349;
    public static final int cancel_paired_device = 2131427511;
    public static final int cancel_rewards = 2131427586;
    public static final int cash_rewards = 2131427585;
    public static final int change_password = 2131427546;
    public static final int clear = 2131427490;
    public static final int close = 2131427537;
    public static final int commit = 2131427491;
    public static final int connecting = 2131427526;
    public static final int connection_fail = 2131427520;
    public static final int connection_success = 2131427519;
    public static final int current_location = 2131427411;
    public static final int current_version = 2131427549;
    public static final int currently_no_equipment = 2131427567;
    public static final int data_has_update = 2131427409;
    public static final int date = 2131427435;
    public static final int daughter = 2131427336;
    /**
     * day and day1 are separate strings, entries 0x5C and 0xD1. month/month1 and hour/hour are
     * split in the same way, so the same word may exist under two IDs.
     */
    public static final int day = 2131427420;
    public static final int day1 = 2131427601;
    public static final int dev = 2131427455;
    public static final int device = 2131427557;
    public static final int device_alarm_messge = 2131427468;
    public static final int device_attendance_messge = 2131427470;
    public static final int device_baby_location_messge = 2131427471;
    public static final int device_close_search = 2131427431;
    public static final int device_detail = 2131427360;
    public static final int device_imei = 2131427334;
    public static final int device_info = 2131427394;
    public static final int device_isonline = 2131427550;
    public static final int device_message = 2131427387;
    public static final int device_name = 2131427361;
    public static final int device_name1 = 2131427395;
    public static final int device_number = 2131427433;
    public static final int device_on_search = 2131427430;
    public static final int device_record_messge = 2131427472;
    public static final int device_reply_messge = 2131427469;
    public static final int device_temperature_detection_messge = 2131427473;
    public static final int disConnected_device = 2131427525;
    public static final int disPaired_devices = 2131427522;
    public static final int discoverable = 2131427521;
    public static final int distance = 2131427418;
    public static final int electricity = 2131427398;
    public static final int electronicfence_name = 2131427442;
    public static final int electronicfence_person_name = 2131427443;
    /**
     * The emtry and isnoline names are used as declared. Lookups must keep this exact spelling.
     */
    public static final int emtry = 2131427573;
    public static final int end_time = 2131427453;
    public static final int enter_leave_warn = 2131427447;
    public static final int enter_time = 2131427350;
    public static final int enter_warn = 2131427445;
    public static final int equipment = 2131427383;
    public static final int family_protect = 2131427374;
    public static final int father = 2131427375;
    public static final int father_phone = 2131427434;
    public static final int feedback = 2131427543;
    public static final int feedback_contact_hint = 2131427552;
    public static final int feedback_content = 2131427541;
    public static final int feedback_content_hint = 2131427551;
    public static final int feedback_isnull = 2131427568;
    public static final int finish = 2131427572;
    public static final int fire_wall_off = 2131427593;
    public static final int fire_wall_on = 2131427592;
    public static final int firewall_switch = 2131427558;
    public static final int first_page = 2131427424;
    public static final int fortification = 2131427448;
    public static final int found_bluetooth_device = 2131427510;
    public static final int gps_time = 2131427402;
    public static final int hard_task = 2131427582;
    public static final int has_completed = 2131427615;
    public static final int has_connected_to = 2131427524;
    public static final int heat = 2131427416;
    /**
     * hello_world sits at 0x7F0B000C, among the earliest entries.
     */
    public static final int hello_world = 2131427340;
    public static final int hint = 2131427492;
    public static final int home = 2131427449;
    public static final int hour = 2131427602;
    public static final int in = 2131427570;
    public static final int input_login = 2131427357;
    public static final int internet = 2131427554;
    public static final int is_testing = 2131427535;
    public static final int islast = 2131427563;
    public static final int isnoline = 2131427604;
    public static final int isnot_return = 2131427562;
    public static final int issue_task = 2131427576;
    public static final int journey_time = 2131427419;
    public static final int last_location_time = 2131427595;
    public static final int last_online_time = 2131427403;
    public static final int last_page = 2131427425;
    public static final int latitude = 2131427401;
    public static final int leave_time = 2131427351;
    public static final int leave_warn = 2131427446;
    public static final int listen = 2131427378;
    public static final int load_fail = 2131427502;
    public static final int load_succeed = 2131427501;
    public static final int load_trace_data = 2131427407;
    public static final int load_trace_data_wait = 2131427406;
    public static final int loading = 2131427500;
    public static final int login = 2131427356;
    public static final int login_input = 2131427355;
    public static final int longitude = 2131427400;
    public static final int medium_task = 2131427581;
    public static final int minute = 2131427603;
    public static final int mode_setting = 2131427331;
    public static final int month = 2131427422;
    public static final int month1 = 2131427600;
    public static final int mother = 2131427376;
    public static final int name = 2131427432;
    public static final int nearby = 2131427410;
    public static final int new_device = 2131427513;
    public static final int newpassword = 2131427548;
    public static final int newpassword_isnull = 2131427560;
    public static final int no_data_current_time = 2131427408;
    public static final int no_new_devices = 2131427523;
    public static final int no_notice = 2131427531;
    public static final int normal_map = 2131427488;
    public static final int normal_mode = 2131427388;
    public static final int now_alarm = 2131427504;
    public static final int number_binder = 2131427373;
    public static final int oldpassword = 2131427547;
    public static final int on_load_data = 2131427428;
    public static final int on_load_data_wait = 2131427429;
    public static final int on_login = 2131427426;
    public static final int on_login_wait = 2131427427;
    public static final int out_date_time = 2131427405;
    public static final int out_of_school = 2131427437;
    public static final int out_of_school_content = 2131427439;
    public static final int paired_device = 2131427512;
    public static final int paired_fail = 2131427518;
    public static final int paired_success = 2131427517;
    public static final int pairing = 2131427514;
    public static final int parent_child = 2131427575;
    public static final int password_iswrong = 2131427559;
    public static final int pedometer = 2131427414;
    public static final int person_name = 2131427333;
    public static final int play_finish = 2131427598;
    public static final int please_select_device = 2131427457;
    public static final int position = 2131427392;
    public static final int power_saving_mode = 2131427389;
    public static final int prompt_info_label = 2131427423;
    public static final int pull_to_refresh = 2131427493;
    public static final int pullup_to_load = 2131427498;
    public static final int refresh_fail = 2131427497;
    public static final int refresh_succeed = 2131427496;
    /**
     * refresh_success and refresh_succeed are distinct strings, entries 0x83 and 0xA8.
     */
    public static final int refresh_success = 2131427459;
    public static final int refreshing = 2131427495;
    public static final int release_to_load = 2131427499;
    public static final int release_to_refresh = 2131427494;
    public static final int rememberpassword = 2131427564;
    public static final int reset_setting = 2131427544;
    public static final int s520_bluetooth_disconnect = 2131427597;
    public static final int safety_school = 2131427436;
    public static final int safety_school_content = 2131427438;
    public static final int satellite = 2131427489;
    public static final int save = 2131427381;
    public static final int scan = 2131427450;
    public static final int scan_finish = 2131427516;
    public static final int scan_login = 2131427353;
    public static final int scan_support = 2131427354;
    public static final int scanning = 2131427515;
    public static final int school = 2131427571;
    public static final int search = 2131427509;
    public static final int select_device = 2131427451;
    public static final int send = 2131427542;
    public static final int send_success = 2131427569;
    public static final int serialnumber = 2131427412;
    public static final int setting = 2131427561;
    public static final int setting_alarm = 2131427345;
    public static final int setting_enter_time = 2131427343;
    public static final int setting_leave_time = 2131427344;
    public static final int short_note = 2131427530;
    public static final int signal = 2131427399;
    public static final int simple_task = 2131427580;
    public static final int son = 2131427335;
    public static final int sos = 2131427377;
    public static final int speed = 2131427404;
    public static final int spend_time = 2131427417;
    public static final int start_experience = 2131427339;
    public static final int start_point = 2131427393;
    public static final int start_test = 2131427532;
    public static final int start_time = 2131427452;
    public static final int state = 2131427528;
    public static final int step = 2131427577;
    public static final int step_num = 2131427415;
    public static final int super_model = 2131427391;
    public static final int sure = 2131427348;
    public static final int sure_delete = 2131427556;
    public static final int target_task = 2131427583;
    public static final int task_complete = 2131427579;
    public static final int task_progress = 2131427584;
    public static final int task_reward = 2131427578;
    public static final int temperature = 2131427555;
    public static final int temperature_content = 2131427538;
    public static final int temperature_reference = 2131427534;
    public static final int temperature_title = 2131427529;
    public static final int test_reference = 2131427533;
    public static final int test_success = 2131427553;
    public static final int testfinish = 2131427536;
    public static final int time_prompt = 2131427458;
    public static final int tips_can_not_play_tape = 2131427487;
    public static final int tips_data_load_fail = 2131427364;
    public static final int tips_data_load_success = 2131427365;
    public static final int tips_data_onLoad = 2131427363;
    public static final int tips_data_operation_fail = 2131427367;
    public static final int tips_data_operation_success = 2131427366;
    public static final int tips_delete_fail = 2131427606;
    public static final int tips_delete_message = 2131427607;
    public static final int tips_delete_success = 2131427605;
    public static final int tips_device_no_online = 2131427596;
    public static final int tips_exit_app = 2131427608;
    /**
     * tips_ strings are user-visible messages. Code picks a message by choosing one of these IDs,
     * so similar names such as tips_save_fail and tips_save_success must not be swapped.
     */
    public static final int tips_happened_exception = 2131427613;
    public static final int tips_input_electronic_fence = 2131427612;
    public static final int tips_into_current_task = 2131427588;
    public static final int tips_into_start_new_task = 2131427589;
    public static final int tips_invalid_messge = 2131427467;
    public static final int tips_login_check_loginNameIsNull = 2131427369;
    public static final int tips_login_check_passwordIsNull = 2131427370;
    public static final int tips_login_fail = 2131427372;
    public static final int tips_network_error = 2131427368;
    public static final int tips_no_bluetoothdevice = 2131427527;
    public static final int tips_no_data = 2131427362;
    public static final int tips_no_device = 2131427380;
    public static final int tips_onLogining = 2131427371;
    public static final int tips_operate_time_out = 2131427614;
    public static final int tips_play_tape = 2131427484;
    public static final int tips_play_tape_completed = 2131427486;
    public static final int tips_position_fail = 2131427475;
    public static final int tips_position_success = 2131427474;
    public static final int tips_recored_fail = 2131427483;
    public static final int tips_recored_prepare = 2131427479;
    public static final int tips_recored_success = 2131427482;
    public static final int tips_recoreding = 2131427481;
    public static final int tips_save_fail = 2131427610;
    public static final int tips_save_success = 2131427609;
    public static final int tips_scan_barcode_fail = 2131427379;
    public static final int tips_set_electronic_fence = 2131427611;
    public static final int tips_start_recored = 2131427480;
    public static final int tips_stop_play_tape = 2131427485;
    public static final int tips_task_changed = 2131427591;
    public static final int tips_task_no_completed = 2131427587;
    public static final int tips_task_reward = 2131427590;
    public static final int tips_transfering = 2131427476;
    public static final int tips_transmission_completed = 2131427477;
    public static final int tips_transmission_interrupted = 2131427478;
    public static final int title_activity_add_watch = 2131427358;
    public static final int title_activity_device = 2131427359;
    public static final int title_activity_scan_login = 2131427341;
    public static final int title_activity_school_check = 2131427342;
    public static final int title_activity_sliding = 2131427337;
    public static final int title_activity_temple = 2131427352;
    public static final int trajectory_model = 2131427539;
    public static final int tv_popview_title = 2131427454;
    public static final int type_of_alarm = 2131427444;
    public static final int update_password = 2131427594;
    public static final int update_success = 2131427566;
    public static final int user_mes = 2131427382;
    public static final int user_newest = 2131427385;
    public static final int validity = 2131427384;
    public static final int versions = 2131427386;
    public static final int warn = 2131427440;
    public static final int warn_content = 2131427441;
    public static final int watch_recored = 2131427413;
    public static final int week = 2131427421;
    public static final int xlistview_footer_hint_no_more_data = 2131427466;
    public static final int xlistview_footer_hint_normal = 2131427464;
    public static final int xlistview_footer_hint_ready = 2131427465;
    public static final int xlistview_header_hint_loading = 2131427462;
    public static final int xlistview_header_hint_normal = 2131427460;
    public static final int xlistview_header_hint_ready = 2131427461;
    public static final int xlistview_header_last_time = 2131427463;
    /**
     * year, at 0x7F0B00FF, is one of the highest string entries. The last is has_completed at
     * 0x7F0B010F.
     */
    public static final int year = 2131427599;
}
