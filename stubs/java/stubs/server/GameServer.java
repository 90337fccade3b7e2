/*
 * Plain stand-in for the game centre's server (the game's own server, not rebuilt here).
 * It listens on loopback only and keeps everything in memory: the accounts registered with it
 * (checking the password at login), one token per account, each token's saved game data and
 * each uid's friends. It keeps no ads, messages, mails or apps: their lists are empty. Every
 * other path echoes the request's params back with status 1, with the fields of the account
 * that the request's token or session id (its username) names.
 * Tests start it in-process (shared(), start(int)); main() runs it on a fixed port.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {

	private static final String LOOPBACK = "127.0.0.1";
	private static final int DEFAULT_PORT = 18100;
	private static final long TOKEN_LIFE = 30L * 24 * 3600;
	private static GameServer shared;

	private final HttpServer http;
	private final ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> answers = new HashMap<>();
	private final Map<String, List<Map<String, String>>> received = new HashMap<>();
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, String> saves = new HashMap<>();
	private final Map<String, Set<String>> friends = new HashMap<>();
	private int nextId = 10001;
	private volatile boolean printing;

	private static final class Account {
		int id, userType;
		String username, password, token;
		long regTime, loginTime, expiredTime;
	}

	/** The server of this test run: started once, on the port of the URL in system property gamecenter.server (18100 when unset). */
	public static synchronized GameServer shared() {
		if (shared == null) {
			String url = System.getProperty("gamecenter.server");
			shared = start(url == null ? DEFAULT_PORT : URI.create(url).getPort());
		}
		return shared;
	}

	/** Starts a server on the port (0 = any free port). */
	public static GameServer start(int port) {
		try {
			return new GameServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(LOOPBACK, port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public String root() {
		return "http://" + LOOPBACK + ":" + http.getAddress().getPort();
	}

	/** Sets a fixed answer for a path; null clears it. */
	public synchronized void answer(String path, String json) {
		answers.compute(path, (k, old) -> json);
	}

	/** The params of each request to the path, in order. */
	public synchronized List<Map<String, String>> received(String path) {
		return new ArrayList<>(received.getOrDefault(path, List.of()));
	}

	/** Forgets fixed answers and received requests (accounts stay). */
	public synchronized void clear() {
		answers.clear();
		received.clear();
	}

	public void stop() {
		synchronized (GameServer.class) {
			if (shared == this) {
				shared = null;
			}
		}
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) {
		GameServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		server.printing = true;
		System.out.println("Game server on " + server.root());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> params = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String file = null;
		if (type != null && type.startsWith("multipart/form-data")) {
			file = parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), params);
		} else {
			parseForm(new String(body, UTF_8), params);
		}
		if (printing) {
			System.out.println(path);
		}
		byte[] out;
		String contentType = "application/json; charset=utf-8";
		synchronized (this) {
			received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
			String fixed = answers.get(path);
			if (fixed != null) {
				out = fixed.getBytes(UTF_8);
			} else if (path.toLowerCase().matches(".*\\.(png|jpg)")) {
				out = png(path);
				contentType = "image/png";
			} else {
				out = json(reply(path, params, file)).getBytes(UTF_8);
			}
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private Object reply(String path, Map<String, String> p, String file) {
		switch (path) {
		case "/user/reg":
			return register(p);
		case "/user/login":
			return login(p.get("username"), p.get("password"));
		case "/game/saveData":
			if (p.containsKey("data")) {
				saves.put(p.get("token"), p.get("data"));
			}
			return ok(saves.getOrDefault(p.get("token"), ""));
		case "/friend/add":
		case "/friend/drop":
		case "/friend/list":
			Set<String> mine = friends.computeIfAbsent(p.get("uid"), k -> new LinkedHashSet<>());
			if (path.endsWith("add")) {
				mine.add(p.get("friend_uid"));
			} else if (path.endsWith("drop")) {
				mine.remove(p.get("friend_uid"));
			}
			List<Object> list = new ArrayList<>();
			for (String friend : mine) {
				Account a = find(friend, null);
				list.add(a == null ? obj("id", friend) : card(a));
			}
			return ok(list);
		case "/user/isUsernameExists":
		case "/user/isEmailExists":
			boolean used = accounts.containsKey(p.getOrDefault("username", p.get("email")));
			return obj("status", used ? 1 : 0, "msg", used ? "used" : "free");
		case "/friend/find":
			String keyword = p.getOrDefault("friend_uid", "");
			return ok(accounts.values().stream().filter(a -> a.username.contains(keyword)).map(GameServer::card)
					.collect(Collectors.toList()));
		case "/plane/getAdList":
		case "/plane/getUserMsgList":
		case "/plane/getCheckApk":
		case "/mail/list":
		case "/app/list":
			return ok(List.of());
		default:
			Map<String, Object> answer = ok(p);
			Account a = find(null, p.get("token"));
			if (a == null) {
				a = accounts.get(p.get("session_id"));
			}
			if (a != null) {
				answer.putAll(fields(a));
			}
			if (file != null) {
				answer.put("url", root() + "/avatar/custom/" + file);
			}
			return answer;
		}
	}

	private Object register(Map<String, String> p) {
		String name = p.getOrDefault("username", "");
		boolean quick = "2".equals(p.get("type")) && name.isEmpty();
		if (!quick && (name.isEmpty() || accounts.containsKey(name))) {
			return obj("status", 0, "msg", "username already used");
		}
		Account a = new Account();
		a.id = nextId++;
		a.username = quick ? "guest" + a.id : name;
		String password = quick ? String.format("%06d", random.nextInt(1000000)) : p.getOrDefault("password", "");
		a.password = md5(password);
		a.regTime = System.currentTimeMillis() / 1000;
		a.userType = quick ? 2 : 1;
		accounts.put(a.username, a);
		Map<String, Object> answer = obj("status", 1, "msg", "ok", "id", a.id, "username", a.username);
		if (quick) {
			answer.put("password", password);
		}
		return answer;
	}

	private Object login(String username, String passwordMd5) {
		Account a = accounts.get(username);
		if (a == null) {
			return obj("status", -1, "msg", "no such user");
		}
		if (!a.password.equals(passwordMd5)) {
			return obj("status", 0, "msg", "wrong password");
		}
		if (a.token == null) {
			a.token = UUID.randomUUID().toString().replace("-", "");
		}
		a.loginTime = System.currentTimeMillis() / 1000;
		a.expiredTime = a.loginTime + TOKEN_LIFE;
		Map<String, Object> answer = obj("status", 1, "msg", "ok");
		answer.putAll(fields(a));
		return answer;
	}

	/** The account with this uid, or else with this token; null when none. */
	private Account find(String uid, String token) {
		for (Account a : accounts.values()) {
			if (String.valueOf(a.id).equals(uid) || a.token != null && a.token.equals(token)) {
				return a;
			}
		}
		return null;
	}

	private static Map<String, Object> ok(Object data) {
		return obj("status", 1, "msg", "ok", "data", data);
	}

	private static Map<String, Object> card(Account a) {
		return obj("id", a.id, "username", a.username, "nickname", a.username);
	}

	private static Map<String, Object> fields(Account a) {
		Map<String, Object> m = card(a);
		m.putAll(obj("token", a.token, "expired_time", a.expiredTime, "regTime", a.regTime, "time", a.loginTime,
				"coin", 0, "user_type", a.userType));
		return m;
	}

	private static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	private static String json(Object v) {
		if (v == null || v instanceof Number) {
			return String.valueOf(v);
		} else if (v instanceof Map) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			((Map<?, ?>) v).forEach((key, value) -> j.add(json(key) + ":" + json(value)));
			return j.toString();
		} else if (v instanceof Collection) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			((Collection<?>) v).forEach(value -> j.add(json(value)));
			return j.toString();
		}
		String text = v.toString().replace("\\", "\\\\").replace("\"", "\\\"");
		return "\"" + Pattern.compile("[\\x00-\\x1f]").matcher(text)
				.replaceAll(m -> String.format("\\\\u%04x", (int) m.group().charAt(0))) + "\"";
	}

	/** key=value pairs; a repeated key keeps its last value. */
	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** Text parts become params; a file part becomes name = file name and name.size = its byte count. Returns the file name. */
	private static String parseMultipart(byte[] body, String boundary, Map<String, String> params) {
		String file = null;
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			String name = head < 0 ? null : attribute(part.substring(0, head), "name");
			if (name == null) {
				continue;
			}
			String content = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
			String fileName = attribute(part.substring(0, head), "filename");
			if (fileName == null) {
				params.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
			} else {
				params.put(name, fileName);
				params.put(name + ".size", String.valueOf(content.length()));
				file = fileName;
			}
		}
		return file;
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? new String(m.group(1).getBytes(ISO_8859_1), UTF_8) : null;
	}

	/** A 32x32 PNG of one colour taken from the path, so different images tell apart. */
	private static byte[] png(String path) throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[32 * 32];
		Arrays.fill(pixels, path.hashCode() & 0xffffff | 0x404040);
		image.setRGB(0, 0, 32, 32, pixels, 0, 32);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
