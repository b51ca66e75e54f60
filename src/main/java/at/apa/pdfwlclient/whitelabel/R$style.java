/*
 * Holds a flat table of named integer style identifiers as public static fields, with no methods
 * and no logic: code reads a field by name and passes the number on. The fields are not final, so
 * they are not compile-time constants; each gets its value once during class initialisation and
 * keeps it unless some code assigns a new one. Several runs of fields climb by one in declaration
 * order, but no rule ties value to position across the whole class, so a value should be read from
 * its own field and not worked out from a neighbour.
 */
package at.apa.pdfwlclient.whitelabel;

/**
 * Marked final so no subclass can extend or hide the table; the fields themselves stay assignable
 * because final here applies to the class only.
 */
public final class R$style {
    /**
     * This pair holds adjacent values, 2132082688 and 2132082689, the lowest in the class.
     */
    public static int AboCodeTextInputLayout = 2132082688;
    public static int AboCodeTextInputLayoutHint = 2132082689;
    /**
     * Value 2132082691 leaves 2132082690 unused in this class; gaps like this recur, so the values
     * cannot serve as a dense index.
     */
    public static int ActionModeCloseStyle = 2132082691;
    /**
     * Since this and every other field is a non-final static int, none can appear as a case label
     * in a switch, because Java requires a constant expression there; comparisons must use if/else
     * or similar.
     */
    public static int AppCompatAlertDialogStyle = 2132082703;
    public static int AppCompatSubmutationsDialogStyle = 2132082704;
    public static int AppTabTextAppearance_LiveContentFragment = 2132082705;
    public static int AppTabTextAppearance_NewstickerFragment = 2132082706;
    public static int AppTabTextAppearance_PersonalFragment = 2132082707;
    /**
     * Jumps from 2132082707 to 2132082709, and the next field jumps to 2132082711, so even fields
     * declared side by side can differ by more than one.
     */
    public static int AppTheme_AppBarOverlay = 2132082709;
    public static int ArticleReader_ContentRow_Divider = 2132082711;
    public static int ArticleReader_Content_Chip = 2132082712;
    /**
     * The four audio player button fields hold the consecutive run 2132082713 to 2132082716.
     */
    public static int AudioPlayerCollapsedPlayerButton = 2132082713;
    public static int AudioPlayerExpandedNavigationButton = 2132082714;
    public static int AudioPlayerExpandedPlayerButton = 2132082715;
    public static int AudioTTSPlayerButton = 2132082716;
    /**
     * The ten Button_ fields together cover exactly 2132083003 to 2132083012, but declaration
     * order differs from numeric order: Button_ForgotPwd holds 2132083010 yet sits between fields
     * holding 2132083004 and 2132083005.
     */
    public static int Button_AboCodeScreen = 2132083003;
    public static int Button_DebugInfoScreen = 2132083004;
    public static int Button_ForgotPwd = 2132083010;
    public static int Button_LoginScreen = 2132083005;
    public static int Button_PrivacyAcceptAll = 2132083006;
    public static int Button_PrivacySettings = 2132083007;
    public static int Button_RegionScreen = 2132083008;
    public static int Button_SeeAllIssues = 2132083011;
    public static int Button_SelectableIcon = 2132083012;
    /**
     * Holds 2132083009, which fills the step between Button_RegionScreen at 2132083008 and
     * Button_ForgotPwd at 2132083010.
     */
    public static int Button_SubMutationsBackground = 2132083009;
    /**
     * The four chip text styles run 2132083016 to 2132083019; each Selected or Unselected field is
     * followed by its Darkmode variant, one higher.
     */
    public static int ChipTextStyle_Selected = 2132083016;
    public static int ChipTextStyle_Selected_Darkmode = 2132083017;
    public static int ChipTextStyle_Unselected = 2132083018;
    public static int ChipTextStyle_Unselected_Darkmode = 2132083019;
    public static int CircularProgressBar_Download = 2132083020;
    public static int CustomActionModeStyle = 2132083021;
    public static int CustomActionModeTextStyle = 2132083022;
    /**
     * From here to CustomFont_pdfreader_Menu_Ressort, ninety fields hold the unbroken run
     * 2132083023 to 2132083112 in declaration order, so each equals 2132083023 plus its zero-based
     * position in the run; for example CustomFont_Buttons is at position 39 and holds 2132083062.
     */
    public static int CustomFont_AboCodeButton = 2132083023;
    public static int CustomFont_Abocode_Header = 2132083024;
    public static int CustomFont_Abocode_ListItem = 2132083025;
    public static int CustomFont_Abocode_Subheader = 2132083026;
    public static int CustomFont_Abocode_TextInput = 2132083027;
    public static int CustomFont_ArticleTiles_End_Of_Issue = 2132083028;
    public static int CustomFont_ArticleTiles_Lead = 2132083029;
    public static int CustomFont_ArticleTiles_Other_Articles_Title = 2132083030;
    public static int CustomFont_ArticleTiles_Section_Chip = 2132083031;
    public static int CustomFont_ArticleTiles_Section_Header = 2132083032;
    public static int CustomFont_ArticleTiles_Title_Large = 2132083033;
    public static int CustomFont_ArticleTiles_Title_Medium = 2132083034;
    public static int CustomFont_ArticleTiles_Title_Small = 2132083035;
    /**
     * The twenty audio player font fields span 2132083036 to 2132083055, including five
     * TTSSettings fields from 2132083050 to 2132083054.
     */
    public static int CustomFont_AudioPlayer_Collapsed_CurrentTitle = 2132083036;
    public static int CustomFont_AudioPlayer_Collapsed_SubTitle = 2132083037;
    public static int CustomFont_AudioPlayer_CurrentTitle = 2132083038;
    public static int CustomFont_AudioPlayer_Date = 2132083039;
    public static int CustomFont_AudioPlayer_Detail_Text = 2132083040;
    public static int CustomFont_AudioPlayer_Detail_Title = 2132083041;
    public static int CustomFont_AudioPlayer_Expanded_CurrentTitle = 2132083042;
    public static int CustomFont_AudioPlayer_Expanded_SubTitle = 2132083043;
    public static int CustomFont_AudioPlayer_List_Duration = 2132083044;
    public static int CustomFont_AudioPlayer_List_Info = 2132083045;
    public static int CustomFont_AudioPlayer_List_Lead = 2132083046;
    public static int CustomFont_AudioPlayer_List_Section = 2132083047;
    public static int CustomFont_AudioPlayer_List_Title = 2132083048;
    public static int CustomFont_AudioPlayer_Mutation = 2132083049;
    public static int CustomFont_AudioPlayer_TTSSettings_Autoplay = 2132083050;
    public static int CustomFont_AudioPlayer_TTSSettings_Speechrate = 2132083051;
    public static int CustomFont_AudioPlayer_TTSSettings_Title = 2132083052;
    public static int CustomFont_AudioPlayer_TTSSettings_Voice = 2132083053;
    public static int CustomFont_AudioPlayer_TTSSettings_Voiceheader = 2132083054;
    public static int CustomFont_AudioPlayer_Time = 2132083055;
    public static int CustomFont_BookmarkSearch_Date = 2132083056;
    public static int CustomFont_BookmarkSearch_Header = 2132083057;
    public static int CustomFont_BookmarkSearch_Lead = 2132083058;
    public static int CustomFont_BookmarkSearch_Mutation = 2132083059;
    public static int CustomFont_Bottom_Navigation_Active = 2132083060;
    public static int CustomFont_Bottom_Navigation_Inactive = 2132083061;
    public static int CustomFont_Buttons = 2132083062;
    public static int CustomFont_Buttons_SeeAllIssues = 2132083063;
    public static int CustomFont_Dashboard_WidgetText = 2132083064;
    public static int CustomFont_Dashboard_WidgetTitle = 2132083065;
    public static int CustomFont_Dashboard_Widget_TopArticle_ItemRank = 2132083066;
    public static int CustomFont_Dashboard_Widget_TopArticle_ItemSubTitle = 2132083067;
    public static int CustomFont_Dashboard_Widget_TopArticle_ItemTitle = 2132083068;
    public static int CustomFont_Dashboard_Widget_TopArticle_Updated = 2132083069;
    public static int CustomFont_Issue_Date = 2132083070;
    public static int CustomFont_Issue_Name = 2132083071;
    public static int CustomFont_Issues_Category = 2132083072;
    public static int CustomFont_Issues_Downloaddialog_Text = 2132083073;
    public static int CustomFont_Issues_Downloaddialog_Title = 2132083074;
    public static int CustomFont_LoginButton = 2132083075;
    public static int CustomFont_Login_Header = 2132083076;
    public static int CustomFont_Login_Subheader = 2132083077;
    public static int CustomFont_Main_Navigation_Drawer = 2132083078;
    public static int CustomFont_NewsTicker_List_Category = 2132083079;
    public static int CustomFont_NewsTicker_List_Date = 2132083080;
    public static int CustomFont_NewsTicker_List_Lead = 2132083081;
    public static int CustomFont_NewsTicker_List_Title = 2132083082;
    /**
     * The numeric suffixes in these five names play no part in their values, which simply continue
     * the run at 2132083083 through 2132083087.
     */
    public static int CustomFont_NewsTicker_List_Title_Phone_1 = 2132083083;
    public static int CustomFont_NewsTicker_List_Title_Phone_2 = 2132083084;
    public static int CustomFont_NewsTicker_List_Title_Tablet_1 = 2132083085;
    public static int CustomFont_NewsTicker_List_Title_Tablet_2 = 2132083086;
    public static int CustomFont_NewsTicker_List_Title_Tablet_3 = 2132083087;
    public static int CustomFont_NoContentNoConnection_Header = 2132083088;
    public static int CustomFont_NoContentNoConnection_SubHeader = 2132083089;
    public static int CustomFont_NoContentNoConnection_Text = 2132083090;
    public static int CustomFont_NoContentNoConnection_Widgets = 2132083091;
    public static int CustomFont_PrivacyButtons = 2132083092;
    public static int CustomFont_Privacy_Header = 2132083093;
    public static int CustomFont_Privacy_Subheader = 2132083094;
    public static int CustomFont_Privacy_Switch_Header = 2132083095;
    public static int CustomFont_Privacy_Text = 2132083096;
    public static int CustomFont_RegionButton = 2132083097;
    public static int CustomFont_Region_Header = 2132083098;
    public static int CustomFont_Region_RegionGroup_Text = 2132083099;
    public static int CustomFont_Region_Subheader = 2132083100;
    public static int CustomFont_Region_chip = 2132083101;
    /**
     * The CustomFont_Search_ fields come before the lowercase CustomFont_articlereader_ and
     * CustomFont_pdfreader_ ones, and the values keep climbing by one across that change of case.
     */
    public static int CustomFont_Search_NoContentNoResult_Header = 2132083102;
    public static int CustomFont_Search_NoContentNoResult_Paragraph = 2132083103;
    public static int CustomFont_Search_ResultHeader_Paragraph = 2132083104;
    public static int CustomFont_articlereader_navigation_chip = 2132083105;
    public static int CustomFont_articlereader_navigation_row_text = 2132083106;
    public static int CustomFont_articlereader_navigation_row_title_text = 2132083107;
    public static int CustomFont_articlereader_navigation_section_text = 2132083108;
    public static int CustomFont_articlereader_nocontent_text = 2132083109;
    public static int CustomFont_articlereader_popupmenu = 2132083110;
    public static int CustomFont_pdfreader_Menu_Pagenumber = 2132083111;
    public static int CustomFont_pdfreader_Menu_Ressort = 2132083112;
    /**
     * After the CustomFont_ run ends at 2132083112, this field resumes at 2132083115; from here to
     * Theme_Toolbar_Popup the values rise with declaration order, but with irregular gaps.
     */
    public static int DrawerArrowStyle = 2132083115;
    /**
     * A layout field and its Hint field one apart, the same shape as the AboCode pair at the top,
     * here 2132083183 and 2132083184.
     */
    public static int LoginTextInputLayout = 2132083183;
    public static int LoginTextInputLayoutHint = 2132083184;
    public static int NativeAuthView_Clickable_Link_Button = 2132083205;
    public static int PreferenceTheme = 2132083248;
    public static int PrivacySwitchTheme = 2132083252;
    public static int ReaderSwitch_Dialog_Clickable_Button = 2132083254;
    /**
     * Region chip styles hold 2132083255 and 2132083256, apart from the ChipTextStyle_ group at
     * 2132083016 to 2132083019.
     */
    public static int RegionChipTextStyle_Selected = 2132083255;
    public static int RegionChipTextStyle_Unselected = 2132083256;
    /**
     * The three Search_ fields are one apart, 2132083274 to 2132083276.
     */
    public static int Search_Filter_Region_Chip = 2132083274;
    public static int Search_Result_Region_Chip = 2132083275;
    public static int Search_Search_View_Style = 2132083276;
    public static int ShapeAppearanceOverlay_App_CornerSize50Percent = 2132083320;
    public static int SubmutationsDialog_slide_animation = 2132083340;
    public static int TTSSwitchTheme = 2132083341;
    /**
     * The four TextView_cardList_ fields run 2132083467 to 2132083470.
     */
    public static int TextView_cardList_date = 2132083467;
    public static int TextView_cardList_header = 2132083468;
    public static int TextView_cardList_lead = 2132083469;
    public static int TextView_cardList_mutation = 2132083470;
    /**
     * Theme and overlay fields interleave by name, yet their values still ascend: 2132083500,
     * 2132083578, 2132083583, then the closing trio 2132083698 to 2132083700.
     */
    public static int Theme_Main_Light = 2132083500;
    public static int Theme_MySplash = 2132083578;
    public static int ThemeOverlay_App_DatePicker = 2132083583;
    public static int ThemeOverlay_Mps_BottomSheetDialog = 2132083698;
    public static int Theme_Toolbar = 2132083699;
    public static int Theme_Toolbar_Popup = 2132083700;
    /**
     * Eight Widget_Action_ groups follow, each made of a base field, then _Config, _TextView and
     * _TextView_Title on four consecutive values; this first group takes 2132084090 to 2132084093
     * and the eighth ends at 2132084121.
     */
    public static int Widget_Action_Abendausgabe = 2132084090;
    public static int Widget_Action_Abendausgabe_Config = 2132084091;
    public static int Widget_Action_Abendausgabe_TextView = 2132084092;
    public static int Widget_Action_Abendausgabe_TextView_Title = 2132084093;
    public static int Widget_Action_Apa = 2132084094;
    public static int Widget_Action_Apa_Config = 2132084095;
    public static int Widget_Action_Apa_TextView = 2132084096;
    public static int Widget_Action_Apa_TextView_Title = 2132084097;
    public static int Widget_Action_Dpa = 2132084098;
    public static int Widget_Action_Dpa_Config = 2132084099;
    public static int Widget_Action_Dpa_TextView = 2132084100;
    public static int Widget_Action_Dpa_TextView_Title = 2132084101;
    /**
     * Fourth group in the Widget_Action_ series, so its values start 12 above the first group, at
     * 2132084102.
     */
    public static int Widget_Action_ExternalLink_Youtube = 2132084102;
    public static int Widget_Action_ExternalLink_Youtube_Config = 2132084103;
    public static int Widget_Action_ExternalLink_Youtube_TextView = 2132084104;
    public static int Widget_Action_ExternalLink_Youtube_TextView_Title = 2132084105;
    public static int Widget_Action_InternalLink = 2132084106;
    public static int Widget_Action_InternalLink_Config = 2132084107;
    public static int Widget_Action_InternalLink_TextView = 2132084108;
    public static int Widget_Action_InternalLink_TextView_Title = 2132084109;
    public static int Widget_Action_OpenIssue = 2132084110;
    public static int Widget_Action_OpenIssue_Config = 2132084111;
    public static int Widget_Action_OpenIssue_TextView = 2132084112;
    public static int Widget_Action_OpenIssue_TextView_Title = 2132084113;
    public static int Widget_Action_Search = 2132084114;
    public static int Widget_Action_Search_Config = 2132084115;
    public static int Widget_Action_Search_TextView = 2132084116;
    public static int Widget_Action_Search_TextView_Title = 2132084117;
    public static int Widget_Action_ShowApp = 2132084118;
    public static int Widget_Action_ShowApp_Config = 2132084119;
    public static int Widget_Action_ShowApp_TextView = 2132084120;
    public static int Widget_Action_ShowApp_TextView_Title = 2132084121;
    /**
     * The LatestIssues fields vary in shape instead of following the four-field pattern:
     * Widget_LatestIssues_Minimal has only a base field, and the HeroIssue, Ads, Ads_Tele and
     * Prospekte title fields are declared near the end under the Widget_Widget_ prefix.
     */
    public static int Widget_LatestIssuesHeroIssue = 2132084122;
    public static int Widget_LatestIssuesHeroIssue_Config = 2132084123;
    public static int Widget_LatestIssues_2_Config = 2132084124;
    public static int Widget_LatestIssues_2_SeeAll = 2132084125;
    public static int Widget_LatestIssues_2_Title = 2132084126;
    public static int Widget_LatestIssues_Ads = 2132084127;
    public static int Widget_LatestIssues_Ads_Config = 2132084128;
    public static int Widget_LatestIssues_Ads_SeeAll = 2132084129;
    public static int Widget_LatestIssues_Ads_Tele = 2132084130;
    public static int Widget_LatestIssues_Ads_Tele_Config = 2132084131;
    public static int Widget_LatestIssues_Ads_Tele_SeeAll = 2132084132;
    public static int Widget_LatestIssues_Minimal = 2132084133;
    public static int Widget_LatestIssues_Prospekte = 2132084134;
    public static int Widget_LatestIssues_Prospekte_Config = 2132084135;
    public static int Widget_LatestIssues_Prospekte_SeeAll = 2132084136;
    /**
     * Holds 2132084087, below every other Widget_ value although declared in the middle; the run
     * that climbs by one from 2132084090 passes over this line and carries on at the next field.
     */
    public static int Widget_Mps_BottomSheet_Snackbar = 2132084087;
    /**
     * The run resumes at 2132084137, one above Widget_LatestIssues_Prospekte_SeeAll, and climbs by
     * one per field through the last Widget_Widget_ field at 2132084186.
     */
    public static int Widget_OfflineAction_Sudoku = 2132084137;
    public static int Widget_OfflineAction_Sudoku_Config = 2132084138;
    public static int Widget_OfflineAction_Sudoku_TextView = 2132084139;
    public static int Widget_OfflineAction_Sudoku_TextView_Title = 2132084140;
    public static int Widget_Podcast = 2132084141;
    public static int Widget_Podcast_Config = 2132084142;
    public static int Widget_Podcast_TextView = 2132084143;
    public static int Widget_Podcast_TextView_Title = 2132084144;
    /**
     * The whole Widget_RssFeed_11 group is declared between Widget_RssFeed and its _Config, so
     * Widget_RssFeed_Config holds 2132084150, five above Widget_RssFeed.
     */
    public static int Widget_RssFeed = 2132084145;
    public static int Widget_RssFeed_11 = 2132084146;
    public static int Widget_RssFeed_11_Config = 2132084147;
    public static int Widget_RssFeed_11_TextView = 2132084148;
    public static int Widget_RssFeed_11_TextView_Title = 2132084149;
    public static int Widget_RssFeed_Config = 2132084150;
    public static int Widget_RssFeed_TextView = 2132084151;
    public static int Widget_RssFeed_TextView_Title = 2132084152;
    /**
     * This group has three fields, with no _TextView field, so the next group starts at
     * 2132084156.
     */
    public static int Widget_TopArticles = 2132084153;
    public static int Widget_TopArticles_Config = 2132084154;
    public static int Widget_TopArticles_TextView_Title = 2132084155;
    public static int Widget_Videocast = 2132084156;
    public static int Widget_Videocast_Config = 2132084157;
    public static int Widget_Videocast_TextView = 2132084158;
    public static int Widget_Videocast_TextView_Title = 2132084159;
    /**
     * Each Widget_WebView_ field is followed by a _Config field one above it, in pairs from
     * 2132084160 up to 2132084181.
     */
    public static int Widget_WebView_3 = 2132084160;
    public static int Widget_WebView_3_Config = 2132084161;
    public static int Widget_WebView_PassRequestParameters = 2132084162;
    public static int Widget_WebView_PassRequestParameters_Config = 2132084163;
    public static int Widget_WebView_Quiz = 2132084164;
    public static int Widget_WebView_Quiz_Config = 2132084165;
    public static int Widget_WebView_Social = 2132084166;
    public static int Widget_WebView_Social_Config = 2132084167;
    public static int Widget_WebView_TestMPSActions = 2132084168;
    public static int Widget_WebView_TestMPSActions_Config = 2132084169;
    public static int Widget_WebView_Video_One = 2132084170;
    public static int Widget_WebView_Video_One_Config = 2132084171;
    public static int Widget_WebView_Video_Two = 2132084172;
    public static int Widget_WebView_Video_Two_Config = 2132084173;
    public static int Widget_WebView_Video_VideoService = 2132084174;
    public static int Widget_WebView_Video_VideoService_Config = 2132084175;
    public static int Widget_WebView_Video_Youtube = 2132084176;
    public static int Widget_WebView_Video_Youtube_Config = 2132084177;
    public static int Widget_WebView_Wahlen = 2132084178;
    public static int Widget_WebView_Wahlen_Config = 2132084179;
    public static int Widget_WebView_Wetter = 2132084180;
    public static int Widget_WebView_Wetter_Config = 2132084181;
    /**
     * The five Widget_Widget_ fields close the run at 2132084182 to 2132084186; their names extend
     * LatestIssues groups declared further up, but their values sit at the top of the run, far
     * from those groups.
     */
    public static int Widget_Widget_LatestIssuesHeroIssue_SeeAll = 2132084182;
    public static int Widget_Widget_LatestIssuesHeroIssue_Title = 2132084183;
    public static int Widget_Widget_LatestIssues_Ads_Tele_Title = 2132084184;
    public static int Widget_Widget_LatestIssues_Ads_Title = 2132084185;
    public static int Widget_Widget_LatestIssues_Prospekte_Title = 2132084186;
    /**
     * Holds 2132084089, below the Widget_ run that starts at 2132084090 even though it is declared
     * last; no field in this class holds 2132084088.
     */
    public static int WidgetConfig = 2132084089;

    /**
     * The private constructor blocks instantiation, leaving the static fields as the only way to
     * use the class; nothing inside calls it.
     */
    private R$style() {
    }
}
