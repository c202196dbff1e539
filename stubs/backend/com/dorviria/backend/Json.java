/*
 * Part of the stand-in for the app's own backend server (see BackendServer): a small JSON reader
 * and writer, so the stand-in needs nothing beyond the JDK. Objects read as LinkedHashMap
 * (key order kept), arrays as ArrayList, whole numbers as Long, other numbers as Double.
 */
package com.dorviria.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	static Object parse(String text) {
		Json reader = new Json(text);
		reader.skipSpace();
		Object value = reader.readValue();
		reader.skipSpace();
		if (reader.pos != text.length()) {
			throw reader.error("unexpected text after the value");
		}
		return value;
	}

	static String write(Object value) {
		StringBuilder out = new StringBuilder();
		write(value, out);
		return out.toString();
	}

	/** Deep copy of parsed JSON, so a catalogue entry can be extended per request. */
	@SuppressWarnings("unchecked")
	static Object copy(Object value) {
		if (value instanceof Map) {
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				result.put(e.getKey(), copy(e.getValue()));
			}
			return result;
		}
		if (value instanceof List) {
			List<Object> result = new ArrayList<Object>();
			for (Object item : (List<Object>) value) {
				result.add(copy(item));
			}
			return result;
		}
		return value;
	}

	private Object readValue() {
		if (pos >= text.length()) {
			throw error("unexpected end");
		}
		char c = text.charAt(pos);
		switch (c) {
			case '{':
				return readObject();
			case '[':
				return readArray();
			case '"':
				return readString();
			case 't':
				expectWord("true");
				return Boolean.TRUE;
			case 'f':
				expectWord("false");
				return Boolean.FALSE;
			case 'n':
				expectWord("null");
				return null;
			default:
				return readNumber();
		}
	}

	private Map<String, Object> readObject() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		pos++;
		skipSpace();
		if (peek() == '}') {
			pos++;
			return map;
		}
		while (true) {
			skipSpace();
			if (peek() != '"') {
				throw error("expected a key");
			}
			String key = readString();
			skipSpace();
			if (peek() != ':') {
				throw error("expected ':'");
			}
			pos++;
			skipSpace();
			map.put(key, readValue());
			skipSpace();
			char c = peek();
			pos++;
			if (c == '}') {
				return map;
			}
			if (c != ',') {
				throw error("expected ',' or '}'");
			}
		}
	}

	private List<Object> readArray() {
		List<Object> list = new ArrayList<Object>();
		pos++;
		skipSpace();
		if (peek() == ']') {
			pos++;
			return list;
		}
		while (true) {
			skipSpace();
			list.add(readValue());
			skipSpace();
			char c = peek();
			pos++;
			if (c == ']') {
				return list;
			}
			if (c != ',') {
				throw error("expected ',' or ']'");
			}
		}
	}

	private String readString() {
		StringBuilder out = new StringBuilder();
		pos++;
		while (true) {
			if (pos >= text.length()) {
				throw error("unterminated string");
			}
			char c = text.charAt(pos++);
			if (c == '"') {
				return out.toString();
			}
			if (c != '\\') {
				out.append(c);
				continue;
			}
			char e = text.charAt(pos++);
			switch (e) {
				case 'n': out.append('\n'); break;
				case 't': out.append('\t'); break;
				case 'r': out.append('\r'); break;
				case 'b': out.append('\b'); break;
				case 'f': out.append('\f'); break;
				case 'u':
					out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: out.append(e); break;
			}
		}
	}

	private Object readNumber() {
		int start = pos;
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		String number = text.substring(start, pos);
		if (number.isEmpty()) {
			throw error("unexpected character");
		}
		if (number.indexOf('.') < 0 && number.indexOf('e') < 0 && number.indexOf('E') < 0) {
			return Long.valueOf(number);
		}
		return Double.valueOf(number);
	}

	private void expectWord(String word) {
		if (!text.startsWith(word, pos)) {
			throw error("unexpected word");
		}
		pos += word.length();
	}

	private char peek() {
		if (pos >= text.length()) {
			throw error("unexpected end");
		}
		return text.charAt(pos);
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private IllegalArgumentException error(String message) {
		return new IllegalArgumentException("JSON: " + message + " at offset " + pos);
	}

	@SuppressWarnings("unchecked")
	private static void write(Object value, StringBuilder out) {
		if (value == null) {
			out.append("null");
		} else if (value instanceof String) {
			writeString((String) value, out);
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value.toString());
		} else if (value instanceof Map) {
			out.append('{');
			boolean first = true;
			for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
				if (!first) {
					out.append(',');
				}
				first = false;
				writeString(e.getKey(), out);
				out.append(':');
				write(e.getValue(), out);
			}
			out.append('}');
		} else if (value instanceof List) {
			out.append('[');
			boolean first = true;
			for (Object item : (List<Object>) value) {
				if (!first) {
					out.append(',');
				}
				first = false;
				write(item, out);
			}
			out.append(']');
		} else {
			throw new IllegalArgumentException("JSON: cannot write " + value.getClass());
		}
	}

	private static void writeString(String s, StringBuilder out) {
		out.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '"': out.append("\\\""); break;
				case '\\': out.append("\\\\"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\t': out.append("\\t"); break;
				default:
					if (c < 0x20) {
						out.append(String.format("\\u%04x", (int) c));
					} else {
						out.append(c);
					}
			}
		}
		out.append('"');
	}
}
