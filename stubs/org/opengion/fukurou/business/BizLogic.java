/*
 * Stand-in for the host framework's business-logic base, written for this project: it holds
 * a logic's variables, its return value and messages, and runs its SQL on the host's connection.
 */
package org.opengion.fukurou.business;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BizLogic {
	private static final Pattern VAR = Pattern.compile("\\{@([\\w.]+)\\}");
	private static final Pattern BIND = Pattern.compile("\\[([\\w.]+)\\]");
	private static final Properties MESSAGES = new Properties();

	static {
		try (Reader in = new InputStreamReader(BizLogic.class.getResourceAsStream("/messages.properties"), StandardCharsets.UTF_8)) {
			MESSAGES.load(in);
		} catch (IOException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	Connection conn;
	final Map<String, String> vars = new HashMap<>();
	List<String> messages = new ArrayList<>();
	int level;
	String rtn;
	boolean ok;

	/** Runs the logic's hooks; false when one returned false or an error of level 2 was recorded. */
	abstract boolean exec();

	static BizLogic create(final String cls) {
		try {
			return (BizLogic) Class.forName(cls).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(cls, e);
		}
	}

	/** @return whether the run succeeded */
	public boolean isOk() {
		return ok;
	}

	/** @return the text handed back with rtn() */
	public String getRtn() {
		return rtn;
	}

	/** @return each recorded message as its id, a space and its text */
	public List<String> getMessages() {
		return messages;
	}

	final boolean step(final boolean done) {
		return done && level < 2;
	}

	protected String var(final String name) {
		return vars.get(name);
	}

	protected int vari(final String name) {
		return toInt(var(name));
	}

	static int toInt(final String val) {
		return val == null || val.isEmpty() ? 0 : Integer.parseInt(val.trim());
	}

	protected void set(final String name, final String val) {
		vars.put(name, val);
	}

	protected void set(final String name, final int val) {
		set(name, String.valueOf(val));
	}

	protected void rtn(final String text) {
		rtn = text;
	}

	/** The value of [NAME]: the variable here, the current row's value in a TABLE logic. */
	String bind(final String name) {
		return var(name);
	}

	private String fillVars(final String text) {
		return VAR.matcher(text).replaceAll(m -> Matcher.quoteReplacement(Objects.toString(var(m.group(1)), "")));
	}

	/** Fills {@NAME} and [NAME] as text. */
	String fill(final String text) {
		return fillVars(BIND.matcher(text).replaceAll(m -> Matcher.quoteReplacement(Objects.toString(bind(m.group(1)), ""))));
	}

	protected void sql(final String text) {
		List<String> params = new ArrayList<>();
		String query = fillVars(BIND.matcher(text).replaceAll(m -> {
			params.add(bind(m.group(1)));
			return "?";
		}));
		try (PreparedStatement ps = conn.prepareStatement(query)) {
			for (int i = 0; i < params.size(); i++) {
				String val = params.get(i);
				ps.setString(i + 1, val == null || val.isEmpty() ? null : val);
			}
			if (ps.execute()) {
				ResultSet rs = ps.getResultSet();
				if (rs.next()) {
					ResultSetMetaData meta = rs.getMetaData();
					for (int i = 1; i <= meta.getColumnCount(); i++) {
						set(meta.getColumnLabel(i).toUpperCase(), rs.getString(i));
					}
				}
			}
		} catch (SQLException e) {
			throw new IllegalStateException(query, e);
		}
	}

	protected int seq(final String name) {
		sql("select next value for " + name + " SEQ_NEXTVAL");
		return vari("SEQ_NEXTVAL");
	}

	protected void error(final int lvl, final String id, final String[] args) {
		String text = MESSAGES.getProperty(id, id);
		for (int i = 0; i < args.length; i++) {
			text = text.replace("{" + i + "}", fill(args[i]));
		}
		messages.add(id + " " + text);
		level = Math.max(level, lvl);
	}

	protected boolean must(final String names) {
		boolean ok = true;
		for (String name : names.split(",")) {
			String val = var(name);
			if (val == null || val.isEmpty()) {
				error(2, "ERR0012", new String[] {name});
				ok = false;
			}
		}
		return ok;
	}

	protected boolean call(final String cls, final String keys, final String vals) {
		BizLogic callee = create(cls);
		callee.conn = conn;
		callee.messages = messages;
		vars.forEach((key, val) -> {
			if (key.startsWith("CON.")) {
				callee.set(key, val);
			}
		});
		String[] names = keys.split(",");
		String[] values = vals.split(",", -1);
		for (int i = 0; i < names.length; i++) {
			callee.set(names[i], fill(values[i]));
		}
		boolean ok = callee.exec();
		level = Math.max(level, callee.level);
		return ok;
	}
}
