/*
 * Changes the logged-in user's AN04 password. check requires PASSWD to equal PASSWD2 and to have
 * at least 6 characters, and it records errors for these rules instead of returning false.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * パスワード更新実行クラスです。<br>
 *
 */
public class OP1012A extends BizLogic_ENTRY {
	protected boolean check() {
		
		if(!var("PASSWD").equals(var("PASSWD2"))){
			error(2,"ANE0019",new String[]{});
		}
		
		if(var("PASSWD").length()<6) {
			error(2,"ANE0021",new String[]{});
		}
		
		return true;
	}

	protected boolean logic() {
		
		String sql = "update AN04 set"
		           + " PASSWD = [PASSWD]"
		           + ",DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGPID}',USRUPD = '{@CON.USERID}'"
		           + " where USERID = '{@CON.USERID}'"; 
		sql(sql);
		
		return true;
	}
}
