/*
 * Stand-in for the app's own server, which can't be had: log in (with a captcha after repeated
 * wrong passwords), token refresh, version query, registration and password reset with codes
 * "sent" to a phone, and the text and voice uploads. Accounts live in memory.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AppServer extends StandInServer {
	/** Wrong passwords after which an account needs a captcha. */
	private static final int FAILURES_BEFORE_CAPTCHA = 2;

	private static class Account {
		long uid;
		String phone, acc, pwd;
		int failures;
		String captcha;
	}

	private final SecureRandom random = new SecureRandom();
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Account> accessTokens = new HashMap<String, Account>();
	private final Map<String, Account> refreshTokens = new HashMap<String, Account>();
	/** The JSON headers of the text and voice uploads received, in order. */
	public final List<JSONObject> uploads = new ArrayList<JSONObject>();
	/** Answers to the version query. */
	public String minver = "1.0", lastver = "1.0";

	public AppServer() throws IOException {
		super();
	}

	/** An account as registration makes it; pwd is the hash the app sends. */
	public synchronized void addAccount(String phone, String acc, String pwd) {
		Account a = new Account();
		a.uid = 1000 + accounts.size();
		a.phone = phone;
		a.acc = acc;
		a.pwd = pwd;
		accounts.add(a);
	}

	/** The last code "sent" to the phone (the text message a user would read). */
	public synchronized String codeSentTo(String phone) {
		return codes.get(phone);
	}

	/** The captcha the account must type, shown to the user as the verify_pic image. */
	public synchronized String captchaOf(String user) {
		Account a = find(user);
		return a == null ? null : a.captcha;
	}

	@Override
	protected synchronized String answer(String path, HttpExchange exchange, byte[] body)
			throws IOException {
		if (path.endsWith("/text") || path.endsWith("/voice")) {
			return upload(body);
		}
		Map<String, String> f = form(new String(body, "UTF-8"));
		String op = path.endsWith("/register") ? f.get("method") : f.get("grant_type");
		if (op == null) {
			return ack("1", "unknown request");
		}
		switch (op) {
		case "password":
			return login(find(f.get("username")), f.get("password"), f.get("verifycode"));
		case "checkVerify": {
			Account a = find(f.get("acc"));
			return a != null && a.captcha != null ? captchaAnswer("2", a) : ack("0", "");
		}
		case "refresh_token": {
			Account a = refreshTokens.remove(f.get("refresh_token"));
			return a == null ? ack("1", "登录已过期") : tokens(a);
		}
		case "version_query": {
			JSONObject o = JSONObject.parseObject(ack("0", ""));
			o.put("minver", minver);
			o.put("lastver", lastver);
			o.put("upgradeurl", address() + "/app.apk");
			return o.toJSONString();
		}
		case "getRegistCode":
			return find(f.get("phone")) != null ? ack("1", "手机号已注册") : sendCode(f.get("phone"));
		case "getFindPwdCode":
			return find(f.get("phone")) == null ? ack("1", "手机号未注册") : sendCode(f.get("phone"));
		case "checkAcc":
			return find(f.get("acc")) != null ? ack("1", "账号已存在") : ack("0", "");
		case "regist":
			if (!codeMatches(f)) {
				return ack("1", "验证码错误");
			}
			if (find(f.get("acc")) != null || find(f.get("phone")) != null) {
				return ack("1", "账号已存在");
			}
			addAccount(f.get("phone"), f.get("acc"), f.get("pwd"));
			return ack("0", "");
		case "findPwd": {
			Account a = find(f.get("phone"));
			if (a == null || !codeMatches(f)) {
				return ack("1", "验证码错误");
			}
			a.pwd = f.get("pwd");
			a.failures = 0;
			a.captcha = null;
			return ack("0", "");
		}
		default:
			return ack("1", "unknown request");
		}
	}

	private String login(Account a, String pwd, String verifycode) throws IOException {
		if (a == null) {
			return ack("1", "账号不存在");
		}
		if (a.captcha != null && !a.captcha.equals(verifycode)) {
			return captchaAnswer("2", a);
		}
		if (!a.pwd.equals(pwd)) {
			a.failures++;
			if (a.failures >= FAILURES_BEFORE_CAPTCHA) {
				JSONObject o = JSONObject.parseObject(captchaAnswer("1", a));
				o.put("ack_desc", "密码错误");
				return o.toJSONString();
			}
			return ack("1", "密码错误");
		}
		a.failures = 0;
		a.captcha = null;
		return tokens(a);
	}

	private String tokens(Account a) {
		String access = hex(16), refresh = hex(16);
		accessTokens.put(access, a);
		refreshTokens.put(refresh, a);
		JSONObject o = JSONObject.parseObject(ack("0", ""));
		o.put("access_token", access);
		o.put("refresh_token", refresh);
		o.put("expires_in", 7200);
		JSONObject parameter = new JSONObject();
		parameter.put("uid", String.valueOf(a.uid));
		parameter.put("aeskey", Base64.getEncoder().encodeToString(bytes(16)));
		parameter.put("aesiv", Base64.getEncoder().encodeToString(bytes(16)));
		o.put("parameter", parameter);
		return o.toJSONString();
	}

	/** A new captcha for the account, drawn into a PNG sent as Base64 in verify_pic. */
	private String captchaAnswer(String ackCode, Account a) throws IOException {
		a.captcha = String.valueOf(1000 + random.nextInt(9000));
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLUE);
		g.drawString(a.captcha, 20, 20);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		JSONObject o = JSONObject.parseObject(ack(ackCode, "请输入验证码"));
		o.put("verify_pic", Base64.getEncoder().encodeToString(png.toByteArray()));
		return o.toJSONString();
	}

	private String sendCode(String phone) {
		codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
		return ack("0", "");
	}

	private boolean codeMatches(Map<String, String> f) {
		String code = codes.get(f.get("phone"));
		return code != null && code.equals(f.get("verifycode"));
	}

	/** The body is the JSON header, then for a voice upload a zero byte and the recording. */
	private String upload(byte[] body) throws IOException {
		int end = 0;
		while (end < body.length && body[end] != 0) {
			end++;
		}
		JSONObject header = JSONObject.parseObject(new String(body, 0, end, "UTF-8"));
		if (!accessTokens.containsKey(header.getString("atk"))) {
			return ack("1", "登录已过期");
		}
		header.put("audioBytes", Math.max(0, body.length - end - 1));
		uploads.add(header);
		return ack("0", "");
	}

	private Account find(String user) {
		for (Account a : accounts) {
			if (user != null && (user.equals(a.phone) || user.equals(a.acc))) {
				return a;
			}
		}
		return null;
	}

	private static String ack(String code, String desc) {
		JSONObject o = new JSONObject();
		o.put("ack_code", code);
		o.put("ack_desc", desc);
		return o.toJSONString();
	}

	private byte[] bytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private String hex(int n) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes(n)) {
			s.append(String.format("%02x", b));
		}
		return s.toString();
	}
}
