/*
 * Updates the logged-in user's name, mail address, profile and image in AN04. check flags an
 * address already used by another user, a mismatched or malformed address and a bad image name. It
 * records each error and carries on.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * ユーザ情報更新実行クラスです。<br>
 *
 */
public class OP1011A extends BizLogic_ENTRY {
	protected boolean check() {
		
		sql("select count(*) CNT from AN04 where MAILAD=[MAILAD] and USERID<>[CON.USERID]");
		if(vari("CNT")>0){
			error(2,"ANE0018",new String[]{var("MAILAD")});
		}

		if(!var("MAILAD").equals(var("MAILAD2"))){
			error(2,"ANE0020",new String[]{});
		}
		
		if(var("MAILAD").indexOf('@')<0||var("MAILAD").indexOf('.')<0) {
			error(2,"ANE0022",new String[]{});
		}
		
		if(var("IMGUSER")!=null&&var("IMGUSER").length()>0&&!Utils.checkImageName(var("IMGUSER"))) {
			error(2,"ANE0025",new String[]{var("IMGUSER")});
		}
		
		return true;
	}

	protected boolean logic() {
		
		// The CASE keeps the stored IMGUSER when no new image is given, so an edit without an
		// upload does not clear it.
		String sql = "update AN04 set"
		           + " NAME_JA = [NAME_JA]"
		           + ",MAILAD = [MAILAD]"
		           + ",UPROFILE = [UPROFILE]"
		           + ",IMGUSER = case when [IMGUSER] is null then IMGUSER else [IMGUSER] end"
		           + ",DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGPID}',USRUPD = '{@CON.USERID}'"
		           + " where USERID = '{@CON.USERID}'"; 
		sql(sql);
		
		return true;
	}
}
