package ds.framework.dsabar;

public final class R
{
    public static final class anim
    {
        public static final int hold = 2130968576;
        public static final int left_dialog_enter = 2130968577;
        public static final int left_dialog_exit = 2130968578;
        public static final int slide_down = 2130968579;
        public static final int slide_left = 2130968580;
        public static final int slide_left_out = 2130968581;
        public static final int slide_right = 2130968582;
        public static final int slide_right_out = 2130968583;
        public static final int slide_up = 2130968584;
        public static final int squeze_horizontal = 2130968585;
        public static final int squeze_vertical = 2130968586;
        public static final int stretch_out_horizontal = 2130968587;
        public static final int stretch_out_vertical = 2130968588;
    }

    public static final class array
    {
        public static final int day_names = 2131034112;
        public static final int short_day_names = 2131034113;
        public static final int short_month_names = 2131034114;
        public static final int valid_currencies = 2131034118;
        public static final int valid_language_values = 2131034119;
        public static final int valid_languages = 2131034115;
        public static final int valid_locals = 2131034116;
        public static final int valid_timezones = 2131034117;
    }

    public static final class attr
    {
        public static final int countIn = 2130771970;
        public static final int enabled = 2130771972;
        public static final int expandText = 2130771988;
        public static final int expand_duration = 2130771990;
        public static final int expander = 2130771987;
        public static final int frameSize = 2130771977;
        public static final int frameSizeBottom = 2130771979;
        public static final int frameSizeLeft = 2130771980;
        public static final int frameSizeRight = 2130771981;
        public static final int frameSizeTop = 2130771978;
        public static final int frameSrc = 2130771976;
        public static final int handleId = 2130771971;
        public static final int horizontalScrollEnabled = 2130771969;
        public static final int interval_end = 2130771975;
        public static final int interval_start = 2130771974;
        public static final int overlay = 2130771984;
        public static final int roundedSize = 2130771982;
        public static final int sliderDrawable = 2130771973;
        public static final int smallHeight = 2130771985;
        public static final int start_fullMode = 2130771986;
        public static final int streetView = 2130771983;
        public static final int tightenText = 2130771989;
        public static final int verticalScrollEnabled = 2130771968;
    }

    public static final class color
    {
        public static final int dsabar_hint = 2131296258;
        public static final int dsabar_item_bg_active = 2131296261;
        public static final int dsabar_separator = 2131296259;
        public static final int dsabar_text = 2131296256;
        public static final int dsabar_title = 2131296257;
        public static final int dsabar_title_separator = 2131296260;
    }

    public static final class drawable
    {
        public static final int dsabar_bottom_bar_bg = 2130837560;
        public static final int dsabar_bottom_expand = 2130837561;
        public static final int dsabar_bottom_next = 2130837562;
        public static final int dsabar_bottom_previous = 2130837563;
        public static final int dsabar_dialog = 2130837564;
        public static final int dsabar_dialog_row_backgroundcolor = 2130837565;
        public static final int dsabar_dialog_row_backgroundcolor_active = 2130837566;
        public static final int dsabar_dropdown = 2130837567;
        public static final int dsabar_item_bg = 2130837568;
        public static final int dsabar_item_bg_active = 2130837569;
        public static final int dsabar_search_text_normal = 2130837570;
        public static final int dsabar_search_text_selected = 2130837571;
        public static final int dsabar_search_text_selector = 2130837572;
        public static final int dsabar_selector_dialog_row_backgroundcolor = 2130837573;
        public static final int dsabar_selector_item_backgroundcolor = 2130837574;
        public static final int dsabar_top_bar_bg = 2130837575;
        public static final int facebook_icon = 2130837576;
        public static final int ic_action_back = 2130837601;
        public static final int ic_action_overflow = 2130837602;
        public static final int ic_action_share = 2130837603;
        public static final int icon = 2130837610;
        public static final int x_dialog_bg = 2130837746;
        public static final int x_dialog_more_bg = 2130837747;
        public static final int x_dialog_no_connection_bg = 2130837748;
        public static final int x_empty = 2130837749;
        public static final int x_ic_action_back = 2130837750;
        public static final int x_ic_action_overflow = 2130837751;
        public static final int x_ic_action_search = 2130837752;
        public static final int x_ic_search_cancel = 2130837753;
        public static final int x_loading_animation = 2130837755;
        public static final int x_loading_animation_on_black = 2130837756;
        public static final int x_loading_frame_0 = 2130837757;
        public static final int x_loading_frame_1 = 2130837758;
        public static final int x_loading_frame_10 = 2130837759;
        public static final int x_loading_frame_11 = 2130837760;
        public static final int x_loading_frame_2 = 2130837761;
        public static final int x_loading_frame_3 = 2130837762;
        public static final int x_loading_frame_4 = 2130837763;
        public static final int x_loading_frame_5 = 2130837764;
        public static final int x_loading_frame_6 = 2130837765;
        public static final int x_loading_frame_7 = 2130837766;
        public static final int x_loading_frame_8 = 2130837767;
        public static final int x_loading_frame_9 = 2130837768;
        public static final int x_loading_frame_on_black_0 = 2130837769;
        public static final int x_loading_frame_on_black_1 = 2130837770;
        public static final int x_loading_frame_on_black_10 = 2130837771;
        public static final int x_loading_frame_on_black_11 = 2130837772;
        public static final int x_loading_frame_on_black_2 = 2130837773;
        public static final int x_loading_frame_on_black_3 = 2130837774;
        public static final int x_loading_frame_on_black_4 = 2130837775;
        public static final int x_loading_frame_on_black_5 = 2130837776;
        public static final int x_loading_frame_on_black_6 = 2130837777;
        public static final int x_loading_frame_on_black_7 = 2130837778;
        public static final int x_loading_frame_on_black_8 = 2130837779;
        public static final int x_loading_frame_on_black_9 = 2130837780;
        public static final int x_twitter_bird = 2130837784;
    }

    public static final class id
    {
        public static final int dsa_bottombar = 2131427349;
        public static final int dsa_searchbar = 2131427348;
        public static final int dsa_topbar = 2131427347;
        public static final int dsabar_container_content = 2131427350;
        public static final int dsabar_container_menu = 2131427355;
        public static final int dsabar_dialog_container_title = 2131427351;
        public static final int dsabar_dialog_icon = 2131427352;
        public static final int dsabar_dialog_title = 2131427353;
        public static final int dsabar_row_icon = 2131427356;
        public static final int dsabar_row_text = 2131427357;
        public static final int dsabar_scrollview_menu = 2131427354;
        public static final int dsabar_searchbar_app_icon = 2131427360;
        public static final int dsabar_searchbar_back_arrow = 2131427359;
        public static final int dsabar_searchbar_btn_back = 2131427358;
        public static final int dsabar_searchbar_btn_reset = 2131427362;
        public static final int dsabar_searchbar_text = 2131427361;
        public static final int dsabar_topbar_app_icon = 2131427365;
        public static final int dsabar_topbar_back_arrow = 2131427364;
        public static final int dsabar_topbar_btn_back = 2131427363;
        public static final int dsabar_topbar_container_icon = 2131427367;
        public static final int dsabar_topbar_overflow_icon = 2131427368;
        public static final int dsabar_topbar_right = 2131427366;
        public static final int dsabar_topbar_subtitle = 2131427370;
        public static final int dsabar_topbar_title = 2131427369;
        public static final int webview = 2131427574;
        public static final int x_loading_container = 2131427569;
        public static final int x_loading_image = 2131427570;
    }

    public static final class integer
    {
        public static final int tag_runnable = 2131099649;
        public static final int tag_scale_type = 2131099648;
    }

    public static final class layout
    {
        public static final int dsabar_container = 2130903047;
        public static final int dsabar_menu_dialog = 2130903048;
        public static final int dsabar_menu_dropdown = 2130903049;
        public static final int dsabar_menu_item = 2130903050;
        public static final int dsabar_searchbar = 2130903051;
        public static final int dsabar_topbar = 2130903052;
        public static final int x_list_loading = 2130903092;
        public static final int x_no_connection = 2130903093;
        public static final int x_screengroup_container = 2130903094;
        public static final int x_settings_screen = 2130903095;
        public static final int x_settings_title_bar = 2130903096;
        public static final int x_splash_screen = 2130903097;
        public static final int x_webview = 2130903098;
    }

    public static final class string
    {
        public static final int x_Search = 2131165195;
        public static final int x_error_database = 2131165188;
        public static final int x_expand_text = 2131165190;
        public static final int x_loading = 2131165185;
        public static final int x_loading_please_wait = 2131165187;
        public static final int x_no = 2131165193;
        public static final int x_no_connection = 2131165189;
        public static final int x_prompt_select_language = 2131165184;
        public static final int x_s_ok = 2131165194;
        public static final int x_tighten_text = 2131165191;
        public static final int x_working = 2131165186;
        public static final int x_yes = 2131165192;
    }

    public static final class style
    {
        public static final int Background = 2131230721;
        public static final int BaseText = 2131230731;
        public static final int BigBoldText = 2131230738;
        public static final int BigPaddedContainer = 2131230727;
        public static final int BigText = 2131230735;
        public static final int BigTitleText = 2131230742;
        public static final int Block = 2131230724;
        public static final int BoldText = 2131230737;
        public static final int Container = 2131230722;
        public static final int DSABarAppIcon = 2131230755;
        public static final int DSABarBackArrow = 2131230757;
        public static final int DSABarBase = 2131230748;
        public static final int DSABarDialog = 2131230760;
        public static final int DSABarDialogSeparator = 2131230765;
        public static final int DSABarDialogText = 2131230764;
        public static final int DSABarDialogTitleBackground = 2131230767;
        public static final int DSABarDialogTitleSeparator = 2131230768;
        public static final int DSABarDialogTitleText = 2131230766;
        public static final int DSABarIcon = 2131230756;
        public static final int DSABarMenuDialog = 2131230762;
        public static final int DSABarMenuDropdown = 2131230761;
        public static final int DSABarMenuRow = 2131230763;
        public static final int DSABarSubtitleTextBase = 2131230750;
        public static final int DSABarTextBase = 2131230751;
        public static final int DSABarTitleTextBase = 2131230749;
        public static final int DSABarTopbarButtonBack = 2131230754;
        public static final int DSABarTopbarSubtitleText = 2131230759;
        public static final int DSABarTopbarTitleText = 2131230758;
        public static final int DSABottomBar = 2131230753;
        public static final int DSATopBar = 2131230752;
        public static final int FillContainer = 2131230720;
        public static final int FullscreenDialog = 2131230746;
        public static final int HugeTitleText = 2131230743;
        public static final int ImageButton = 2131230747;
        public static final int InScrollContainer = 2131230725;
        public static final int LeftDialogAnim = 2131230744;
        public static final int NoConnectionDialog = 2131230745;
        public static final int PaddedContainer = 2131230726;
        public static final int Separator = 2131230730;
        public static final int SideBigPaddedContainer = 2131230729;
        public static final int SidePaddedContainer = 2131230728;
        public static final int SmallText = 2131230733;
        public static final int SmallTitleText = 2131230740;
        public static final int Text = 2131230734;
        public static final int TinyBoldText = 2131230736;
        public static final int TinyText = 2131230732;
        public static final int TinyTitleText = 2131230739;
        public static final int TitleText = 2131230741;
        public static final int VerticalContainer = 2131230723;
    }

    public static final class styleable
    {
        public static final int[] DsView = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990 };
        public static final int DsView_countIn = 2;
        public static final int DsView_enabled = 4;
        public static final int DsView_expandText = 20;
        public static final int DsView_expand_duration = 22;
        public static final int DsView_expander = 19;
        public static final int DsView_frameSize = 9;
        public static final int DsView_frameSizeBottom = 11;
        public static final int DsView_frameSizeLeft = 12;
        public static final int DsView_frameSizeRight = 13;
        public static final int DsView_frameSizeTop = 10;
        public static final int DsView_frameSrc = 8;
        public static final int DsView_handleId = 3;
        public static final int DsView_horizontalScrollEnabled = 1;
        public static final int DsView_interval_end = 7;
        public static final int DsView_interval_start = 6;
        public static final int DsView_overlay = 16;
        public static final int DsView_roundedSize = 14;
        public static final int DsView_sliderDrawable = 5;
        public static final int DsView_smallHeight = 17;
        public static final int DsView_start_fullMode = 18;
        public static final int DsView_streetView = 15;
        public static final int DsView_tightenText = 21;
        public static final int DsView_verticalScrollEnabled = 0;
    }
}
