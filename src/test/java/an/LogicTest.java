package an;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.opengion.fukurou.business.BizLogic;
import org.opengion.fukurou.business.Start;

/** Runs the logics as the start does, on a new in-memory database of the same schema for each test. */
abstract class LogicTest {
	static {
		// The tests put uploads under target/web/ and look for the logics' files there, so the
		// property is set before any run.
		System.setProperty("REAL_PATH", "target/web/");
	}

	Connection con;

	@BeforeEach
	void open() throws SQLException {
		// An unnamed in-memory H2 database is private to this connection. Each test starts from
		// the bare schema, and closing the connection discards it.
		con = DriverManager.getConnection("jdbc:h2:mem:;INIT=RUNSCRIPT FROM 'classpath:schema.sql'");
	}

	@AfterEach
	void close() throws SQLException {
		con.close();
	}

	/** Runs an.cls as user u1 with NAME=value pairs; the arguments with tabs are the rows of a TABLE logic. */
	BizLogic run(final String cls, final String... args) throws SQLException {
		// Map.of is immutable, so it is copied. Arguments are put after the default, so
		// CON.USERID=... overrides u1.
		Map<String, String> vals = new HashMap<>(Map.of("CON.USERID", "u1"));
		List<String> table = new ArrayList<>();
		for (String arg : args) {
			// Any argument with a tab is a table row. Every other argument must hold '=', or
			// substring throws.
			if (arg.contains("\t")) {
				table.add(arg);
			} else {
				vals.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			}
		}
		// null, not an empty list, when no rows were given, so an ENTRY logic gets no table.
		return Start.run(con, "an." + cls, vals, table.isEmpty() ? null : table);
	}

	/** Creates a survey with AN0001A from rows of QAKBN, QANAIYO, KBUNRUI, SUPTRITSU, FGCORRECT and QAIMAGE. */
	BizLogic create(final String... rows) throws SQLException {
		List<String> args = new ArrayList<>(List.of("fileArc=img.zip", "K\tQAKBN\tQANAIYO\tKBUNRUI\tSUPTRITSU\tFGCORRECT\tQAIMAGE"));
		for (String row : rows) {
			// Pads each row to six fields. For example, "Q\t感想\tTEXT" has three fields and gets
			// three tabs. A row of more than six fields makes repeat throw.
			args.add("A\t" + row + "\t".repeat(6 - row.split("\t", -1).length));
		}
		return run("AN0001A", args.toArray(new String[0]));
	}

	/** The ids of the messages that the run recorded, joined by commas. */
	static String ids(final BizLogic logic) {
		// The id is the text before the first space. A message without a space would throw here.
		return String.join(",", logic.getMessages().stream().map(m -> m.substring(0, m.indexOf(' '))).toList());
	}

	/** The rows that the select finds, their columns joined by commas and the rows by semicolons. */
	String query(final String sql) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				List<String> cols = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// getString gives null for SQL NULL, which String.join writes as "null", as
					// the expected texts show.
					cols.add(rs.getString(i));
				}
				rows.add(String.join(",", cols));
			}
		}
		return String.join(";", rows);
	}
}
