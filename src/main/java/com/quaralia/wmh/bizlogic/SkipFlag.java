/*
 * Holds one string key and one int flag value as static fields.
 */
package com.quaralia.wmh.bizlogic;

public class SkipFlag {
    public static String SKIP_TAG = "skip_flag";//存储跳转标志
    
    public static int MAINSERVICE_ANOTHER_LOGIN_FLAG = 0x01;//主服务被其他地方进行登录了
}
