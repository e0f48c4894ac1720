/*
 * Sets FGKEY on every active AN02 row of the survey to '1' when its CDSITSU appears in the comma
 * list FGKEY, and to '0' otherwise.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * 設問キー設定実行クラスです。<br>
 *
 */
public class AN0101A extends BizLogic_ENTRY {

	protected boolean check() {
		return true;
	}
	
	protected boolean logic() {
		
		set("KEYS",","+var("FGKEY")+",");
		String sql = "update AN02 set"
		           + " FGKEY = case when [KEYS] like '%,'||CDSITSU||',%' then '1' else '0' end"
		           + ",DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGPID}',USRUPD = '{@CON.USERID}'"
		           + " where CDANK = [CDANK] and FGJ = '1'"; 
		sql(sql);

		return true;
	}
}
