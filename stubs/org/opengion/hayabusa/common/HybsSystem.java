/*
 * Stand-in for the host's system settings: system.properties on the class path; a Java system
 * property of the same name takes its place.
 */
package org.opengion.hayabusa.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class HybsSystem {
	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = HybsSystem.class.getResourceAsStream("/system.properties")) {
			SETTINGS.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private HybsSystem() {
	}

	public static String sys(final String name) {
		return System.getProperty(name, SETTINGS.getProperty(name));
	}
}
