/*
 * Holds two string constants whose values match their identifiers exactly.
 */
package com.quaralia.wmh.bizlogic;

/**
 * 每个TreeNode对应存储的内容在不同的sv上面可能是不同的
 * 因此，每个sv在使用TreeNode是可以统一声明有相同key的字符串常量，在获取treenode中sv对应的内容对象
 *
 */
public class ResKey {
    

    public static final String dqdmtreenode = "dqdmtreenode";
    
    
    public static final String ccbxmxtreenode="ccbxmxtreenode";
}
