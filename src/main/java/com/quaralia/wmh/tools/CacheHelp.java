/*
 * Declares an empty class with no fields or methods.
 */
package com.quaralia.wmh.tools;

public class CacheHelp {
}
