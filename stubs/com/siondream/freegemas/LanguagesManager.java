/*
 * A replacement for the freegemas LanguagesManager that the game was written against.
 * It reads lang/strings_<language>.properties (UTF-8) from the classpath, where the game's
 * assets lie, for the device's language, with lang/strings_en.properties as the fallback.
 * A key that neither file holds is returned as it is.
 */
package com.siondream.freegemas;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Properties;

public class LanguagesManager {

	private static LanguagesManager instance;

	private final Properties english = load("en");
	private final Properties local = load(Locale.getDefault().getLanguage());

	private LanguagesManager() {
	}

	public static synchronized LanguagesManager getInstance() {
		if (instance == null) {
			instance = new LanguagesManager();
		}
		return instance;
	}

	public String getString(String key) {
		if (key == null) {
			return null;
		}
		String s = local.getProperty(key, english.getProperty(key));
		return s != null ? s : key;
	}

	public String getString(String key, Object... args) {
		String s = getString(key);
		for (int i = 0; s != null && args != null && i < args.length; i++) {
			s = s.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return s;
	}

	private static Properties load(String language) {
		Properties p = new Properties();
		InputStream in = LanguagesManager.class.getClassLoader()
				.getResourceAsStream("lang/strings_" + language + ".properties");
		if (in != null) {
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				p.load(r);
			} catch (IOException e) {
				System.err.println("LanguagesManager: " + e.getMessage());
			}
		}
		return p;
	}
}
