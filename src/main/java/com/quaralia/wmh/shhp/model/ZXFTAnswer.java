/*
 * Serializable answer record: answer content, poster name, post date and the asked content.
 */
package com.quaralia.wmh.shhp.model;

import java.io.Serializable;

public class ZXFTAnswer implements Serializable{
	private static final long serialVersionUID = 6576566198316815187L;
	public String AnswerContent;
	public String PostName;
	public String PostDate;
	public String AskContent;

}
