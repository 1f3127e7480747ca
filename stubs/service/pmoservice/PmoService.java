/*
 * Stand-in for the company's PMO service, which cannot be had here. It listens on 127.0.0.1,
 * signs callers in with NTLM (jcifs messages; a Type 3 answer must prove the user's password) and
 * answers the app's seven calls from pmo-data.json beside it: employees with their swipes, dated
 * relative to the day it runs, and holidays. Times are GMT+05:30.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=pmoservice.PmoService -Dexec.classpathScope=test
 * (port: -Dpmo.port, 18086 unless set).
 */
package pmoservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jcifs.ntlmssp.Type1Message;
import jcifs.ntlmssp.Type2Message;
import jcifs.ntlmssp.Type3Message;
import jcifs.util.Base64;

public class PmoService implements HttpHandler {

	static final String PATH = "/pmoservice/PMOService.svc";
	static final String DATA_FILE = "stubs/service/pmo-data.json";
	private static final ZoneOffset ZONE = ZoneOffset.ofHoursMinutes(5, 30);
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	private static final DateTimeFormatter SWIPE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
	private static final Pattern REQUEST_DATE = Pattern.compile("/Date\\((-?\\d+)");
	private static final SecureRandom RANDOM = new SecureRandom();

	private final HttpServer server;
	private final Data data;
	/** The Type 2 message sent on each connection, until its Type 3 answer comes. */
	private final Map<InetSocketAddress, Type2Message> challenges = new ConcurrentHashMap<>();

	static class Data {
		List<Employee> employees;
		List<Holiday> holidays;
	}

	static class Employee {
		int code;
		String name, email, phone, username, password;
		List<SwipeRow> swipes;
	}

	/** A swipe at one time of day on each of the listed days (0 is today, -1 yesterday). */
	static class SwipeRow {
		List<Integer> days;
		String time, direction, location;
	}

	static class Holiday {
		int day;
		String name;
	}

	static class Swipe {
		final LocalDateTime time;
		final String direction, location;

		Swipe(LocalDateTime time, String direction, String location) {
			this.time = time;
			this.direction = direction;
			this.location = location;
		}
	}

	private PmoService(int port) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			data = new Gson().fromJson(reader, Data.class);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, this);
		server.start();
	}

	public static PmoService start(int port) throws IOException {
		return new PmoService(port);
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("pmo.port", 18086);
		start(port);
		System.out.println("PMO stand-in service on http://127.0.0.1:" + port + PATH);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Employee user = signIn(exchange);
		if (user == null) {
			return;
		}
		String call = exchange.getRequestURI().getPath().substring(PATH.length());
		switch (call) {
		case "/Login":
			reply(exchange, 200, employeeJson(user).toString());
			break;
		case "/Effort/Employee/Weekly":
			reply(exchange, 200, weeklyEffort(JsonParser.parseString(body).getAsJsonObject()).toString());
			break;
		case "/Effort/Employee/WeeklyLogTransaction":
			reply(exchange, 200, weeklyLog(JsonParser.parseString(body).getAsJsonObject()).toString());
			break;
		case "/Log/Employee":
			reply(exchange, 200, dayLog(JsonParser.parseString(body).getAsJsonObject()).toString());
			break;
		case "/GetAllEmployee":
			JsonArray employees = new JsonArray();
			for (Employee employee : data.employees) {
				employees.add(employeeJson(employee));
			}
			JsonObject wrapper = new JsonObject();
			wrapper.add("Employees", employees);
			reply(exchange, 200, wrapper.toString());
			break;
		case "/GetAllHolidaysAfterDate":
			reply(exchange, 200, holidaysAfterToday().toString());
			break;
		case "/GetEmployeeLogStatus":
			String code = exchange.getRequestURI().getQuery().replace("employeeCode=", "");
			reply(exchange, 200, status(employee(Integer.parseInt(code))));
			break;
		default:
			reply(exchange, 404, "No such call: " + call);
		}
	}

	/**
	 * NTLM: no credentials or a Type 1 message get a 401 (the latter with a Type 2 challenge); a
	 * Type 3 answer lets the request through when its LMv2 response proves the user's password.
	 */
	private Employee signIn(HttpExchange exchange) throws IOException {
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		InetSocketAddress connection = exchange.getRemoteAddress();
		if (authorization == null || !authorization.startsWith("NTLM ")) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "NTLM");
			reply(exchange, 401, "Unauthorized");
			return null;
		}
		byte[] message = Base64.decode(authorization.substring(5).trim());
		if (message.length > 8 && message[8] == 1) {
			byte[] challenge = new byte[8];
			RANDOM.nextBytes(challenge);
			Type2Message type2 = new Type2Message(new Type1Message(message), challenge, null);
			challenges.put(connection, type2);
			exchange.getResponseHeaders().set("WWW-Authenticate", "NTLM " + Base64.encode(type2.toByteArray()));
			reply(exchange, 401, "Unauthorized");
			return null;
		}
		Type2Message type2 = challenges.remove(connection);
		Employee user = null;
		if (type2 != null && message.length > 8 && message[8] == 3) {
			Type3Message type3 = new Type3Message(message);
			Employee named = employee(type3.getUser());
			byte[] lmResponse = type3.getLMResponse();
			if (named != null && lmResponse != null && lmResponse.length == 24) {
				String domain = type3.getDomain() == null ? "" : type3.getDomain();
				byte[] clientChallenge = Arrays.copyOfRange(lmResponse, 16, 24);
				byte[] expected = Type3Message.getLMv2Response(type2, domain, type3.getUser(),
						named.password, clientChallenge);
				user = Arrays.equals(expected, lmResponse) ? named : null;
			}
		}
		if (user == null) {
			reply(exchange, 401, "Unauthorized");
		}
		return user;
	}

	private Employee employee(String username) {
		for (Employee employee : data.employees) {
			if (employee.username.equalsIgnoreCase(username)) {
				return employee;
			}
		}
		return null;
	}

	private Employee employee(int code) {
		for (Employee employee : data.employees) {
			if (employee.code == code) {
				return employee;
			}
		}
		return null;
	}

	private static JsonObject employeeJson(Employee employee) {
		JsonObject json = new JsonObject();
		json.addProperty("EmployeeCode", employee.code);
		json.addProperty("Name", employee.name);
		json.addProperty("ContactNumber", employee.phone);
		json.addProperty("Email", employee.email);
		return json;
	}

	/** The employee's swipes, dated from today, earliest first. */
	private static List<Swipe> swipes(Employee employee) {
		List<Swipe> swipes = new ArrayList<>();
		LocalDate today = LocalDate.now(ZONE);
		if (employee != null) {
			for (SwipeRow row : employee.swipes) {
				for (int day : row.days) {
					swipes.add(new Swipe(today.plusDays(day).atTime(LocalTime.parse(row.time)),
							row.direction, row.location));
				}
			}
		}
		swipes.sort((a, b) -> a.time.compareTo(b.time));
		return swipes;
	}

	private static List<Swipe> swipesOn(List<Swipe> swipes, LocalDate day) {
		List<Swipe> onDay = new ArrayList<>();
		for (Swipe swipe : swipes) {
			if (swipe.time.toLocalDate().equals(day)) {
				onDay.add(swipe);
			}
		}
		return onDay;
	}

	/** The day of a request date "/Date(millis+05:30)/". */
	private static LocalDate day(JsonObject request, String key) {
		Matcher matcher = REQUEST_DATE.matcher(request.get(key).getAsString());
		if (!matcher.find()) {
			throw new IllegalArgumentException("Bad date: " + request.get(key));
		}
		return Instant.ofEpochMilli(Long.parseLong(matcher.group(1))).atOffset(ZONE).toLocalDate();
	}

	/** Each day from the request's DateFrom to its DateTo. */
	private static List<LocalDate> days(JsonObject request) {
		List<LocalDate> days = new ArrayList<>();
		for (LocalDate day = day(request, "DateFrom"), to = day(request, "DateTo"); !day.isAfter(to); day = day.plusDays(1)) {
			days.add(day);
		}
		return days;
	}

	/** Hours between each in swipe and the out swipe after it. */
	private static double effort(List<Swipe> daySwipes) {
		long minutes = 0;
		LocalDateTime in = null;
		for (Swipe swipe : daySwipes) {
			if ("in".equals(swipe.direction) && in == null) {
				in = swipe.time;
			} else if ("out".equals(swipe.direction) && in != null) {
				minutes += Duration.between(in, swipe.time).toMinutes();
				in = null;
			}
		}
		return Math.round(minutes / 60.0 * 100) / 100.0;
	}

	private JsonObject weeklyEffort(JsonObject request) {
		List<Swipe> swipes = swipes(employee(request.get("EmployeeId").getAsInt()));
		JsonArray entries = new JsonArray();
		for (LocalDate day : days(request)) {
			List<Swipe> daySwipes = swipesOn(swipes, day);
			JsonObject entry = new JsonObject();
			entry.addProperty("Date", day.atStartOfDay().format(DAY));
			entry.addProperty("Effort", effort(daySwipes));
			entry.addProperty("Leave", daySwipes.isEmpty() ? 1 : 0);
			entries.add(entry);
		}
		JsonObject answer = new JsonObject();
		answer.add("EffortEntries", entries);
		return answer;
	}

	private static JsonArray swipesJson(List<Swipe> swipes) {
		JsonArray json = new JsonArray();
		for (Swipe swipe : swipes) {
			JsonObject entry = new JsonObject();
			entry.addProperty("Date", swipe.time.format(SWIPE));
			entry.addProperty("Direction", swipe.direction);
			entry.addProperty("Location", swipe.location);
			json.add(entry);
		}
		return json;
	}

	/** One LogEntryList for each requested day that has swipes. */
	private JsonArray weeklyLog(JsonObject request) {
		List<Swipe> swipes = swipes(employee(request.get("EmployeeId").getAsInt()));
		JsonArray days = new JsonArray();
		for (LocalDate day : days(request)) {
			List<Swipe> daySwipes = swipesOn(swipes, day);
			if (!daySwipes.isEmpty()) {
				JsonObject entry = new JsonObject();
				entry.add("LogEntryList", swipesJson(daySwipes));
				days.add(entry);
			}
		}
		return days;
	}

	private JsonArray dayLog(JsonObject request) {
		List<Swipe> swipes = swipes(employee(request.get("EmployeeId").getAsInt()));
		return swipesJson(swipesOn(swipes, day(request, "DateFrom")));
	}

	private JsonArray holidaysAfterToday() {
		LocalDate today = LocalDate.now(ZONE);
		JsonArray holidays = new JsonArray();
		for (Holiday holiday : data.holidays) {
			if (holiday.day > 0) {
				JsonObject entry = new JsonObject();
				entry.addProperty("HolidayDate", today.plusDays(holiday.day).atStartOfDay().format(DAY));
				entry.addProperty("HolidayName", holiday.name);
				holidays.add(entry);
			}
		}
		return holidays;
	}

	/** "In" or "Out", by the employee's last swipe; "Unknown" with none. */
	private static String status(Employee employee) {
		List<Swipe> swipes = swipes(employee);
		if (swipes.isEmpty()) {
			return "Unknown";
		}
		return "in".equals(swipes.get(swipes.size() - 1).direction) ? "In" : "Out";
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
