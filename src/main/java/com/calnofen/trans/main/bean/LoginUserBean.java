package com.calnofen.trans.main.bean;

/**
 * The login and token refresh answer, filled by fastjson from the server's JSON.
 */
public class LoginUserBean {

	private String access_token;
	private String refresh_token;
	/** token lifetime in seconds */
	private long expires_in;
	private Parameter parameter;

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}

	public Parameter getParameter() {
		return parameter;
	}

	public void setParameter(Parameter parameter) {
		this.parameter = parameter;
	}

	/** The user's id and AES key and IV, both Base64. */
	public static class Parameter {

		private String uid;
		private String aeskey;
		private String aesiv;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getAeskey() {
			return aeskey;
		}

		public void setAeskey(String aeskey) {
			this.aeskey = aeskey;
		}

		public String getAesiv() {
			return aesiv;
		}

		public void setAesiv(String aesiv) {
			this.aesiv = aesiv;
		}
	}
}
