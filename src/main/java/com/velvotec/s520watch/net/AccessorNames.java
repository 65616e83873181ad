/*
 * Converts between entities and JSON using a single Gson instance with a custom Date adapter. It
 * also derives accessor names and saves or restores an HTTP cookie store as a JSON array. toJson,
 * toJsonString and describe all produce the same output. Reads go from org.json objects to text
 * and then through Gson, so field names must match the JSON keys exactly. The cookie round trip
 * keeps name, value, domain, path, version, secure flag and expiry, but nothing else.
 */
package com.velvotec.s520watch.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实体与JSON之间的转换: JSON的键即字段名, 访问方法名为get/set+首字母大写的字段名.
 * 日期写成"yyyy-MM-dd HH:mm:ss", 读时也接受"/Date(毫秒)/".
 */
public class AccessorNames {
	/**
	 * This pattern has no zone marker, so dates are formatted and parsed in the device's default
	 * time zone.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * One shared Gson instance is used; the registered adapter is the only customization, so nulls
	 * are omitted and static fields are ignored.
	 */
	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateAdapter()).create();

	/**
	 * The field must be non-empty, because charAt(0) throws on an empty string. Example:
	 * accessorName("total", "set") gives "setTotal".
	 */
	public static String accessorName(String field, String prefix) {
		return prefix + Character.toUpperCase(field.charAt(0)) + field.substring(1);
	}

	/**
	 * This matches by name only, ignoring parameter types, so any overload counts. It returns
	 * false for an empty array.
	 */
	public static boolean hasMethod(Method[] methods, String name) {
		for (Method method : methods) {
			if (method.getName().equals(name)) return true;
		}
		return false;
	}

	/**
	 * Date is not treated as simple, while primitives, Boolean, Character, String and every Number
	 * subclass are.
	 */
	public static boolean isSimpleType(Class<?> clazz) {
		return clazz.isPrimitive() || clazz == Boolean.class || Number.class.isAssignableFrom(clazz)
				|| clazz == String.class || clazz == Character.class;
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/** 含嵌套对象和列表的JSON */
	public static String toJsonString(Object obj) {
		return toJson(obj);
	}

	public static String describe(Object obj) {
		return toJson(obj);
	}

	/**
	 * A null JSONObject gives null instead of throwing.
	 */
	public static <T> T fromJson(JSONObject json, Class<T> clazz) {
		return json == null ? null : gson.fromJson(json.toString(), clazz);
	}

	/**
	 * A null array yields an empty array of the requested type. Each element is turned back into
	 * text and parsed by Gson on its own, so the custom Date adapter applies inside every element.
	 */
	public static <T> T[] toArray(JSONArray array, Class<T> clazz) {
		T[] result = (T[]) Array.newInstance(clazz, array == null ? 0 : array.length());
		for (int i = 0; i < result.length; i++) {
			result[i] = gson.fromJson(array.opt(i).toString(), clazz);
		}
		return result;
	}

	/**
	 * Unlike toArray, a null array returns null here rather than an empty collection.
	 */
	public static <T> Collection<T> toCollection(JSONArray array, Class<? extends Collection> collectionClass, Class<T> clazz) {
		if (array == null) return null;
		try {
			// The collection class needs a public no-argument constructor, as ArrayList has.
			// Failures to create it are rethrown as IllegalArgumentException.
			Collection<T> result = collectionClass.newInstance();
			for (T t : toArray(array, clazz)) {
				result.add(t);
			}
			return result;
		} catch (InstantiationException e) {
			throw new IllegalArgumentException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Each cookie becomes one JSON object. Session cookies, which have no expiry date, are written
	 * without an "expiry" key, and deserializeCookies uses that absence to leave them without one.
	 */
	public static String serializeCookies(CookieStore store) {
		JSONArray array = new JSONArray();
		try {
			for (Cookie cookie : store.getCookies()) {
				JSONObject jo = new JSONObject();
				jo.put("name", cookie.getName());
				jo.put("value", cookie.getValue());
				jo.put("domain", cookie.getDomain());
				jo.put("path", cookie.getPath());
				jo.put("version", cookie.getVersion());
				jo.put("secure", cookie.isSecure());
				// Expiry is stored as epoch milliseconds so it can be rebuilt with new Date(long).
				if (cookie.getExpiryDate() != null) jo.put("expiry", cookie.getExpiryDate().getTime());
				array.put(jo);
			}
		} catch (JSONException e) {
			// A JSONException here is rethrown as unchecked, so callers need no catch.
			throw new IllegalStateException(e);
		}
		return array.toString();
	}

	/** 无保存的cookie时返回null */
	public static BasicCookieStore deserializeCookies(String str) {
		if (str == null) return null;
		BasicCookieStore store = new BasicCookieStore();
		try {
			JSONArray array = new JSONArray(str);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				// Only "name" is required; a missing value, domain or path becomes null, and a
				// missing version or secure flag becomes 0 or false.
				BasicClientCookie cookie = new BasicClientCookie(jo.getString("name"), jo.optString("value", null));
				cookie.setDomain(jo.optString("domain", null));
				cookie.setPath(jo.optString("path", null));
				cookie.setVersion(jo.optInt("version"));
				cookie.setSecure(jo.optBoolean("secure"));
				if (jo.has("expiry")) cookie.setExpiryDate(new Date(jo.getLong("expiry")));
				store.addCookie(cookie);
			}
		} catch (JSONException e) {
			return null;
		}
		return store;
	}

	/**
	 * Registered for Date, this adapter handles every Date field in the entities, including Date
	 * fields inside nested objects and lists.
	 */
	private static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
		@Override
		public JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
			// A new SimpleDateFormat is created on each call because that class is not
			// thread-safe, and this shared Gson may be used from several threads.
			return new JsonPrimitive(new SimpleDateFormat(DATE_PATTERN).format(date));
		}

		@Override
		public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			String text = json.getAsString();
			// An empty string gives null instead of failing.
			if (text.length() == 0) return null;
			if (text.startsWith("/Date(")) {
				// "/Date(1415000000000)/" 或 "/Date(1415000000000+0800)/"
				String ms = text.substring(6, text.indexOf(')'));
				// The check zone > 0 excludes a sign at index 0, so a leading minus on negative
				// milliseconds is not cut off as an offset.
				int zone = Math.max(ms.indexOf('+'), ms.lastIndexOf('-'));
				return new Date(Long.parseLong(zone > 0 ? ms.substring(0, zone) : ms));
			}
			try {
				// The pattern is cut to the text length. A 10-character text uses yyyy-MM-dd and a
				// 16-character text uses yyyy-MM-dd HH:mm, so date-only or minute-precision
				// strings parse. Longer text uses the full pattern.
				return new SimpleDateFormat(DATE_PATTERN.substring(0, Math.min(text.length(), DATE_PATTERN.length()))).parse(text);
			} catch (ParseException e) {
				// A parse failure becomes Gson's JsonParseException carrying the offending text,
				// and that aborts the whole fromJson call.
				throw new JsonParseException(text, e);
			}
		}
	}
}
