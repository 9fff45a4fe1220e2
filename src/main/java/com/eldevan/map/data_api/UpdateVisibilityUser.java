/*
 * Gson body that sends a user's own visibility flag together with a list of FriendVisibility
 * entries, one per friend. It is signed by hashing the user id with a fixed salt through
 * AppUtils.hash, so the flag and the list do not affect sign.
 */
package com.eldevan.map.data_api;

import app.model.UserDetails;
import app.util.AppUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateVisibilityUser {

	@Expose
	@SerializedName("Id")
	public String id;
	/**
	 * Written under the key "groups". The list passed in is stored by reference, so later changes
	 * to it appear in the serialized body.
	 */
	@Expose
	@SerializedName("groups")
	public List<FriendVisibility> friendVisibilityList;
	/**
	 * Taken from the user's visibilityFlag unchanged.
	 */
	@Expose
	@SerializedName("VisFl")
	public String visibilityStatus;

	@Expose
	@SerializedName("sign")
	public String sign;

	public UpdateVisibilityUser(UserDetails user, List<FriendVisibility> friendVisibilities) {
		// With a null user nothing is stored, not even the friend list, so every field stays null.
		if (user != null) {
			this.sign = AppUtils.hash(user.resultId + "YOUR_SIGN_SALT");
			this.id = user.resultId;
			this.visibilityStatus = user.visibilityFlag;
			this.friendVisibilityList = friendVisibilities;
		}
	}

	public List<FriendVisibility> getFriendVisibilityList() {
		return this.friendVisibilityList;
	}

	public String getId() {
		return this.id;
	}

	public String getSign() {
		return this.sign;
	}

	public String getVisibilityStatus() {
		return this.visibilityStatus;
	}

	public void setFriendVisibilityList(List<FriendVisibility> friendVisibilityList) {
		this.friendVisibilityList = friendVisibilityList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setVisibilityStatus(String visibilityStatus) {
		this.visibilityStatus = visibilityStatus;
	}

}
