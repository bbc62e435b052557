/*
 * Turns workflow XML strings into model lists with a pull parser, walking events until
 * END_DOCUMENT. getFormInfoList makes one FormInfoModel per FormField element from two attributes
 * and its text. getNextStepInfoList builds one NextStepInfoModel per NextStepInfo element from its
 * child elements, sending each UserInfo to whichever user list was opened most recently.
 */
package com.quaralia.wmh.ui.wsgw.bizlogic;

import com.quaralia.wmh.datanalysis.XMLManager;
import com.quaralia.wmh.ui.wsgw.model.FormInfoModel;
import com.quaralia.wmh.ui.wsgw.model.NextStepInfoModel;
import com.quaralia.wmh.ui.wsgw.model.UserInfoModel;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AnalysisForm
{
	/**
	 * Each FormField start tag begins a new model; text events before its end tag set
	 * AttributeTextValue, with the last text event winning.
	 */
	public static List<FormInfoModel> getFormInfoList(String xml) throws XmlPullParserException, IOException
	{
		XmlPullParser parser = XMLManager.getInstance();
		StringReader Reader = new StringReader(xml);
		parser.setInput(Reader);
		List<FormInfoModel> list = new ArrayList<FormInfoModel>();
		FormInfoModel tiao = null;
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			if (parser.getEventType() == XmlPullParser.START_TAG)
			{
				if (parser.getName().equals("FormField"))
				{
					tiao = new FormInfoModel();
					tiao.FieldChsName = parser.getAttributeValue(null, "FieldChsName");
					tiao.FieldName = parser.getAttributeValue(null, "FieldName");
				}
			}
			else if (parser.getEventType() == XmlPullParser.END_TAG)
			{
				if (parser.getName().equals("FormField"))
				{
					list.add(tiao);
					// Setting tiao to null stops text that lies outside a FormField from being
					// stored.
					tiao = null;
				}
			}
			else if (parser.getEventType() == XmlPullParser.TEXT && tiao != null)
			{
				tiao.AttributeTextValue = parser.getText() == null ? "" : parser.getText();
			}
			parser.next();
		}
		return list;
	}

	/**
	 * nextText returns an element's text and leaves the parser on its END_TAG, which the
	 * parser.next() at the bottom then moves past.
	 */
	public static List<NextStepInfoModel> getNextStepInfoList(String xml) throws XmlPullParserException, IOException
	{
		XmlPullParser parser = XMLManager.getInstance();
		StringReader Reader = new StringReader(xml);
		parser.setInput(Reader);
		List<NextStepInfoModel> list = new ArrayList<NextStepInfoModel>();
		UserInfoModel userInfo = null;
		NextStepInfoModel nextstep = null;
		// Names the user list that receives completed UserInfo entries; it keeps its value until
		// the other list's start tag appears.
		String flag = "";
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
		{
			if (parser.getEventType() == XmlPullParser.START_TAG)
			{
				String tagName = parser.getName();
				if (tagName.equals("NextStepInfo"))
				{
					// The step's child tags write into nextstep, so they must appear after
					// NextStepInfo opens; before that, nextstep is null.
					nextstep = new NextStepInfoModel();
				}
				else if (tagName.equals("StepName"))
				{
					nextstep.StepName = parser.nextText();
				}
				else if (tagName.equals("StepGuid"))
				{
					nextstep.StepGuid = parser.nextText();
				}
				else if (tagName.equals("CanEditUser"))
				{
					nextstep.CanEditUser = parser.nextText();
				}
				else if (tagName.equals("CanEditUser"))
				{
					nextstep.CanEditUser = parser.nextText();
				}
				else if (tagName.equals("FilterHandleUser"))
				{
					// The list is created only when its tag appears, and created anew if the tag
					// repeats within one step.
					nextstep.filterHandleUserList = new ArrayList<UserInfoModel>();
					flag = "filterHandleUserList";
				}
				else if (tagName.equals("UserInfo"))
				{
					userInfo = new UserInfoModel();
				}
				else if (tagName.equals("UserGuid"))
				{
					userInfo.UserGuid = parser.nextText();
				}
				else if (tagName.equals("UserName"))
				{
					userInfo.UserName = parser.nextText();
				}
				else if (tagName.equals("DefaultHandleUser"))
				{
					nextstep.defaultHandleUserList = new ArrayList<UserInfoModel>();
					flag = "defaultHandleUserList";
				}
			}
			else if (parser.getEventType() == XmlPullParser.END_TAG)
			{
				String tagName = parser.getName();
				if (tagName.equals("UserInfo"))
				{
					// A UserInfo without a UserGuid is not added; the next UserInfo start tag
					// replaces it.
					if (userInfo != null && userInfo.UserGuid != null&&userInfo.UserGuid!=null)
					{
						
						if ("defaultHandleUserList".equals(flag))
						{
							nextstep.defaultHandleUserList.add(userInfo);
						}
						else if ("filterHandleUserList".equals(flag))
						{
							nextstep.filterHandleUserList.add(userInfo);
						}
						userInfo = null;
					}

				}
				else if (tagName.equals("NextStepInfo"))
				{
					// The step is added when its end tag is reached, after all of its users have
					// been collected.
					list.add(nextstep);
				}
			}
			parser.next();
		}
		return list;
	}

}
