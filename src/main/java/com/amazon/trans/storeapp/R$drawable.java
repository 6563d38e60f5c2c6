/*
 * Maps each drawable resource name to a fixed int identifier, so other code can refer to an image
 * or shape by a constant instead of looking it up by name. Every value shares the high half
 * 0x7f02. Under the Android resource ID layout, that marks the app package (0x7f) and one resource
 * type (0x02). The low 16 bits give each name its own entry index. Those low halves cover 0x0000
 * through 0x0113 with no gap and no repeat, one per field, so no two names share an ID.
 */
package com.amazon.trans.storeapp;

/**
 * Each field is a primitive static final set from a literal, so Java inlines its value into every
 * class that reads it. Changing a number here therefore has no effect on already compiled callers
 * until they are rebuilt too.
 */
public final class R$drawable {
    /**
     * The first entry takes index 0x0000. From here, each following line takes the next index, so
     * list position and ID agree down to notification_icon_background.
     */
    public static final int ab_background_textured_storeapp = 0x7f020000;
    public static final int ab_bottom_solid_storeapp = 0x7f020001;
    public static final int ab_solid_storeapp = 0x7f020002;
    public static final int ab_stacked_solid_storeapp = 0x7f020003;
    public static final int ab_texture_tile_storeapp = 0x7f020004;
    public static final int ab_transparent_storeapp = 0x7f020005;
    /**
     * The abc_ names follow the same alphabetical order as the rest of the list, and their IDs
     * climb with that order from 0x0006 to 0x0058.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f020006;
    public static final int abc_action_bar_item_background_material = 0x7f020007;
    public static final int abc_btn_borderless_material = 0x7f020008;
    public static final int abc_btn_check_material = 0x7f020009;
    /**
     * The digits at the end of these names are part of the names only; nothing here gives them
     * numeric meaning, and the IDs 0x000a and 0x000b are just the next two indexes.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f02000a;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f02000b;
    public static final int abc_btn_colored_material = 0x7f02000c;
    public static final int abc_btn_default_mtrl_shape = 0x7f02000d;
    public static final int abc_btn_radio_material = 0x7f02000e;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f02000f;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f020010;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f020011;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f020012;
    public static final int abc_cab_background_internal_bg = 0x7f020013;
    public static final int abc_cab_background_top_material = 0x7f020014;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f020015;
    public static final int abc_control_background_material = 0x7f020016;
    public static final int abc_dialog_material_background = 0x7f020017;
    public static final int abc_edit_text_material = 0x7f020018;
    public static final int abc_ic_ab_back_material = 0x7f020019;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f02001a;
    public static final int abc_ic_clear_material = 0x7f02001b;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f02001c;
    public static final int abc_ic_go_search_api_material = 0x7f02001d;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f02001e;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f02001f;
    public static final int abc_ic_menu_overflow_material = 0x7f020020;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f020021;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f020022;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f020023;
    public static final int abc_ic_search_api_material = 0x7f020024;
    public static final int abc_ic_star_black_16dp = 0x7f020025;
    public static final int abc_ic_star_black_36dp = 0x7f020026;
    public static final int abc_ic_star_black_48dp = 0x7f020027;
    public static final int abc_ic_star_half_black_16dp = 0x7f020028;
    public static final int abc_ic_star_half_black_36dp = 0x7f020029;
    public static final int abc_ic_star_half_black_48dp = 0x7f02002a;
    public static final int abc_ic_voice_search_api_material = 0x7f02002b;
    public static final int abc_item_background_holo_dark = 0x7f02002c;
    public static final int abc_item_background_holo_light = 0x7f02002d;
    public static final int abc_list_divider_mtrl_alpha = 0x7f02002e;
    public static final int abc_list_focused_holo = 0x7f02002f;
    public static final int abc_list_longpressed_holo = 0x7f020030;
    public static final int abc_list_pressed_holo_dark = 0x7f020031;
    public static final int abc_list_pressed_holo_light = 0x7f020032;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f020033;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f020034;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f020035;
    public static final int abc_list_selector_disabled_holo_light = 0x7f020036;
    public static final int abc_list_selector_holo_dark = 0x7f020037;
    public static final int abc_list_selector_holo_light = 0x7f020038;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f020039;
    public static final int abc_popup_background_mtrl_mult = 0x7f02003a;
    public static final int abc_ratingbar_indicator_material = 0x7f02003b;
    public static final int abc_ratingbar_material = 0x7f02003c;
    public static final int abc_ratingbar_small_material = 0x7f02003d;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f02003e;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f02003f;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f020040;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f020041;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f020042;
    public static final int abc_seekbar_thumb_material = 0x7f020043;
    public static final int abc_seekbar_tick_mark_material = 0x7f020044;
    public static final int abc_seekbar_track_material = 0x7f020045;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f020046;
    public static final int abc_spinner_textfield_background_material = 0x7f020047;
    public static final int abc_switch_thumb_material = 0x7f020048;
    public static final int abc_switch_track_mtrl_alpha = 0x7f020049;
    public static final int abc_tab_indicator_material = 0x7f02004a;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f02004b;
    public static final int abc_text_cursor_material = 0x7f02004c;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f02004d;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f02004e;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f02004f;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f020050;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f020051;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f020052;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f020053;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f020054;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f020055;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f020056;
    public static final int abc_textfield_search_material = 0x7f020057;
    public static final int abc_vector_test = 0x7f020058;
    /**
     * Worked example: arrow is 0x7f020059. Masking with 0xFFFF leaves 0x0059, which is 89, and
     * counting from ab_background_textured_storeapp as index 0, arrow is indeed the 90th field.
     */
    public static final int arrow = 0x7f020059;
    public static final int arrow_down = 0x7f02005a;
    public static final int arrow_img = 0x7f02005b;
    public static final int associate_rank_background = 0x7f02005c;
    public static final int award_bronze = 0x7f02005d;
    public static final int award_gold = 0x7f02005e;
    public static final int award_silver = 0x7f02005f;
    /**
     * back_arrow and back_arrow_img are separate names with separate IDs, 0x0060 and 0x0061. Both
     * are plain int, so passing one where the other is meant still compiles, and the compiler
     * cannot catch the mix-up.
     */
    public static final int back_arrow = 0x7f020060;
    public static final int back_arrow_img = 0x7f020061;
    public static final int back_chevron_dark = 0x7f020062;
    public static final int back_chevron_dark_img = 0x7f020063;
    public static final int barcode = 0x7f020064;
    public static final int bg_edittext = 0x7f020065;
    public static final int bg_edittext_selected = 0x7f020066;
    public static final int bg_note = 0x7f020067;
    public static final int bg_spinner = 0x7f020068;
    public static final int bg_spinner_img = 0x7f020069;
    public static final int bg_spinner_pressed = 0x7f02006a;
    public static final int bg_spinner_pressed_img = 0x7f02006b;
    public static final int bg_titlebar_logo = 0x7f02006c;
    public static final int border_black = 0x7f02006d;
    public static final int box_creturns = 0x7f02006e;
    public static final int box_crossed = 0x7f02006f;
    public static final int box_selected = 0x7f020070;
    public static final int box_selected_img = 0x7f020071;
    public static final int box_ticked = 0x7f020072;
    public static final int box_unselected = 0x7f020073;
    public static final int box_unselected_img = 0x7f020074;
    /**
     * The default, focused and pressed variants each get their own ID, and this class records no
     * link between them beyond the shared name stem.
     */
    public static final int btn_cab_done_default_storeapp = 0x7f020075;
    public static final int btn_cab_done_focused_storeapp = 0x7f020076;
    public static final int btn_cab_done_pressed_storeapp = 0x7f020077;
    public static final int button_ripple_orange = 0x7f020078;
    public static final int button_titlebar_more = 0x7f020079;
    public static final int cab_background_bottom_storeapp = 0x7f02007a;
    public static final int cab_background_top_storeapp = 0x7f02007b;
    public static final int calendar = 0x7f02007c;
    public static final int cam = 0x7f02007d;
    public static final int checked = 0x7f02007e;
    public static final int checked_pkg_grey = 0x7f02007f;
    public static final int chevron = 0x7f020080;
    public static final int chevron_img = 0x7f020081;
    public static final int circled_info = 0x7f020082;
    public static final int common_full_open_on_phone = 0x7f020083;
    /**
     * The eighteen consecutive common_google_signin names span 0x0084 to 0x0095, one index apiece.
     */
    public static final int common_google_signin_btn_icon_dark = 0x7f020084;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f020085;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f020086;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f020087;
    public static final int common_google_signin_btn_icon_disabled = 0x7f020088;
    public static final int common_google_signin_btn_icon_light = 0x7f020089;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f02008a;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f02008b;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f02008c;
    public static final int common_google_signin_btn_text_dark = 0x7f02008d;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f02008e;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f02008f;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f020090;
    public static final int common_google_signin_btn_text_disabled = 0x7f020091;
    public static final int common_google_signin_btn_text_light = 0x7f020092;
    public static final int common_google_signin_btn_text_light_focused = 0x7f020093;
    public static final int common_google_signin_btn_text_light_normal = 0x7f020094;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f020095;
    public static final int confirm_ripple = 0x7f020096;
    public static final int correct = 0x7f020097;
    public static final int create_new_issue = 0x7f020098;
    public static final int cross_encircled = 0x7f020099;
    public static final int customborder = 0x7f02009a;
    public static final int da_scorecard_histogram_img = 0x7f02009b;
    public static final int delivery_area_radius = 0x7f02009c;
    public static final int design_fab_background = 0x7f02009d;
    public static final int design_ic_visibility = 0x7f02009e;
    public static final int design_snackbar_background = 0x7f02009f;
    public static final int down_chevron_dark = 0x7f0200a0;
    public static final int easy_logo = 0x7f0200a1;
    public static final int edit_box_background = 0x7f0200a2;
    public static final int empty_audit = 0x7f0200a3;
    public static final int empty_audit_small = 0x7f0200a4;
    public static final int empty_deals = 0x7f0200a5;
    public static final int empty_deals_small = 0x7f0200a6;
    public static final int empty_notifications = 0x7f0200a7;
    public static final int empty_notifications_small = 0x7f0200a8;
    public static final int error_logo = 0x7f0200a9;
    public static final int excalmation = 0x7f0200aa;
    /**
     * The f_, m_, s_, t_ and w_ names each come as a _checkbox, _selected and _unselected triple.
     * Each triple takes three adjacent IDs: here 0x00ab to 0x00ad, and later 0x00c4, 0x00e2,
     * 0x0103 and 0x010d as the starts of the others.
     */
    public static final int f_checkbox = 0x7f0200ab;
    public static final int f_selected = 0x7f0200ac;
    public static final int f_unselected = 0x7f0200ad;
    public static final int fwd_arrow = 0x7f0200ae;
    public static final int fwd_arrow_img = 0x7f0200af;
    public static final int googleg_disabled_color_18 = 0x7f0200b0;
    public static final int googleg_standard_color_18 = 0x7f0200b1;
    public static final int grey_circular = 0x7f0200b2;
    public static final int hamburger = 0x7f0200b3;
    public static final int help = 0x7f0200b4;
    public static final int help_img = 0x7f0200b5;
    public static final int home_screen = 0x7f0200b6;
    public static final int ic_camera_alt_white_48dp = 0x7f0200b7;
    public static final int ic_chevron_end_white = 0x7f0200b8;
    public static final int ic_chevron_end_white_img = 0x7f0200b9;
    public static final int ic_drawer = 0x7f0200ba;
    public static final int ic_launcher = 0x7f0200bb;
    public static final int ic_menu_camera_g = 0x7f0200bc;
    public static final int icon_tick = 0x7f0200bd;
    public static final int latest_earnings_scroll_bar = 0x7f0200be;
    public static final int leak_canary_icon = 0x7f0200bf;
    public static final int leak_canary_notification = 0x7f0200c0;
    public static final int leak_canary_toast_background = 0x7f0200c1;
    public static final int list_focused_storeapp = 0x7f0200c2;
    public static final int list_pressed_storeapp = 0x7f0200c3;
    public static final int m_checkbox = 0x7f0200c4;
    public static final int m_selected = 0x7f0200c5;
    public static final int m_unselected = 0x7f0200c6;
    public static final int menu_dropdown_panel_storeapp = 0x7f0200c7;
    public static final int message = 0x7f0200c8;
    public static final int message_active_notification = 0x7f0200c9;
    public static final int message_active_notification_img = 0x7f0200ca;
    public static final int navigation_empty_icon = 0x7f0200cb;
    public static final int notification_action_background = 0x7f0200cc;
    public static final int notification_bg = 0x7f0200cd;
    public static final int notification_bg_low = 0x7f0200ce;
    public static final int notification_bg_low_normal = 0x7f0200cf;
    public static final int notification_bg_low_pressed = 0x7f0200d0;
    public static final int notification_bg_normal = 0x7f0200d1;
    public static final int notification_bg_normal_pressed = 0x7f0200d2;
    /**
     * notification_icon_background takes 0x00d3, the last index before alphabetical order and ID
     * order part ways.
     */
    public static final int notification_icon_background = 0x7f0200d3;
    /**
     * These two names sit in their alphabetical place but hold the two highest IDs, 0x0112 and
     * 0x0113. The constants are therefore not in ascending numeric order, and code must not assume
     * that sorting by name and sorting by ID give the same sequence.
     */
    public static final int notification_template_icon_bg = 0x7f020112;
    public static final int notification_template_icon_low_bg = 0x7f020113;
    /**
     * notification_tile_bg resumes the ascending run at 0x00d4, right after
     * notification_icon_background. The two template entries break only the listing order, not the
     * ID range.
     */
    public static final int notification_tile_bg = 0x7f0200d4;
    public static final int notify_panel_notification_icon_bg = 0x7f0200d5;
    public static final int onboarding_check = 0x7f0200d6;
    public static final int package_bck = 0x7f0200d7;
    public static final int package_rejected = 0x7f0200d8;
    public static final int person_circle = 0x7f0200d9;
    public static final int popup_inline_error = 0x7f0200da;
    public static final int popup_inline_error_am = 0x7f0200db;
    public static final int progress_bg_storeapp = 0x7f0200dc;
    public static final int progress_horizontal_storeapp = 0x7f0200dd;
    public static final int progress_primary_storeapp = 0x7f0200de;
    public static final int progress_secondary_storeapp = 0x7f0200df;
    public static final int raise_issue_ripple = 0x7f0200e0;
    public static final int red_circular = 0x7f0200e1;
    public static final int s_checkbox = 0x7f0200e2;
    public static final int s_selected = 0x7f0200e3;
    public static final int s_unselected = 0x7f0200e4;
    public static final int scrollbar_thumb = 0x7f0200e5;
    public static final int search = 0x7f0200e6;
    public static final int search_img = 0x7f0200e7;
    /**
     * The selector_ names run from 0x00e8 to 0x00f5 without gaps, fourteen entries in alphabetical
     * order.
     */
    public static final int selector_background_storeapp = 0x7f0200e8;
    public static final int selector_btn_cab_done_storeapp = 0x7f0200e9;
    public static final int selector_button_blue = 0x7f0200ea;
    public static final int selector_button_dark_orange = 0x7f0200eb;
    public static final int selector_button_green = 0x7f0200ec;
    public static final int selector_button_grey = 0x7f0200ed;
    public static final int selector_button_orange = 0x7f0200ee;
    public static final int selector_button_red = 0x7f0200ef;
    public static final int selector_edittext = 0x7f0200f0;
    public static final int selector_listitem_orange = 0x7f0200f1;
    public static final int selector_listitem_transparent = 0x7f0200f2;
    public static final int selector_rounded_listitem = 0x7f0200f3;
    public static final int selector_spinner = 0x7f0200f4;
    public static final int selector_tab_indicator_ab_storeapp = 0x7f0200f5;
    public static final int shape_badge_background = 0x7f0200f6;
    public static final int shape_section_border = 0x7f0200f7;
    public static final int shape_spinner_background_ab_storeapp = 0x7f0200f8;
    public static final int slide_view_bg = 0x7f0200f9;
    public static final int slide_view_bg_selector = 0x7f0200fa;
    public static final int slide_view_thumb = 0x7f0200fb;
    public static final int spinner_ab_default_storeapp = 0x7f0200fc;
    public static final int spinner_ab_disabled_storeapp = 0x7f0200fd;
    public static final int spinner_ab_focused_storeapp = 0x7f0200fe;
    public static final int spinner_ab_pressed_storeapp = 0x7f0200ff;
    public static final int spinner_border = 0x7f020100;
    public static final int submit_ripple = 0x7f020101;
    public static final int success_tick_mark = 0x7f020102;
    public static final int t_checkbox = 0x7f020103;
    public static final int t_selected = 0x7f020104;
    public static final int t_unselected = 0x7f020105;
    public static final int tab_selected_focused_storeapp = 0x7f020106;
    public static final int tab_selected_pressed_storeapp = 0x7f020107;
    public static final int tab_selected_storeapp = 0x7f020108;
    public static final int tab_unselected_focused_storeapp = 0x7f020109;
    public static final int tab_unselected_pressed_storeapp = 0x7f02010a;
    public static final int tab_unselected_storeapp = 0x7f02010b;
    public static final int upload_icon = 0x7f02010c;
    public static final int w_checkbox = 0x7f02010d;
    public static final int w_selected = 0x7f02010e;
    public static final int w_unselected = 0x7f02010f;
    public static final int wrong = 0x7f020110;
    /**
     * xpt_ic_launcher at 0x0111 closes the alphabetical list. The highest ID overall still belongs
     * to notification_template_icon_low_bg at 0x0113.
     */
    public static final int xpt_ic_launcher = 0x7f020111;

    /**
     * An instance carries no fields of its own, so creating one gives nothing beyond what the
     * static fields already provide.
     */
    public R$drawable() {
    }
}
