/*
 * Stand-in for the SDK's backend server, which can't be had here. It answers the calls the SDK
 * makes over HTTPS on port 8080, with accounts, tokens, security questions and recharges kept in
 * memory. Its key is the default SSL context's, from javax.net.ssl.keyStore (target/stub-tls.p12,
 * which the build makes).
 * Billing is not rebuilt: /charge/pay.do answers unpaid unless a test calls setPaying(true).
 * stubs/hosts points the backend's host names at 127.0.0.1.
 */
package com.rennonix.paysdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub implements HttpHandler {
	private static BackendStub running;

	private HttpsServer server;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Random random = new Random();
	private long nextId = 1;
	private volatile boolean paying;

	private static class Account {
		long id;
		String name;
		String pwd;
		String token;
		String question;
		String answer;
		JSONArray recharges = new JSONArray();
	}

	/** Starts the stand-in on port 8080, once in this JVM. */
	public static synchronized BackendStub start() throws IOException, GeneralSecurityException {
		if (running == null) {
			BackendStub stub = new BackendStub();
			stub.server = HttpsServer.create(new InetSocketAddress(8080), 0);
			stub.server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			stub.server.createContext("/", stub);
			stub.server.start();
			running = stub;
		}
		return running;
	}

	/** Stops the stand-in, as a server that is down; start() brings up a new, empty one. */
	public static synchronized void stop() {
		running.server.stop(0);
		running = null;
	}

	/** Whether /charge/pay.do takes the money; false (unpaid) until a test sets it. */
	public void setPaying(boolean paying) {
		this.paying = paying;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body;
		String type = "application/json; charset=UTF-8";
		int status = 200;
		try {
			if (path.endsWith(".html")) {
				type = "text/html; charset=UTF-8";
				body = page(path);
			} else {
				Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				synchronized (this) {
					body = answer(path, form);
				}
			}
		} catch (JSONException e) {
			body = e.toString();
			status = 500;
		}
		if (body == null) {
			body = "not found";
			status = 404;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String page(String path) {
		switch (path) {
		case "/charge/help.html":
			return "<html><body><h1>帮助</h1><p>充值、账号与登录的常见问题。</p></body></html>";
		case "/user/fuwutiaokuan.html":
			return "<html><body><h1>服务条款</h1><p>登录即表示同意本平台的服务条款。</p></body></html>";
		default:
			return null;
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private String answer(String path, Map<String, String> form) throws JSONException {
		JSONObject json = new JSONObject().put("code", 0);
		String name = form.getOrDefault("login_name", "");
		Account account = accounts.get(name);
		Account owner = owner(form);
		switch (path) {
		case "/user/user_auto_register.do":
			do {
				name = "sy" + (100000 + random.nextInt(900000));
			} while (accounts.containsKey(name));
			account = create(name, Integer.toString(100000 + random.nextInt(900000)));
			account.token = UUID.randomUUID().toString();
			json.put("code", 1).put("login_name", account.name).put("login_pwd", account.pwd)
					.put("user_id", account.id).put("token", account.token);
			break;
		case "/user/user_register.do":
			String pwd = form.getOrDefault("login_pwd", "");
			if (!name.isEmpty() && !pwd.isEmpty() && account == null) {
				create(name, pwd);
				json.put("code", 1).put("login_name", name).put("login_pwd", pwd);
			}
			break;
		case "/user/user_login.do":
			if (account != null && account.pwd.equals(form.get("login_pwd"))) {
				account.token = UUID.randomUUID().toString();
				json.put("code", 1).put("token", account.token).put("user_dto", new JSONObject()
						.put("id", account.id).put("login_name", account.name).put("answer", account.question != null));
			}
			break;
		case "/user/reset_password.do":
			if (owner != null && owner.pwd.equals(form.get("old_password"))) {
				owner.pwd = form.getOrDefault("new_password", "");
				owner.token = UUID.randomUUID().toString();
				json.put("code", 1).put("token", owner.token);
			}
			break;
		case "/user/find_password.do":
			if (account != null && account.question != null && account.question.equals(form.get("quetion_id"))
					&& account.answer.equals(form.get("answer"))) {
				account.pwd = form.getOrDefault("new_password", "");
				json.put("code", 1);
			}
			break;
		case "/user/init_question.do":
			if (owner != null && owner.question == null) {
				owner.question = form.getOrDefault("quetion_id", "");
				owner.answer = form.getOrDefault("answer", "");
				json.put("code", 1);
			}
			break;
		case "/user/user_valid.do":
			json.put("code", owner != null ? 1 : 0);
			break;
		case "/charge/trade_query.do":
			if (owner != null) {
				json.put("code", 1).put("recharges", owner.recharges);
			}
			break;
		case "/charge/pay.do":
			if (owner != null && paying) {
				owner.recharges.put(new JSONObject().put("create_date", System.currentTimeMillis())
						.put("fee", form.getOrDefault("fee", "")));
				json.put("code", 1);
			}
			break;
		default:
			return null;
		}
		return json.toString();
	}

	private Account create(String name, String pwd) {
		Account account = new Account();
		account.id = nextId++;
		account.name = name;
		account.pwd = pwd;
		accounts.put(name, account);
		return account;
	}

	/** The account whose user_id the form gives, if the form's token is that account's. */
	private Account owner(Map<String, String> form) {
		for (Account account : accounts.values()) {
			if (Long.toString(account.id).equals(form.get("user_id")) && account.token != null
					&& account.token.equals(form.get("token"))) {
				return account;
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		start();
		System.out.println("Backend stand-in listening on port 8080");
	}
}
