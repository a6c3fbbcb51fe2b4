/*
 * Gathers the app's fixed strings and numbers in nested holder classes. These are server endpoints
 * built from one base address, tab indices, broadcast action names, and shared keys and colours.
 * Most values are compile-time literals. The broadcast actions are the exception: they are
 * computed from the running application when their holder class is first used.
 */
package com.privoto.gamelist.constance;

import com.privoto.gamelist.GameCenterApplication;

public class Api {

    /**
     * Each endpoint in Url except the HTML5 one is DOMAIN plus a path, so changing this host moves
     * all of them together.
     */
    private static final String IP = "https://gameserver.example";

    private static final String DOMAIN = IP + "/api/business_center";

    public static class Url {

        public static final String USER_REGISTER = DOMAIN + "/player_register"; //注册
        public static final String LOGIN = DOMAIN + "/player_login"; //登录
        public static final String VERIFY_CODE = DOMAIN + "/verify_code"; //  确认验证码
        public static final String SEND_CODE = DOMAIN + "/send_code"; //  发送验证码
        public static final String UPDATE_PASSWORD = DOMAIN + "/update_password"; //  忘记密码
        public static final String BIND_PHONE = DOMAIN + "/bound_phone"; //绑定手机
        public static final String CHECK_USER_IS_BAND = DOMAIN + "/judge_player_phone"; //检查用户是否被绑定
        public static final String FIRST_USER_INFO_LIST = DOMAIN + "/getloginImeiList"; //获取本机登录过的用户列表
        public static final String CHECK_USER_INFO = DOMAIN + "/verify_player"; //检查是否是本机登录
        public static final String DELTET_USER_INFO = DOMAIN + "/deleteImeiLoginInfo"; //删除本机登录信息
        public static final String TOKEN_LOGIN_INFO = DOMAIN + "/playUser_info"; //获取tocken 的用户信息

        public static final String GAME_LIST = DOMAIN + "/game_list"; //游戏列表
        public static final String BUSINESS_INFO = DOMAIN + "/business_info"; //厂商信息
        public static final String GIFT_DETAIL = DOMAIN + "/gift_detail"; //礼包明细
        public static final String SEARCH_GIFT_LIST = DOMAIN + "/search_gift_list"; //礼包查询
        public static final String GIFT_LIST = DOMAIN + "/gift_list"; //礼包列表

        public static final String TODAY_GIFT_LIST = DOMAIN + "/today_gift_list"; //今日礼包
        public static final String PLAYER_GIFT_LIST = DOMAIN + "/player_gift_list"; //我的礼包
        public static final String PLAYER_PICK_GIFT = DOMAIN + "/player_pick_gift"; //领取礼包

        public static final String APK_INFO = DOMAIN + "/apk_info";  //apk安装信息
        public static final String GAME_DOWNLOAD = DOMAIN + "/game_download"; //下载点击
        public static final String BANNER_CLICK = DOMAIN + "/business_topic_click"; //专题点击

        public static final String UPDATE_GAMEDOWN_RESULT = DOMAIN + "/update_gamedown_result"; //下载结果
        public static final String GAME_DETAIL = DOMAIN + "/game_detail"; //游戏详情

        public static final String BANNER_LIST = DOMAIN + "/business_topic_list"; // banner图

        public static final String SHARE_CODE = DOMAIN + "/qr_code";  //分享二维码

        /**
         * Written out in full and not built from IP or DOMAIN, so changing the host above does not
         * move it; it ends in the userId= query parameter, so callers append the id directly.
         */
        public static final String GAME_LIST_HTML5 = "http://gameserver.example/game/beforeGetGameInfoList?userId="; //获取html5游戏列表

    }

    public static class Tabs {

        /**
         * Tab positions 0, 1 and 2, which code selecting a tab can compare against by index.
         */
        public static final int index = 0;

        public static final int manage = 1;

        public static final int mine = 2;
        public static final String SHOWMANAGER = "SHOWMANAGER";

    }
    public static class BrocastAction{
        /**
         * Evaluated once, when BrocastAction is first loaded, so
         * GameCenterApplication.getInstance() must already return a non-null instance by then or
         * class initialisation fails.
         */
        public static final String PRE_ACTION = GameCenterApplication.getInstance().getPackageName();
        /**
         * The suffix is appended with no separator, so for a package name p the action string is p
         * immediately followed by action_manager_rednot.
         */
        public static final String ACTION_MANAGER_REDNOT  = PRE_ACTION + "action_manager_rednot";
        public static final String ACTION_REFRESH_MANAGER = PRE_ACTION + "action_refresh_manager";
        public static final String ACTION_FINISH_DOWNLOAD = PRE_ACTION + "action_finish_download";
        public static final String ACTION_DELETE_TASK = PRE_ACTION + "action_delete_task";
    }

    public static class Constant {  //常量
        /**
         * A fixed literal, separate from PRE_ACTION, which reads the package name at run time
         * instead.
         */
        public static final String PACKAGENAME = "com.privoto.gamelist";
        public static final String SEND_URL = "send_url";
        public static final String INDEX_SEND = "index_send";
        public static final String SEND = "send";
        public static final String MANAGER_SEND = "manager_send";
        public static final String BANNER_SEND = "banner_send";
        public static final String DETAIL_SEND = "detail_send";


        /**
         * Colours kept as #RRGGBB hex strings rather than int colour values.
         */
        public static final String TEXT_COLOR_RED = "#E45050";
        public static final String TEXT_COLOR_DEFAULT = "#AAAAAA";

        public static final String SEARCH_SEND = "search_send";
    }

}
