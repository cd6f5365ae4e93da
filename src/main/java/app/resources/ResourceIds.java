/*
 * Declares named int constants in one final class with no methods, for other code to read by name.
 * Values rise strictly in declaration order, uppercase names first and then lowercase, so every
 * value is distinct. Most fields are compile-time constants with initializers. A smaller set are
 * blank finals that the static block fills in when the class is initialized, which changes how
 * Java treats them where they are used.
 */
package app.resources;

public final class ResourceIds {
    /**
     * Values are not contiguous: AFRIKAANS is 2131361792 but ARABIC is 2131361794, so no constant
     * can be computed by adding an offset to another, and each should be referred to by name.
     */
    public static final int AFRIKAANS = 2131361792;

    /**
     * Fields initialized in their declaration are compile-time constants, which javac copies into
     * the bytecode of classes that use them, so changing a value here requires recompiling those
     * classes too.
     */
    public static final int ARABIC = 2131361794;

    public static final int BENGALI = 2131361795;

    public static final int CENTER = 2131361796;

    public static final int CHINESE_SIMPLIFIED = 2131361797;

    public static final int CHINESE_TRADITIONAL = 2131361798;

    public static final int CZECH = 2131361800;

    public static final int DANISH = 2131361801;

    public static final int DUTCH = 2131361802;

    public static final int ENGLISH = 2131361803;

    public static final int FARSI = 2131361804;

    public static final int FIXED_LINE = 2131361805;

    public static final int FIXED_LINE_OR_MOBILE = 2131361806;

    public static final int FRENCH = 2131361807;

    public static final int GERMAN = 2131361809;

    public static final int GREEK = 2131361810;

    public static final int GUJARATI = 2131361811;

    public static final int HEBREW = 2131361812;

    public static final int HINDI = 2131361813;

    public static final int INDONESIA = 2131361814;

    public static final int ITALIAN = 2131361815;

    public static final int JAPANESE = 2131361816;

    public static final int KOREAN = 2131361817;

    /**
     * LEFT here and left in the lowercase group are separate fields with different values,
     * 2131361818 and 2131362051. Java names are case-sensitive, so the two must not be swapped.
     */
    public static final int LEFT = 2131361818;

    public static final int LOCALE_NETWORK = 2131361819;

    public static final int LOCALE_NETWORK_SIM = 2131361820;

    public static final int LOCALE_ONLY = 2131361821;

    public static final int LOCALE_SIM = 2131361822;

    public static final int LOCALE_SIM_NETWORK = 2131361823;

    public static final int MOBILE = 2131361825;

    public static final int NETWORK_LOCALE = 2131361826;

    public static final int NETWORK_LOCALE_SIM = 2131361827;

    public static final int NETWORK_ONLY = 2131361828;

    public static final int NETWORK_SIM = 2131361829;

    public static final int NETWORK_SIM_LOCALE = 2131361830;

    public static final int PAGER = 2131361831;

    public static final int PERSONAL_NUMBER = 2131361832;

    public static final int POLISH = 2131361833;

    public static final int PORTUGUESE = 2131361834;

    public static final int PREMIUM_RATE = 2131361835;

    public static final int PUNJABI = 2131361836;

    /**
     * Likewise RIGHT (2131361837) and right (2131362133) are distinct constants.
     */
    public static final int RIGHT = 2131361837;

    public static final int RUSSIAN = 2131361838;

    public static final int SHARED_COST = 2131361839;

    public static final int SIM_LOCALE = 2131361841;

    public static final int SIM_LOCALE_NETWORK = 2131361842;

    public static final int SIM_NETWORK = 2131361843;

    public static final int SIM_NETWORK_LOCALE = 2131361844;

    public static final int SIM_ONLY = 2131361845;

    public static final int SLOVAK = 2131361846;

    public static final int SPANISH = 2131361847;

    public static final int SWEDISH = 2131361848;

    public static final int TOLL_FREE = 2131361850;

    public static final int TURKISH = 2131361851;

    public static final int UAN = 2131361852;

    public static final int UKRAINIAN = 2131361853;

    /**
     * UNKNOWN is an ordinary constant like its neighbours, and nothing in this class treats it as
     * a default or fallback.
     */
    public static final int UNKNOWN = 2131361854;

    public static final int UZBEK = 2131361855;

    public static final int VIETNAMESE = 2131361856;

    public static final int VOICEMAIL = 2131361857;

    /**
     * VOIP closes the uppercase group at 2131361858, and the lowercase group starts at 2131361892,
     * a gap of 34.
     */
    public static final int VOIP = 2131361858;

    /**
     * From here names are lowercase or mixed case, still ordered so values keep rising. For
     * example, the 21 fields from action0 (2131361892) to add (2131361912) take every value in
     * that range with no gaps.
     */
    public static final int action0 = 2131361892;

    public static final int action_bar = 2131361893;

    public static final int action_bar_activity_content = 2131361894;

    public static final int action_bar_container = 2131361895;

    public static final int action_bar_root = 2131361896;

    public static final int action_bar_spinner = 2131361897;

    public static final int action_bar_subtitle = 2131361898;

    public static final int action_bar_title = 2131361899;

    public static final int action_container = 2131361900;

    public static final int action_context_bar = 2131361901;

    public static final int action_divider = 2131361902;

    public static final int action_image = 2131361903;

    public static final int action_menu_divider = 2131361904;

    public static final int action_menu_presenter = 2131361905;

    public static final int action_mode_bar = 2131361906;

    public static final int action_mode_bar_stub = 2131361907;

    public static final int action_mode_close_button = 2131361908;

    public static final int action_text = 2131361909;

    public static final int actions = 2131361910;

    public static final int activity_chooser_view_content = 2131361911;

    public static final int add = 2131361912;

    public static final int alertTitle = 2131361915;

    public static final int always = 2131361917;

    public static final int async = 2131361918;

    public static final int beginning = 2131361921;

    public static final int blocking = 2131361922;

    public static final int bottom = 2131361923;

    public static final int buttonPanel = 2131361936;

    public static final int cancel_action = 2131361937;

    public static final int checkbox = 2131361944;

    public static final int chronometer = 2131361948;

    public static final int collapseActionView = 2131361952;

    public static final int content = 2131361955;

    public static final int contentPanel = 2131361956;

    /**
     * Blank final with no initializer, so it is not a compile-time constant. Callers read it at
     * run time, it cannot serve as a case label in a switch, and its value is set only in the
     * static block at the end of the class.
     */
    public static final int countryCodeHolder;

    public static final int custom = 2131361961;

    public static final int customPanel = 2131361962;

    public static final int decor_content_parent = 2131361967;

    public static final int default_activity_button = 2131361968;

    public static final int disableHome = 2131361977;

    /**
     * Another blank final like countryCodeHolder. Its value, 2131361979, sits just below
     * edit_query's 2131361980, matching its position.
     */
    public static final int editText_search;

    public static final int edit_query = 2131361980;

    public static final int end = 2131361981;

    public static final int end_padder = 2131361982;

    public static final int expand_activities_button = 2131361996;

    public static final int expanded_menu = 2131361997;

    /**
     * fastscroll gets 2131362000 from the static block, between expanded_menu and forever in value
     * as in position.
     */
    public static final int fastscroll;

    public static final int forever = 2131362011;

    public static final int group_divider = 2131362015;

    public static final int home = 2131362018;

    public static final int homeAsUp = 2131362019;

    public static final int icon = 2131362020;

    public static final int icon_group = 2131362021;

    public static final int ifRoom = 2131362023;

    public static final int image = 2131362024;

    /**
     * imageView_arrow, image_flag, img_clear_query and img_dismiss are blank finals in a row, all
     * filled in by the static block.
     */
    public static final int imageView_arrow;

    public static final int image_flag;

    public static final int img_clear_query;

    public static final int img_dismiss;

    public static final int info = 2131362042;

    public static final int italic = 2131362044;

    public static final int item_touch_helper_previous_elevation = 2131362045;

    public static final int left = 2131362051;

    public static final int line1 = 2131362053;

    public static final int line3 = 2131362054;

    /**
     * linear_flag_border and linear_flag_holder get consecutive values, 2131362055 and 2131362056,
     * from the static block.
     */
    public static final int linear_flag_border;

    public static final int linear_flag_holder;

    public static final int listMode = 2131362057;

    public static final int list_item = 2131362058;

    public static final int media_actions = 2131362069;

    public static final int message = 2131362075;

    public static final int middle = 2131362076;

    public static final int multiply = 2131362103;

    public static final int never = 2131362105;

    public static final int none = 2131362107;

    public static final int normal = 2131362108;

    public static final int notification_background = 2131362109;

    public static final int notification_main_column = 2131362110;

    public static final int notification_main_column_container = 2131362111;

    public static final int parentPanel = 2131362118;

    /**
     * Blank final set to 2131362126 in the static block, keeping the rising order between
     * parentPanel and progress_circular.
     */
    public static final int preferenceDivider;

    public static final int progress_circular = 2131362128;

    public static final int progress_horizontal = 2131362129;

    public static final int radio = 2131362130;

    /**
     * Blank final set to 2131362132 in the static block, one below right's 2131362133.
     */
    public static final int recycler_countryDialog;

    public static final int right = 2131362133;

    public static final int right_icon = 2131362134;

    public static final int right_side = 2131362135;

    /**
     * rlClickConsumer, rl_holder and rl_query_holder are blank finals, given 2131362136,
     * 2131362139 and 2131362143 by the static block.
     */
    public static final int rlClickConsumer;

    public static final int rl_holder;

    public static final int rl_query_holder;

    public static final int rl_title = 2131362145;

    public static final int screen = 2131362158;

    public static final int scrollIndicatorDown = 2131362160;

    public static final int scrollIndicatorUp = 2131362161;

    public static final int scrollView = 2131362162;

    public static final int search_badge = 2131362164;

    public static final int search_bar = 2131362165;

    public static final int search_button = 2131362166;

    public static final int search_close_btn = 2131362167;

    public static final int search_edit_frame = 2131362168;

    public static final int search_go_btn = 2131362169;

    public static final int search_mag_icon = 2131362170;

    public static final int search_plate = 2131362171;

    public static final int search_src_text = 2131362172;

    public static final int search_voice_btn = 2131362173;

    public static final int select_dialog_listview = 2131362174;

    public static final int shortcut = 2131362176;

    public static final int showCustom = 2131362177;

    public static final int showHome = 2131362178;

    public static final int showTitle = 2131362179;

    public static final int spacer = 2131362187;

    public static final int split_action_bar = 2131362188;

    public static final int src_atop = 2131362191;

    public static final int src_in = 2131362192;

    public static final int src_over = 2131362193;

    public static final int start = 2131362195;

    public static final int status_bar_latest_event_content = 2131362199;

    public static final int submenuarrow = 2131362201;

    public static final int submit_area = 2131362202;

    public static final int tabMode = 2131362206;

    public static final int tag_transition_group = 2131362213;

    public static final int tag_unhandled_key_event_manager = 2131362214;

    public static final int tag_unhandled_key_listeners = 2131362215;

    public static final int text = 2131362216;

    public static final int text2 = 2131362217;

    public static final int textSpacerNoButtons = 2131362219;

    public static final int textSpacerNoTitle = 2131362220;

    /**
     * The five textView_ fields are blank finals with consecutive values, 2131362222 to
     * 2131362226.
     */
    public static final int textView_code;

    public static final int textView_countryName;

    public static final int textView_noresult;

    public static final int textView_selectedCountry;

    public static final int textView_title;

    public static final int time = 2131362235;

    public static final int title = 2131362236;

    public static final int titleDividerNoCustom = 2131362237;

    public static final int title_template = 2131362238;

    public static final int top = 2131362241;

    public static final int topPanel = 2131362242;

    public static final int uniform = 2131362276;

    public static final int up = 2131362278;

    public static final int useLogo = 2131362279;

    public static final int withText = 2131362286;

    /**
     * wrap_content holds the largest value in the class, 2131362288.
     */
    public static final int wrap_content = 2131362288;

    static {
        // Runs once during class initialization, which the first read of one of these blank finals
        // triggers. The JVM finishes this block before such a read returns, so callers see the
        // assigned values rather than 0. Reading a compile-time constant such as ENGLISH does not
        // trigger it, because that value is inlined. Each of the nineteen blank finals is assigned
        // exactly once here, as Java requires for a static blank final, and dropping an assignment
        // would not compile.
        countryCodeHolder = 2131361960;
        editText_search = 2131361979;
        fastscroll = 2131362000;
        imageView_arrow = 2131362025;
        image_flag = 2131362026;
        img_clear_query = 2131362032;
        img_dismiss = 2131362033;
        linear_flag_border = 2131362055;
        linear_flag_holder = 2131362056;
        preferenceDivider = 2131362126;
        recycler_countryDialog = 2131362132;
        rlClickConsumer = 2131362136;
        rl_holder = 2131362139;
        rl_query_holder = 2131362143;
        textView_code = 2131362222;
        textView_countryName = 2131362223;
        textView_noresult = 2131362224;
        textView_selectedCountry = 2131362225;
        textView_title = 2131362226;
    }
}
