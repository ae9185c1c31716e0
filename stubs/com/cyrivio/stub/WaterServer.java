// Stand-in for the water utility's server, which can't be had here. A small working replacement on
// com.sun.net.httpserver, on loopback: GetVersion.aspx and the apk it names, GetPush.aspx,
// Register.aspx and UpdatePwd.aspx. It serves no pages. Run it by itself with
//   java -cp target/classes com.cyrivio.stub.WaterServer [port [versionCode mustUpdate apkFile]]
// or start it in-process with new WaterServer(...).start(0).
package com.cyrivio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WaterServer {

	// the key that the app encrypts its forms with (baseAppGlobal.Password)
	static final String KEY = "loginPassword";

	private final int versionCode;
	private final boolean mustUpdate;
	private final File apk;
	private final Map<String, String> users = new HashMap<>();
	private final Map<String, List<String>> pushes = new HashMap<>();
	private HttpServer server;

	public WaterServer(int versionCode, boolean mustUpdate, File apk) {
		this.versionCode = versionCode;
		this.mustUpdate = mustUpdate;
		this.apk = apk;
	}

	/** Starts on 127.0.0.1 at port (0: a free one) and returns the port it took. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Queues a message for a device, as the utility's back office would. */
	public synchronized void queuePush(String deviceNo, String title, String url, int pageindex) {
		pushes.computeIfAbsent(deviceNo, k -> new ArrayList<>()).add(
				"{\"title\":" + quote(title) + ",\"url\":" + quote(url) + ",\"pageindex\":" + pageindex + "}");
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String page = ex.getRequestURI().getPath().substring(1);
		Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
		byte[] answer;
		int status = 200;
		if (page.equals("GetVersion.aspx")) {
			answer = text("{\"versionCode\":" + versionCode + ",\"mustUpdate\":" + mustUpdate + ",\"apk\":"
					+ quote(apk == null ? "" : apk.getName()) + "}");
		} else if (apk != null && page.equals(apk.getName())) {
			answer = Files.readAllBytes(apk.toPath());
		} else if (page.equals("GetPush.aspx")) {
			List<String> queued = pushes.remove(String.valueOf(query.get("deviceno")));
			answer = text("[" + (queued == null ? "" : String.join(",", queued)) + "]");
		} else if (page.equals("Register.aspx") || page.equals("UpdatePwd.aspx")) {
			Map<String, String> form = parse(decrypt(parse(new String(ex.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8)).get("data")));
			answer = text(page.equals("Register.aspx") ? register(form) : updatePwd(form));
		} else {
			status = 404;
			answer = text("not found");
		}
		ex.sendResponseHeaders(status, answer.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(answer);
		}
	}

	private String register(Map<String, String> form) {
		String user = form.get("user"), pwd = form.get("pwd");
		if (users.containsKey(user)) return "该用户已存在";
		users.put(user, pwd);
		return "OK";
	}

	private String updatePwd(Map<String, String> form) {
		String user = form.get("user");
		if (!users.containsKey(user)) return "用户不存在";
		if (!users.get(user).equals(form.get("oldpwd"))) return "原密码错误";
		users.put(user, form.get("pwd"));
		return "OK";
	}

	/** Reverses the app's AesUtils.encrypt: hex, AES/ECB/PKCS5Padding, key the MD5 of KEY. */
	public static String decrypt(String hex) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(
					MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8)), "AES"));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new HashMap<>();
		if (form == null) return map;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return map;
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		WaterServer server = args.length > 3
				? new WaterServer(Integer.parseInt(args[1]), Boolean.parseBoolean(args[2]), new File(args[3]))
				: new WaterServer(1, false, null);
		System.out.println("WaterServer on http://127.0.0.1:" + server.start(port) + "/");
	}
}
