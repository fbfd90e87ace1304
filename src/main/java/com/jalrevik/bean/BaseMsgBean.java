/*
 * Common serializable supertype that every bean here extends.
 */
package com.jalrevik.bean;

public class BaseMsgBean extends BaseBean{

	/**
	 * Fixing the version id keeps previously serialized instances readable; changing it makes
	 * deserializing old data fail.
	 */
	private static final long serialVersionUID = -7042052838306707583L;
	private String access_token;
	private String avatar;
	private String expires_in;
	private String gender;
	private String id;
	private String mobile;
	private String nickName;
	private String refresh_token;
	private String username;
	public String getAccess_token() {
		return access_token;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getExpires_in() {
		return expires_in;
	}
	public String getGender() {
		return gender;
	}
	public String getId() {
		return id;
	}
	public String getMobile() {
		return mobile;
	}
	public String getNickName() {
		return nickName;
	}
	public String getRefresh_token() {
		return refresh_token;
	}
	public String getUsername() {
		return username;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	/**
	 * The lifetime is kept as text, so any numeric use of it needs parsing first.
	 */
	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	@Override
	public String toString() {
		// Fields appear in a different order from their declaration, and an unset field prints as
		// the word null, e.g. "BaseMsgBean [id=null, username=bob, ...". Both token values are
		// part of the output.
		return "BaseMsgBean [id=" + id + ", username=" + username
				+ ", nickName=" + nickName + ", gender=" + gender
				+ ", expires_in=" + expires_in + ", refresh_token="
				+ refresh_token + ", avatar=" + avatar + ", access_token="
				+ access_token + ", mobile=" + mobile + "]";
	}
	
	
	
}
