/*
 * Turns each server reply string into its bean, one static method per endpoint. Each throws
 * JSONException when the text is not a JSON object or lacks a required field. Only "code", the
 * user id and the recharge fields are required; other fields fall back to empty strings, 0, false
 * or null, so callers must check the code before trusting them.
 */
package com.rennonix.paysdk.utils;

import com.rennonix.paysdk.bean.Recharge;
import com.rennonix.paysdk.bean.ResponAutoRegister;
import com.rennonix.paysdk.bean.ResponFindPwd;
import com.rennonix.paysdk.bean.ResponIniteQuestion;
import com.rennonix.paysdk.bean.ResponLogin;
import com.rennonix.paysdk.bean.ResponRecharge;
import com.rennonix.paysdk.bean.ResponRegister;
import com.rennonix.paysdk.bean.ResponResetPwd;
import com.rennonix.paysdk.bean.User_dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers: one JSON object each, with "code" 1 for done and 0 for refused.
 */
public class JsonUtils {

	public static ResponLogin getResponLogin(String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		// A reply with no "user_dto" object gives a null player rather than an error; one without
		// "id" throws.
		JSONObject user = json.optJSONObject("user_dto");
		User_dto user_dto = null;
		if (user != null) {
			user_dto = new User_dto(user.getLong("id"), user.optString("login_name"), user.optBoolean("answer"));
		}
		return new ResponLogin(json.getInt("code"), json.optString("token"), user_dto);
	}

	public static ResponAutoRegister getResponAutoRegister(String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		// A missing user_id becomes 0, not null, even though the bean holds a Long.
		return new ResponAutoRegister(json.getInt("code"), json.optString("login_name"),
				json.optString("login_pwd"), json.optLong("user_id"), json.optString("token"));
	}

	public static ResponRegister getResponRegister(String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		return new ResponRegister(json.getInt("code"), json.optString("login_name"), json.optString("login_pwd"));
	}

	public static ResponResetPwd getResponResetPwd(String str) throws JSONException {
		JSONObject json = new JSONObject(str);
		return new ResponResetPwd(json.getInt("code"), json.optString("token"));
	}

	public static ResponFindPwd getResponFindPwd(String str) throws JSONException {
		return new ResponFindPwd(new JSONObject(str).getInt("code"));
	}

	public static ResponIniteQuestion getResponIniteQuestion(String str) throws JSONException {
		return new ResponIniteQuestion(new JSONObject(str).getInt("code"));
	}

	public static ResponRecharge getResponRecharge(String str) throws JSONException {
		JSONArray array = new JSONObject(str).optJSONArray("recharges");
		List<Recharge> recharges = new ArrayList<Recharge>();
		// A reply without "recharges" gives an empty list; each item needs both create_date and
		// fee, or the whole reply fails.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			recharges.add(new Recharge(item.getLong("create_date"), item.getString("fee")));
		}
		return new ResponRecharge(recharges);
	}
}
