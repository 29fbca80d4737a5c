package com.zalmetix.library;

public final class R {
    public static final class anim {
        public static final int anim_progressbar_large=0x7f040000;
        public static final int anim_progressbar_small=0x7f040001;
    }
    public static final class attr {
        public static final int label=0x7f010000;
        public static final int labelId=0x7f010004;
        public static final int labelStyle=0x7f010003;
        public static final int labelValueSpace=0x7f010006;
        public static final int labelWeight=0x7f010002;
        public static final int labelWidth=0x7f010001;
        public static final int switchOrientation=0x7f01000a;
        public static final int valueId=0x7f010005;
        public static final int valueStyle=0x7f010009;
        public static final int valueWeight=0x7f010008;
        public static final int valueWidth=0x7f010007;

        public static final int contentid=0x7f01000c;
        public static final int edge=0x7f01000d;
        public static final int handleid=0x7f01000b;
    }

    public static final class color {
        public static final int ContentBackgroundColor = 0x7f06000e;
        public static final int DarkGrey = 0x7f06000a;
        public static final int LightDarkGrey=0x7f06000b;
        public static final int LightGrey=0x7f06000c;
        public static final int MenuBackgroundColor = 0x7f06000d;
        public static final int PrimaryColor = 0x7f060000;
        public static final int PrimaryColorGreen = 0x7f060005;
        public static final int PrimaryColorRed = 0x7f060003;
        public static final int PrimaryGrey = 0x7f060009;
        public static final int SecondaryColor = 0x7f060001;
        public static final int SecondaryColorGreen = 0x7f060006;
        public static final int SecondaryColorRed = 0x7f060004;
        public static final int TertiaryColor = 0x7f060002;
        public static final int TransparentDarkGrey = 0x7f06000f;
        public static final int TransparentGrey=0x7f060010;
        public static final int TransparentLightGrey=0x7f060011;
        public static final int TransparentSecondaryColor = 0x7f060007;
        public static final int TransparentTertiaryColor = 0x7f060008;
        public static final int VeryLightGrey=0x7f060012;
    }

    public static final class dimen {
        public static final int actionbar_compat_height = 0x7f070000;
        public static final int actionbar_compat_width = 0x7f070001;
        public static final int dialogWidth = 0x7f070002;
        public static final int icon_margin=0x7f070004;
        public static final int largePadding=0x7f070008;
        public static final int mediumPadding=0x7f070007;
        public static final int search_bar_width=0x7f070003;
        public static final int smallPadding=0x7f070006;
        public static final int tutorListPagePadding=0x7f07000c;
        public static final int veryLargePadding=0x7f070009;
        public static final int verySmallPadding=0x7f070005;
        public static final int verticalSeekBarHeight=0x7f07000b;
        
        public static final int labelWidth=0x7f07000a;
    }
    public static final class drawable {
        public static final int actionbar_compat_separator = 0x7f020000;
        public static final int battery_100percent = 0x7f020001;
        public static final int battery_10percent_red = 0x7f020002;
        public static final int battery_25percent = 0x7f020003;
        public static final int battery_50percent = 0x7f020004;
        public static final int battery_75percent = 0x7f020005;
        public static final int battery_charge = 0x7f020006;
        public static final int battery_charge_100percent = 0x7f020007;
        public static final int battery_charge_10percent_red = 0x7f020008;
        public static final int battery_charge_25percent = 0x7f020009;
        public static final int battery_charge_50percent = 0x7f02000a;
        public static final int battery_charge_75percent = 0x7f02000b;
        public static final int btn_default_normal_holo_light = 0x7f02000c;
        public static final int btn_default_pressed_holo_light = 0x7f02000d;
        public static final int column_with_shadow = 0x7f02000e;
        public static final int editbox_background = 0x7f02000f;
        public static final int editbox_background_disabled=0x7f020010;
        public static final int editbox_background_normal=0x7f020011;
        public static final int emo_im_angel=0x7f020012;
        public static final int emo_im_cool=0x7f020013;
        public static final int emo_im_crying=0x7f020014;
        public static final int emo_im_embarrassed=0x7f020015;
        public static final int emo_im_foot_in_mouth=0x7f020016;
        public static final int emo_im_happy=0x7f020017;
        public static final int emo_im_kissing=0x7f020018;
        public static final int emo_im_laughing=0x7f020019;
        public static final int emo_im_lips_are_sealed=0x7f02001a;
        public static final int emo_im_money_mouth=0x7f02001b;
        public static final int emo_im_sad=0x7f02001c;
        public static final int emo_im_surprised=0x7f02001d;
        public static final int emo_im_tongue_sticking_out=0x7f02001e;
        public static final int emo_im_undecided=0x7f02001f;
        public static final int emo_im_winking=0x7f020020;
        public static final int emo_im_wtf=0x7f020021;
        public static final int emo_im_yelling=0x7f020022;
        public static final int floating_dialog_background = 0x7f020023;
        public static final int ic_app_approved = 0x7f020024;
        public static final int ic_app_restrict_all = 0x7f020025;
        public static final int ic_app_restricted = 0x7f020026;
        public static final int ic_app_unrestricted = 0x7f020027;
        public static final int ic_connect = 0x7f020028;
        public static final int ic_details = 0x7f020029;
        public static final int ic_disconnect = 0x7f02002a;
        public static final int ic_group = 0x7f02002b;
        public static final int ic_help = 0x7f02002c;
        public static final int ic_icon = 0x7f02002d;
        public static final int ic_input_delete = 0x7f02002e;
        public static final int ic_launcher = 0x7f02002f;
        public static final int ic_lock_locked = 0x7f020030;
        public static final int ic_lock_unlocked=0x7f020031;
        public static final int ic_lock_unlocked_transparent=0x7f020032;
        public static final int ic_logout = 0x7f020033;
        public static final int ic_menu_chat = 0x7f020034;
        public static final int ic_menu_close_clear_cancel=0x7f020035;
        public static final int ic_menu_forward = 0x7f020036;
        public static final int ic_menu_help = 0x7f020037;
        public static final int ic_menu_login = 0x7f020038;
        public static final int ic_menu_moreoverflow=0x7f020039;
        public static final int ic_menu_ok = 0x7f02003a;
        public static final int ic_menu_refresh = 0x7f02003b;
        public static final int ic_menu_save = 0x7f02003c;
        public static final int ic_menu_search=0x7f02003d;
        public static final int ic_menu_send = 0x7f02003e;
        public static final int ic_menu_send_all = 0x7f02003f;
        public static final int ic_menu_settings = 0x7f020040;
        public static final int ic_menu_undo = 0x7f020041;
        public static final int ic_menu_viewtype_icons=0x7f020042;
        public static final int ic_menu_viewtype_list=0x7f020043;
        public static final int ic_menu_viewtype_thumbnails=0x7f020044;
        public static final int ic_message=0x7f020045;
        public static final int ic_message_transparent=0x7f020046;
        public static final int ic_print_unrestricted = 0x7f020047;
        public static final int ic_printing_restricted = 0x7f020048;
        public static final int ic_screen = 0x7f020049;
        public static final int ic_screen_background = 0x7f02004a;
        public static final int ic_screen_blank = 0x7f02004b;
        public static final int ic_settings = 0x7f02004c;
        public static final int ic_thumbnails=0x7f02004d;
        public static final int ic_tick = 0x7f02004e;
        public static final int ic_tutor = 0x7f02004f;
        public static final int ic_web_approved = 0x7f020050;
        public static final int ic_web_restrict_all = 0x7f020051;
        public static final int ic_web_restricted = 0x7f020052;
        public static final int ic_web_unrestricted = 0x7f020053;
        public static final int ic_wifi = 0x7f020054;
        public static final int oem_banner = 0x7f020055;
        public static final int oem_title = 0x7f020056;
        public static final int panel_background = 0x7f020057;
        public static final int panel_picture_frame_bg_focus_blue=0x7f020058;
        public static final int progress_horizontal = 0x7f020059;
        public static final int progress_vertical = 0x7f02005a;
        public static final int progressbar_large = 0x7f02005b;
        public static final int progressbar_small = 0x7f02005c;
        public static final int seek_thumb = 0x7f02005d;
        public static final int seek_thumb_normal = 0x7f02005e;
        public static final int seek_thumb_normal_vertical = 0x7f02005f;
        public static final int seek_thumb_pressed = 0x7f020060;
        public static final int seek_thumb_pressed_vertical = 0x7f020061;
        public static final int seek_thumb_selected = 0x7f020062;
        public static final int seek_thumb_selected_vertical = 0x7f020063;
        public static final int seek_thumb_vertical = 0x7f020064;
        public static final int selector_list = 0x7f020065;
        public static final int selector_white_starburst = 0x7f020066;
        public static final int selector_white_starburst_large = 0x7f020067;
        public static final int shape_box = 0x7f020068;
        public static final int shape_chat_background = 0x7f020069;
        public static final int shape_cornered_grey = 0x7f02006a;
        public static final int shape_cornered_primary_blue = 0x7f02006b;
        public static final int shape_cornered_white = 0x7f02006c;
        public static final int shape_dotted_outline = 0x7f02006d;
        public static final int shape_list_selector_as_solid = 0x7f02006e;
        public static final int shape_rounded_grey = 0x7f02006f;
        public static final int shape_rounded_primary_color = 0x7f020070;
        public static final int shape_rounded_primary_color_outline=0x7f020071;
        public static final int shape_rounded_white = 0x7f020072;
        public static final int shape_square_secondarydash_border = 0x7f020073;
        public static final int shape_square_secondarysolid_border_transparentteriary_fill = 0x7f020074;
        public static final int shape_white_starburst = 0x7f020075;
        public static final int shape_white_starburst_large = 0x7f020076;
        public static final int signal_1_red = 0x7f020077;
        public static final int signal_2_yellow = 0x7f020078;
        public static final int signal_3 = 0x7f020079;
        public static final int signal_4 = 0x7f02007a;
        public static final int signal_5 = 0x7f02007b;
        public static final int splash_image = 0x7f02007c;
        public static final int thumbnail_not_connected = 0x7f02007d;
    }
    public static final class id {
        public static final int Bottom = 0x7f050001;
        public static final int Top = 0x7f050000;
        public static final int actionBar=0x7f05001d;
        public static final int appContainer = 0x7f050040;
        public static final int box = 0x7f05002a;
        public static final int browseFilter = 0x7f05000e;
        public static final int browseFilterButton = 0x7f050010;
        public static final int browseProgressWrapper = 0x7f05000d;
        public static final int clearSearch = 0x7f05000f;
        public static final int columnImage = 0x7f050018;
        public static final int computer =0x7f050053;
        public static final int connect = 0x7f05004c;
        public static final int connectTo = 0x7f050047;
        public static final int connectToInnerLabel = 0x7f050046;
        public static final int connectToPassword = 0x7f050049;
        public static final int connectToPasswordInnerLabel = 0x7f050048;
        public static final int connectToPort = 0x7f05004b;
        public static final int connectToPortInnerLabel = 0x7f05004a;
        public static final int container = 0x7f050014;
        public static final int content = 0x7f05001b;
        public static final int currentApp = 0x7f050056;
        public static final int currentWeb = 0x7f050057;
        public static final int detailsListview = 0x7f05003f;
        public static final int detailsListviewContainer = 0x7f05003e;
        public static final int disconnectedIcon = 0x7f05005a;
        public static final int displayNameEditText = 0x7f05001c;
        public static final int divider = 0x7f05004f;
        public static final int drawer = 0x7f05002f;
        public static final int dropdownContainer = 0x7f050032;
        public static final int dualPane = 0x7f050019;
        public static final int earth = 0x7f05002b;
        public static final int embeddedTitle = 0x7f050003;
        public static final int fragmentContentParent = 0x7f05001e;
        public static final int gridview = 0x7f05003d;
        public static final int group = 0x7f05002d;
        public static final int groupContainer = 0x7f050043;
        public static final int help=0x7f050058;
        public static final int helpIcon = 0x7f05005b;
        public static final int horizontalSeekBar = 0x7f05003b;
        public static final int horiztonalSeekbarContainer = 0x7f05003a;
        public static final int icon = 0x7f05000a;
        public static final int iconContainer = 0x7f050033;
        public static final int iconContainerCenter = 0x7f050004;
        public static final int iconContainerLeft = 0x7f050002;
        public static final int iconContainerRight = 0x7f050005;
        public static final int iconSpinner = 0x7f05000c;
        public static final int iconView = 0x7f050034;
        public static final int image=0x7f050025;
        public static final int label = 0x7f05000b;
        public static final int listContainer = 0x7f050035;
        public static final int listView = 0x7f050023;
        public static final int lock = 0x7f050024;
        public static final int logout = 0x7f05002c;
        public static final int mainmenuPanel = 0x7f05001a;
        public static final int menuPane = 0x7f050017;
        public static final int message = 0x7f050029;
        public static final int messageContainer=0x7f050042;
        public static final int monitor = 0x7f050027;
        public static final int name = 0x7f050055;
        public static final int overflowPanel = 0x7f050020;
        public static final int pane=0x7f05001f;
        public static final int panelContent = 0x7f050022;
        public static final int panelHandle = 0x7f050021;
        public static final int print = 0x7f050028;
        public static final int productTitle = 0x7f05005e;
        public static final int recentConnectionContainer = 0x7f05004d;
        public static final int recentConnections = 0x7f05004e;
        public static final int resultsGrid = 0x7f05002e;
        public static final int searchResultsDrawerContent = 0x7f050030;
        public static final int searchResultsDrawerHandle = 0x7f050031;
        public static final int seekBar=0x7f050039;
        public static final int seperatorLeft=0x7f050007;
        public static final int seperatorRight=0x7f050008;
        public static final int settingsContainer = 0x7f050045;
        public static final int singlePane = 0x7f050016;
        public static final int singlePaneParent = 0x7f050015;
        public static final int speaker = 0x7f050050;
        public static final int studentName = 0x7f05005c;
        public static final int studentScreen = 0x7f050059;
        public static final int subtext=0x7f050051;
        public static final int text=0x7f050026;
        public static final int thumbContainer = 0x7f050044;
        public static final int thumbnailContainer = 0x7f050036;
        public static final int thumbnailView = 0x7f050037;
        public static final int tick = 0x7f050052;
        public static final int title=0x7f050006;
        public static final int tutorIcon = 0x7f05005d;
        public static final int tutorName = 0x7f05003c;
        public static final int username = 0x7f050054;
        public static final int verticalSeekbarContainer=0x7f050038;
        public static final int webContainer = 0x7f050041;
        public static final int x=0x7f050013;
        public static final int y=0x7f050012;

        public static final int checkable=0x7f050009;
        public static final int listview=0x7f050011;
    }
    public static final class integer {
        public static final int large_icon_columns_horizontal = 0x7f080001;
        public static final int large_icon_columns_portrait=0x7f080000;
    }
    public static final class layout {
        public static final int component_actionbar = 0x7f030000;
        public static final int component_actionbar_icon = 0x7f030001;
        public static final int component_actionbar_searchview = 0x7f030002;
        public static final int component_dropdown_contents=0x7f030003;
        public static final int component_moveable=0x7f030004;
        public static final int container_dialog=0x7f030005;
        public static final int container_dualpane=0x7f030006;
        public static final int container_singlepane=0x7f030007;
        public static final int dialog_confirmation=0x7f030008;
        public static final int dialog_set_device_name=0x7f030009;
        public static final int fragment_content=0x7f03000a;
        public static final int fragment_overflow=0x7f03000b;
        public static final int fragment_remote=0x7f03000c;
        public static final int fragment_search_results=0x7f03000d;
        public static final int fragment_search_results_dropdown_overlay=0x7f03000e;
        public static final int fragment_studentlist=0x7f03000f;
        public static final int fragment_studentlist_dropdown = 0x7f030010;
        public static final int fragment_tutorlist = 0x7f030011;
        public static final int list_item_chat_message=0x7f030012;
        public static final int listitem_ipad_style = 0x7f030013;
        public static final int listitem_netsupport_dropdown_item=0x7f030014;
        public static final int listitem_overflowitem=0x7f030015;
        public static final int listitem_student_details=0x7f030016;
        public static final int listitem_student_thumbnail = 0x7f030017;
        public static final int listitem_tutor = 0x7f030018;
        public static final int page_splash = 0x7f030019;
        
    }
    public static final class string {
        public static final int All=0x7f0a0000;
        public static final int AllStudents=0x7f0a0001;
        public static final int AllowAll=0x7f0a0002;
        public static final int Allowapprovedwebsitesonly=0x7f0a0003;
        public static final int ApplicationLists=0x7f0a0004;
        public static final int ApprovedOnly=0x7f0a0005;
        public static final int Areyousure=0x7f0a0006;
        public static final int AssistantDisplayName=0x7f0a0007;
        public static final int BlankScreen=0x7f0a0008;
        public static final int BlockRestricted=0x7f0a0009;
        public static final int Blockrestrictedwebsites=0x7f0a000a;
        public static final int Cancel=0x7f0a000b;
        public static final int ChangeApprestrictions=0x7f0a000c;
        public static final int ChangeWebrestrictions=0x7f0a000d;
        public static final int Computer=0x7f0a000e;
        public static final int Connect=0x7f0a000f;
        public static final int ConnectTo=0x7f0a005c;
        public static final int ConnectToTutor=0x7f0a0010;
        public static final int ConnectedtoColon=0x7f0a0011;
        public static final int ConnectingtoColon=0x7f0a0012;
        public static final int ConnectiontoTutorfailed=0x7f0a0013;
        public static final int ConnectiontothetutorhasbeenlostErrorcode=0x7f0a0014;
        public static final int Connectto=0x7f0a0015;
        public static final int Couldntconnecttohost=0x7f0a0016;
        public static final int CurrentApp=0x7f0a0017;
        public static final int CurrentWeb=0x7f0a0018;
        public static final int CustomMessage=0x7f0a0019;
        public static final int DefaultPort=0x7f0a0060;
        public static final int Delete=0x7f0a001a;

        public static final int DeselectStudent=0x7f0a001b;
        public static final int Disconnect=0x7f0a001c;
        public static final int Disconnected=0x7f0a001d;
        public static final int Disconnectingfrom=0x7f0a001e;
        public static final int DisplayName=0x7f0a001f;
        public static final int DisplayNameColon=0x7f0a0020;
        public static final int Edit=0x7f0a0021;
        public static final int EditRecentConnections=0x7f0a0022;
        public static final int EntertheIPaddressoftheTutor=0x7f0a0023;
        public static final int EnterthepasswordsetattheTutor=0x7f0a0024;
        public static final int ErrorColon=0x7f0a0025;
        public static final int FinishEditingRecentConnections=0x7f0a0026;
        public static final int Group=0x7f0a0027;
        public static final int GroupColon=0x7f0a0028;
        public static final int Groups=0x7f0a0029;
        public static final int Help=0x7f0a002a;
        public static final int HelpRequests=0x7f0a002b;
        public static final int InternetLists=0x7f0a002c;
        public static final int LargeThumbnails=0x7f0a002d;
        public static final int LockPrinter=0x7f0a002e;
        public static final int LockStudent=0x7f0a002f;
        public static final int Logout=0x7f0a0030;
        public static final int Logoutstudents=0x7f0a0031;
        public static final int Messagefrom=0x7f0a0032;
        public static final int Name=0x7f0a0033;
        public static final int None=0x7f0a0034;
        public static final int NotConnected=0x7f0a0035;
        public static final int Ok=0x7f0a0036;
        public static final int Password=0x7f0a0037;
        public static final int Port=0x7f0a0038;
        public static final int Portnumber=0x7f0a0039;
        public static final int RecentConnections=0x7f0a003a;
        public static final int Removehelp=0x7f0a003b;
        public static final int RestrictAll=0x7f0a003c;
        public static final int RestrictApplications=0x7f0a003d;
        public static final int RestrictInternet=0x7f0a003e;
        public static final int Restrictallwebsites=0x7f0a003f;
        public static final int Save=0x7f0a0040;
        public static final int SelectStudent=0x7f0a0041;
        public static final int Selected=0x7f0a0042;
        public static final int SendMessage=0x7f0a0043;
        public static final int Settings=0x7f0a0044;
        public static final int Showlist=0x7f0a0045;
        public static final int SmallThumbnails=0x7f0a0046;
        public static final int SortasTutor=0x7f0a0047;
        public static final int SortbyName=0x7f0a0048;
        public static final int Sortbyuserid=0x7f0a0049;
        public static final int StandardThumbnails=0x7f0a004a;
        public static final int Student=0x7f0a004b;
        public static final int StudentColon=0x7f0a004c;
        public static final int ThumbnailSize=0x7f0a004d;
        public static final int TutorAssistant=0x7f0a004e;
        public static final int TutorConnectionDetails=0x7f0a004f;
        public static final int Tutorhasbeenshutdown=0x7f0a0050;
        public static final int UnblankScreen=0x7f0a0051;
        public static final int UnlockPrinter=0x7f0a0052;
        public static final int UnlockStudent=0x7f0a0053;
        public static final int Unrestricted=0x7f0a0054;
        public static final int Unrestrictedwebsiteaccess=0x7f0a0055;
        public static final int UserName=0x7f0a0056;
        public static final int Username=0x7f0a0057;
        public static final int Version=0x7f0a0058;
        public static final int ViewingColon=0x7f0a0059;
        public static final int longProductName = 0x7f0a005e;
        public static final int passwordplaceholder=0x7f0a005a;

        public static final int shortProductName=0x7f0a005d;
        public static final int urlplaceholder=0x7f0a005b;

        public static final int versionNo=0x7f0a005f;
    }
    public static final class style {
        
        public static final int NetSupport = 0x7f090000;
        public static final int NetSupport_Dark = 0x7f090001;
        
        public static final int Netsupport_Widget_ListView = 0x7f090002;
        public static final int Netsupport_Widget_ProgressBar_Small = 0x7f090003;
        public static final int Netsupport_Widget_ProgressBar_Large = 0x7f090004;
        public static final int Netsupport_Widget_TextView = 0x7f090005;
        public static final int Netsupport_Widget_EditText = 0x7f090006;
        
        public static final int Netsupport_Text_Dialog = 0x7f090007;
        
        public static final int Netsupport_Text_Label = 0x7f090008;
        
        public static final int Netsupport_Text_Normal = 0x7f090009;
        public static final int Netsupport_Text_Large = 0x7f09000a;
        public static final int Netsupport_Text_Large_Bold = 0x7f09000b;
        public static final int Netsupport_Text_ExtraLarge = 0x7f09000c;
        public static final int Netsupport_Text_Heading = 0x7f09000d;
        public static final int Netsupport_SeekBar_Large = 0x7f09000e;
        public static final int Netsupport_Screen_Transparent = 0x7f09000f;
        public static final int Netsupport_Screen_FullTransparent = 0x7f090010;
    }
    public static final class styleable {
        public static final int Theme[] = {
            0x01010033
        };
        public static final int[] LabeledView = new int[]{R.attr.label, R.attr.labelWidth,R.attr.labelWeight,R.attr.labelStyle,R.attr.labelId,R.attr.valueId, R.attr.labelValueSpace,R.attr.valueWidth,
        	R.attr.valueWeight,R.attr.valueStyle,R.attr.switchOrientation};
        public static final int[] ProgressBar = new int[] {
            0x0101011f, 0x01010120, 0x01010136, 0x01010137,
            0x01010138, 0x0101013c, 0x0101013f, 0x01010140
        };
        public static final int[] SeekBar = {
            0x01010142, 0x01010143
        };
        public static final int SeekBar_android_thumb = 0;
        public static final int SeekBar_android_thumbOffset = 1;
        
        public static final int[] SlidingDrawer = {
            0x7f01000b, 0x7f01000c, 0x7f01000d
        };
        public static final int LabeledView_label = 0;
        public static final int LabeledView_labelId = 4;
        public static final int LabeledView_labelStyle = 3;
        public static final int LabeledView_labelValueSpace = 6;
        public static final int LabeledView_labelWeight = 2;
        public static final int LabeledView_labelWidth = 1;
        public static final int LabeledView_switchOrientation = 10;
        public static final int LabeledView_valueId = 5;
        public static final int LabeledView_valueStyle = 9;
        public static final int LabeledView_valueWeight = 8;
        public static final int LabeledView_valueWidth = 7;
        public static final int ProgressBar_android_max = 2;
        public static final int ProgressBar_android_maxHeight = 1;
        public static final int ProgressBar_android_maxWidth = 0;
        public static final int ProgressBar_android_minHeight = 7;
        public static final int ProgressBar_android_minWidth = 6;
        public static final int ProgressBar_android_progress = 3;
        public static final int ProgressBar_android_progressDrawable = 5;
        public static final int ProgressBar_android_secondaryProgress = 4;
        
        
        public static final int SlidingDrawer_contentid = 1;
        public static final int SlidingDrawer_edge = 2;
        public static final int SlidingDrawer_handleid = 0;
        public static final int Theme_android_disabledAlpha = 0;
    }

}
