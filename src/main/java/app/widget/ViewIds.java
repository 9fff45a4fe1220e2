/*
 * Holds named int constants that all share the high half 0x7f09 and differ only in the low half.
 * Every entry is a public static final int with a literal value, so it is a compile-time constant:
 * the Java compiler copies the number into each class that reads it, and a changed value reaches a
 * caller only once that caller is recompiled. No two entries share a value.
 */
package app.widget;

/**
 * Declared final so it cannot be subclassed. It has no instance state, and callers read the fields
 * as ViewIds.name without creating an object.
 */
public final class ViewIds {
	
	/**
	 * Down to wrap_content, the names run in ASCII order and the values rise with them, starting
	 * here at 0x7f09003c; the next entry is one higher, at 0x7f09003d.
	 */
	public static final int action_bar = 0x7f09003c;
	public static final int action_bar_activity_content = 0x7f09003d;
	public static final int action_bar_container = 0x7f09003e;
	public static final int action_bar_root = 0x7f09003f;
	public static final int action_bar_spinner = 0x7f090040;
	public static final int action_bar_subtitle = 0x7f090041;
	public static final int action_bar_title = 0x7f090042;
	public static final int action_container = 0x7f090043;
	public static final int action_context_bar = 0x7f090044;
	public static final int action_divider = 0x7f090045;
	/**
	 * Steps between neighbours vary: action_divider is 0x7f090045 and this entry is 0x7f090048,
	 * three higher, and no constant in this class takes the values in between.
	 */
	public static final int action_image = 0x7f090048;
	public static final int action_menu_divider = 0x7f09004b;
	public static final int action_menu_presenter = 0x7f09004c;
	public static final int action_mode_bar = 0x7f09004d;
	public static final int action_mode_bar_stub = 0x7f09004e;
	public static final int action_mode_close_button = 0x7f09004f;
	public static final int action_text = 0x7f090051;
	public static final int actions = 0x7f090053;
	public static final int activity_chooser_view_content = 0x7f090057;
	public static final int add = 0x7f09005c;
	public static final int alertTitle = 0x7f09005f;
	public static final int async = 0x7f090063;
	public static final int blocking = 0x7f09006a;
	public static final int bottom = 0x7f09006b;
	public static final int buttonPanel = 0x7f09007a;
	public static final int checkbox = 0x7f090083;
	public static final int chronometer = 0x7f090084;
	public static final int content = 0x7f090097;
	public static final int contentPanel = 0x7f090098;
	public static final int custom = 0x7f09009c;
	public static final int customPanel = 0x7f09009d;
	public static final int decor_content_parent = 0x7f0900a0;
	public static final int default_activity_button = 0x7f0900a1;
	public static final int edit_query = 0x7f0900da;
	public static final int end = 0x7f0900db;
	public static final int expand_activities_button = 0x7f0900e0;
	public static final int expanded_menu = 0x7f0900e1;
	public static final int forever = 0x7f0900e9;
	public static final int group_divider = 0x7f090204;
	public static final int home = 0x7f090208;
	public static final int icon = 0x7f09020c;
	public static final int icon_group = 0x7f09020d;
	public static final int image = 0x7f090210;
	public static final int info = 0x7f090219;
	public static final int italic = 0x7f09021c;
	public static final int left = 0x7f090277;
	public static final int line1 = 0x7f090279;
	public static final int line3 = 0x7f09027a;
	/**
	 * ASCII order puts listMode before list_item because an uppercase M (77) sorts below an
	 * underscore (95), and their values follow the same order at 0x7f09027f and 0x7f090280.
	 */
	public static final int listMode = 0x7f09027f;
	public static final int list_item = 0x7f090280;
	public static final int message = 0x7f090286;
	public static final int multiply = 0x7f09028d;
	public static final int none = 0x7f090291;
	public static final int normal = 0x7f090292;
	public static final int notification_background = 0x7f090293;
	public static final int notification_main_column = 0x7f090294;
	public static final int notification_main_column_container = 0x7f090295;
	public static final int number = 0x7f090296;
	public static final int number_password = 0x7f090297;
	public static final int parentPanel = 0x7f0902a0;
	public static final int progress_circular = 0x7f0902ab;
	public static final int progress_horizontal = 0x7f0902ac;
	public static final int radio = 0x7f0902ad;
	public static final int right = 0x7f0902b0;
	public static final int right_icon = 0x7f0902b1;
	public static final int right_side = 0x7f0902b2;
	public static final int screen = 0x7f0902bd;
	public static final int scrollIndicatorDown = 0x7f0902bf;
	public static final int scrollIndicatorUp = 0x7f0902c0;
	public static final int scrollView = 0x7f0902c1;
	public static final int search_badge = 0x7f0902c3;
	public static final int search_bar = 0x7f0902c4;
	public static final int search_button = 0x7f0902c5;
	public static final int search_close_btn = 0x7f0902c6;
	public static final int search_edit_frame = 0x7f0902c7;
	public static final int search_go_btn = 0x7f0902c8;
	public static final int search_mag_icon = 0x7f0902c9;
	public static final int search_plate = 0x7f0902ca;
	public static final int search_src_text = 0x7f0902cb;
	public static final int search_voice_btn = 0x7f0902cc;
	public static final int select_dialog_listview = 0x7f0902cd;
	public static final int shortcut = 0x7f0902d3;
	public static final int spacer = 0x7f0902de;
	public static final int split_action_bar = 0x7f0902df;
	public static final int src_atop = 0x7f0902e2;
	public static final int src_in = 0x7f0902e3;
	public static final int src_over = 0x7f0902e4;
	public static final int start = 0x7f0902e6;
	public static final int submenuarrow = 0x7f0902e9;
	public static final int submit_area = 0x7f0902ea;
	public static final int tabMode = 0x7f0902ec;
	public static final int tag_transition_group = 0x7f0902ed;
	public static final int tag_unhandled_key_event_manager = 0x7f0902ee;
	public static final int tag_unhandled_key_listeners = 0x7f0902ef;
	/**
	 * Because the values are distinct compile-time constants, any of them can serve as a case
	 * label, and a switch listing several of them compiles without a duplicate-label error.
	 */
	public static final int text = 0x7f0902f1;
	public static final int text2 = 0x7f0902f2;
	public static final int textSpacerNoButtons = 0x7f0902f3;
	public static final int textSpacerNoTitle = 0x7f0902f4;
	/**
	 * text_password comes after textSpacerNoTitle for the same reason, since an uppercase S sorts
	 * below the underscore; its value 0x7f0902fc sits eight above 0x7f0902f4.
	 */
	public static final int text_password = 0x7f0902fc;
	public static final int time = 0x7f090301;
	public static final int title = 0x7f090302;
	public static final int titleDividerNoCustom = 0x7f090303;
	public static final int title_template = 0x7f090304;
	public static final int top = 0x7f090305;
	public static final int topPanel = 0x7f090307;
	public static final int uniform = 0x7f09030e;
	public static final int up = 0x7f090311;
	/**
	 * At 0x7f09031d, this holds the largest value in the class.
	 */
	public static final int wrap_content = 0x7f09031d;
	/**
	 * Listed last, although its value 0x7f090315 falls between up (0x7f090311) and wrap_content
	 * (0x7f09031d), which matches where its name would sort. Lookups use only the value, so its
	 * position in the file has no effect.
	 */
	public static final int view_slots_input_layout = 0x7f090315;
}
