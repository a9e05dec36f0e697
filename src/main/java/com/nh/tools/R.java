package com.nh.tools;

public final class R {
    public static final class array {
        public static final int app_launchers=0x7f080000;
        public static final int playstore_shortcut_menu=0x7f080001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f040000;
        public static final int blue=0x7f040002;
        public static final int gray_300=0x7f040008;
        public static final int gray_700=0x7f040007;
        public static final int gray_800=0x7f040006;
        public static final int gray_900=0x7f040005;
        public static final int green=0x7f040004;
        public static final int orange=0x7f040003;
        public static final int red=0x7f040001;
    }
    public static final class dimen {
        public static final int button_height_m=0x7f060017;
        public static final int button_height_s=0x7f060016;
        public static final int button_homekey_padding=0x7f060018;
        public static final int edittext_padding_left=0x7f060008;
        public static final int edittext_padding_top=0x7f060009;
        public static final int frame_padding_bottom=0x7f060001;
        public static final int frame_padding_left=0x7f060002;
        public static final int frame_padding_right=0x7f060003;
        public static final int frame_padding_top=0x7f060000;
        public static final int gamepad_frame_padding_lr=0x7f060019;
        public static final int gamepad_margin_note=0x7f06001a;
        public static final int grid_item_icon_height=0x7f060007;
        public static final int grid_item_icon_width=0x7f060006;
        public static final int gridview_padding=0x7f060005;
        public static final int list_item_padding_leftright=0x7f060015;
        public static final int settingsviewer_frame_padding_bottom=0x7f060010;
        public static final int settingsviewer_frame_padding_left=0x7f060011;
        public static final int settingsviewer_frame_padding_right=0x7f060012;
        public static final int settingsviewer_frame_padding_top=0x7f06000f;
        public static final int settingsviewer_textview_description_margin_bottom=0x7f06001c;
        public static final int settingsviewer_textview_description_margin_left=0x7f06001d;
        public static final int settingsviewer_textview_description_margin_right=0x7f06001e;
        public static final int settingsviewer_textview_description_margin_top=0x7f06001b;
        public static final int settingsviewer_textview_description_padding=0x7f06000e;
        public static final int settingsviewer_textview_listview_margin_leftright=0x7f060014;
        public static final int settingsviewer_textview_size=0x7f060013;
        public static final int tabwidget_padding=0x7f060004;
        public static final int tvapprecommendviewer_frame_padding_bottom=0x7f06000b;
        public static final int tvapprecommendviewer_frame_padding_left=0x7f06000c;
        public static final int tvapprecommendviewer_frame_padding_right=0x7f06000d;
        public static final int tvapprecommendviewer_frame_padding_top=0x7f06000a;
    }
    public static final class drawable {
        public static final int button_add=0x7f020000;
        public static final int button_delete=0x7f020001;
        public static final int dummy_banner=0x7f020002;
        public static final int dummy_icon=0x7f020003;
        public static final int icon_back_key=0x7f020004;
        public static final int icon_home_key=0x7f020005;
        public static final int spinner_selector=0x7f020006;
        public static final int tools_banner=0x7f020007;
        public static final int tools_logo=0x7f020008;
        public static final int widget_icons_focus=0x7f020009;
        public static final int widget_icons_press=0x7f02000a;
    }
    public static final class id {
        public static final int app_memory_size=0x7f090024;
        public static final int app_name=0x7f090026;
        public static final int apps=0x7f090021;
        public static final int button_gamepad_launcher=0x7f090020;
        public static final int container_app_properties=0x7f090000;
        public static final int edittext_link=0x7f090033;
        public static final int edittext_title=0x7f090032;
        public static final int icon=0x7f090025;
        public static final int imageview_submit_setting=0x7f09002b;
        public static final int layout_textline=0x7f090027;
        public static final int listview=0x7f090003;
        public static final int listview_app_properties=0x7f090001;
        public static final int listview_settings=0x7f09002c;
        public static final int listview_tv_app_links=0x7f090034;
        public static final int memory_free=0x7f090023;
        public static final int memory_used=0x7f090022;
        public static final int scrollview_tabs=0x7f090004;
        public static final int spinner_category=0x7f090029;
        public static final int spinner_key=0x7f09002a;
        public static final int sub_title=0x7f090036;
        public static final int text1=0x7f09002d;
        public static final int text2=0x7f09002e;
        public static final int textview_A=0x7f090013;
        public static final int textview_B=0x7f090012;
        public static final int textview_BACK=0x7f09000c;
        public static final int textview_DOWN=0x7f09000a;
        public static final int textview_HOME=0x7f09000d;
        public static final int textview_L1=0x7f090006;
        public static final int textview_L2=0x7f090005;
        public static final int textview_LEFT=0x7f090008;
        public static final int textview_R1=0x7f09000f;
        public static final int textview_R2=0x7f09000e;
        public static final int textview_RIGHT=0x7f090009;
        public static final int textview_TRIGGER_L=0x7f09000b;
        public static final int textview_TRIGGER_R=0x7f090014;
        public static final int textview_UP=0x7f090007;
        public static final int textview_X=0x7f090011;
        public static final int textview_Y=0x7f090010;
        public static final int textview_category=0x7f090030;
        public static final int textview_descriptions=0x7f090028;
        public static final int textview_hat_x_value=0x7f09001c;
        public static final int textview_hat_y_value=0x7f09001d;
        public static final int textview_key=0x7f09002f;
        public static final int textview_keycode_value=0x7f090015;
        public static final int textview_property_name=0x7f090002;
        public static final int textview_rx_value=0x7f090019;
        public static final int textview_ry_value=0x7f09001a;
        public static final int textview_rz_value=0x7f09001b;
        public static final int textview_trigger_l_value=0x7f09001e;
        public static final int textview_trigger_r_value=0x7f09001f;
        public static final int textview_value=0x7f090031;
        public static final int textview_x_value=0x7f090016;
        public static final int textview_y_value=0x7f090017;
        public static final int textview_z_value=0x7f090018;
        public static final int title=0x7f090035;
    }
    public static final class integer {
        public static final int gridview_num_columns=0x7f050000;
    }
    public static final class layout {
        public static final int app_properties=0x7f030000;
        public static final int app_property=0x7f030001;
        public static final int fragment_list=0x7f030002;
        public static final int fragment_tabs=0x7f030003;
        public static final int gamepad_tester=0x7f030004;
        public static final int gamepad_tester_entry=0x7f030005;
        public static final int grid_app_list=0x7f030006;
        public static final int item_icon_text=0x7f030007;
        public static final int item_logo_text=0x7f030008;
        public static final int settings_viewer=0x7f030009;
        public static final int textline=0x7f03000a;
        public static final int three_values_list_item=0x7f03000b;
        public static final int tvapps_recommend_viewer=0x7f03000c;
        public static final int two_line_list_item=0x7f03000d;
    }
    public static final class string {
        public static final int TBD=0x7f070004;
        public static final int app_name=0x7f070000;
        public static final int app_name_launcher=0x7f070001;
        public static final int app_name_rotatelocker=0x7f070002;
        public static final int description_settings_viewer=0x7f070012;
        public static final int description_tv_apps_recommend=0x7f070013;
        public static final int empty=0x7f070005;
        public static final int event_hat_x=0x7f070035;
        public static final int event_hat_x_value=0x7f070037;
        public static final int event_hat_y=0x7f070036;
        public static final int event_hat_y_value=0x7f070038;
        public static final int event_keycode=0x7f070026;
        public static final int event_keycode_tag=0x7f070027;
        public static final int event_keycode_value=0x7f070028;
        public static final int event_rx=0x7f07002f;
        public static final int event_rx_value=0x7f070032;
        public static final int event_ry=0x7f070030;
        public static final int event_ry_value=0x7f070033;
        public static final int event_rz=0x7f070031;
        public static final int event_rz_value=0x7f070034;
        public static final int event_trigger_l=0x7f070039;
        public static final int event_trigger_l_value=0x7f07003a;
        public static final int event_trigger_r=0x7f07003b;
        public static final int event_trigger_r_value=0x7f07003c;
        public static final int event_x=0x7f070029;
        public static final int event_x_value=0x7f07002c;
        public static final int event_y=0x7f07002a;
        public static final int event_y_value=0x7f07002d;
        public static final int event_z=0x7f07002b;
        public static final int event_z_value=0x7f07002e;
        public static final int function_name_apk_snitcher=0x7f07000e;
        public static final int function_name_app_killer=0x7f070008;
        public static final int function_name_app_launcher=0x7f070006;
        public static final int function_name_gamepad_checker=0x7f07000f;
        public static final int function_name_gamepad_checker_launcher=0x7f070010;
        public static final int function_name_icon_snitcher=0x7f070009;
        public static final int function_name_logo_snitcher=0x7f07000a;
        public static final int function_name_manifest_viewer=0x7f07000b;
        public static final int function_name_settings_viewer=0x7f07000d;
        public static final int function_name_system_properties_viewer=0x7f07000c;
        public static final int function_name_tv_recommend_apps=0x7f070007;
        public static final int gamepad_A=0x7f07001e;
        public static final int gamepad_B=0x7f07001f;
        public static final int gamepad_BACK=0x7f070024;
        public static final int gamepad_DOWN=0x7f07001b;
        public static final int gamepad_HOME=0x7f070025;
        public static final int gamepad_L1=0x7f070016;
        public static final int gamepad_L2=0x7f070017;
        public static final int gamepad_LEFT=0x7f07001c;
        public static final int gamepad_R1=0x7f070018;
        public static final int gamepad_R2=0x7f070019;
        public static final int gamepad_RIGHT=0x7f07001d;
        public static final int gamepad_TRIGGER_L=0x7f070022;
        public static final int gamepad_TRIGGER_R=0x7f070023;
        public static final int gamepad_UP=0x7f07001a;
        public static final int gamepad_X=0x7f070020;
        public static final int gamepad_Y=0x7f070021;
        public static final int hint_tv_app_recommend_name=0x7f070014;
        public static final int hint_tv_app_recommend_uri=0x7f070015;
        public static final int note_gamepad_checker_backkey=0x7f070011;
        public static final int tab_title_running_processes=0x7f070003;
    }
}
