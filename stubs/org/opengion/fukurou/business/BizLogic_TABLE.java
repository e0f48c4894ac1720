/*
 * Stand-in for the host framework's TABLE logic: fstchk(), first(), then for each row its
 * checks and its update by the row's kind (A added, C changed, D deleted), then last().
 */
package org.opengion.fukurou.business;

import java.util.List;

public class BizLogic_TABLE extends BizLogic {
	/** The column names; the first one is the kind of each row. */
	private List<String> names = List.of();
	private List<String[]> rows = List.of();
	private int row = -1;

	/** Sets the rows from tab-separated lines, the first one the column names. */
	void table(final List<String> lines) {
		names = List.of(lines.get(0).split("\t", -1));
		rows = lines.subList(1, lines.size()).stream().filter(l -> !l.isBlank()).map(l -> l.split("\t", -1)).toList();
	}

	@Override
	boolean exec() {
		if (!step(fstchk()) || !step(first())) {
			return false;
		}
		for (row = 0; row < rows.size(); row++) {
			int line = row + 1;
			String kind = rows.get(row)[0];
			boolean ok = step(befchk(line)) && step(allchk(line))
					&& step("A".equals(kind) ? inschk(line) : "C".equals(kind) ? modchk(line) : delchk(line))
					&& step(allrow(line))
					&& step("A".equals(kind) ? insert(line) : "C".equals(kind) ? modify(line) : delete(line));
			if (!ok) {
				return false;
			}
		}
		row = -1;
		return step(last());
	}

	@Override
	String bind(final String name) {
		return row >= 0 && isLine(name) ? line(name) : var(name);
	}

	protected boolean isLine(final String name) {
		return names.indexOf(name) > 0;
	}

	protected String line(final String name) {
		return isLine(name) ? rows.get(row)[names.indexOf(name)] : null;
	}

	protected int linei(final String name) {
		return toInt(line(name));
	}

	protected boolean fstchk() {
		return true;
	}

	protected boolean first() {
		return true;
	}

	protected boolean befchk(final int line) {
		return true;
	}

	protected boolean allchk(final int line) {
		return true;
	}

	protected boolean inschk(final int line) {
		return true;
	}

	protected boolean modchk(final int line) {
		return true;
	}

	protected boolean delchk(final int line) {
		return true;
	}

	protected boolean allrow(final int line) {
		return true;
	}

	protected boolean insert(final int line) {
		return true;
	}

	protected boolean modify(final int line) {
		return true;
	}

	protected boolean delete(final int line) {
		return true;
	}

	protected boolean last() {
		return true;
	}
}
