/*
 * Retires a question's active column resource in AN06 and, when CDKH is A, stores a new one built
 * from the question's type. The retiring update runs unconditionally, so any CDKH other than A
 * leaves the question without an active resource.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * 質問のカラムリソース登録実行クラスです。<br>
 *
 * CDKH = A : 既存のリソースを無効（FGJ = 9）にし、質問タイプから新しいリソースを登録する。<br>
 * CDKH = D : リソースを無効（FGJ = 9）にする。<br>
 *
 * @og.group アンケート
 */
public class ColumnRes extends BizLogic_ENTRY {

	protected boolean check() {
		return must("CDANK,CDSITSU,CDKH");
	}

	protected boolean logic() {
		// Runs before the insert so the new row never sits beside an older active one; retired
		// rows stay in the table with FGJ 9.
		sql("update AN06 set FGJ = '9',DYUPD = [CON.YMDH],PGUPD = [CON.PGID],PGPUPD = [CON.PGPID],USRUPD = [CON.USERID]"
			+ " where CDANK = [CDANK] and CDSITSU = [CDSITSU] and FGJ = '1'");

		if("A".equals(var("CDKH"))){
			// Every derived attribute depends on KBUNRUI alone, except the length, which also
			// takes the given KLENGTH.
			String bunrui = var("KBUNRUI");
			set("DBCLS", Utils.getDbcls(bunrui));
			set("KLENGTH", Utils.getLength(bunrui, vari("KLENGTH")));
			set("RENDERER", Utils.getRenderer(bunrui));
			set("EDITOR", Utils.getEditor(bunrui));
			set("DBTYPE", Utils.getDbtype(bunrui));
			set("PARAM", Utils.getParam(bunrui));
			// The derived values are stored with set() first so that their [NAME] binds here pick
			// them up.
			sql("insert into AN06(USERID,CDANK,CDSITSU,NAIYO,DBCLS,KLENGTH,RENDERER,EDITOR,DBTYPE,PARAM,FGJ,DYSET,PGSET,PGPSET,USRSET,DYUPD,PGUPD,PGPUPD,USRUPD)"
				+ " values ([CON.USERID],[CDANK],[CDSITSU],[NAIYO],[DBCLS],[KLENGTH],[RENDERER],[EDITOR],[DBTYPE],[PARAM],'1'"
				+ ",[CON.YMDH],[CON.PGID],[CON.PGPID],[CON.USERID],[CON.YMDH],[CON.PGID],[CON.PGPID],[CON.USERID])");
		}

		return true;
	}
}
