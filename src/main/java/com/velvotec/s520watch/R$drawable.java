package com.velvotec.s520watch;

/**
 * Holds the drawable resource IDs, type byte 0x02. For example, about_app is 2130837504, which is
 * 0x7F020000, entry 0. Entries run in name order with no gaps up to xlistview_arrow at 0x7F020124,
 * so adding or removing one drawable moves every ID after it.
 */
public final class R$drawable {
    /**
     * Look these IDs up through Resources or a view's setImageResource-style call. They are not
     * file handles or bitmap data.
     */
    public static final int about_app = 2130837504;
    public static final int add_watch = 2130837505;
    public static final int add_wl = 2130837506;
    public static final int back_opinion = 2130837507;
    public static final int bar_bg = 2130837508;
    public static final int bh_icon = 2130837509;
    /**
     * Pairs named _0 and _1 sit on consecutive entries, here 0x7F020006 and 0x7F020007. Any code
     * that toggles between states by adding 1 to an ID depends on this adjacency and on the name
     * ordering staying the same.
     */
    public static final int bluetee_btn_0 = 2130837510;
    public static final int bluetee_btn_1 = 2130837511;
    public static final int bluetooth_bg = 2130837512;
    public static final int bluetooth_body = 2130837513;
    /**
     * Shapes and selectors share this drawable ID space with plain images. The field type does not
     * say which kind a resource is.
     */
    public static final int bluetooth_device_item_bg_shape = 2130837514;
    public static final int bluetooth_device_item_selector = 2130837515;
    public static final int bluetooth_selector = 2130837516;
    public static final int bluetooth_state_roundcorner_shape = 2130837517;
    public static final int bluetooth_title = 2130837518;
    public static final int box_body = 2130837519;
    public static final int box_btn = 2130837520;
    public static final int box_title = 2130837521;
    public static final int bt_calendar_last = 2130837522;
    public static final int bt_calendar_next = 2130837523;
    public static final int bt_nobgd = 2130837524;
    public static final int btn_code1_selector = 2130837525;
    public static final int btn_code2_selector = 2130837526;
    public static final int btn_delete = 2130837527;
    public static final int btn_guide_start_experience = 2130837528;
    public static final int btn_hard_task_selector = 2130837529;
    public static final int btn_login_selector = 2130837530;
    public static final int btn_more_selector = 2130837531;
    public static final int btn_normal_task_selector = 2130837532;
    public static final int btn_return_selector = 2130837533;
    public static final int btn_simple_task_selector = 2130837534;
    public static final int btn_style_normal = 2130837535;
    public static final int btn_style_pressed = 2130837536;
    public static final int bus = 2130837537;
    public static final int calendar_bg = 2130837538;
    public static final int calendar_bg_tag = 2130837539;
    public static final int calendar_date_focused = 2130837540;
    public static final int calendar_day_bg = 2130837541;
    public static final int calendar_last_focused = 2130837542;
    public static final int calendar_last_unfocused = 2130837543;
    public static final int calendar_next_focused = 2130837544;
    public static final int calendar_next_unfocused = 2130837545;
    public static final int calender_bg = 2130837546;
    public static final int cancel_jb = 2130837547;
    public static final int car = 2130837548;
    public static final int chat_bg_default = 2130837549;
    public static final int chat_message_background_left = 2130837550;
    public static final int chat_message_background_right = 2130837551;
    public static final int chat_timeline_b = 2130837552;
    public static final int chatfrom_bg_focused = 2130837553;
    public static final int chatfrom_bg_normal = 2130837554;
    public static final int chatto_bg_focused = 2130837555;
    public static final int chatto_bg_normal = 2130837556;
    public static final int checkbox_selector = 2130837557;
    public static final int close_btn = 2130837558;
    public static final int code1_btn_0 = 2130837559;
    public static final int code1_btn_1 = 2130837560;
    public static final int code2_btn_0 = 2130837561;
    public static final int code2_btn_1 = 2130837562;
    public static final int corners_bg = 2130837563;
    public static final int corners_person_pic = 2130837564;
    public static final int custom_info_bubble = 2130837565;
    public static final int dad = 2130837566;
    public static final int decice_resart = 2130837567;
    public static final int default_head = 2130837568;
    public static final int defaut_no = 2130837569;
    public static final int defaut_ok = 2130837570;
    public static final int delete_holder_bg = 2130837571;
    public static final int delete_icon_normal = 2130837572;
    public static final int device_detail_address_bg_normal = 2130837573;
    public static final int device_state_off = 2130837574;
    public static final int device_state_on = 2130837575;
    public static final int divider = 2130837576;
    public static final int dw_box = 2130837577;
    public static final int dw_class = 2130837578;
    public static final int easy_task = 2130837579;
    public static final int end = 2130837580;
    public static final int find_btn_0 = 2130837581;
    public static final int find_btn_1 = 2130837582;
    public static final int gdyy_middle_xq = 2130837583;
    public static final int gif_btn_0 = 2130837584;
    public static final int gj_add = 2130837585;
    public static final int gj_box = 2130837586;
    public static final int gj_close = 2130837587;
    public static final int gj_icon = 2130837588;
    public static final int gj_open = 2130837589;
    public static final int gj_reduce = 2130837590;
    public static final int gps_dw = 2130837591;
    public static final int h_easy_task = 2130837592;
    public static final int h_hard_task = 2130837593;
    public static final int h_normal_task = 2130837594;
    public static final int hard_task = 2130837595;
    public static final int home_btn = 2130837596;
    public static final int hr = 2130837597;
    public static final int ic_launcher = 2130837598;
    public static final int icon_bluetooth = 2130837599;
    public static final int icon_transparent = 2130837600;
    public static final int jb_icon = 2130837601;
    /**
     * The jbq_ variants with _en and _hk suffixes are separate resources with their own IDs.
     * Choosing one of them is done in code, not by resource qualifiers, so all three must stay
     * present.
     */
    public static final int jbq_an_js = 2130837602;
    public static final int jbq_an_js_en = 2130837603;
    public static final int jbq_an_js_hk = 2130837604;
    public static final int jbq_an_ks = 2130837605;
    public static final int jbq_an_ks_en = 2130837606;
    public static final int jbq_an_ks_hk = 2130837607;
    public static final int jbq_cz = 2130837608;
    public static final int jbq_fx = 2130837609;
    public static final int jbq_gn_bs = 2130837610;
    public static final int jbq_gn_bs_small = 2130837611;
    public static final int jbq_gn_jl = 2130837612;
    public static final int jbq_gn_rl = 2130837613;
    public static final int jbq_gn_sc = 2130837614;
    public static final int jbq_sj = 2130837615;
    public static final int jbq_sjjl = 2130837616;
    public static final int jbq_sjjl_b = 2130837617;
    public static final int jbq_sz_jb = 2130837618;
    public static final int ji_yzcd_l = 2130837619;
    public static final int ji_yzcd_r = 2130837620;
    public static final int jz_dw = 2130837621;
    public static final int kq_box = 2130837622;
    public static final int kq_btn_no = 2130837623;
    public static final int kq_btn_ok = 2130837624;
    public static final int kq_icon = 2130837625;
    public static final int kq_in = 2130837626;
    public static final int kq_list = 2130837627;
    public static final int kq_no_new = 2130837628;
    public static final int kq_out = 2130837629;
    public static final int kq_setting = 2130837630;
    public static final int kq_sure = 2130837631;
    public static final int kq_warn = 2130837632;
    /**
     * The three frames take consecutive entries, 0x7F020081 to 0x7F020083. The same holds for
     * right_voice1..3 and mark_red_1..4.
     */
    public static final int left_voice1 = 2130837633;
    public static final int left_voice2 = 2130837634;
    public static final int left_voice3 = 2130837635;
    public static final int listen = 2130837636;
    public static final int listview_item_on = 2130837637;
    public static final int listview_item_selector = 2130837638;
    public static final int listview_item_selector1 = 2130837639;
    public static final int listview_item_selector2 = 2130837640;
    public static final int load = 2130837641;
    public static final int load_btn_0 = 2130837642;
    public static final int load_btn_1 = 2130837643;
    public static final int load_fail = 2130837644;
    public static final int load_failed = 2130837645;
    public static final int load_key = 2130837646;
    public static final int load_succeed = 2130837647;
    public static final int load_user = 2130837648;
    public static final int loading = 2130837649;
    public static final int loc_btn_0 = 2130837650;
    public static final int loc_btn_1 = 2130837651;
    public static final int loc_radar_bg = 2130837652;
    public static final int loc_radar_dian = 2130837653;
    public static final int loc_radar_scanning = 2130837654;
    public static final int location_marker = 2130837655;
    public static final int login_bg = 2130837656;
    public static final int logo_top = 2130837657;
    public static final int man = 2130837658;
    public static final int mark_red_1 = 2130837659;
    public static final int mark_red_2 = 2130837660;
    public static final int mark_red_3 = 2130837661;
    public static final int mark_red_4 = 2130837662;
    public static final int mm_edit_focused = 2130837663;
    public static final int mm_edit_normal = 2130837664;
    public static final int mode_set = 2130837665;
    public static final int more_0 = 2130837666;
    public static final int more_1 = 2130837667;
    public static final int mum = 2130837668;
    public static final int my_feedback_button = 2130837669;
    public static final int nav_bg = 2130837670;
    public static final int nav_route_result_start_point = 2130837671;
    public static final int new_icon = 2130837672;
    public static final int no_gif_btn_0 = 2130837673;
    public static final int normal_task = 2130837674;
    public static final int nub_bd_0 = 2130837675;
    public static final int nub_bd_1 = 2130837676;
    public static final int nub_dad = 2130837677;
    public static final int nub_listten = 2130837678;
    public static final int nub_mum = 2130837679;
    public static final int nub_sos = 2130837680;
    public static final int nub_wake = 2130837681;
    /**
     * The _cn, _en and _hk selector variants are three distinct IDs. Picking one depends on code,
     * not on locale folders.
     */
    public static final int p_toggle_btn_selector_cn = 2130837682;
    public static final int p_toggle_btn_selector_en = 2130837683;
    public static final int p_toggle_btn_selector_hk = 2130837684;
    public static final int popup_pointer_button_normal = 2130837685;
    /**
     * power_0 through power_5 are consecutive entries, 0x7F0200B6 to 0x7F0200BB. Mapping a level
     * 0..5 to power_0 + level depends on that run staying unbroken.
     */
    public static final int power_0 = 2130837686;
    public static final int power_1 = 2130837687;
    public static final int power_2 = 2130837688;
    public static final int power_3 = 2130837689;
    public static final int power_4 = 2130837690;
    public static final int power_5 = 2130837691;
    public static final int power_dw = 2130837692;
    public static final int present = 2130837693;
    public static final int pressure_group_button_border = 2130837694;
    public static final int pressure_group_button_border_shape = 2130837695;
    public static final int pressure_group_button_shape_left_normal = 2130837696;
    public static final int pressure_group_button_shape_normal = 2130837697;
    public static final int pressure_group_button_shape_press = 2130837698;
    public static final int pressure_group_button_shape_right_normal = 2130837699;
    public static final int progress_horizontal = 2130837700;
    public static final int progress_roundcorner_shape = 2130837701;
    public static final int pull_down = 2130837702;
    public static final int pull_icon_big = 2130837703;
    public static final int pull_open = 2130837704;
    public static final int pull_open_selector = 2130837705;
    public static final int pull_up = 2130837706;
    public static final int pullup_icon_big = 2130837707;
    /**
     * record_btn_2 has no entry: _1 is 0x7F0200CD and _3 is 0x7F0200CE. Any arithmetic indexing
     * over this set skips a number.
     */
    public static final int record_btn_0 = 2130837708;
    public static final int record_btn_1 = 2130837709;
    public static final int record_btn_3 = 2130837710;
    public static final int refresh_failed = 2130837711;
    public static final int refresh_succeed = 2130837712;
    public static final int refreshing = 2130837713;
    public static final int restar = 2130837714;
    public static final int return_0 = 2130837715;
    public static final int return_1 = 2130837716;
    public static final int reward_1 = 2130837717;
    public static final int reward_2 = 2130837718;
    public static final int right_voice1 = 2130837719;
    public static final int right_voice2 = 2130837720;
    public static final int right_voice3 = 2130837721;
    public static final int roundcorner_shape = 2130837722;
    public static final int running_bg = 2130837723;
    public static final int save_btn_0 = 2130837724;
    public static final int sblb_middle_tc_an = 2130837725;
    public static final int scan = 2130837726;
    public static final int scanbar_bg_onekey_clear_normal = 2130837727;
    public static final int scanbar_cancle_normal_onkey_clear = 2130837728;
    public static final int school_check = 2130837729;
    public static final int seekbar_thumb_0 = 2130837730;
    public static final int seekbar_thumb_1 = 2130837731;
    public static final int select_btn_0 = 2130837732;
    public static final int select_btn_1 = 2130837733;
    public static final int select_ok = 2130837734;
    public static final int selector = 2130837735;
    public static final int setting = 2130837736;
    public static final int setting_edit = 2130837737;
    public static final int smallmrk = 2130837738;
    public static final int sos = 2130837739;
    public static final int ssdw_middle_tc_sf = 2130837740;
    public static final int ssdw_middle_tcck_sj = 2130837741;
    public static final int ssdw_middle_tcck_xg = 2130837742;
    public static final int start = 2130837743;
    public static final int start_search = 2130837744;
    public static final int stop = 2130837745;
    public static final int switch_bg = 2130837746;
    public static final int switch_mask = 2130837747;
    public static final int sy_icon = 2130837748;
    public static final int tab_0 = 2130837749;
    public static final int tab_1 = 2130837750;
    public static final int tem_btn_0 = 2130837751;
    public static final int tem_btn_1 = 2130837752;
    public static final int test_0 = 2130837753;
    public static final int test_1 = 2130837754;
    public static final int test_pop = 2130837755;
    public static final int test_result = 2130837756;
    public static final int time_set = 2130837757;
    /**
     * transition_1..4 run consecutively from 0x7F0200FE.
     */
    public static final int transition_1 = 2130837758;
    public static final int transition_2 = 2130837759;
    public static final int transition_3 = 2130837760;
    public static final int transition_4 = 2130837761;
    public static final int transition_btn_0 = 2130837762;
    public static final int transition_btn_1 = 2130837763;
    public static final int tw_icon = 2130837764;
    public static final int twj = 2130837765;
    public static final int un_select = 2130837766;
    public static final int user_head = 2130837767;
    public static final int user_key = 2130837768;
    public static final int user_keys = 2130837769;
    public static final int user_list = 2130837770;
    public static final int user_mes = 2130837771;
    public static final int user_money = 2130837772;
    public static final int user_newest = 2130837773;
    public static final int user_protect = 2130837774;
    public static final int walk_btn_0 = 2130837775;
    public static final int walk_btn_1 = 2130837776;
    public static final int warn = 2130837777;
    public static final int wheel_bg = 2130837778;
    public static final int wheel_val = 2130837779;
    public static final int wl_bj = 2130837780;
    public static final int wl_btn_no = 2130837781;
    public static final int wl_btn_ok = 2130837782;
    public static final int wl_default = 2130837783;
    public static final int wl_icon = 2130837784;
    public static final int wl_icon2 = 2130837785;
    public static final int wl_list = 2130837786;
    public static final int wl_no = 2130837787;
    public static final int wl_ok = 2130837788;
    public static final int wl_sure = 2130837789;
    public static final int wl_ts = 2130837790;
    public static final int wrb_logo = 2130837791;
    public static final int xdt2_an_fx_1 = 2130837792;
    public static final int xdt2_an_fx_2 = 2130837793;
    public static final int xdt2_dt2 = 2130837794;
    public static final int xdt2_dt_two = 2130837795;
    /**
     * This is the last drawable entry, 0x7F020124, which is 292 entries after about_app.
     */
    public static final int xlistview_arrow = 2130837796;
}
