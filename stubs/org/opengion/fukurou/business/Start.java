/*
 * Stand-in for the host program's start: runs one logic by its class name in one transaction.
 * Arguments: the class name, NAME=value pairs (CON.USERID=... is the user) and, for a TABLE
 * logic, a tab-separated file whose first column is each row's kind, A, C or D.
 */
package org.opengion.fukurou.business;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opengion.hayabusa.common.HybsSystem;

public final class Start {
	private Start() {
	}

	public static void main(final String[] args) throws Exception {
		Map<String, String> vals = new HashMap<>();
		List<String> table = null;
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			if (eq > 0) {
				vals.put(args[i].substring(0, eq), args[i].substring(eq + 1));
			} else {
				table = Files.readAllLines(Path.of(args[i]));
			}
		}
		boolean ok;
		try (Connection con = DriverManager.getConnection(HybsSystem.sys("DB_URL"))) {
			BizLogic logic = run(con, args[0], vals, table);
			ok = logic.ok;
			if (logic.rtn != null) {
				System.out.println(logic.rtn);
			}
			logic.messages.forEach(System.out::println);
		}
		System.exit(ok ? 0 : 1);
	}

	/** Runs the logic cls with the values and rows given; commits when it succeeded, else rolls back. */
	public static BizLogic run(final Connection con, final String cls, final Map<String, String> vals, final List<String> table)
			throws SQLException {
		con.setAutoCommit(false);
		BizLogic logic = BizLogic.create(cls);
		logic.conn = con;
		String pgid = cls.substring(cls.lastIndexOf('.') + 1);
		logic.set("CON.YMDH", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
		logic.set("CON.PGID", pgid);
		logic.set("CON.PGPID", pgid);
		logic.vars.putAll(vals);
		if (table != null) {
			((BizLogic_TABLE) logic).table(table);
		}
		try {
			logic.ok = logic.exec();
		} finally {
			if (logic.ok) {
				con.commit();
			} else {
				con.rollback();
			}
		}
		return logic;
	}
}
