package com.jalrevik.bean;

/**
 * The one-time code the update server hands out for a BLE version; it buys the access token.
 */
public class CodeMsgBean extends BaseBean {
	private static final long serialVersionUID = -4113418957340217845L;
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
