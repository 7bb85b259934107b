/*
 * Stand-in for the app's portal server (which can't be had): a small HTTP server on this machine
 * that serves, from stubs/portal/portal-data.tsv, what the app calls under its base URL
 * http://www.portal.example/xml/ — productCategory.php, product.php (by cid, 0 = all, paged by start
 * and limit) and the device registration (apns.php) — plus each item's picture as a PNG made from
 * the item's data and its shop page. For the kit it also answers as a plain stand-in of Sina's
 * OAuth 1.0a sign-in on api.t.sina.com.cn (request_token, authorize, access_token, no signature
 * check) and serves the categories as JSON. stubs/hosts points the host names here.
 */
package portalstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PortalServer {
	public static final File DATA = new File("stubs/portal/portal-data.tsv");
	public static final String HOST = "http://www.portal.example";

	/** One line of the data file: a category (id, name) or an item (id, cid, name, price, volume). */
	public static class Row {
		public String kind, id, cid, name, price, volume;
	}

	public final List<Row> categories = new ArrayList<Row>();
	public final List<Row> items = new ArrayList<Row>();
	/** Device registrations by device token, each with the fields it was sent. */
	public final Map<String, Map<String, String>> registrations = new LinkedHashMap<String, Map<String, String>>();
	/** Sign-in: request tokens with their callbacks and verifiers, access tokens with user ids. */
	public final Map<String, String[]> requestTokens = new LinkedHashMap<String, String[]>();
	public final Map<String, String> accessTokens = new LinkedHashMap<String, String>();
	private HttpServer server;

	public PortalServer() throws IOException {
		for (String line : Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || f.length < 3) {
				continue;
			}
			Row r = new Row();
			r.kind = f[0];
			r.id = f[1];
			if (r.kind.equals("category")) {
				r.name = f[2];
				categories.add(r);
			} else {
				r.cid = f[2];
				r.name = f[3];
				r.price = f[4];
				r.volume = f[5];
				items.add(r);
			}
		}
	}

	public PortalServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** The items of a category (0 = all), from start, at most limit of them. */
	public List<Row> itemsOf(int cid, int start, int limit) {
		List<Row> all = new ArrayList<Row>();
		for (Row r : items) {
			if (cid == 0 || r.cid.equals(String.valueOf(cid))) {
				all.add(r);
			}
		}
		int from = Math.min(Math.max(start, 0), all.size());
		return all.subList(from, Math.min(all.size(), from + Math.max(limit, 0)));
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null) {
			for (Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth); m.find();) {
				q.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		Row it;
		try {
			if (path.equals("/xml/productCategory.php")) {
				StringBuilder sb = new StringBuilder("<categories>");
				for (Row c : categories) {
					sb.append("<category><id>").append(c.id).append("</id><name>").append(xml(c.name))
							.append("</name></category>");
				}
				reply(ex, 200, "text/xml; charset=utf-8", sb.append("</categories>").toString());
			} else if (path.equals("/xml/product.php")) {
				StringBuilder sb = new StringBuilder("<items>");
				for (Row r : itemsOf(num(q, "cid"), num(q, "start"), num(q, "limit"))) {
					sb.append("<item><id>").append(r.id).append("</id><name>").append(xml(r.name))
							.append("</name><pic>").append(HOST).append("/pic/").append(r.id)
							.append(".png</pic><taobaoke>").append(HOST).append("/item/").append(r.id)
							.append(".html</taobaoke><price>").append(r.price).append("</price><volume>")
							.append(r.volume).append("</volume></item>");
				}
				reply(ex, 200, "text/xml; charset=utf-8", sb.append("</items>").toString());
			} else if (path.endsWith("/message/apns.php") && "register".equals(q.get("task"))
					&& q.get("devicetoken") != null) {
				synchronized (registrations) {
					registrations.put(q.get("devicetoken"), q);
				}
				reply(ex, 200, "text/xml; charset=utf-8", "<result>registered</result>");
			} else if ((path.startsWith("/pic/") || path.startsWith("/item/")) && (it = item(path)) != null) {
				if (path.startsWith("/pic/")) {
					reply(ex, 200, "image/png", picture(it));
				} else {
					reply(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + xml(it.name)
							+ "</h1><p>¥" + it.price + "</p></body></html>");
				}
			} else if (path.equals("/json/categories")) {
				StringBuilder sb = new StringBuilder("{\"categories\":[");
				for (Row c : categories) {
					sb.append(c == categories.get(0) ? "" : ",").append("{\"id\":").append(c.id)
							.append(",\"name\":\"").append(c.name.replace("\"", "\\\"")).append("\"}");
				}
				reply(ex, 200, "application/json; charset=utf-8", sb.append("]}").toString());
			} else if (path.equals("/oauth/request_token") && q.get("oauth_callback") != null) {
				// Any consumer key is taken, and the token secret made here is handed out but
				// never kept, so later steps can't check it; an OAuth 1.0a provider checks the
				// consumer and the signature made with these secrets.
				String token = UUID.randomUUID().toString(), secret = UUID.randomUUID().toString();
				requestTokens.put(token, new String[] { q.get("oauth_callback"), UUID.randomUUID().toString() });
				reply(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + secret
						+ "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authorize") && requestTokens.containsKey(q.get("oauth_token"))) {
				String[] cb = requestTokens.get(q.get("oauth_token"));
				ex.getResponseHeaders().set("Location", cb[0] + (cb[0].contains("?") ? "&" : "?")
						+ "oauth_token=" + q.get("oauth_token") + "&oauth_verifier=" + cb[1]);
				reply(ex, 302, "text/plain", "");
			} else if (path.equals("/oauth/access_token") && requestTokens.containsKey(q.get("oauth_token"))
					&& requestTokens.get(q.get("oauth_token"))[1].equals(q.get("oauth_verifier"))) {
				requestTokens.remove(q.get("oauth_token"));
				String token = UUID.randomUUID().toString(), uid = String.valueOf(1800000001L + accessTokens.size());
				accessTokens.put(token, uid);
				reply(ex, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret="
						+ UUID.randomUUID() + "&user_id=" + uid);
			} else if (path.startsWith("/oauth/")) {
				reply(ex, 401, "text/plain", "oauth_problem=token_rejected");
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		} catch (NumberFormatException e) {
			reply(ex, 400, "text/plain", "bad number: " + e.getMessage());
		}
	}

	private Row item(String path) {
		String id = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\..*", "");
		for (Row r : items) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** A 120 px square in a colour taken from the item's id, with a bar as long as its volume. */
	static byte[] picture(Row r) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int fill = fillColour(r);
		int bar = Math.min(120, Integer.parseInt(r.volume) * 120 / 1000 + 1);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				img.setRGB(x, y, y >= 104 && x < bar ? 0x333333 : fill);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	public static int fillColour(Row r) {
		return Color.HSBtoRGB((Integer.parseInt(r.id) % 12) / 12f, 0.45f, 0.9f);
	}

	private static int num(Map<String, String> q, String name) {
		String v = q.get(name);
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
