/*
 * Gson body for updating a user, built either from a full UserDetails profile or from an id and a
 * new password. Both constructors make sign by hashing only the user id with a fixed salt, so the
 * other fields never change it. The setters change fields without recomputing sign.
 */
package com.eldevan.map.data_api;

import app.model.UserDetails;
import app.util.AppUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class UpdateUserInfo {

	@Expose
	@SerializedName("sign")
	public String sign;
	@Expose
	@SerializedName("Id")
	public String id;
	/**
	 * Set only by the id-and-password constructor; the profile constructor leaves it null.
	 */
	@Expose
	@SerializedName("pass")
	public String pass;
	@Expose
	@SerializedName("Name")
	public String name;
	@Expose
	@SerializedName("DateOfBirth")
	public Date dateOfBirth;
	/**
	 * Written under the key "Gener", which differs in case from the "gener" key of
	 * SocAuthUserInfo.
	 */
	@Expose
	@SerializedName("Gener")
	public String gender;
	@Expose
	@SerializedName("Status")
	public String status;
	@Expose
	@SerializedName("Desc")
	public String description;
	@Expose
	@SerializedName("picUrl")
	public String picUrl;
	@Expose
	@SerializedName("VisFl")
	public String visibilityStatus;

	public UpdateUserInfo(UserDetails user) {
		// A null user leaves every field null, sign included.
		if (user != null) {
			this.sign = AppUtils.hash(user.resultId + "YOUR_SIGN_SALT");
			this.id = user.resultId;

			// A missing birth date is replaced by the current date and time, so DateOfBirth is
			// never null once a user is given.
			this.dateOfBirth = user.birthDate == null
					? new Date()
					: user.birthDate;

			this.gender = user.gender;
			// Name and status come through UserDetails getters, while the other values are read
			// straight from its fields.
			this.name = user.getName();
			this.status = user.getStatus();
			this.description = user.description;
			this.picUrl = user.photoUrl;
			this.visibilityStatus = user.visibilityFlag;
		}
	}

	public UpdateUserInfo(String id, String pass) {
		// Both id and pass are needed; if either is null, no field is set, sign included.
		if (id != null && pass != null) {
			this.sign = AppUtils.hash(id + "YOUR_SIGN_SALT");
			this.id = id;
			this.pass = pass;
		}
	}

	public Date getDateOfBirth() {
		return this.dateOfBirth;
	}

	public String getDescription() {
		return this.description;
	}

	public String getGender() {
		return this.gender;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getPass() {
		return this.pass;
	}

	public String getPicUrl() {
		return this.picUrl;
	}

	public String getSign() {
		return this.sign;
	}

	public String getStatus() {
		return this.status;
	}

	public String getVisibilityStatus() {
		return this.visibilityStatus;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setVisibilityStatus(String visibilityStatus) {
		this.visibilityStatus = visibilityStatus;
	}

}
