/*
 * Replaces ${NAME} placeholders in a text with values from a map and leaves every other part of
 * the text as it is.
 */
package com.velvora.message.util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	private static final Pattern variable = Pattern.compile("\\$\\{([^}]*)\\}");

	/**
	 * 替换${NAME}变量:NAME为map中的键时替换为其值,其余内容保持原样
	 * @param text 文本
	 * @param map 变量
	 * @return 替换后的文本
	 */
	public static String stringSubstitution(String text, Map<String, ?> map) {
		if (text == null)
			return null;
		Matcher m = variable.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String replacement = m.group();
			// Names not in the map keep the whole placeholder: "${A}-${B}" with {A=1} becomes
			// "1-${B}", and SendSMSMessageTest relies on such a leftover placeholder.
			if (map.containsKey(m.group(1)))
				replacement = String.valueOf(map.get(m.group(1)));
			// quoteReplacement makes any $ or backslash in a value literal, so it is not read as a
			// group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
