package xyz.ralvorix;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int splash_blue = 0x7f060410;
    }

    public static final class dimen {
        private dimen() {}

        public static int tuicallkit_video_small_view_height = 0x7f070439;
        public static int tuicallkit_video_small_view_width = 0x7f07043a;
    }

    public static final class drawable {
        private drawable() {}

        public static int assets_brand_mesocmarkcolor = 0x7f080077;
        public static int assets_mesoclogo = 0x7f080078;
        public static int assets_taskcenter_inviteherogift = 0x7f080079;
        public static int assets_taskcenter_inviteposterart = 0x7f08007a;
        public static int assets_taskcenter_inviteposterlogo = 0x7f08007b;
        public static int assets_taskcenter_lotterywheel = 0x7f08007c;
        public static int metrowatchfolders_1_node_modules_reactnativeratings_dist_images_airbnbstar = 0x7f080175;
        public static int metrowatchfolders_1_node_modules_reactnativeratings_dist_images_airbnbstarselected = 0x7f080176;
        public static int metrowatchfolders_1_node_modules_reactnativeratings_dist_images_bell = 0x7f080177;
        public static int metrowatchfolders_1_node_modules_reactnativeratings_dist_images_heart = 0x7f080178;
        public static int metrowatchfolders_1_node_modules_reactnativeratings_dist_images_rocket = 0x7f080179;
        public static int metrowatchfolders_1_node_modules_reactnativeratings_dist_images_star = 0x7f08017a;
        public static int metrowatchfolders_1_node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f08017b;
        public static int metrowatchfolders_1_node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f08017c;
        public static int metrowatchfolders_1_node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f08017d;
        public static int metrowatchfolders_1_node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f08017e;
        public static int metrowatchfolders_1_node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f08017f;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_arrowback = 0x7f080180;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_arrownext = 0x7f080181;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_chatdetail = 0x7f080182;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_clear = 0x7f080183;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_close = 0x7f080184;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_closegray = 0x7f080185;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_create = 0x7f080186;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_emojidelete = 0x7f080187;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_more = 0x7f080188;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_msgfileicon = 0x7f080189;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_mute = 0x7f08018a;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_read = 0x7f08018b;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_searchuser = 0x7f08018c;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_selected = 0x7f08018d;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_sendfail = 0x7f08018e;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_unread = 0x7f08018f;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_videoplay = 0x7f080190;
        public static int metrowatchfolders_1_node_modules_tencentcloud_chatuikitreactnative_assets_voice = 0x7f080191;
        public static int metrowatchfolders_1_packages_live_src_static_images_live_mute_image_en = 0x7f080192;
        public static int metrowatchfolders_1_packages_live_src_static_images_live_mute_image_multi = 0x7f080193;
        public static int metrowatchfolders_1_packages_live_src_static_images_live_mute_image_zh = 0x7f080194;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_backblack = 0x7f080195;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_beauty = 0x7f080196;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_beautyclose = 0x7f080197;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_close = 0x7f080198;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_createlive = 0x7f080199;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_dashboard = 0x7f08019a;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_edit = 0x7f08019b;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_emoji = 0x7f08019c;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_endcamera = 0x7f08019d;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_flip = 0x7f08019e;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_flipb = 0x7f08019f;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_gift_heart0 = 0x7f0801a0;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_gift_heart1 = 0x7f0801a1;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_gift_heart2 = 0x7f0801a2;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_gift_heart3 = 0x7f0801a3;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_gift_heart4 = 0x7f0801a4;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_gift_heart5 = 0x7f0801a5;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_gift_heart6 = 0x7f0801a6;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_gift_heart7 = 0x7f0801a7;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_gift_heart8 = 0x7f0801a8;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_hangup = 0x7f0801a9;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_kickoutroom = 0x7f0801aa;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_leftarrow = 0x7f0801ab;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_linkguest = 0x7f0801ac;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_linkhost = 0x7f0801ad;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_livebeauty = 0x7f0801ae;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_livecomic = 0x7f0801af;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_livedashboard = 0x7f0801b0;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_livedisconnect = 0x7f0801b1;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_liveeffects = 0x7f0801b2;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_liveend = 0x7f0801b3;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_liveflip = 0x7f0801b4;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_livegift = 0x7f0801b5;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_livehome = 0x7f0801b6;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_livelike = 0x7f0801b7;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_livemask = 0x7f0801b8;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_livemore = 0x7f0801b9;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_liverequest = 0x7f0801ba;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_liveruddy = 0x7f0801bb;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_liveshare = 0x7f0801bc;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_logout = 0x7f0801bd;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_mirror = 0x7f0801be;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_mode = 0x7f0801bf;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_mutemic = 0x7f0801c0;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_networkgood = 0x7f0801c1;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_noeffect = 0x7f0801c2;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_reverbbass = 0x7f0801c3;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_reverbbright = 0x7f0801c4;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_reverbktv = 0x7f0801c5;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_reverbmetal = 0x7f0801c6;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_rightarrow = 0x7f0801c7;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_rtclogo = 0x7f0801c8;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_smooth = 0x7f0801c9;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_soundeffect = 0x7f0801ca;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_startcamera = 0x7f0801cb;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_unmutemic = 0x7f0801cc;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_voiceghost = 0x7f0801cd;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_voiceloli = 0x7f0801ce;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_voiceuncle = 0x7f0801cf;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_voicewild = 0x7f0801d0;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_whiteness = 0x7f0801d1;
        public static int rn_edit_text_material = 0x7f08020a;
        public static int splash_logo = 0x7f08020c;
        public static int splash_logo_system = 0x7f08020d;
        public static int splash_window_background = 0x7f08020e;
    }

    public static final class id {
        private id() {}

        public static int gl_horizontal_top = 0x7f0a0165;
        public static int iv_audio_view = 0x7f0a01a7;
        public static int iv_float_audio_mark = 0x7f0a01ab;
        public static int iv_float_video_mark = 0x7f0a01ac;
        public static int rl_video_view = 0x7f0a027a;
        public static int tv_float_call_status = 0x7f0a0316;
    }

    public static final class integer {
        private integer() {}

        public static int react_native_dev_server_port = 0x7f0b0048;
    }

    public static final class layout {
        private layout() {}

        public static int tuicallkit_float_call_view = 0x7f0d00a5;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;
    }

    public static final class raw {
        private raw() {}

        public static int assets_figmachatalbum = 0x7f110000;
        public static int assets_figmachatcamera = 0x7f110001;
        public static int assets_figmachatfile = 0x7f110002;
        public static int assets_figmachatphone = 0x7f110003;
        public static int assets_figmachatredpacket = 0x7f110004;
        public static int assets_figmachattransfer = 0x7f110005;
        public static int assets_figmaprofileavatar = 0x7f110006;
        public static int assets_figmaprofileback = 0x7f110007;
        public static int assets_figmaprofilemore = 0x7f110008;
        public static int assets_figmaprofilenote = 0x7f110009;
        public static int assets_figmatabchat = 0x7f11000a;
        public static int assets_figmatabchatactive = 0x7f11000b;
        public static int assets_figmatabcontacts = 0x7f11000c;
        public static int assets_figmatabcontactsactive = 0x7f11000d;
        public static int assets_figmatablive = 0x7f11000e;
        public static int assets_figmatabliveactive = 0x7f11000f;
        public static int assets_figmatabmoments = 0x7f110010;
        public static int assets_figmatabmomentsactive = 0x7f110011;
        public static int assets_figmatabprofile = 0x7f110012;
        public static int assets_figmatabprofileactive = 0x7f110013;
        public static int assets_taskcenter_invitebindart = 0x7f110014;
        public static int assets_taskcenter_makeupcard = 0x7f110015;
        public static int assets_taskcenter_multipliercard = 0x7f110016;
        public static int assets_taskcenter_pointscoin = 0x7f110017;
        public static int assets_taskcenter_profileinvite = 0x7f110018;
        public static int assets_taskcenter_profilenft = 0x7f110019;
        public static int assets_taskcenter_profileposts = 0x7f11001a;
        public static int assets_taskcenter_profilereplay = 0x7f11001b;
        public static int assets_taskcenter_profilesettings = 0x7f11001c;
        public static int assets_taskcenter_profiletaskcenter = 0x7f11001d;
        public static int assets_taskcenter_profilewallet = 0x7f11001e;
        public static int assets_taskcenter_solanabindart = 0x7f11001f;
        public static int keep = 0x7f110021;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_figmaliveaudience = 0x7f110022;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_figmaliveaudio = 0x7f110023;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_figmalivebeauty = 0x7f110024;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_figmaliveflip = 0x7f110025;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_figmaliveimage = 0x7f110026;
        public static int metrowatchfolders_1_packages_tuikitatomicx_src_static_images_liveroomlock = 0x7f110027;
    }

    public static final class string {
        private string() {}

        public static int API_BASE_URL = 0x7f120000;
        public static int APP_CHANNEL = 0x7f120001;
        public static int CHAT_API_BASE_URL = 0x7f120002;
        public static int CHAT_API_MODEL_ID = 0x7f120003;
        public static int GOOGLE_WEB_CLIENT_ID = 0x7f120004;
        public static int TENCENT_PUSH_APP_KEY = 0x7f120005;
        public static int TENCENT_PUSH_SDK_APP_ID = 0x7f120006;
        public static int USER_CENTER_APP_NAME = 0x7f12012d;
        public static int WEB3AUTH_CLIENT_ID = 0x7f12012e;
        public static int WEB3AUTH_NETWORK = 0x7f12012f;
        public static int WEB3AUTH_REDIRECT_URL = 0x7f120130;
        public static int WEB_LOGIN_BASE_URL = 0x7f120131;
        public static int app_name = 0x7f12014f;
        public static int react_native_dev_server_ip = 0x7f120296;
        public static int startup_failed_message = 0x7f1202a3;
        public static int startup_retry = 0x7f1202a4;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f13000d;
        public static int Theme_Splash = 0x7f130300;
    }

    public static final class xml {
        private xml() {}

        public static int ralvorix_share_file_paths = 0x7f150007;
    }

}
