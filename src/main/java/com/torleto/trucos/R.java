package com.torleto.trucos;

public final class R {
    public static final class array {
        public static final int listArrayKeys=0x7f060000;
        public static final int listArrayValues=0x7f060001;
        public static final int listYesKeys=0x7f060002;
        public static final int listYesValues=0x7f060003;
    }
    public static final class attr {
        /**  Set this to 'true' during development so the ads show up. 
*/
        public static final int testing=0x7f010000;
        /**  The color of the background within and around the ad. 
*/
        public static final int backgroundColor=0x7f010001;
        /**  The color of the text in the ad. 
*/
        public static final int textColor=0x7f010002;
        /**  Keywords for ad targeting 
*/
        public static final int keywords=0x7f010003;
        /**  Ad refresh interval 
*/
        public static final int refreshInterval=0x7f010004;
        /**  Whether the ad view is visible when no ad is present 
*/
        public static final int isGoneWithoutAd=0x7f010005;
    }
    public static final class color {
        public static final int background=0x7f070000;
    }
    public static final class dimen {
        public static final int font_size_for_pod_row=0x7f080000;
        public static final int vertical_padding_for_pod_row=0x7f080001;
        public static final int font_size_for_show_row=0x7f080002;
        public static final int vertical_padding_for_show_row=0x7f080003;
    }
    public static final class drawable {
        public static final int avatar_body=0x7f020000;
        public static final int b_exit_off=0x7f020001;
        public static final int b_exit_on=0x7f020002;
        public static final int b_info_off=0x7f020003;
        public static final int b_info_on=0x7f020004;
        public static final int b_nds_off=0x7f020005;
        public static final int b_nds_on=0x7f020006;
        public static final int b_not_off=0x7f020007;
        public static final int b_not_on=0x7f020008;
        public static final int b_pc_off=0x7f020009;
        public static final int b_pc_on=0x7f02000a;
        public static final int b_ps2_off=0x7f02000b;
        public static final int b_ps2_on=0x7f02000c;
        public static final int b_ps3_off=0x7f02000d;
        public static final int b_ps3_on=0x7f02000e;
        public static final int b_psp_off=0x7f02000f;
        public static final int b_psp_on=0x7f020010;
        public static final int b_salir_off=0x7f020011;
        public static final int b_salir_on=0x7f020012;
        public static final int b_wii_off=0x7f020013;
        public static final int b_wii_on=0x7f020014;
        public static final int b_x360_off=0x7f020015;
        public static final int b_x360_on=0x7f020016;
        public static final int backempty=0x7f020017;
        public static final int background=0x7f020018;
        public static final int bkgrnd=0x7f020019;
        public static final int bronce=0x7f02001a;
        public static final int bx360_on=0x7f02001b;
        public static final int close=0x7f02001c;
        public static final int close_button_normal=0x7f02001d;
        public static final int close_button_pressed=0x7f02001e;
        public static final int d_choose=0x7f02001f;
        public static final int d_elige=0x7f020020;
        public static final int default_video_poster=0x7f020021;
        public static final int g_nav=0x7f020022;
        public static final int icon=0x7f020023;
        public static final int icon_game=0x7f020024;
        public static final int icon_perc=0x7f020025;
        public static final int icon_trophy_bronze=0x7f020026;
        public static final int icon_trophy_gold=0x7f020027;
        public static final int icon_trophy_platinum=0x7f020028;
        public static final int icon_trophy_silver=0x7f020029;
        public static final int leftarrow=0x7f02002a;
        public static final int oro=0x7f02002b;
        public static final int plata=0x7f02002c;
        public static final int platino=0x7f02002d;
        public static final int ps3_logo=0x7f02002e;
        public static final int refresh=0x7f02002f;
        public static final int rightarrow=0x7f020030;
        public static final int simple_360=0x7f020031;
        public static final int simple_360_on=0x7f020032;
        public static final int simple_360hd=0x7f020033;
        public static final int simple_360hd_on=0x7f020034;
        public static final int simple_ps3=0x7f020035;
        public static final int simple_ps3_on=0x7f020036;
        public static final int simple_ps3hd=0x7f020037;
        public static final int simple_ps3hd_on=0x7f020038;
        public static final int unleftarrow=0x7f020039;
        public static final int unrightarrow=0x7f02003a;
        public static final int updating_xbox=0x7f02003b;
        public static final int widget_bg=0x7f02003c;
        public static final int widget_bg_normal=0x7f02003d;
        public static final int widget_bg_pressed=0x7f02003e;
        public static final int widget_bg_selected=0x7f02003f;
        public static final int x_exit=0x7f020040;
        public static final int x_info=0x7f020041;
        public static final int x_nds=0x7f020042;
        public static final int x_not=0x7f020043;
        public static final int x_p_simple=0x7f020044;
        public static final int x_p_simplehd=0x7f020045;
        public static final int x_pc=0x7f020046;
        public static final int x_ps2=0x7f020047;
        public static final int x_ps3=0x7f020048;
        public static final int x_psp=0x7f020049;
        public static final int x_salir=0x7f02004a;
        public static final int x_wii=0x7f02004b;
        public static final int x_x_simple=0x7f02004c;
        public static final int x_x_simplehd=0x7f02004d;
        public static final int x_xbox=0x7f02004e;
        public static final int xbox_logo=0x7f02004f;
    }
    public static final class id {
        public static final int BronzeNum=0x7f0c0037;
        public static final int GoldNum=0x7f0c0033;
        public static final int ImageView01=0x7f0c001d;
        public static final int Level=0x7f0c002f;
        public static final int PS3Simple=0x7f0c0015;
        public static final int PlatNum=0x7f0c0031;
        public static final int PsnHeader=0x7f0c002e;
        public static final int ScrollView01=0x7f0c002a;
        public static final int SilverNum=0x7f0c0035;
        public static final int TextView01=0x7f0c0023;
        public static final int XboxSimple=0x7f0c0014;
        public static final int ad=0x7f0c0001;
        public static final int adLayout=0x7f0c0000;
        public static final int adview=0x7f0c0010;
        public static final int bdw_w_name=0x7f0c0046;
        public static final int bronze_b=0x7f0c0036;
        public static final int browserBackButton=0x7f0c0018;
        public static final int browserCloseButton=0x7f0c001b;
        public static final int browserForwardButton=0x7f0c0019;
        public static final int browserRefreshButton=0x7f0c001a;
        public static final int ds_b=0x7f0c000b;
        public static final int elige=0x7f0c0007;
        public static final int exit_b=0x7f0c0011;
        public static final int forcebutton=0x7f0c0002;
        public static final int gamerscore=0x7f0c0043;
        public static final int go_button=0x7f0c003a;
        public static final int gold_b=0x7f0c0032;
        public static final int head_abovetext=0x7f0c0005;
        public static final int head_belowtext=0x7f0c0006;
        public static final int icon_game=0x7f0c0025;
        public static final int icon_gamer=0x7f0c0004;
        public static final int icon_w_friend=0x7f0c0045;
        public static final int iconoG=0x7f0c0042;
        public static final int imageAvatar=0x7f0c0041;
        public static final int img=0x7f0c002c;
        public static final int info_360=0x7f0c003d;
        public static final int info_ps3=0x7f0c001f;
        public static final int juego_lista=0x7f0c0029;
        public static final int label_360=0x7f0c003c;
        public static final int label_ps3=0x7f0c001e;
        public static final int linearLayout=0x7f0c0028;
        public static final int linearLayout1=0x7f0c0017;
        public static final int logrosx_b=0x7f0c003f;
        public static final int menu_config=0x7f0c0047;
        public static final int menu_info=0x7f0c0048;
        public static final int menu_reload=0x7f0c0049;
        public static final int nickname=0x7f0c0044;
        public static final int pc_b=0x7f0c000e;
        public static final int platinum_b=0x7f0c0030;
        public static final int progress_indicator=0x7f0c0038;
        public static final int ps2_b=0x7f0c000d;
        public static final int ps3_b=0x7f0c0009;
        public static final int ps3_section_ps3_b=0x7f0c0020;
        public static final int ps3_section_text=0x7f0c0024;
        public static final int ps3_section_web_b=0x7f0c0022;
        public static final int psp_b=0x7f0c000c;
        public static final int relativeLayout1=0x7f0c0016;
        public static final int row_abovetext=0x7f0c0026;
        public static final int row_belowtext=0x7f0c0027;
        public static final int search_list=0x7f0c0003;
        public static final int silver_b=0x7f0c0034;
        public static final int sobre_b=0x7f0c0012;
        public static final int text=0x7f0c0013;
        public static final int textoLogro=0x7f0c002b;
        public static final int textoTruco=0x7f0c002d;
        public static final int trofeosp_b=0x7f0c0021;
        public static final int url_field=0x7f0c0039;
        public static final int webView=0x7f0c001c;
        public static final int web_b=0x7f0c000f;
        public static final int web_view=0x7f0c003b;
        public static final int wii_b=0x7f0c000a;
        public static final int xbox_b=0x7f0c0008;
        public static final int xbox_section_web_b=0x7f0c0040;
        public static final int xbox_section_xbox_b=0x7f0c003e;
    }
    public static final class layout {
        public static final int admob=0x7f030000;
        public static final int game_list=0x7f030001;
        public static final int logros_xbl=0x7f030002;
        public static final int main=0x7f030003;
        public static final int mainsimple=0x7f030004;
        public static final int mraid_browser=0x7f030005;
        public static final int ps3_section=0x7f030006;
        public static final int psn_game_row=0x7f030007;
        public static final int psn_tabs=0x7f030008;
        public static final int row=0x7f030009;
        public static final int texto_logro=0x7f03000a;
        public static final int texto_truco=0x7f03000b;
        public static final int trofeos_psn=0x7f03000c;
        public static final int video_loading_progress=0x7f03000d;
        public static final int web=0x7f03000e;
        public static final int xbox_section=0x7f03000f;
        public static final int xbox_section_new_version=0x7f030010;
        public static final int xboxfriendswidgetlay=0x7f030011;
    }
    public static final class menu {
        public static final int menu=0x7f0b0000;
        public static final int menu_reload=0x7f0b0001;
    }
    public static final class raw {
        public static final int mraid=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f090001;
        public static final int hello=0x7f090000;
        public static final int xbox=0x7f090002;
        public static final int ps3=0x7f090003;
        public static final int wii=0x7f090004;
        public static final int ds=0x7f090005;
        public static final int psp=0x7f090006;
        public static final int ps2=0x7f090007;
        public static final int pc=0x7f090008;
        public static final int exit=0x7f090009;
        public static final int go_button=0x7f09000a;
        public static final int sobre=0x7f09000b;
        public static final int web=0x7f09000c;
        public static final int web_title=0x7f09000d;
        public static final int listEmpty=0x7f09000e;
        public static final int xs_es_intro=0x7f09000f;
        public static final int xs_en_intro=0x7f090010;
        public static final int xs_en_trucos=0x7f090011;
        public static final int xs_en_logros=0x7f090012;
        public static final int xs_en_news=0x7f090013;
        public static final int xs_en_asterisco=0x7f090014;
        public static final int ps3_es_intro=0x7f090015;
        public static final int ps3_en_intro=0x7f090016;
        public static final int ps3_en_trucos=0x7f090017;
        public static final int ps3_en_trofeos=0x7f090018;
        public static final int ps3_en_news=0x7f090019;
        public static final int ps3_en_asterisco=0x7f09001a;
        public static final int set_preferences=0x7f09001b;
        public static final int avatar=0x7f09001c;
    }
    public static final class style {
        public static final int WidgetBackground=0x7f0a0000;
        public static final int MyTheme=0x7f0a0001;
    }
    public static final class styleable {
        /**  Attributes that can be used with a com_admob_android_ads_AdView 
*/
        public static final int[] com_admob_android_ads_AdView={ 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005 };
        /**  Set this to 'true' during development so the ads show up. 
*/
        public static final int com_admob_android_ads_AdView_testing=0;
        /**  The color of the background within and around the ad. 
*/
        public static final int com_admob_android_ads_AdView_backgroundColor=1;
        /**  The color of the text in the ad. 
*/
        public static final int com_admob_android_ads_AdView_textColor=2;
        /**  Keywords for ad targeting 
*/
        public static final int com_admob_android_ads_AdView_keywords=3;
        /**  Ad refresh interval 
*/
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        /**  Whether the ad view is visible when no ad is present 
*/
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int xboxfriendswidget=0x7f040001;
    }
}
