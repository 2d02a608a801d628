/*
 * A holder of shared constants: string keys and file names, int codes, and message text, grouped
 * under the Javadoc headings. The int values 1100, 1101, 1105, 0, 101, 9999, 61, 161, 63 and 68
 * are all different from one another. hasGotToken is a non-final static boolean that starts false
 * and can be changed by any code, so it is shared state rather than a constant.
 */
package com.pelrevex.plugin.ocr_express.common;

import android.os.Environment;

import java.io.File;

public class MobileConstants {

    /**
     * SEND_LOCATION_TO_SERVICE (1101) and NOTIFICATIO_GPS_NOT_OPEN (1105) share this 11xx range,
     * so a new code in that range must avoid all three values.
     */
    public static final int CHECK_NETWORK_CONNECT_FLAG = 1100;

    /**
     * recordedInfo
     */
    public static final String KEYWORDS = "keywords";
    public static final String USERBEAN = "userbean";
    public static final String USERCODE = "usercode";
    public static final String RACK_NUM = "rack_num";
    public static final String AGENT_NUM = "agent_num";
    public static final String FLOOR_NUM = "floor_num";
    public static final String EXPRESS_NUM = "express_num";

    /**
     * 当前位置的坐标
     */
    public static final String USER_LOC_FILE = "user_loc_file";
    public static final String USER_LOC_LON = "user_loc_lon";
    public static final String USER_LOC_LAT = "user_loc_lat";
    public static final String USER_LOC_ADDRESS = "user_loc_address";

    /**
     * user device zhuce  相关
     */
    public static final String USER_IDS_FILE = "user_ids_file";
    /**
     * Short keys kept beside USER_IDS_FILE; each value is its name in lower case.
     */
    public static final String SID = "sid";
    public static final String PID = "pid";
    public static final String UID = "uid";

    /**
     * login信息
     */
    public static final String SEVERCE_URL = "severce_url";
    /**
     * "apiid" is the same text that ScannerModule.iniSDK reads from its options. iniSDK uses its
     * own literal, though, so changing this value does not change that lookup.
     */
    public static final String APIID = "apiid";
    public static final String USER_LOGIN_FILE_NAME = "user_login_file";
    public static final String USER_SEVERCE_FILE_NAME = "user_severce_file_name";

    /**
     * Built once, when the class loads, from the external storage root. The result has the form
     * <root>/com.pelrevex.plugin.ocr_express/Advertising/cj_prestrain_ad.jpg.
     */
    public static final String ADVERTISINGFILE = Environment.getExternalStorageDirectory().getPath() + File.separator +
            "com.pelrevex.plugin.ocr_express" + File.separator + "Advertising" + File.separator + "cj_prestrain_ad.jpg"; //广告图片

    /**
     * 正确
     */
    public static final int SUCCESS = 0;
    /**
     * 提示异常
     */
    public static final int NOTIFICATIO_GPS_NOT_OPEN = 1105;
    /**
     * 访问失败
     */
    public static final String FAIL = "无法连接到服务器(1,-1),请检查你的网络或稍后重试";
    /**
     * 异常
     */
    public static final int LOGIN_EXAPTION = 101;


    /**
     * request参数
     */
    public static final String TYPE = "type";
    public static final String DATA = "data";
    /**
     * An int placed among the request keys; at 9999 it is well apart from the other codes.
     */
    public static final int LOADING_ADVERTISING = 9999;

    /**
     * 返回的参数
     */
    public static final String CODE = "code";
    public static final String TITLE = "title";
    public static final String CONFIRM = "confirm";


    /**
     * 传递消息
     */
    public static final String MSG = "msg";
    /**
     * Like APIID, this has the same text as an option key that iniSDK reads, and the two are not
     * linked in code.
     */
    public static final String TOKEN = "token";
    public static final String SIGN = "sign";



    public static final String PASSWORD = "password";
    public static final String NEWPASSWORD = "newPassword";
    /**
     * Its value is the camel-case isFirstIn, unlike the snake-case keys around it, so look up the
     * value rather than derive it from the name.
     */
    public static final String IS_Firstin = "isFirstIn";  //判断是否第一次进入app



    /**
     * 判断手机的信息
     */
    public static final String AGENT = "agent";
    public static final String URL = "url";
    public static final String PAGE = "page";
    public static final String AGENT_REGISTER = "agent_register";
    public static final String MOBILE_VALUE = "value";
    /**
     * The key's value is verify_code, not vercode.
     */
    public static final String VERCODE = "verify_code";

    /**
     * 判断是否获取了token
     */
    public static boolean hasGotToken = false;

    /**
     * Send current position to service.
     */
    public static final int SEND_LOCATION_TO_SERVICE = 1101;


    /**
     * Gps locate success
     */
    public static final int LOCATION_GPS = 61;

    /**
     * wifi locate success
     */
    public static final int LOCATION_NETWORK = 161;

    /**
     * When wifi locate Network exception
     */
    public static final int LOCATION_NETWORK_EXCEPTION = 63;

    /**
     * After success locating Network,the connect failed.
     */
    public static final int LOCATION_NETWORK_CONNECT_FAIL = 68;

    /**
     * Cache location through SharedPreferences
     */
    public static final String USER_LOC_CITY = "user_loc_city";
    /**
     * Together with USER_LOC_LON, USER_LOC_LAT and USER_LOC_ADDRESS, these share the user_loc_
     * prefix.
     */
    public static final String USER_LOC_DISTRICT = "user_loc_district";
    public static final String USER_LOC_PROVINCE = "user_loc_province";

    /**
     * Header icon from login
     */
    public static final String HEADPIC = "headpic";

    /**
     * Item of menu
     */
    public static final String VCLASS = "vclass";
    public static final String VERIFY_LIST = "verify_list";

    /**
     * TEL, like UID and TOKEN, has the same text as an option key that iniSDK reads.
     */
    public static final String TEL = "tel";
    public static final String DEVICE = "device";
    public static final String REMARK = "remark";
    public static final String PAY = "pay";
    public static final String V = "v";

}
