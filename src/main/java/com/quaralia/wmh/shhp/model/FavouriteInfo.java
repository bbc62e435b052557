/*
 * Plain record of a collected item with its category, CollectTime and LoginID.
 */
package com.quaralia.wmh.shhp.model;

public class FavouriteInfo {
    public String InfoID;
    public String InfoName;
    public String InfoAddress;
    public String Category;
    public String CollectTime;
    public String LoginID;
}
