/*
 * Maps layout names to int IDs in the same way as the drawable table. Constants are set inline and
 * compiled into their readers; blank finals get their values from the static block at class
 * initialization. Values rise in declaration order and are distinct.
 */
package app.res;

public final class LayoutIds {
    /**
     * A blank final whose 2131492869 is set in the static block, one below the constant
     * abc_action_bar_up_container at 2131492870.
     */
    public static final int abc_action_bar_title_item;
    public static final int abc_action_bar_up_container = 2131492870;
    public static final int abc_action_menu_item_layout;
    public static final int abc_action_menu_layout;
    public static final int abc_action_mode_bar = 2131492873;
    public static final int abc_action_mode_close_item_material;
    public static final int abc_activity_chooser_view;
    public static final int abc_activity_chooser_view_list_item;
    /**
     * The three alert dialog layouts are consecutive constants, 2131492877 to 2131492879.
     */
    public static final int abc_alert_dialog_button_bar_material = 2131492877;
    public static final int abc_alert_dialog_material = 2131492878;
    public static final int abc_alert_dialog_title_material = 2131492879;
    public static final int abc_cascading_menu_item_layout;
    public static final int abc_dialog_title_material;
    public static final int abc_expanded_menu_layout;
    public static final int abc_list_menu_item_checkbox;
    public static final int abc_list_menu_item_icon;
    public static final int abc_list_menu_item_layout;
    public static final int abc_list_menu_item_radio;
    public static final int abc_popup_menu_header_item_layout;
    public static final int abc_popup_menu_item_layout;
    /**
     * At 2131492889, between abc_popup_menu_item_layout at 2131492888 and abc_screen_simple at
     * 2131492890.
     */
    public static final int abc_screen_content_include = 2131492889;
    public static final int abc_screen_simple;
    public static final int abc_screen_simple_overlay_action_mode;
    public static final int abc_screen_toolbar;
    public static final int abc_search_dropdown_item_icons_2line;
    public static final int abc_search_view;
    public static final int abc_select_dialog_material = 2131492895;
    public static final int abc_tooltip;
    /**
     * Jumps from abc_tooltip at 2131492896 to 2131492916, leaving nineteen numbers with no field
     * in this class.
     */
    public static final int custom_dialog = 2131492916;
    public static final int notification_action = 2131493026;
    public static final int notification_action_tombstone = 2131493027;
    public static final int notification_template_custom_big = 2131493034;
    public static final int notification_template_icon_group = 2131493035;
    public static final int notification_template_part_chronometer = 2131493039;
    public static final int notification_template_part_time = 2131493040;
    public static final int select_dialog_item_material = 2131493043;
    public static final int select_dialog_multichoice_material = 2131493044;
    public static final int select_dialog_singlechoice_material = 2131493045;
    /**
     * The highest layout ID, 2131493048. Being a blank final, it is read at run time and cannot be
     * used as a switch case label.
     */
    public static final int support_simple_spinner_dropdown_item;

    static {
        // Twenty-two assignments, one for each blank final above.
        abc_action_bar_title_item = 2131492869;
        abc_action_menu_item_layout = 2131492871;
        abc_action_menu_layout = 2131492872;
        abc_action_mode_close_item_material = 2131492874;
        abc_activity_chooser_view = 2131492875;
        abc_activity_chooser_view_list_item = 2131492876;
        abc_cascading_menu_item_layout = 2131492880;
        abc_dialog_title_material = 2131492881;
        abc_expanded_menu_layout = 2131492882;
        abc_list_menu_item_checkbox = 2131492883;
        abc_list_menu_item_icon = 2131492884;
        abc_list_menu_item_layout = 2131492885;
        abc_list_menu_item_radio = 2131492886;
        abc_popup_menu_header_item_layout = 2131492887;
        abc_popup_menu_item_layout = 2131492888;
        abc_screen_simple = 2131492890;
        abc_screen_simple_overlay_action_mode = 2131492891;
        abc_screen_toolbar = 2131492892;
        abc_search_dropdown_item_icons_2line = 2131492893;
        abc_search_view = 2131492894;
        abc_tooltip = 2131492896;
        support_simple_spinner_dropdown_item = 2131493048;
    }
}
