/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaralia.wmh.bizlogic;

public class MobileOA {

}
