// Stands in for the app's servers, which cannot be reached here: api.example, news.example,
// portal.example, api.service.example, 203.0.113.1, 203.0.113.10 (all reached through the JVM's
// HTTP proxy setting, so the request line holds the absolute URL) and Baidu's weather API
// api.map.baidu.com (reached directly through stubs/hosts, Host header only). Answers are
// computed from the request and the files in the data folder; what the app sends (accounts,
// complaints, consultations, feedback, bookings) is kept in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement. start() listens on 127.0.0.1, port from the system property
 * backend.port (default 80), data from backend.data (default stubs/data).
 */
public class BackendServer implements HttpHandler {

	private static final String HIT_OPEN = "<span style='color:#dd4b39'>";
	private static final String HIT_CLOSE = "</span>";
	private static final Pattern IMAGE_NAME = Pattern.compile("[A-Za-z0-9_-]+\\.png");
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private static HttpServer server;

	private final File dataDir;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final JsonObject news;
	private final JsonArray banners;
	private final JsonArray departments;
	private final JsonArray services;
	private final JsonArray portalItems;
	private final JsonObject weather;
	private final JsonObject update;
	private final Map<String, JsonArray> groups = new HashMap<String, JsonArray>();

	/** Accounts by account name (ID number or company code), password included. */
	private final Map<String, JsonObject> accounts = new LinkedHashMap<String, JsonObject>();
	/** Complaints, consultations, feedback and bookings, by kind. */
	private final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();

	private BackendServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		news = read("news.json").getAsJsonObject();
		banners = read("banners.json").getAsJsonArray();
		departments = read("departments.json").getAsJsonArray();
		services = read("services.json").getAsJsonArray();
		portalItems = read("gi.json").getAsJsonArray();
		weather = read("weather.json").getAsJsonObject();
		update = read("update.json").getAsJsonObject();
		groups.put("ZZJG", read("zzjg.json").getAsJsonArray());
		groups.put("BSZN", read("bszn.json").getAsJsonArray());
		for (JsonElement user : read("users.json").getAsJsonArray()) {
			JsonObject account = user.getAsJsonObject();
			accounts.put(account.get("account").getAsString(), account);
		}
	}

	/**
	 * Starts the server once per JVM (a system property marks it, so a second class loader,
	 * such as a test sandbox, does not try to bind the port again).
	 */
	public static synchronized void start() {
		int port = Integer.getInteger("backend.port", 80);
		String mark = "backend.running." + port;
		if (server != null || System.getProperty(mark) != null) {
			return;
		}
		try {
			BackendServer backend = new BackendServer(new File(System.getProperty(
					"backend.data", "stubs/data")));
			HttpServer http = HttpServer.create(new InetSocketAddress(
					InetAddress.getByName("127.0.0.1"), port), 0);
			http.createContext("/", backend);
			http.setExecutor(Executors.newFixedThreadPool(8, new ThreadFactory() {

				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}
			}));
			http.start();
			server = http;
			System.setProperty(mark, "true");
		} catch (IOException e) {
			throw new IllegalStateException("backend replacement cannot start on 127.0.0.1:"
					+ port, e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("backend replacement on 127.0.0.1:" + Integer.getInteger("backend.port", 80));
		Object forever = new Object();
		synchronized (forever) {
			forever.wait();
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			}
			String path = uri.getPath();
			Map<String, String> p = params(uri.getRawQuery());
			p.putAll(params(new String(readAll(exchange.getRequestBody()), "UTF-8")));
			route(exchange, host.toLowerCase() + path, p);
		} catch (Exception e) {
			e.printStackTrace();
			JsonObject error = new JsonObject();
			error.addProperty("code", 500);
			error.addProperty("message", String.valueOf(e));
			send(exchange, 500, "application/json; charset=UTF-8", bytes(error));
		} finally {
			exchange.close();
		}
	}

	private void route(HttpExchange ex, String where, Map<String, String> p) throws IOException {
		if (where.startsWith("api.example/img/")) {
			image(ex, where.substring("api.example/img/".length()));
			return;
		}
		if (where.startsWith("static.example/download/") || where.startsWith("downloads.example/download/")) {
			// The other apps' download addresses: the stand-in package in stubs/data.
			send(ex, 200, "application/vnd.android.package-archive",
					Files.readAllBytes(new File(dataDir, "other-app.apk").toPath()));
			return;
		}
		JsonElement answer;
		if (where.equals("api.example/mobi/getHeadImg")) {
			answer = headImages(p);
		} else if (where.equals("api.example/user/login")) {
			answer = login(p);
		} else if (where.equals("api.example/user/reg")) {
			answer = register(p);
		} else if (where.equals("api.example/mobi/getInfoDTO")) {
			answer = columnPage(p);
		} else if (where.equals("api.example/mobi/getZZJG")) {
			answer = ok(groups.get("ZZJG"));
		} else if (where.equals("api.example/mobi/getBSZN")) {
			answer = ok(groups.get("BSZN"));
		} else if (where.equals("api.example/infoList/getDept")) {
			answer = complaintDepts();
		} else if (where.equals("api.example/infoList/addComplaint")) {
			answer = letter("complaint", p);
		} else if (where.equals("api.example/infoList/addConsultation")) {
			answer = letter("consultation", p);
		} else if (where.equals("api.example/infoList/search")) {
			answer = newsSearch(p);
		} else if (where.equals("api.example/app/checkUpdate")) {
			answer = checkUpdate(p);
		} else if (where.equals("api.service.example/Service/comment")) {
			answer = feedback(p);
		} else if (where.equals("news.example/infoList/list")) {
			answer = newsList("contentid:" + p.get("contentid"), p);
		} else if (where.equals("news.example/infoList/tzgg")) {
			answer = newsList("tzgg", p);
		} else if (where.equals("news.example/infoList/yhzc")) {
			answer = newsList("yhzc", p);
		} else if (where.equals("portal.example/infoList/search")) {
			answer = portalSearch(p);
		} else if (where.equals("203.0.113.1/wiseGX/dept/list")
				|| where.equals("203.0.113.10/guide/dept/list")) {
			answer = departmentPage(p);
		} else if (where.equals("203.0.113.10/guide/serv/getByDeptId")) {
			answer = servicesOf(p.get("deptId"), false);
		} else if (where.equals("203.0.113.10/app/serv/getByDeptId")) {
			answer = servicesOf(p.get("deptId"), true);
		} else if (where.equals("203.0.113.10/guide/serv/getById")) {
			answer = serviceById(p.get("servid"));
		} else if (where.equals("203.0.113.10/wiseGX/bh/insert")) {
			answer = booking(p);
		} else if (where.equals("api.map.baidu.com/telematics/v3/weather")) {
			answer = weather(p);
		} else {
			JsonObject error = new JsonObject();
			error.addProperty("code", 404);
			error.addProperty("message", "no such request: " + where);
			send(ex, 404, "application/json; charset=UTF-8", bytes(error));
			return;
		}
		send(ex, 200, "application/json; charset=UTF-8", bytes(answer));
	}

	// ---- news ----

	/** getInfoDTO: a page of column itemId plus the column's picture items as banners. */
	private JsonElement columnPage(Map<String, String> p) {
		JsonObject column = news.getAsJsonObject("itemId:" + p.get("itemId"));
		if (column == null) {
			return fail(1, "栏目不存在: " + p.get("itemId"));
		}
		JsonArray items = column.getAsJsonArray("items");
		JsonArray recs = new JsonArray();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject();
			if (item.has("image") && recs.size() < 3) {
				JsonObject rec = new JsonObject();
				rec.add("img", item.get("image"));
				rec.add("title", item.get("title"));
				rec.add("url", item.get("url"));
				recs.add(rec);
			}
		}
		JsonObject result = new JsonObject();
		result.add("portalInfo", page(items, number(p, "pageNo", 1), number(p, "pageSize", 10)));
		result.add("recInfoResult", recs);
		return ok(result);
	}

	/** news.example lists: a bare array, a page of the column (empty for an unknown one). */
	private JsonElement newsList(String key, Map<String, String> p) {
		JsonObject column = news.getAsJsonObject(key);
		if (column == null) {
			return new JsonArray();
		}
		return page(column.getAsJsonArray("items"), number(p, "pageNo", 1),
				number(p, "pageSize", 10));
	}

	/** Every news item holding the keyword (title, summary or text), hits marked in the title. */
	private JsonElement newsSearch(Map<String, String> p) {
		String keyword = trim(p.get("keyword"));
		if (keyword.length() == 0) {
			return fail(1, "请输入关键字");
		}
		JsonArray hits = new JsonArray();
		for (Map.Entry<String, JsonElement> column : news.entrySet()) {
			for (JsonElement e : column.getValue().getAsJsonObject().getAsJsonArray("items")) {
				JsonObject item = e.getAsJsonObject();
				if (contains(item, keyword, "title", "summary", "content")) {
					JsonObject hit = item.deepCopy();
					hit.addProperty("title", mark(item.get("title").getAsString(), keyword));
					hits.add(hit);
				}
			}
		}
		return ok(page(hits, number(p, "pageindex", 1), number(p, "pagesize", 10)));
	}

	/** Portal search over the Gi items: {"resultList":[...],"total":n}. */
	private JsonElement portalSearch(Map<String, String> p) {
		String keyword = trim(p.get("keyword"));
		JsonArray hits = new JsonArray();
		if (keyword.length() > 0) {
			for (JsonElement e : portalItems) {
				JsonObject item = e.getAsJsonObject();
				if (contains(item, keyword, "gititle", "gicontent")) {
					JsonObject hit = item.deepCopy();
					hit.addProperty("gititle", mark(item.get("gititle").getAsString(), keyword));
					hits.add(hit);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("resultList", page(hits, number(p, "pageindex", 1), number(p, "pagesize", 10)));
		answer.addProperty("total", hits.size());
		return answer;
	}

	private JsonElement headImages(Map<String, String> p) {
		String code = trim(p.get("code"));
		JsonArray result = new JsonArray();
		for (JsonElement e : banners) {
			JsonObject banner = e.getAsJsonObject();
			if (banner.get("code").getAsString().equals(code)) {
				JsonObject rec = new JsonObject();
				rec.add("img", banner.get("img"));
				rec.add("title", banner.get("title"));
				rec.add("url", banner.get("url"));
				result.add(rec);
			}
		}
		if (result.size() == 0) {
			JsonObject answer = new JsonObject();
			answer.addProperty("code", "1");
			answer.addProperty("message", "没有该位置的图片: " + code);
			return answer;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("code", "0");
		answer.add("result", result);
		return answer;
	}

	private void image(HttpExchange ex, String name) throws IOException {
		File file = new File(new File(dataDir, "img"), name);
		if (!IMAGE_NAME.matcher(name).matches() || !file.isFile()) {
			send(ex, 404, "text/plain; charset=UTF-8", ("no image " + name).getBytes("UTF-8"));
			return;
		}
		InputStream in = new FileInputStream(file);
		try {
			send(ex, 200, "image/png", readAll(in));
		} finally {
			in.close();
		}
	}

	// ---- accounts ----

	private JsonElement login(Map<String, String> p) {
		String account = trim(p.get("useraccount"));
		String password = p.get("password");
		if (account.length() == 0 || password == null || password.length() == 0) {
			return fail(3, "请输入账号和密码");
		}
		JsonObject user;
		synchronized (accounts) {
			user = accounts.get(account);
		}
		if (user == null) {
			return fail(2, "账号不存在");
		}
		if (!user.get("password").getAsString().equals(password)) {
			return fail(1, "密码错误");
		}
		JsonObject member = user.deepCopy();
		member.remove("password");
		JsonObject answer = ok(member);
		answer.addProperty("message", "登录成功");
		return answer;
	}

	/** type 1 (person): IDNumber is the account; type 2 (company): code is. */
	private JsonElement register(Map<String, String> p) {
		String type = trim(p.get("type"));
		String password = p.get("password") == null ? "" : p.get("password");
		JsonObject user = new JsonObject();
		String missing;
		if (type.equals("1")) {
			missing = firstMissing(p, "IDNumber", "身份证号", "name", "姓名", "usertype", "账户类型");
			if (missing == null && trim(p.get("IDNumber")).length() != 18) {
				return fail(2, "请输入正确的身份证号");
			}
			if (missing == null && !trim(p.get("email")).matches("|[^@\\s]+@[^@\\s]+")) {
				return fail(2, "请输入正确的邮箱");
			}
			user.addProperty("account", trim(p.get("IDNumber")));
			user.addProperty("identity", trim(p.get("IDNumber")));
			user.addProperty("name", trim(p.get("name")));
		} else if (type.equals("2")) {
			missing = firstMissing(p, "code", "企业代码", "company", "公司名称", "location", "所在区域",
					"enttype", "企业类型");
			user.addProperty("account", trim(p.get("code")));
			user.addProperty("identity", trim(p.get("code")));
			user.addProperty("name", trim(p.get("company")));
			user.addProperty("company", trim(p.get("company")));
		} else {
			return fail(2, "用户类型不正确");
		}
		if (missing != null) {
			return fail(1, "请输入" + missing);
		}
		if (password.length() < 5) {
			return fail(2, "请输入长度不小于5位的密码");
		}
		user.addProperty("type", type);
		String account = user.get("account").getAsString();
		synchronized (accounts) {
			if (accounts.containsKey(account)) {
				return fail(4, "该账号已注册");
			}
			JsonObject stored = user.deepCopy();
			stored.addProperty("password", password);
			accounts.put(account, stored);
		}
		JsonObject answer = ok(user);
		answer.addProperty("message", "注册成功");
		return answer;
	}

	// ---- government services ----

	/** dept/list: rowStart/pageSize over the departments of the given type. */
	private JsonElement departmentPage(Map<String, String> p) {
		int type = number(p, "type", 1);
		int rowStart = Math.max(0, number(p, "rowStart", 0));
		int pageSize = Math.max(1, number(p, "pageSize", 10));
		JsonArray ofType = new JsonArray();
		for (JsonElement e : departments) {
			if (e.getAsJsonObject().get("type").getAsInt() == type) {
				ofType.add(e);
			}
		}
		JsonArray rows = new JsonArray();
		for (int i = rowStart; i < ofType.size() && i < rowStart + pageSize; i++) {
			rows.add(ofType.get(i));
		}
		JsonObject answer = new JsonObject();
		answer.add("result", rows);
		answer.addProperty("total", ofType.size());
		return answer;
	}

	/** The departments as the complaint form's list: [{wbdeptid, wbdeptname, wbcode}]. */
	private JsonElement complaintDepts() {
		JsonArray result = new JsonArray();
		for (JsonElement e : departments) {
			JsonObject dept = e.getAsJsonObject();
			JsonObject row = new JsonObject();
			row.add("wbdeptid", dept.get("deptid"));
			row.add("wbdeptname", dept.get("deptname"));
			row.add("wbcode", dept.get("deptcode"));
			result.add(row);
		}
		return result;
	}

	/** Services of one department (all when deptId is absent); bookable ones only if asked. */
	private JsonElement servicesOf(String deptId, boolean bookableOnly) {
		JsonArray result = new JsonArray();
		for (JsonElement e : services) {
			JsonObject service = e.getAsJsonObject();
			if (deptId != null && !service.get("deptid").getAsString().equals(deptId.trim())) {
				continue;
			}
			if (bookableOnly && !"1".equals(service.get("servifnetapp").getAsString())) {
				continue;
			}
			result.add(service);
		}
		JsonObject answer = new JsonObject();
		answer.add("result", result);
		return answer;
	}

	/** {"result":ServiceItem}; an unknown servid gives code 1 and no result. */
	private JsonElement serviceById(String servid) {
		JsonObject service = service(servid);
		JsonObject answer = new JsonObject();
		if (service == null) {
			answer.addProperty("code", 1);
			answer.addProperty("message", "事项不存在: " + servid);
		} else {
			answer.addProperty("code", 0);
			answer.add("result", service);
		}
		return answer;
	}

	private JsonObject service(String servid) {
		for (JsonElement e : services) {
			if (e.getAsJsonObject().get("servid").getAsString().equals(trim(servid))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private boolean deptCodeKnown(String code) {
		for (JsonElement e : departments) {
			if (e.getAsJsonObject().get("deptcode").getAsString().equals(code)) {
				return true;
			}
		}
		return false;
	}

	// ---- what the app sends ----

	/** Complaint or consultation: name, deptcode (a known one), phone, title, content; iden optional. */
	private JsonElement letter(String kind, Map<String, String> p) {
		String missing = firstMissing(p, "name", "姓名", "deptcode", "部门", "phone", "电话",
				"title", "标题", "content", "内容");
		if (missing != null) {
			return fail(1, "请填写" + missing);
		}
		if (!deptCodeKnown(trim(p.get("deptcode")))) {
			return fail(2, "部门不存在: " + p.get("deptcode"));
		}
		int id = store(kind, p, "name", "deptcode", "iden", "phone", "title", "content");
		JsonObject answer = ok(id("id", id));
		answer.addProperty("message", "提交成功");
		return answer;
	}

	/** Feedback: content required, field1 0 (suggestion), 1 or 2; name and phone optional. */
	private JsonElement feedback(Map<String, String> p) {
		if (trim(p.get("content")).length() == 0) {
			return fail(1, "请填写建议内容");
		}
		String kind = trim(p.get("field1"));
		if (!kind.equals("0") && !kind.equals("1") && !kind.equals("2")) {
			return fail(2, "建议类型不正确");
		}
		int id = store("feedback", p, "memberName", "field1", "phone", "content");
		JsonObject answer = ok(id("id", id));
		answer.addProperty("message", "提交成功");
		return answer;
	}

	/**
	 * Booking of a service open to booking. The app counts any answer holding "message" as
	 * accepted, so a refusal carries its text under "error" instead.
	 */
	private JsonElement booking(Map<String, String> p) {
		String refusal = null;
		String missing = firstMissing(p, "bhservid", "预约事项", "bhusername", "预约人姓名",
				"bhusernametel", "预约人电话", "bhremark", "预约服务内容", "date", "预约时间");
		JsonObject service = service(p.get("bhservid"));
		if (missing != null) {
			refusal = "请填写" + missing;
		} else if (service == null) {
			refusal = "预约事项不存在: " + p.get("bhservid");
		} else if (!"1".equals(service.get("servifnetapp").getAsString())) {
			refusal = "该事项不支持网上预约";
		} else if (!isDateTime(trim(p.get("date")))) {
			refusal = "预约时间格式不正确: " + p.get("date");
		}
		if (refusal != null) {
			JsonObject answer = new JsonObject();
			answer.addProperty("code", 1);
			answer.addProperty("error", refusal);
			return answer;
		}
		int id = store("booking", p, "bhservid", "bhusername", "bhusernametel", "bhremark", "date");
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.addProperty("message", "预约成功，" + service.get("servname").getAsString() + "，"
				+ trim(p.get("date")));
		answer.add("result", id("bhid", id));
		return answer;
	}

	private static boolean isDateTime(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d H:mm:ss");
		format.setLenient(false);
		try {
			format.parse(text);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/** Keeps the named fields of a submission; returns its number within its kind (from 1). */
	private int store(String kind, Map<String, String> p, String... fields) {
		Map<String, String> record = new LinkedHashMap<String, String>();
		for (String field : fields) {
			record.put(field, trim(p.get(field)));
		}
		synchronized (received) {
			List<Map<String, String>> list = received.get(kind);
			if (list == null) {
				list = new ArrayList<Map<String, String>>();
				received.put(kind, list);
			}
			list.add(record);
			return list.size();
		}
	}

	// ---- weather and update ----

	/** Baidu's answer shape, on one line; an unknown location gives error -3 and no results. */
	private JsonElement weather(Map<String, String> p) {
		String location = trim(p.get("location")).replaceFirst("市$", "");
		Calendar today = Calendar.getInstance();
		JsonObject answer = new JsonObject();
		answer.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()));
		JsonObject city = weather.getAsJsonObject(location);
		if (city == null) {
			answer.addProperty("error", -3);
			answer.addProperty("status", "No result available");
			return answer;
		}
		JsonArray days = new JsonArray();
		int n = 0;
		for (JsonElement e : city.getAsJsonArray("days")) {
			JsonArray d = e.getAsJsonArray();
			Calendar day = (Calendar) today.clone();
			day.add(Calendar.DAY_OF_MONTH, n);
			String date = WEEK[day.get(Calendar.DAY_OF_WEEK) - 1];
			if (n == 0) {
				date += " " + new SimpleDateFormat("MM月dd日").format(day.getTime());
			}
			JsonObject row = new JsonObject();
			row.addProperty("date", date);
			row.addProperty("weather", d.get(0).getAsString());
			row.addProperty("wind", d.get(1).getAsString());
			row.addProperty("temperature", d.get(2).getAsString());
			days.add(row);
			n++;
		}
		JsonObject result = new JsonObject();
		result.addProperty("currentCity", location);
		result.add("pm25", city.get("pm25"));
		result.add("weather_data", days);
		JsonArray results = new JsonArray();
		results.add(result);
		answer.addProperty("error", 0);
		answer.addProperty("status", "success");
		answer.add("results", results);
		return answer;
	}

	/** Whether the data's version is newer than the versionCode asked about. */
	private JsonElement checkUpdate(Map<String, String> p) {
		int asked;
		try {
			asked = Integer.parseInt(trim(p.get("versionCode")));
		} catch (NumberFormatException e) {
			return fail(1, "versionCode 不正确: " + p.get("versionCode"));
		}
		int latest = update.get("versionCode").getAsInt();
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.addProperty("hasUpdate", latest > asked);
		answer.addProperty("versionCode", latest);
		answer.add("version", update.get("versionName"));
		answer.add("updateLog", update.get("updateLog"));
		return answer;
	}

	// ---- helpers ----

	private JsonElement read(String name) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, name)), "UTF-8");
		try {
			return JsonParser.parseReader(in);
		} finally {
			in.close();
		}
	}

	/** BaseBO success: code 0, ok true. */
	private static JsonObject ok(JsonElement result) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", 0);
		answer.addProperty("ok", true);
		answer.add("result", result);
		return answer;
	}

	/** BaseBO failure: a code other than 0, ok false and the reason. */
	private static JsonObject fail(int code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("code", code);
		answer.addProperty("ok", false);
		answer.addProperty("message", message);
		return answer;
	}

	private static JsonObject id(String name, int id) {
		JsonObject o = new JsonObject();
		o.addProperty(name, id);
		return o;
	}

	/** Page pageNo (from 1) of pageSize items. */
	private static JsonArray page(JsonArray all, int pageNo, int pageSize) {
		pageNo = Math.max(1, pageNo);
		pageSize = Math.max(1, pageSize);
		JsonArray rows = new JsonArray();
		long from = (long) (pageNo - 1) * pageSize;
		for (long i = from; i < all.size() && i < from + pageSize; i++) {
			rows.add(all.get((int) i));
		}
		return rows;
	}

	private static int number(Map<String, String> p, String name, int fallback) {
		try {
			return Integer.parseInt(trim(p.get(name)));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The label of the first empty field among (name, label) pairs, or null. */
	private static String firstMissing(Map<String, String> p, String... namesAndLabels) {
		for (int i = 0; i < namesAndLabels.length; i += 2) {
			if (trim(p.get(namesAndLabels[i])).length() == 0) {
				return namesAndLabels[i + 1];
			}
		}
		return null;
	}

	private static boolean contains(JsonObject item, String keyword, String... fields) {
		String lower = keyword.toLowerCase();
		for (String field : fields) {
			if (item.has(field) && item.get(field).getAsString().toLowerCase().contains(lower)) {
				return true;
			}
		}
		return false;
	}

	/** Wraps every occurrence of keyword (any case) in the highlight span. */
	private static String mark(String text, String keyword) {
		Matcher m = Pattern.compile(Pattern.quote(keyword),
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
		return m.replaceAll(Matcher.quoteReplacement(HIT_OPEN) + "$0"
				+ Matcher.quoteReplacement(HIT_CLOSE));
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	/** Form or query pairs, UTF-8; a later duplicate wins. */
	private static Map<String, String> params(String encoded) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		if (encoded == null || encoded.length() == 0) {
			return p;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return p;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	private byte[] bytes(JsonElement json) throws IOException {
		return gson.toJson(json).getBytes("UTF-8");
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body)
			throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
