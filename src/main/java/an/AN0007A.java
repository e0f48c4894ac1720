/*
 * Updates the AN01 row for CDANK whose FGJ is '1', choosing the target column from FGKOKAI and
 * stamping the request-mail time only when asked to.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * アンケート依頼先登録実行クラスです。<br>
 *
 */
public class AN0007A extends BizLogic_ENTRY {

	protected boolean check() {
		return must("CDANK,FGKOKAI");
	}
	
	protected boolean logic() {
		
		String sql = "update AN01 set";
		// A FGKOKAI found inside "34", such as "3" or "4", writes KTSTAGS; any other value, such
		// as "1", writes IRAIADDRS.
		if("34".indexOf(var("FGKOKAI"))>=0){
			sql += " KTSTAGS = [KTSTAGS]";
		}else{
			sql += " IRAIADDRS = [IRAIADDRS]";
		}
		// IRAIMLDT is set only when MAIL is exactly "true".
		if("true".equals(var("MAIL"))){
			sql += ",IRAIMLDT = '{@CON.YMDH}'";
		}
		sql += ",DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGPID}',USRUPD = '{@CON.USERID}' where CDANK = [CDANK] and FGJ = '1'"; 
		sql(sql);

		return true;
	}
}
