/*
 * Holds storage file names in XmlName and key names in KeyName as string constants, so code that
 * writes a value and code that reads it back use one spelling.
 */
package com.privoto.gamelist.constance;

public class SpKey {
    public static class XmlName { //xml 名称
       public static final String SETTING = "xml_setting";
        public static final String PRIVOTO_CACHE_USER_INFO = "privoto_cache_user_info";
        public static final String PRIVOTO_HISTORY_DATA = "privoto_history_data" ;// 历史搜素记录
    }


    public static class KeyName {
        /**
         * Changing the text of any of these keys means values already stored under the old string
         * are no longer found through the constant.
         */
        public static final String ISFIRST_INSTALL="isfirst_install_config" ;
        public static final String _REQUEST_CODE_URL_ = "_request_code_url_";  // 所有请求地址
        public static final String _REQUEST_CODE_APP_NAME__ = "_request_code_app_name_";//所有请求地址对应的参数名
        public static final String _SEARCH_HISTORY_DATA_ = "_search_history_data_" ; //搜索历史记录
    }
}
