/*
 * Holds the integer ids of layout resources as static final fields, one per layout, for code that
 * inflates or refers to those layouts by id.
 */
package unnamed;

/**
 * Layout resource ids
 */
public final class LayoutResources {
    public static final int crash_report_activity;
    public static final int crash_report_dialog = 2131492900;
    public static final int custom_dialog = 2131492901;
    public static final int notification_action = 2131492978;
    public static final int notification_action_tombstone = 2131492979;
    public static final int notification_media_action = 2131492980;
    public static final int notification_media_cancel_action = 2131492981;
    public static final int notification_template_big_media = 2131492982;
    public static final int notification_template_big_media_custom = 2131492983;
    public static final int notification_template_big_media_narrow = 2131492984;
    public static final int notification_template_big_media_narrow_custom = 2131492985;
    public static final int notification_template_custom_big = 2131492986;
    public static final int notification_template_icon_group = 2131492987;
    public static final int notification_template_lines_media = 2131492988;
    public static final int notification_template_media = 2131492989;
    public static final int notification_template_media_custom = 2131492990;
    public static final int notification_template_part_chronometer = 2131492991;
    public static final int notification_template_part_time = 2131492992;
    public static final int progress_bar = 2131493004;

    static {
        // Unlike the other fields, this one is set in the static block, so it is not a constant
        // variable: reading it first runs class initialization, and it cannot serve as a switch
        // case label.
        crash_report_activity = 2131492899;
    }
}
