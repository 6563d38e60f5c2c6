/*
 * Maps each integer resource name to a fixed int identifier. All of them share the high half
 * 0x7f0d, and the low halves 0x0000 to 0x0010 are used once each across the seventeen fields. The
 * constants are identifiers, not the numbers the names spell: five holds 0x7f0d0007, not 5.
 */
package com.amazon.trans.storeapp;

public final class R$integer {
    public static final int abc_config_activityDefaultDur = 0x7f0d0001;
    public static final int abc_config_activityShortDur = 0x7f0d0002;
    public static final int app_bar_elevation_anim_duration = 0x7f0d0003;
    public static final int bottom_sheet_slide_duration = 0x7f0d0004;
    public static final int cancel_button_image_alpha = 0x7f0d0005;
    public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 0x7f0d0006;
    /**
     * This entry is listed alphabetically after the config entry, yet it holds index 0x0000, the
     * lowest ID, so name order and ID order differ here as well.
     */
    public static final int design_snackbar_text_max_lines = 0x7f0d0000;
    public static final int five = 0x7f0d0007;
    public static final int four = 0x7f0d0008;
    public static final int google_play_services_version = 0x7f0d0009;
    public static final int one = 0x7f0d000a;
    public static final int seven = 0x7f0d000b;
    public static final int six = 0x7f0d000c;
    public static final int status_bar_notification_info_maxnum = 0x7f0d000d;
    public static final int thirty = 0x7f0d000e;
    public static final int three = 0x7f0d000f;
    public static final int two = 0x7f0d0010;

    public R$integer() {
    }
}
