/*
 * Declares public string constants that callers use in place of literal key strings. Most values
 * repeat their own identifier exactly. Several names come in groups of a time key, a last-time key
 * and a last-count key. The class holds no state and has no methods, so it only supplies the
 * spellings.
 */
package com.quaralia.wmh.bizlogic;

public class ConfigKey {
    public static final String USERDETAIL = "USERDETAIL";
    /**
     * Unlike the other constants, this value is not its own identifier but a non-ASCII text
     * written as Unicode escapes, so lookups must go through this constant rather than the literal
     * "dscostime".
     */
    public static final String dscostime = "\u540c\u6b65\u8017\u65f6";
    public static final String LISTTITLENUM = "LISTTITLENUM";
    public static final String CONTENTFONTSIZE = "CONTENTFONTSIZE";
    public static final String CONTENTFONTSIZENAME = "CONTENTFONTSIZENAME";
    public static final String ISSHOWMSGNUM = "ISSHOWMSGNUM";
    /**
     * The HPYW, BMTS, XXGK and ZXFT groups each declare the same three keys: a TIME key, a
     * LAST...TIME key and a LAST...NUMS key, so a new group of this kind needs all three.
     */
    public static final String HPYWTIME = "HPYWTIME";
    public static final String LASTHPYWTIME = "LASTHPYWTIME";
    public static final String LASTHPYWNUMS = "LASTHPYWNUMS";
    public static final String ISHASINITIMG = "ISHASINITIMG";
    public static final String INITIMAGEID = "INITIMAGEID";
    public static final String BMTSTIME = "BMTSTIME";
    public static final String LASTBMTSTIME = "LASTBMTSTIME";
    public static final String LASTBMTSNUMS = "LASTBMTSNUMS";
    public static final String XXGKTIME = "XXGKTIME";
    public static final String LASTXXGKTIME = "LASTXXGKTIME";
    public static final String LASTXXGKNUMS = "LASTXXGKNUMS";

    public static final String ZXFTTIME = "ZXFTTIME";
    public static final String LASTZXFTTIME = "LASTZXFTTIME";
    public static final String LASTZXFTNUMS = "LASTZXFTNUMS";

    /**
     * Callers compare only the quoted value, so renaming an identifier leaves the key unchanged,
     * while editing the quoted value changes it.
     */
    public static final String rempass = "rempass";
    public static final String dstime = "dstime";
    public static final String dsounums = "dsounums";
    public static final String dsusernums = "dsusernums";
    public static final String dsinfo = "dsinfo";
    public static final String dsperson = "dsperson";

    public static final String isLogin = "isLogin";
    public static final String kaoqingTime = "kaoqingTime";
    public static final String epointLicKey = "epointLicKey";

    public static final String mainviewPositionStr = "mainviewPositionStr";
    public static final String mainviewIconVisible = "mainviewIconVisible";

    public static final String isTuojiLogin = "isTuojiLogin";
    
    
    public static final String loginid="loginid";
    public static final String autologin = "autologin";


    public static final String displayname = "displayname";
    public static final String seamurl = "seamurl";

    // 是否有新的消息
    public static final String isMessageTip = "isMessageTip";
    // 用户标识
    public static final String userguid = "userguid";

    // 背景、全屏设置
    public static final String bgselectedindex = "bgselectedindex";
    public static final String isfullscreen = "isfullscreen";
    public static final String backgroundcolor = "backgroundcolor";

	public static final String displayType = "displayType";
	public static final String btnType = "btnType";
	public static final String email = "email";
	public static final String address = "address";
	public static final String pw_un = "pw_un";
	public static final String password = "password";
    public static final String dsip = "dsip";
}
