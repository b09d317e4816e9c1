/*
 * Holds the home network client's shared constants and mutable static state: wall pad message type
 * codes, result codes, settings file paths, and menu and bookmark tables that tie menu numbers to
 * drawable and string resources. Bookmark ids encode position as main * 100 + sub.
 * getBookMarkImage and getBookMarkCodes use that id to index menuactive, so menuactive must be
 * assigned before either is called. checkMenu answers whether a message type belongs to a menu
 * position through a table built on each call. clear() puts the mutable statics back to their
 * starting values; the final tables are never changed.
 */
package com.garvelin.android.homenet;

import com.solteto.android.garvelin.homenet.R;
import com.garvelin.android.homenet.vo.appliance;

import java.util.ArrayList;

public class Const {

    /**
     * The vendor's lookup page; the system property homenet.svrinfo points it elsewhere.
     */
    public static final String MobileServerURL = System.getProperty("homenet.svrinfo", "http://203.0.113.28/SvrInfo.php?uid=");

    public static final String C2DM_PROJECT_ID = "YOUR_C2DM_PROJECT_ID";
    public static final String C2DM_ADMIN_MAIL = "admin@mail.example";
    public static final int HEADERKEY = 0x12345678;

    /**
     * Mutable and shared. clear() resets it to 0.
     */
    public static int HOME_VERSION = 0;

    /**
     * Four-slot version array. clear() replaces it with a new zeroed array instead of zeroing it
     * in place, so any reference taken earlier keeps the old values.
     */
    public static int[] WALL_PAD_VERSION = new int[4];

    /**
     * Paths of files that hold persisted user settings. The first seven start with "/".
     */
    public static final String bookMarkPath = "/data/bookmark.inf";
    public static final String deliveryInfoPath = "/data/delivery.inf";
    public static final String userHomeModePath = "/data/usermode.inf";
    public static final String userHomeModeExPath = "/data/usermodeex.inf";
    public static final String userInfoPath = "/data/userinfo.inf";

    public static final String pushItemPath = "/data/push.inf";

    public static final String noticeItemPath = "/data/notice.inf";
    /**
     * These two paths have no leading "/", unlike the paths above.
     */
    public static final String pushListPath = "data/push_list.inf";
    public static final String pushRegistIdPath = "data/push_id.inf";
    /**
     * Starts empty and clear() does not reset it.
     */
    public static String basePath = "";

    /**
     * Row index is main menu number minus 1 and column is the sub number, with column 0 standing
     * for the main menu entry itself. So bookmark 203 reads row 1, column 3. Row lengths 2, 14,
     * 10, 8, 1 and 6 fit bookmark subs 0, 0-13, 0-9, 0-7, 0 and 0-5. The bookmark lookups treat
     * any value > 0 as active, so here 601 is active and 602 is not.
     */
    public static final int[][] def_menuactive = {
            {0, 0}
            , {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
            , {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
            , {0, 0, 0, 0, 0, 0, 0, 0}
            , {0}
            , {1, 1, 0, 1, 1, 1}
    };//메인메뉴별 서브메뉴 활성 여부 : 0 off , 1 on
    /**
     * Fourteen slots, the same count as appName, appType and appSeq.
     */
    public static final int[] def_allOff = new int[]{0, 1, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 1};

    /**
     * The bookmark lookups only test for a value > 0. Entries such as 10 and 3 therefore count as
     * active in the same way as 1. Row 3 is all zero, so bookmarks 400-407 resolve to -1/null when
     * this table is in use.
     */
    public static final int[][] exp_menuactive = {
            {1, 10}
            , {1, 1, 1, 1, 1, 1, 0, 1, 0, 0, 0, 0, 0, 0}
            , {1, 1, 10, 3, 1, 1, 10, 1, 10, 1}
            , {0, 0, 0, 0, 0, 0, 0, 0}
            , {0}
            , {1, 1, 1, 1, 1, 1}
    };//메인메뉴별 서브메뉴 활성 여부 : 0 off , 1 on

    /**
     * Differs from def_allOff only at index 4.
     */
    public static final int[] exp_allOff = new int[]{0, 1, 0, 0, 1, 0, 0, 1, 1, 1, 0, 0, 0, 1};

    /**
     * clear() restores this to 2.
     */
    public static int securityCount = 2;
    /**
     * Null until assigned. The bookmark lookups read its length without a null check, so calling
     * them while it is null throws NullPointerException.
     */
    public static int[][] menuactive = null;
    /**
     * Null until assigned. clear() sets it back to null.
     */
    public static int[] allOff = null;
    /**
     * clear() sets this back to false.
     */
    public static boolean isLightAllOff = false;

    public final static int AIR_TEMP_MIN = 5;
    public final static int AIR_TEMP_MAX = 40;
    public final static int BOILER_TEMP_MIN = 5;
    public final static int BOILER_TEMP_MAX = 40;

    public static final int pageListCount = 50;

    public static final int USER_TYPE_NONE = 0;

    public static final int USER_TYPE_HOME = 0x02000000;
    public static final int USER_TYPE_LOCKER = 0x10000000;
    public static final int USER_TYPE_PARKPOS = 0x11100000;
    public static final int USER_TYPE_SMART = 0x01100000;

    public static final int SMART_TYPE_ANDROID = 1;
    public static final int SMART_TYPE_IOS = 2;

    /**
     * Template URL. The literal tokens __IP__ and __URL__ are meant to be replaced with a host and
     * a path before use. visitImageUrl below uses the same tokens.
     */
    public static final String carImageUrl = "http://__IP__/PARK_POS/__URL__";
    public static final String visitImageUrl = "http://__IP__/MMS/__URL__";

    /**
     * Indexed by the same 14 positions as appName. Positions with nothing to list hold null, so
     * callers must null-check a row before reading it. For example, index 2 gives {3, 8, 9}.
     */
    public final static int[][] appSeq = new int[][]{
            null
            , {2}
            , {3, 8, 9}
            , {1}
            , {4}
            , {11}
            , null
            , {5}
            , null
            , null
            , null
            , null
            , null
            , null
    };
    /**
     * Same 14 positions as appName. Index 5 maps to 7 and index 7 maps to 8, so the value is not
     * always the index.
     */
    public final static int[] appType = new int[]{0, 1, 2, 3, 4, 7, 0, 8, 0, 0, 0, 0, 0, 0};
    /**
     * Index 0 is an empty placeholder, so device names start at index 1.
     */
    public final static String[] appName = {"", "조명", "난방", "가스밸브", "에어컨", "환기", "", "커튼", "블라인드", "급수", "TV", "AUDIO", "DVD", "스프링쿨러"};
    /**
     * clear() replaces this with a new empty list rather than clearing it, so code holding the old
     * list still sees its entries.
     */
    public static ArrayList<appliance> appList = new ArrayList<appliance>();

    /**
     * Failures are negative (-4 is not assigned), connect is 0 and success is 1.
     */
    public final static int SOCKET_CONNECT_FAIL = -1;
    public final static int SOCKET_WRITE_FAIL = -2;
    public final static int SOCKET_READ_FAIL = -3;
    public final static int SOCKET_TIMEOUT = -5;
    public final static int SOCKET_DISCONNECT = -6;
    public final static int SOCKET_CONNECT = 0;
    public final static int SOCKET_SUCCESS = 1;

    /**
     * Each acknowledgement is its request code plus 1. The INIT, PUSH and SMART_INFO_CLEAR pairs
     * below follow the same pattern.
     */
    public final static int EXMSG_TYPE_BIND = 0;
    public final static int EXMSG_TYPE_BIND_ACK = 1;
    public final static int EXMSG_TYPE_CONTROL = 2;
    public final static int EXMSG_TYPE_CONTROL_ACK = 3;
    public final static int EXMSG_TYPE_ALIVE = 4;
    public final static int EXMSG_TYPE_ALIVE_ACK = 5;

    public final static int EXMSG_TYPE_INIT = 3000;
    public final static int EXMSG_TYPE_INIT_ACK = 3001;

    //Push Message Type
    public final static int EXMSG_TYPE_PUSH = 3002;
    public final static int EXMSG_TYPE_PUSH_ACK = 3003;

    public final static int EXMSG_TYPE_SMART_INFO_CLEAR = 3010;
    public final static int EXMSG_TYPE_SMART_INFO_CLEAR_ACK = 3011;

    //방문자관리
    public final static int EXMSG_TYPE_VISIT = 65;
    public final static int EXMSG_TYPE_VISIT_ACK = 66;

    //공지사항
    public final static int EXMSG_TYPE_NOTICE = 34;
    /**
     * Unlike most pairs, both notice acknowledgements are numerically below their request codes
     * (34 to 32, 4011 to 4010).
     */
    public final static int EXMSG_TYPE_NOTICE_ACK = 32;
    public final static int EXMSG_TYPE02_NOTICE = 4011;
    public final static int EXMSG_TYPE02_NOTICE_ACK = 4010;

    //관리비 조회
    public final static int EXMSG_TYPE_FEE_MSG = 55;
    public final static int EXMSG_TYPE_FEE_MSG_ACK = 56;

    //선택 - 관리비 조회/납부
    public final static int EXMSG_TYPE02_FEE_MSG = 4020;
    public final static int EXMSG_TYPE02_FEE_MSG_ACK = 4021;

    public final static int EXMSG_TYPE02_FEE_RET = 4022;
    public final static int EXMSG_TYPE02_FEE_RET_ACK = 4023;

    //투표
    public final static int EXMSG_TYPE_POLL_LIST = 44;
    public final static int EXMSG_TYPE_POLL_LIST_ACK = 45;
    public final static int EXMSG_TYPE_POLL_CONT = 47;
    public final static int EXMSG_TYPE_POLL_CONT_ACK = 48;
    public final static int EXMSG_TYPE_POLL_RET = 49;
    public final static int EXMSG_TYPE_POLL_RET_ACK = 50;

    //선택 - 선거/투표
    public final static int EXMSG_TYPE02_POLL_LIST = 4000;
    public final static int EXMSG_TYPE02_POLL_LIST_ACK = 4001;
    public final static int EXMSG_TYPE02_POLL_CONT = 4002;
    public final static int EXMSG_TYPE02_POLL_CONT_ACK = 4003;
    public final static int EXMSG_TYPE02_POLL_RET = 4004;
    public final static int EXMSG_TYPE02_POLL_RET_ACK = 4005;

    //보수신청
    public final static int EXMSG_TYPE_RPAIR_MSG = 51;
    public final static int EXMSG_TYPE_RPAIR_MSG_ACK = 52;
    public final static int EXMSG_TYPE_RPAIR_INF = 53;
    public final static int EXMSG_TYPE_RPAIR_INF_ACK = 54;

    //택배
    public final static int EXMSG_TYPE_DELI = 60;
    public final static int EXMSG_TYPE_DELI_ACK = 61;
    public final static int EXMSG_TYPE_DELI_REP = 62;
    /**
     * The delivery data pair sits apart from the other delivery codes, at 104/105.
     */
    public final static int EXMSG_TYPE_DELI_DATA = 104;
    public final static int EXMSG_TYPE_DELI_DATA_ACK = 105;

    //원격검침
    public final static int EXMSG_TYPE_REMOTE_INFO = 120;
    public final static int EXMSG_TYPE_REMOTE_INFO_ACK = 121;


    //자동차
    public final static int EXMSG_TYPE_CAR1_LIST = 250;
    public final static int EXMSG_TYPE_CAR1_LIST_ACK = 251;
    public final static int EXMSG_TYPE_CAR1_INFO = 252;
    public final static int EXMSG_TYPE_CAR1_INFO_ACK = 253;

    public final static int EXMSG_TYPE_CAR2_LIST = 240;
    public final static int EXMSG_TYPE_CAR2_LIST_ACK = 241;
    public final static int EXMSG_TYPE_CAR2_INFO = 242;
    /**
     * The reply to CAR2 takes 243, one after CAR2_INFO. checkMenu maps it to information sub 4.
     */
    public final static int EXMSG_TYPE_CAR2_FTP_ACK = 243;

    /**
     * The STREMOTE SET, INFO, SINF and PINF pairs, together with the LHREMOTE pair, are all
     * grouped under information sub 3 by checkMenu.
     */
    public final static int EXMSG_TYPE_STREMOTE_SET = 410;
    public final static int EXMSG_TYPE_STREMOTE_SET_ACK = 411;
    public final static int EXMSG_TYPE_STREMOTE_INFO = 400;
    public final static int EXMSG_TYPE_STREMOTE_INFO_ACK = 401;
    public final static int EXMSG_TYPE_STREMOTE_SINF = 414;
    public final static int EXMSG_TYPE_STREMOTE_SINF_ACK = 415;
    public final static int EXMSG_TYPE_STREMOTE_PINF = 416;
    public final static int EXMSG_TYPE_STREMOTE_PINF_ACK = 417;

    public final static int EXMSG_TYPE_LHREMOTE_INFO = 420;
    public final static int EXMSG_TYPE_LHREMOTE_INFO_ACK = 421;

    //WP settingInfo
    public final static int WP_CONFIG_INFO = 5012;
    public final static int WP_CONFIG_INFO_ACK = 5013;

    public final static int EXMSG_TYPE_RTERROR_ACK = 419;
    /**
     * Generic error reply, placed well outside the other message ranges.
     */
    public final static int EXMSG_TYPE_ERROR_ACK = 10000;

    /**
     * RF 인증 실패
     */
    public final static int RESULT_CODE_RFCERT_FAIL = 1000;

    /**
     * RESULT_CODE_SUCCESS is 0 and failure reasons are positive. Codes at and above 1000 form a
     * second group with RFCERT_FAIL.
     */
    public final static int RESULT_CODE_FAIL_ID = 1;
    public final static int RESULT_CODE_FAIL_PASS = 2;
    public final static int RESULT_CODE_OFF_HOME = 3;
    public final static int RESULT_CODE_OFF_USER = 4;
    public final static int RESULT_CODE_SUCCESS = 0;
    public final static int RESULT_CODE_NOT_CERT = 5;
    public final static int RESULT_CODE_DUP_CONNECT = 13;

    public final static int RESULT_CODE_TIME_OUT = 12;

    public final static int RESULT_CODE_SET_FAIL = 11;

    public final static int RESULT_CODE_RE_TRY = 7;
    public final static int RESULT_CODE_SMS_FAIL = 8;
    public final static int RESULT_CODE_MMS_FAIL = 9;
    public final static int RESULT_CODE_NO_EXIST = 10;
    public final static int RESULT_CODE_NOTICE_FAIL = 15;
    public final static int RESULT_CODE_UP_FAIL = 14;
    public final static int RESULT_CODE_NOT_NOTICE = 16;
    public final static int RESULT_CODE_EMS_FAIL = 1005;
    public final static int RESULT_CODE_OVERFLOW = 1100;

    public final static int RESULT_CODE_DCSTM_FAIL = 1001;

    public final static int RESULT_CODE_CMPLT_FAIL = 1002;


    //메인메뉴
    public static final int[][] menu = {
            {1, R.drawable.mainmenu_1, R.id.ivMenu01, R.drawable.mainmenu_top1}
            , {2, R.drawable.mainmenu_2, R.id.ivMenu02, R.drawable.mainmenu_top2}
            , {3, R.drawable.mainmenu_3, R.id.ivMenu03, R.drawable.mainmenu_top3}
            , {4, R.drawable.mainmenu_4, R.id.ivMenu04, R.drawable.mainmenu_top4}
            , {5, R.drawable.mainmenu_5, R.id.ivMenu05, R.drawable.mainmenu_top5}
            , {6, R.drawable.mainmenu_6, R.id.ivMenu06, R.drawable.mainmenu_top6}
    };

    //방범
    public static final int[][] smenu1 = {
            {1, R.drawable.btouter, R.drawable.bt_outer_c}
            , {21, R.drawable.btcrime1, R.drawable.bt_crime1_c}
            , {22, R.drawable.btcrime2, R.drawable.bt_crime2_c}
            , {23, R.drawable.btcrime3, R.drawable.bt_crime3_c}
            , {24, R.drawable.btcrime4, R.drawable.bt_crime4_c}
    };

    //제어 기기
    public static final int[][] smenu2 = {
            {1, R.drawable.btcontrollight, R.string.title_light, R.drawable.icon_light, 1, 0}
            , {2, R.drawable.btcontrolcoldhot, R.string.title_thermostat, R.drawable.icon_thermostat, 3, 0}
            , {3, R.drawable.btcontrolgas, R.string.title_gas, R.drawable.icon_gas, 1, 0}
            , {4, R.drawable.btcontrolaircon, R.string.title_air, R.drawable.icon_air, 3, 0}
            , {5, R.drawable.btcontrolvent, R.string.title_ventilation, R.drawable.icon_ventilation, 3, 0}
            , {6, R.drawable.btcontroldoorlock, R.string.title_lock, R.drawable.icon_lock, 0, 3}
            , {7, R.drawable.btcontrolcurtain, R.string.title_curtain, R.drawable.icon_curtain, 0, 3}
            , {8, R.drawable.btcontrolblind, R.string.title_blind, R.drawable.icon_blind, 3, 0}
            , {9, R.drawable.btcontrolwater, R.string.title_watersupply, R.drawable.icon_watersupply, 0, 3}
            , {10, R.drawable.btcontroltv, R.string.title_tv, R.drawable.icon_tv, 3, 0}
            , {11, R.drawable.btcontrolaudio, R.string.title_audio, R.drawable.icon_audio, 3, 0}
            , {12, R.drawable.btcontroldvd, R.string.title_dvd, R.drawable.icon_dvd, 3, 0}
            , {13, R.drawable.btcontrolspringcooler, R.string.title_sprinkler, R.drawable.icon_sprinkler, 0, 1}
    };

    //정보조회
    public static final int[][] smenu3 = {
            {1, R.drawable.btinfomationvisit}
            , {2, R.drawable.btinfomationnotice}
            , {3, R.drawable.btinfomationenergy}
            , {4, R.drawable.btinfomationpark}
            , {5, R.drawable.btinfomationpost}
            , {6, R.drawable.btinfomationfee}
            , {7, R.drawable.btinfomationcctv}
            , {8, R.drawable.btinfomationvot}
            , {9, R.drawable.btinfomationrepair}
    };

    /**
     * Rows are {sub number, drawable}. Sub numbers 1-7 match bookmarks 401-407.
     */
    public static final int[][] smenu4 = {
            {1, R.drawable.btinfomationucity}
            , {2, R.drawable.btinfomationbus}
            , {3, R.drawable.btinfomationweather}
            , {4, R.drawable.btinfomationtravel}
            , {5, R.drawable.btinfomationoil}
            , {6, R.drawable.btinfomationcook}
            , {7, R.drawable.btinfomationlocal}
    };

    /**
     * Five rows numbered 1-5. bookMarkList has entries for 601-604 but none for 605.
     */
    public static final int[][] smenu6 = {
            {1, R.drawable.btinfomationpush}
            , {2, R.drawable.btinfomationcrimemode}
            , {3, R.drawable.btinfomationshortcut}
            , {4, R.drawable.btinfomationdevice}
            , {5, R.drawable.btinfomationdevicedel}
    };


    /**
     * Columns are {id, drawable, main, sub, label}, plus an optional sixth drawable that only 601
     * has. Every id equals main * 100 + sub; for example, 306 is main 3, sub 6. The lookups below
     * compute the menuactive indexes from the id rather than reading columns 2 and 3. 606 reuses
     * 601's alternate drawable through getBookMarkImage.
     */
    public static final Object[][] bookMarkList = new Object[][]{
            {100, R.drawable.bt_main_bottom_crime, 1, 0, "방범"},
            {200, R.drawable.bt_main_bottom_control, 2, 0, "제어"},
            {201, R.drawable.bt_main_bottom_control_light, 2, 1, "조명제어"},
            {202, R.drawable.bt_main_bottom_control_hotcold, 2, 2, "난방제어"},
            {203, R.drawable.bt_main_bottom_control_gas, 2, 3, "가스밸브제어"},
            {204, R.drawable.bt_main_bottom_control_aircon, 2, 4, "에어컨제어"},
            {205, R.drawable.bt_main_bottom_control_vent, 2, 5, "환기제어"},
            {206, R.drawable.bt_main_bottom_control_doorlock, 2, 6, "도어락제어"},
            {207, R.drawable.bt_main_bottom_control_curtain, 2, 7, "커튼제어"},
            {208, R.drawable.bt_main_bottom_control_blind, 2, 8, "블라인드제어"},
            {209, R.drawable.bt_main_bottom_control_water, 2, 9, "급수제어"},
            {210, R.drawable.bt_main_bottom_control_tv, 2, 10, "TV제어"},
            {211, R.drawable.bt_main_bottom_control_audio, 2, 11, "AUDIO제어"},
            {212, R.drawable.bt_main_bottom_control_dvd, 2, 12, "DVD제어"},
            {213, R.drawable.bt_main_bottom_control_springcooler, 2, 13, "스프링쿨러제어"},
            {300, R.drawable.bt_main_bottom_infomation, 3, 0, "정보조회"},
            {301, R.drawable.bt_main_bottom_infomation_visit, 3, 1, "방문자확인"},
            {302, R.drawable.bt_main_bottom_infomation_notice, 3, 2, "공지사항"},
            {303, R.drawable.bt_main_bottom_infomation_energy, 3, 3, "에너지조회"},
            {304, R.drawable.bt_main_bottom_infomation_park, 3, 4, "주차확인"},
            {305, R.drawable.bt_main_bottom_infomation_post, 3, 5, "택배알림"},
            {306, R.drawable.bt_main_bottom_infomation_fee, 3, 6, "관리비조회"},
            {307, R.drawable.bt_main_bottom_infomation_cctv, 3, 7, "CCTV"},
            {308, R.drawable.bt_main_bottom_infomation_vot, 3, 8, "주민투표"},
            {309, R.drawable.bt_main_bottom_infomation_repair, 3, 9, "보수신청"},

            {400, R.drawable.bt_main_bottom_service, 4, 0, "부가서비스"},
            {401, R.drawable.bt_main_bottom_service_ucity, 4, 1, "u-City 전기안전"},
            {402, R.drawable.bt_main_bottom_service_bus, 4, 2, "버스정보"},
            {403, R.drawable.bt_main_bottom_service_weather, 4, 3, "날씨정보"},
            {404, R.drawable.bt_main_bottom_service_travel, 4, 4, "여행정보"},
            {405, R.drawable.bt_main_bottom_service_oil, 4, 5, "유가정보"},
            {406, R.drawable.bt_main_bottom_service_cook, 4, 6, "요리정보"},
            {407, R.drawable.bt_main_bottom_service_local, 4, 7, "지역정보"},

            {500, R.drawable.bt_main_bottom_phone, 5, 0, "통화"},

            {600, R.drawable.bt_main_bottom_setting, 6, 0, "설정"},
            {601, R.drawable.bt_main_bottom_setting_push, 6, 1, "PUSH 사용여부", R.drawable.bt_main_bottom_setting_push_alert},
            {602, R.drawable.bt_main_bottom_setting_crimemode, 6, 2, "방범모드 설정"},
            {603, R.drawable.bt_main_bottom_setting_shortcut, 6, 3, "바로가기 설정"},
            {604, R.drawable.bt_main_bottom_setting_device, 6, 4, "단말기 기기인증"},
            {606, R.drawable.bt_main_bottom_setting_push_alert, 6, 6, "PUSH 알림"},
    };


    /**
     * Returns true when message type id appears in a row whose main number equals mainNum and
     * whose sub matches. The sub matches when the row's sub equals subNum, when the row's sub is
     * -1 (the whole main menu), or when subNum is -1 (any row of that main). For example, (32, 3,
     * 2) finds {3, 2, 32, 4010} and returns true, and (3, 6, -1) matches row {6, 2, 3} and returns
     * true. Rows with only two values, such as the main 4 and main 5 rows, can never yield true.
     */
    public static boolean checkMenu(int id, int mainNum, int subNum) {

        // 메인메뉴, 서브메뉴(-1 : 전체), 해당 메뉴에 속하는 메시지 타입들
        final int pushCheck[][] = {
                {1, -1, EXMSG_TYPE_CONTROL_ACK}
                , {2, -1, EXMSG_TYPE_CONTROL_ACK}
                , {3, 1, EXMSG_TYPE_VISIT_ACK}
                , {3, 2, EXMSG_TYPE_NOTICE_ACK, EXMSG_TYPE02_NOTICE_ACK}
                , {3, 3, EXMSG_TYPE_REMOTE_INFO_ACK, EXMSG_TYPE_LHREMOTE_INFO_ACK, EXMSG_TYPE_STREMOTE_INFO_ACK, EXMSG_TYPE_STREMOTE_SET_ACK, EXMSG_TYPE_STREMOTE_SINF_ACK, EXMSG_TYPE_STREMOTE_PINF_ACK}
                , {3, 4, EXMSG_TYPE_CAR2_LIST_ACK, EXMSG_TYPE_CAR2_FTP_ACK, EXMSG_TYPE_CAR1_LIST_ACK, EXMSG_TYPE_CAR1_INFO_ACK}
                , {3, 5, EXMSG_TYPE_DELI_ACK, EXMSG_TYPE_DELI_REP, EXMSG_TYPE_DELI_DATA_ACK}
                , {3, 6, EXMSG_TYPE_FEE_MSG_ACK, EXMSG_TYPE02_FEE_MSG_ACK, EXMSG_TYPE02_FEE_RET_ACK}
                , {3, 7, WP_CONFIG_INFO_ACK}
                , {3, 8, EXMSG_TYPE_POLL_LIST_ACK, EXMSG_TYPE_POLL_CONT_ACK, EXMSG_TYPE_POLL_RET_ACK, EXMSG_TYPE02_POLL_LIST_ACK, EXMSG_TYPE02_POLL_CONT_ACK, EXMSG_TYPE02_POLL_RET_ACK}
                , {3, 9, EXMSG_TYPE_RPAIR_MSG_ACK, EXMSG_TYPE_RPAIR_INF_ACK}
                , {4, 1}
                , {4, 2}
                , {4, 3}
                , {4, 4}
                , {4, 5}
                , {4, 6}
                , {4, 7}
                , {5, -1}
                , {6, 1, EXMSG_TYPE_PUSH_ACK}
                , {6, 2, EXMSG_TYPE_CONTROL_ACK}
                , {6, 3}
                , {6, 4}
                , {6, 5, EXMSG_TYPE_SMART_INFO_CLEAR_ACK}
        };

        // Scans every row. A row that matches on position but lacks the id does not stop the
        // search, so a later row can still return true.
        for (int loop = 0; loop < pushCheck.length; loop++) {
            if (pushCheck[loop][0] == mainNum && (pushCheck[loop][1] == subNum || pushCheck[loop][1] == -1 || subNum == -1)) {
                // Message ids start at column 2, after the main and sub columns.
                for (int subLoop = 2; subLoop < pushCheck[loop].length; subLoop++) {
                    if (pushCheck[loop][subLoop] == id) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the bookmark's drawable when its menu slot is active in menuactive, otherwise -1,
     * including for unknown ids. Id 606 is looked up as 601 but returns that entry's sixth
     * element. With def_menuactive, 606 reads row 5, column 1 (value 1) and yields the push alert
     * drawable, while 602 reads 0 and yields -1.
     */
    public static int getBookMarkImage(int id) {
        boolean isOn = false;
        if (id == 606) {
            isOn = true;
            // The remap happens before the index arithmetic, so 606 is checked against 601's
            // menuactive slot rather than sub 6.
            id = 601;
        }
        Object[] findData = null;
        for (Object[] temp : bookMarkList) {
            if (id == (Integer) temp[0]) {
                findData = temp;
                break;
            }
        }
        if (findData != null) {
            // For id 305: main is 2 and sub is 5.
            int main = id / 100 - 1;
            int sub = id % 100;
            // Checks row existence and length before indexing, so a short or null row gives -1
            // instead of an exception.
            if (Const.menuactive.length > main && Const.menuactive[main] != null && Const.menuactive[main].length > sub && Const.menuactive[main][sub] > 0) {
                // Only the 601 entry has a sixth element, so only a call with 606 can reach the
                // alternate drawable.
                if (isOn && findData.length >= 6) {
                    return (Integer) findData[5];
                } else {
                    return (Integer) findData[1];
                }
            }
        }

        return -1;
    }
    /**
     * Returns a new {main, sub} pair taken from columns 2 and 3 when the bookmark exists and its
     * menuactive slot is > 0, otherwise null. There is no 606 remap here. For 606, sub 6 is not
     * below row 5's length of 6, so the result is null with either table.
     */
    public static int[] getBookMarkCodes(int id) {
        Object[] findData = null;
        for (Object[] temp : bookMarkList) {
            if (id == (Integer) temp[0]) {
                findData = temp;
                break;
            }
        }
        if (findData != null) {
            int main = id / 100 - 1;
            int sub = id % 100;
            if (Const.menuactive.length > main && Const.menuactive[main] != null && Const.menuactive[main].length > sub && Const.menuactive[main][sub] > 0) {
                // For every entry, columns 2 and 3 equal id / 100 and id % 100, so the pair
                // matches the indexes just checked.
                return new int[]{(Integer) findData[2], (Integer) findData[3] };
            }
        }

        return null;
    }

    //푸쉬 메시지 리스트
    public static final Object[][] pushList = new Object[][]{
            {1, "비상 알림 수신", 1}
            , {2, "통화 알림 수신", 1}
            , {3, "택배 알림 수신", 1}
            , {4, "방문자 알림 수신", 1}
            , {5, "공지사항 알림 수신", 1}
            , {6, "주차관제 알림 수신", 1}
            , {7, "부가서비스 알림 수신", 1}
    };

    /**
     * Seven rows, the same count as pushList. Rows 1 and 6 are null, so callers must null-check a
     * row before reading it.
     */
    public static final int[][] pushMsgIds = new int[][]{
            {R.string.pushmsg_1_1, R.string.pushmsg_1_101, R.string.pushmsg_1_2, R.string.pushmsg_1_102, R.string.pushmsg_1_3, R.string.pushmsg_1_103, R.string.pushmsg_1_4, R.string.pushmsg_1_104}
            , null
            , {R.string.pushmsg_3_1, R.string.pushmsg_3_2}
            , {R.string.pushmsg_4}
            , {R.string.pushmsg_5}
            , {R.string.pushmsg_6_1, R.string.pushmsg_6_2}
            , null
    };

    /**
     * Restores every mutable static above to its starting value except basePath. Arrays and the
     * list are replaced with new objects rather than cleared in place. menuactive and allOff go
     * back to null, so the bookmark lookups must not run until menuactive is assigned again.
     */
    public static void clear(){
        securityCount = 2;
        menuactive = null;
        allOff = null;
        isLightAllOff = false;

        HOME_VERSION = 0;
        WALL_PAD_VERSION = new int[4];

        appList = new ArrayList<appliance>();
    }
}
