/*
 * Row-by-row table logic that adds, edits and retires rows of AN05. The three row checks always
 * return true, so no row is refused here. Every write stamps the update audit columns from the
 * connection values, and an insert also fills the set columns. Removal is a soft delete that sets
 * FGJ to '9' and keeps the row.
 */
package an;

import org.opengion.fukurou.business.BizLogic_TABLE;
import org.opengion.fukurou.security.HybsCryptography;

/**
 * アンケート回答者追加実行クラスです。<br>
 *
 */
public class AN0006A extends BizLogic_TABLE {
	protected boolean inschk(int line) {
		return true;
	}
	protected boolean modchk(int line) {
		return true;
	}
	protected boolean delchk(int line) {
		return true;
	}
	
	protected boolean insert(int line) {
		set("CRYPTID", new HybsCryptography().encrypt(line("KTSID")));
		String sql = "insert into AN05"
		           + "(USERID,KTSID,NMKTS,MAILAD,KTSTAGS,CRYPTID"
		           + ",FGJ"
		           + ",DYSET,PGSET,PGPSET,USRSET"
		           + ",DYUPD,PGUPD,PGPUPD,USRUPD"
		           + ") values ("
		           + "'{@CON.USERID}',[KTSID]"
		           + ",[NMKTS],[MAILAD],[KTSTAGS],'{@CRYPTID}'"
		           + ",'1'"
		           + ",'{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}'"
		           + ",'{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}'"
		           + ")";
		sql(sql);
		return true;
	}
	/**
	 * The row is matched by UNIQ, so KTSID itself can be changed here. FGJ and the set audit
	 * columns are left as they are.
	 */
	protected boolean modify(int line) {
		String sql = "update AN05 set"
                   + " KTSID = [KTSID]"
		           + ",NMKTS = [NMKTS]"
		           + ",MAILAD = [MAILAD]"
		           + ",KTSTAGS = [KTSTAGS]"
		           + ",DYUPD = '{@CON.YMDH}'"
		           + ",PGUPD = '{@CON.PGID}'"
		           + ",PGPUPD = '{@CON.PGPID}'"
		           + ",USRUPD = '{@CON.USERID}'"
		           + "where UNIQ = [UNIQ]";
		sql(sql);
		return true;
	}
	protected boolean delete(int line) {
		String sql = "update AN05 set"
		           + " FGJ = '9'"
		           + ",DYUPD = '{@CON.YMDH}'"
		           + ",PGUPD = '{@CON.PGID}'"
		           + ",PGPUPD = '{@CON.PGPID}'"
		           + ",USRUPD = '{@CON.USERID}'"
		           + "where UNIQ = [UNIQ]";
		sql(sql);
		return true;
	}
}
