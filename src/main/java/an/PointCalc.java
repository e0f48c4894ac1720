/*
 * Sets the POINT of each question in the survey with FGJ 0 or 1 to that question's share of 100,
 * weighted by SUPTRITSU.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * クイズの配点計算実行クラスです。<br>
 *
 * 有効な質問ごとに、100点を配点比率（SUPTRITSU）で按分した点数（POINT）を設定する。<br>
 *
 * @og.group アンケート
 */
public class PointCalc extends BizLogic_ENTRY {

	protected boolean check() {
		return must("CDANK");
	}

	protected boolean logic() {
		// Example: weights 30 and 10 give 30*100/40 = 75 and 10*100/40 = 25.
		sql("update AN02 A set POINT = A.SUPTRITSU * 100 / (select sum(B.SUPTRITSU) from AN02 B where B.CDANK = A.CDANK and B.FGJ in ('0','1'))"
			+ ",DYUPD = [CON.YMDH],PGUPD = [CON.PGID],PGPUPD = [CON.PGPID],USRUPD = [CON.USERID]"
			+ " where A.CDANK = [CDANK] and A.FGJ in ('0','1')");

		return true;
	}
}
