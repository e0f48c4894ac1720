/*
 * Stand-in for the host framework's ENTRY logic: check(), then logic().
 */
package org.opengion.fukurou.business;

public class BizLogic_ENTRY extends BizLogic {

	@Override
	boolean exec() {
		return step(check()) && step(logic());
	}

	protected boolean check() {
		return true;
	}

	protected boolean logic() {
		return true;
	}
}
