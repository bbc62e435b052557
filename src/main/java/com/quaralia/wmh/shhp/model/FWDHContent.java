/*
 * Plain record of three strings: unit name, service phone and unit address.
 */
package com.quaralia.wmh.shhp.model;

public class FWDHContent {
	public String 单位名称;
	public String 服务电话;
	public String 单位地址;
}
