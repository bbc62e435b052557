/*
 * Puts the app into a logged-in state and fills its organisation tables straight from the office
 * stub's store, without going through the login or sync screens. login writes the user's guid,
 * display name and login id to the config table through DBHelp. It also writes them, and the
 * password, to the application object cast to FrameParam. syncOrganisation maps each user and dept
 * row of the store to User and Ou objects and saves them with DBHelp.
 */
package com.quaralia.wmh;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.quaralia.wmh.bizlogic.FrameParam;
import com.quaralia.wmh.db.DBHelp;
import com.quaralia.wmh.model.Ou;
import com.quaralia.wmh.model.User;

/** A logged-in office user as LoginView leaves it, and the organisation tables as the sync fills them. */
public abstract class OfficeSession extends AppTest {

	/**
	 * The guid must be a row of the store's user table, since fields are read from the returned
	 * row unchecked.
	 */
	protected static void login(String userguid) {
		Map<String, String> u = office.store().first("user", "userguid", userguid);
		Context app = RuntimeEnvironment.getApplication();
		DBHelp.setConfigValue(app, "isLogin", "1");
		DBHelp.setConfigValue(app, "userguid", userguid);
		DBHelp.setConfigValue(app, "displayname", u.get("displayname"));
		DBHelp.setConfigValue(app, "loginid", u.get("loginid"));
		// The test application must implement FrameParam, or this cast throws.
		FrameParam fp = (FrameParam) app;
		fp.setUserguid(userguid);
		fp.setDisplayname(u.get("displayname"));
		fp.setLoginid(u.get("loginid"));
		fp.setPassword(u.get("password"));
	}

	/** The users and departments of the office server written with the sync's own DBHelp methods. */
	protected static void syncOrganisation() {
		List<User> users = new ArrayList<>();
		for (Map<String, String> r : office.store().table("user")) {
			User u = new User();
			u.userguid = r.get("userguid");
			u.loginid = r.get("loginid");
			u.ouguid = r.get("ouguid");
			u.displayname = r.get("displayname");
			u.mobile = r.get("mobile");
			u.telephoneoffice = r.get("telephoneoffice");
			u.title = r.get("title");
			u.sex = r.get("sex");
			u.email = r.get("email");
			u.telephonehome = r.get("telephonehome");
			u.ntxextnumber = r.get("ntxextnumber");
			u.qqnumber = r.get("qqnumber");
			u.description = r.get("description");
			// Two columns change names on the way: the store's py column feeds pyshou, and below,
			// dept's parentguid feeds parentouguid.
			u.pyshou = r.get("py");
			users.add(u);
		}
		List<Ou> ous = new ArrayList<>();
		for (Map<String, String> r : office.store().table("dept")) {
			Ou o = new Ou();
			o.ouguid = r.get("ouguid");
			o.ouname = r.get("ouname");
			o.parentouguid = r.get("parentguid");
			ous.add(o);
		}
		Context app = RuntimeEnvironment.getApplication();
		DBHelp.setUserList(app, users);
		DBHelp.setOuList(app, ous);
	}
}
