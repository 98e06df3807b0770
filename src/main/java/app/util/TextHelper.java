package app.util;

public class TextHelper {

	public static StringBuilder builderFrom(String text) {
		return new StringBuilder(text);
	}

	public static String concat(String first, String second) {
		return first + second;
	}
}
