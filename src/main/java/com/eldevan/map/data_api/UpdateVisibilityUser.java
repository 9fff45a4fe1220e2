package com.eldevan.map.data_api;

import app.model.UserDetails;
import app.util.ImageUtils;
import c.k.d.a.a_2;
import c.k.d.a.c_2;

import java.util.List;

public class UpdateVisibilityUser {

	@a_2
	@c_2("Id")
	public String id;
	@a_2
	@c_2("groups")
	public List<FriendVisibility> friendVisibilityList;
	@a_2
	@c_2("VisFl")
	public String visibilityStatus;

	@a_2
	@c_2("sign")
	public String sign;

	public UpdateVisibilityUser(UserDetails user, List<FriendVisibility> familyIds) {
		if (user != null) {
			this.sign = ImageUtils.hash(user.id + "YOUR_SIGN_SALT");
			this.id = user.id;
			this.visibilityStatus = user.visibilityFlag;
			this.friendVisibilityList = familyIds;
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
