/*
 * Saves the survey's name, summary, answer period and display flags onto the AN01 row for CDANK
 * whose FGJ is '1', and refreshes the update audit columns. check accepts any input, so none of
 * these fields is required here.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * アンケート登録回答期間/設定実行クラスです。<br>
 *
 */
public class AN0008A extends BizLogic_ENTRY {

	protected boolean check() {
		return true;
	}
	
	protected boolean logic() {
		
		String sql = "update AN01 set"
		           + " NMANK = [NMANK]"
		           + ",SMANK = [SMANK]"
		           + ",DYKSTR = [DYKSTR]"
		           + ",DYKEND = [DYKEND]"
		           + ",FGNODPL = [FGNODPL]"
		           + ",FGRESDISP = [FGRESDISP]"
		           + ",FGSHUBETSU = [FGSHUBETSU]"
		           + ",DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGPID}',USRUPD = '{@CON.USERID}'"
		           + " where CDANK = [CDANK] and FGJ = '1'"; 
		sql(sql);

		return true;
	}
}
