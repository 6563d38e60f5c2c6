/*
 * Holds the integer identifiers for named color entries in the manner of an Android R class: one
 * public static final int per name, with no methods and no other state. Callers read a constant
 * such as R$color.white and pass the number to an API that looks up the actual color, so the
 * numbers are lookup keys, not color values. The values fill one unbroken run from 2131623936 to
 * 2131624123, so no two names share an identifier. They are laid out as an alphabetical block, one
 * entry out of place, and then a second alphabetical block.
 */
package com.amazon.trans.storeapp;

/**
 * The class is final and every member is static, so nothing ever needs an instance of it. Each
 * field is a constant variable, so Java copies its value into every class that reads it at compile
 * time. A changed number here therefore reaches other classes only when they are recompiled too.
 */
public final class R$color {
    /**
     * From here the values climb by exactly one per line in alphabetical order of name. For
     * example, this entry is 2131623937, the next is 2131623938, and the run ends at white_accent
     * with 2131624095. The one exception is notification_action_color_filter.
     */
    public static final int abc_input_method_navigation_guard = 2131623937;
    public static final int abc_search_url_text_normal = 2131623938;
    public static final int abc_search_url_text_pressed = 2131623939;
    public static final int abc_search_url_text_selected = 2131623940;
    public static final int accent_material_dark = 2131623941;
    public static final int accent_material_light = 2131623942;
    public static final int alpha_35 = 2131623943;
    public static final int alpha_50 = 2131623944;
    public static final int alpha_65 = 2131623945;
    public static final int alpha_80 = 2131623946;
    /**
     * backgroundGrey (2131623947) and background_grey (2131623950) are separate entries with
     * separate identifiers, not aliases. Swapping one name for the other in calling code selects a
     * different entry.
     */
    public static final int backgroundGrey = 2131623947;
    public static final int background_floating_material_dark = 2131623948;
    public static final int background_floating_material_light = 2131623949;
    public static final int background_grey = 2131623950;
    public static final int background_grey_light = 2131623951;
    public static final int background_material_dark = 2131623952;
    public static final int background_material_light = 2131623953;
    public static final int badge_background = 2131623954;
    public static final int black = 2131623955;
    public static final int bright_foreground_disabled_material_dark = 2131623956;
    public static final int bright_foreground_disabled_material_light = 2131623957;
    public static final int bright_foreground_inverse_material_dark = 2131623958;
    public static final int bright_foreground_inverse_material_light = 2131623959;
    public static final int bright_foreground_material_dark = 2131623960;
    public static final int bright_foreground_material_light = 2131623961;
    public static final int button_grey = 2131623962;
    public static final int button_grey_light = 2131623963;
    public static final int button_material_dark = 2131623964;
    public static final int button_material_light = 2131623965;
    public static final int button_orange = 2131623966;
    public static final int button_orange_light = 2131623967;
    /**
     * A base name followed by the same name with _accent always takes the next number. Here
     * caution_color is 2131623968 and caution_color_accent is 2131623969. The same holds for
     * dark_gray, dropoff_color, idle_gray, med_gray, pickup_color and white.
     */
    public static final int caution_color = 2131623968;
    public static final int caution_color_accent = 2131623969;
    /**
     * These suffixed sign-in button entries, from 2131623970 to 2131623977, are distinct from the
     * bare common_google_signin_btn_text_dark and _light names in the second block. Those bare
     * names carry their own larger identifiers.
     */
    public static final int common_google_signin_btn_text_dark_default = 2131623970;
    public static final int common_google_signin_btn_text_dark_disabled = 2131623971;
    public static final int common_google_signin_btn_text_dark_focused = 2131623972;
    public static final int common_google_signin_btn_text_dark_pressed = 2131623973;
    public static final int common_google_signin_btn_text_light_default = 2131623974;
    public static final int common_google_signin_btn_text_light_disabled = 2131623975;
    public static final int common_google_signin_btn_text_light_focused = 2131623976;
    public static final int common_google_signin_btn_text_light_pressed = 2131623977;
    public static final int contents_text = 2131623978;
    public static final int custom_border = 2131623979;
    public static final int dark = 2131623980;
    public static final int dark_gray = 2131623981;
    public static final int dark_gray_accent = 2131623982;
    public static final int dark_green = 2131623983;
    public static final int dark_red = 2131623984;
    public static final int dark_transparent = 2131623985;
    /**
     * darkgray (2131623986) is distinct from dark_gray (2131623981). The two differ only by the
     * underscore, yet each has its own identifier.
     */
    public static final int darkgray = 2131623986;
    public static final int debrief_buttons_blue = 2131623987;
    public static final int design_fab_shadow_end_color = 2131623988;
    public static final int design_fab_shadow_mid_color = 2131623989;
    public static final int design_fab_shadow_start_color = 2131623990;
    public static final int design_fab_stroke_end_inner_color = 2131623991;
    public static final int design_fab_stroke_end_outer_color = 2131623992;
    public static final int design_fab_stroke_top_inner_color = 2131623993;
    public static final int design_fab_stroke_top_outer_color = 2131623994;
    public static final int design_snackbar_background_color = 2131623995;
    public static final int design_textinput_error_color_dark = 2131623996;
    public static final int design_textinput_error_color_light = 2131623997;
    public static final int dim_foreground_disabled_material_dark = 2131623998;
    public static final int dim_foreground_disabled_material_light = 2131623999;
    public static final int dim_foreground_material_dark = 2131624000;
    public static final int dim_foreground_material_light = 2131624001;
    public static final int dropoff_color = 2131624002;
    public static final int dropoff_color_accent = 2131624003;
    public static final int encode_view = 2131624004;
    /**
     * fail_opaque and fail_overlay, like success_opaque and success_overlay further down, are
     * adjacent entries with consecutive numbers. No relation between them is encoded beyond their
     * names.
     */
    public static final int fail_opaque = 2131624005;
    public static final int fail_overlay = 2131624006;
    public static final int failure_color_accent = 2131624007;
    public static final int firefly = 2131624008;
    public static final int foreground_material_dark = 2131624009;
    public static final int foreground_material_light = 2131624010;
    public static final int green_text = 2131624011;
    public static final int grey = 2131624012;
    public static final int grey_text = 2131624013;
    public static final int header_text_dark = 2131624014;
    public static final int hero = 2131624015;
    public static final int highlighted_text_material_dark = 2131624016;
    public static final int highlighted_text_material_light = 2131624017;
    public static final int idle_gray = 2131624018;
    public static final int idle_gray_accent = 2131624019;
    public static final int item_verification_incorrect_answer_color = 2131624020;
    public static final int light = 2131624021;
    public static final int light_green = 2131624022;
    public static final int light_red = 2131624023;
    public static final int light_transparent = 2131624024;
    public static final int line_blue = 2131624025;
    public static final int line_grey = 2131624026;
    public static final int line_grey_light = 2131624027;
    public static final int listitem_orange_light = 2131624028;
    public static final int material_blue_grey_800 = 2131624029;
    public static final int material_blue_grey_900 = 2131624030;
    public static final int material_blue_grey_950 = 2131624031;
    public static final int material_deep_teal_200 = 2131624032;
    public static final int material_deep_teal_500 = 2131624033;
    public static final int material_grey_100 = 2131624034;
    public static final int material_grey_300 = 2131624035;
    /**
     * The numeric suffixes are sorted as text, not as numbers. That is why material_grey_50
     * (2131624036) comes after material_grey_300 (2131624035) and before material_grey_600
     * (2131624037). Nothing about a shade can be inferred from its identifier's position.
     */
    public static final int material_grey_50 = 2131624036;
    public static final int material_grey_600 = 2131624037;
    public static final int material_grey_800 = 2131624038;
    public static final int material_grey_850 = 2131624039;
    public static final int material_grey_900 = 2131624040;
    public static final int med_gray = 2131624041;
    public static final int med_gray_accent = 2131624042;
    /**
     * This entry breaks the alphabetical sequence. Its value, 2131623936, is one below
     * abc_input_method_navigation_guard and is the smallest in the class. So sorting the constants
     * by value does not give the same order as sorting them by name.
     */
    public static final int notification_action_color_filter = 2131623936;
    /**
     * Numbering resumes here exactly where med_gray_accent (2131624042) left off, at 2131624043.
     * The out-of-place entry above therefore leaves no gap in the run.
     */
    public static final int notification_icon_bg_color = 2131624043;
    public static final int notification_material_background_media_default_color = 2131624044;
    public static final int onboarding_error = 2131624045;
    public static final int order_header = 2131624046;
    public static final int pickup_color = 2131624047;
    public static final int pickup_color_accent = 2131624048;
    public static final int possible_result_points = 2131624049;
    public static final int primary_dark_material_dark = 2131624050;
    public static final int primary_dark_material_light = 2131624051;
    public static final int primary_material_dark = 2131624052;
    public static final int primary_material_light = 2131624053;
    public static final int primary_text_default_material_dark = 2131624054;
    public static final int primary_text_default_material_light = 2131624055;
    public static final int primary_text_disabled_material_dark = 2131624056;
    public static final int primary_text_disabled_material_light = 2131624057;
    public static final int result_minor_text = 2131624058;
    public static final int result_points = 2131624059;
    public static final int result_text = 2131624060;
    public static final int result_view = 2131624061;
    public static final int ripple_material_dark = 2131624062;
    public static final int ripple_material_light = 2131624063;
    public static final int scrollbar_color = 2131624064;
    public static final int search_button_bg = 2131624065;
    public static final int secondary_text_default_material_dark = 2131624066;
    public static final int secondary_text_default_material_light = 2131624067;
    public static final int secondary_text_disabled_material_dark = 2131624068;
    public static final int secondary_text_disabled_material_light = 2131624069;
    /**
     * select_green and select_red, like the text_, toast_ and button_ families, are ordinary
     * entries. Their shared prefixes are only naming and group nothing in code.
     */
    public static final int select_green = 2131624070;
    public static final int select_red = 2131624071;
    public static final int selected_day_color = 2131624072;
    public static final int separator = 2131624073;
    public static final int status_text = 2131624074;
    public static final int submit_button_green = 2131624075;
    public static final int success_opaque = 2131624076;
    public static final int success_overlay = 2131624077;
    /**
     * The switch_thumb_disabled and switch_thumb_normal variants here are separate from
     * switch_thumb_material_dark and _light at the end of the class. Code must name the exact
     * entry it needs.
     */
    public static final int switch_thumb_disabled_material_dark = 2131624078;
    public static final int switch_thumb_disabled_material_light = 2131624079;
    public static final int switch_thumb_normal_material_dark = 2131624080;
    public static final int switch_thumb_normal_material_light = 2131624081;
    public static final int text_green = 2131624082;
    public static final int text_grey = 2131624083;
    public static final int text_grey_light = 2131624084;
    public static final int text_orange = 2131624085;
    public static final int text_red = 2131624086;
    public static final int titlebar_blue = 2131624087;
    public static final int toast_green = 2131624088;
    public static final int toast_grey = 2131624089;
    public static final int today_color = 2131624090;
    public static final int transparent = 2131624091;
    public static final int viewfinder_laser = 2131624092;
    public static final int viewfinder_mask = 2131624093;
    public static final int white = 2131624094;
    /**
     * white_accent, at 2131624095, is the last entry of the first alphabetical block. The next
     * line continues the numbering by one but restarts the alphabet.
     */
    public static final int white_accent = 2131624095;
    /**
     * A second alphabetical block starts here at 2131624096, again from abc_ and again one number
     * per line. Each name in this block is distinct from every name in the first block, so a name
     * appears only once in the class.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131624096;
    public static final int abc_background_cache_hint_selector_material_light = 2131624097;
    public static final int abc_btn_colored_borderless_text_material = 2131624098;
    public static final int abc_btn_colored_text_material = 2131624099;
    public static final int abc_color_highlight_material = 2131624100;
    public static final int abc_hint_foreground_material_dark = 2131624101;
    public static final int abc_hint_foreground_material_light = 2131624102;
    public static final int abc_primary_text_disable_only_material_dark = 2131624103;
    public static final int abc_primary_text_disable_only_material_light = 2131624104;
    public static final int abc_primary_text_material_dark = 2131624105;
    public static final int abc_primary_text_material_light = 2131624106;
    /**
     * abc_search_url_text has its own identifier, 2131624107. It is not computed from its _normal,
     * _pressed and _selected variants in the first block (2131623938 to 2131623940), which stay
     * independent entries.
     */
    public static final int abc_search_url_text = 2131624107;
    public static final int abc_secondary_text_material_dark = 2131624108;
    public static final int abc_secondary_text_material_light = 2131624109;
    public static final int abc_tint_btn_checkable = 2131624110;
    public static final int abc_tint_default = 2131624111;
    public static final int abc_tint_edittext = 2131624112;
    public static final int abc_tint_seek_thumb = 2131624113;
    public static final int abc_tint_spinner = 2131624114;
    public static final int abc_tint_switch_thumb = 2131624115;
    public static final int abc_tint_switch_track = 2131624116;
    /**
     * The bare sign-in text names take 2131624117 and 2131624118, while their suffixed variants
     * sit at 2131623970 to 2131623977. Code that reads the base name gets this separate entry, not
     * one of the variants.
     */
    public static final int common_google_signin_btn_text_dark = 2131624117;
    public static final int common_google_signin_btn_text_light = 2131624118;
    public static final int common_google_signin_btn_tint = 2131624119;
    /**
     * design_error is distinct from design_textinput_error_color_dark and _light in the first
     * block, which hold 2131623996 and 2131623997.
     */
    public static final int design_error = 2131624120;
    public static final int design_tint_password_toggle = 2131624121;
    public static final int switch_thumb_material_dark = 2131624122;
    /**
     * This final entry holds 2131624123, the largest value in the class. That closes a run of 188
     * consecutive integers across 188 constants, so every identifier from 2131623936 through
     * 2131624123 is used exactly once.
     */
    public static final int switch_thumb_material_light = 2131624123;
}
