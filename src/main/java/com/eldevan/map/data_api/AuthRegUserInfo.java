/*
 * Request body for login and registration, written by Gson through the annotated field names. Each
 * constructor sorts the login string into the email or phone field using AppUtils checks. It then
 * passes the email field, the password and a fixed salt to AppUtils.hash to make sign, so the sign
 * depends on which branch set email.
 */
package com.eldevan.map.data_api;

import android.text.TextUtils;

import app.util.AppUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthRegUserInfo {

	@Expose
	@SerializedName("Email")
	public String email ;
	@Expose
	@SerializedName("pass")
	public String password;
	@Expose
	@SerializedName("sign")
	public String sign;
	@Expose
	@SerializedName("name")
	public String name;
	@Expose
	@SerializedName("PhNumber")
	public String phone;

	/**
	 * A login that is neither an email nor a phone leaves email and phone null, and Java string
	 * concatenation then hashes the text "null" followed by the password.
	 */
	public AuthRegUserInfo(String name, String email, String password, boolean isNewVersion) {
		this.name = name;
		this.password = password;

		// An empty or null login leaves email, phone and sign all unset.
		if (!TextUtils.isEmpty(email)) {

			if (AppUtils.isEmail(email)) {
				this.email = email;
			} else if (AppUtils.isPhone(email)) {
				this.phone = email;
				// For a phone login the placeholder "noemail" is stored as email, and that
				// placeholder, not the phone, goes into the hash.
				this.email = "noemail";
			}

			this.sign = AppUtils.hash(this.email + password + "YOUR_SIGN_SALT");
		}
	}

	/**
	 * Form without a name. Unlike the first constructor, this one turns an empty or null password
	 * into "" before hashing, so a null password adds no "null" text to the hashed string.
	 */
	public AuthRegUserInfo(String email, String password) {
		this.password = password;

		if (!TextUtils.isEmpty(email)) {

			if (AppUtils.isEmail(email)) {
				this.email = email;
			} else if (AppUtils.isPhone(email)) {
				this.phone = email;
				this.email = "noemail";
			}

			String pass = password;

			if (TextUtils.isEmpty(pass)) {
				pass = "";
			}

			this.sign = AppUtils.hash(this.email + pass + "YOUR_SIGN_SALT");
		}
	}

	/**
	 * Phone and email are stored with no checks, and sign hashes only email and pass, never the
	 * phone.
	 */
	public AuthRegUserInfo(String phone, String email, String pass) {
		this.phone = phone;
		this.email = email;
		this.password = pass;
		this.sign = AppUtils.hash(email + pass + "YOUR_SIGN_SALT");
	}

	public String getEmail() {
		return this.email;
	}

	public String getPassword() {
		return this.password;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getSign() {
		return this.sign;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
