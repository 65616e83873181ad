package com.velvotec.s520watch;

/**
 * Holds the layout resource IDs, type byte 0x03. For example, activity_about is 2130903040, which
 * is 0x7F030000, entry 0. Entries follow name order up to xlistview_header at 0x7F03004A.
 */
public final class R$layout {
    /**
     * Pass these to setContentView or LayoutInflater.inflate. The view IDs inside each layout live
     * in R$id, not here.
     */
    public static final int activity_about = 2130903040;
    public static final int activity_addwatch = 2130903041;
    public static final int activity_camera_scan = 2130903042;
    public static final int activity_content = 2130903043;
    public static final int activity_device = 2130903044;
    public static final int activity_feed_back = 2130903045;
    public static final int activity_gaode_electronic_fence_diaolog = 2130903046;
    public static final int activity_guide = 2130903047;
    public static final int activity_listview_delete_slide_view_merge = 2130903048;
    public static final int activity_login = 2130903049;
    public static final int activity_main = 2130903050;
    public static final int activity_popmessage = 2130903051;
    public static final int activity_runloading = 2130903052;
    public static final int activity_sliding = 2130903053;
    public static final int activity_tab = 2130903054;
    public static final int activity_temple = 2130903055;
    public static final int activity_test = 2130903056;
    public static final int device_list = 2130903057;
    /**
     * fragment__sliding_map, with a double underscore, and fragment_sliding_map are separate
     * layouts, entries 0x12 and 0x25. Inflating the wrong one still succeeds but shows a different
     * tree.
     */
    public static final int fragment__sliding_map = 2130903058;
    public static final int fragment_camera = 2130903059;
    public static final int fragment_electronicfence = 2130903060;
    public static final int fragment_electronicfence_check = 2130903061;
    public static final int fragment_electronicfence_map = 2130903062;
    public static final int fragment_electronicfence_setting = 2130903063;
    public static final int fragment_familyprotect = 2130903064;
    public static final int fragment_historyroute = 2130903065;
    public static final int fragment_messagecenter = 2130903066;
    public static final int fragment_parent_child = 2130903067;
    public static final int fragment_pedometer = 2130903068;
    public static final int fragment_pedometer_task_complete = 2130903069;
    public static final int fragment_pedometer_two = 2130903070;
    public static final int fragment_pedometter_task_progress = 2130903071;
    public static final int fragment_scan_login = 2130903072;
    public static final int fragment_schoolcheck = 2130903073;
    public static final int fragment_schoolcheck_two = 2130903074;
    public static final int fragment_schooltimecheck = 2130903075;
    public static final int fragment_settingalarm = 2130903076;
    public static final int fragment_sliding_map = 2130903077;
    public static final int fragment_sliding_person = 2130903078;
    public static final int fragment_temperature = 2130903079;
    public static final int guide_page = 2130903080;
    public static final int item_expandlistview_check = 2130903081;
    public static final int item_listview_device = 2130903082;
    public static final int item_listview_electronicfence = 2130903083;
    public static final int item_listview_person = 2130903084;
    public static final int item_listview_settingalarm = 2130903085;
    public static final int item_popupwindow_bluetooth_device = 2130903086;
    public static final int load_more = 2130903087;
    public static final int mapfragment_calendar = 2130903088;
    public static final int messagecenter_listview_item = 2130903089;
    public static final int navsearch_list_poi = 2130903090;
    public static final int poi_result_list = 2130903091;
    public static final int pop_view = 2130903092;
    public static final int popmessage_listview_item_left = 2130903093;
    public static final int popmessage_listview_item_right = 2130903094;
    public static final int popupwindow_bluetooth = 2130903095;
    public static final int popupwindow_calendar = 2130903096;
    public static final int popupwindow_deviceinfo = 2130903097;
    /**
     * popwindom_alarm and popwindow_alarm are distinct layouts, adjacent at 0x7F03003A and
     * 0x7F03003B.
     */
    public static final int popwindom_alarm = 2130903098;
    public static final int popwindow_alarm = 2130903099;
    public static final int popwindow_base_dialog = 2130903100;
    public static final int popwindow_base_dialog1 = 2130903101;
    public static final int popwindow_blue_tooth = 2130903102;
    public static final int popwindow_change_password = 2130903103;
    public static final int popwindow_device = 2130903104;
    public static final int popwindow_modesetting = 2130903105;
    public static final int popwindow_name = 2130903106;
    public static final int popwindow_parent_phone = 2130903107;
    public static final int popwindow_temperature = 2130903108;
    public static final int progress_layout = 2130903109;
    public static final int refresh_head = 2130903110;
    public static final int sliding_map = 2130903111;
    public static final int timepicker = 2130903112;
    public static final int xlistview_footer = 2130903113;
    public static final int xlistview_header = 2130903114;
}
