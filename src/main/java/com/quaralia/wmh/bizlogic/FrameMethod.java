/*
 * Builds server URLs by joining the "http" string resource, a host part and resource-named path
 * segments. The host part comes from getIp, which cuts it out of the FrameParam's seamurl or out
 * of StringHelp.getResSeamUrl. newIpUrl writes the same shape that getIp reads back.
 * versionToInteger packs a dotted version into one int so that versions can be compared as
 * numbers.
 */
package com.quaralia.wmh.bizlogic;

import android.content.Context;

import com.quaralia.wmh.R;
import com.quaralia.wmh.tools.StringHelp;

public class FrameMethod {

    /**
     * 获取到seamurl，再截取ip部分，eg:http://203.0.113.10/
     * interfacename/interfacepage?pageview=XX&pageaction=YY
     */
    public static String getIp(FrameParam fp, Context con) {
        String ip = null;
        try {
            // The seamurl is passed with the "http" resource as the left marker and
            // "/interfacename/interfacepage" as the right marker. Any exception here, such as a
            // NullPointerException when fp is null, switches to the resource-based URL.
            ip = StringHelp.get2AttMid(fp.getSeamurl(),
                    con.getString(R.string.http),
                    "/" + con.getString(R.string.interfacename)
                            + "/" + con.getString(R.string.interfacepage));
        } catch (Exception e) {
            // The fallback sits outside the try, so an exception thrown here reaches the caller.
            ip = StringHelp.get2AttMid(StringHelp.getResSeamUrl(con),
                    con.getString(R.string.http),
                    "/" + con.getString(R.string.interfacename)
                            + "/" + con.getString(R.string.interfacepage));
        }
        return ip;
    }

    public static String getUpdateXMLUrl(FrameParam fp, Context con) {
        // The result has the form http + host + "/" + interfacename + "/" + update_foler + "/" +
        // update_xml; a null host is joined as the text "null".
        String url = con.getString(R.string.http) + getIp(fp, con) + "/"
                + con.getString(R.string.interfacename) + "/"
                + con.getString(R.string.update_foler) + "/"
                + con.getString(R.string.update_xml);
        return url;
    }

    public static String getUpdateXMLUrl_SHHP(FrameParam fp, Context con) {
    	// Same as getUpdateXMLUrl except that the shhp_interfacename resource replaces
    	// interfacename.
    	String url = con.getString(R.string.http) + getIp(fp, con) + "/"
    	+ con.getString(R.string.shhp_interfacename) + "/"
    	+ con.getString(R.string.update_foler) + "/"
    	+ con.getString(R.string.update_xml);
    	return url;
    }

    public static String getUpdateAPKUrl(FrameParam fp, Context con,
            String apkname) {
        // Same as getUpdateXMLUrl, with the caller's apkname in place of the update_xml resource.
        String url = con.getString(R.string.http) + getIp(fp, con) + "/"
                + con.getString(R.string.interfacename) + "/"
                + con.getString(R.string.update_foler) + "/" + apkname;
        return url;
    }

    public static String getUpdateAPKUrl_SHHP(Context con, String apkname) {
    	// The host comes from the "ip" string resource, not from getIp, so no FrameParam is
    	// needed.
    	String url = con.getString(R.string.http)
    			+ con.getString(R.string.ip)
    			+ "/"
    			+ con.getString(R.string.shhp_interfacename)
    			+ "/" 
    			+ con.getString(R.string.update_foler) 
    			+ "/" 
    			+ apkname;
    	return url;
    }

    public static String newIpUrl(Context con, String newip) {
        // Gives http + newip + "/interfacename/interfacepage", the same markers getIp strips, so
        // this URL has the form getIp parses.
        String url = con.getString(R.string.http) + newip + "/"
                + con.getString(R.string.interfacename) + "/"
                + con.getString(R.string.interfacepage);
        return url;
    }

    public static int versionToInteger(String versionstr) {
        int r = 0;
        try {
            String[] vstra = versionstr.split("\\."); // '.'其实是正则表达中一个字符，所以需要加上\\.
            // Each part must stay below 1000 to keep the order right: "1.1000.0" gives 2000000,
            // the same as "2.0.0". Parts after the third are ignored.
            int n = 0;
            // The first three parts count, three digits each, a missing part as 0: "2.1.3" gives
            // 2001003, "2.10.0" gives 2010000 and "3.0" gives 3000000.
            for (int i = 0; i < 3; i++) {
                n = n * 1000 + (i < vstra.length ? Integer.parseInt(vstra[i]) : 0);
            }
            // r is assigned only after all three parts parse, so a null string or a non-numeric
            // part such as "2.1b" returns 0.
            r = n;
		} catch (Exception e) {
			e.printStackTrace();
		}
        return r;
    }

    public static void main(String[] args) {
    	// Prints 2001003.
    	System.out.println(versionToInteger("2.1.3"));
    }
}
