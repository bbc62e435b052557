/*
 * Holds one opinion text with its guid, order number, unit guid and user guid. The fields are
 * public and also reachable through plain getters and setters, which read and write them with no
 * checks or conversion.
 */
package com.quaralia.wmh.model;

public class FrameOpinion {
	public String opinionGuid;
	public String opinionText;
	/**
	 * Kept as a string, so any numeric ordering needs parsing first: as text, "10" sorts before
	 * "9".
	 */
	public String orderNumber;
	public String baseOuGuid;
	public String userGuid;
	public String getOpinionGuid() {
		return opinionGuid;
	}
	public void setOpinionGuid(String opinionGuid) {
		this.opinionGuid = opinionGuid;
	}
	public String getOpinionText() {
		return opinionText;
	}
	public void setOpinionText(String opinionText) {
		this.opinionText = opinionText;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public String getBaseOuGuid() {
		return baseOuGuid;
	}
	public void setBaseOuGuid(String baseOuGuid) {
		this.baseOuGuid = baseOuGuid;
	}
	public String getUserGuid() {
		return userGuid;
	}
	public void setUserGuid(String userGuid) {
		this.userGuid = userGuid;
	}
	
	
}
