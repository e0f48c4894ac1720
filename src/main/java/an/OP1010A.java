/*
 * Registers a new user in AN04 and returns the encrypted USERID. check rejects an existing USERID
 * or MAILAD at once. The confirmation, length, format and image-name rules record errors with
 * error() and then carry on. logic inserts the row with ROLES 'USER' and FGJ '0', then moves any
 * uploaded image from the temporary upload folder to a per-user folder.
 */
package an;

import java.io.File;

import org.opengion.fukurou.business.BizLogic_ENTRY;
import org.opengion.fukurou.security.HybsCryptography;
import org.opengion.fukurou.util.FileUtil;
import org.opengion.hayabusa.common.HybsSystem;

/**
 * ユーザ情報登録実行クラスです。<br>
 *
 */
public class OP1010A extends BizLogic_ENTRY {
	protected boolean check() {

		String chk = "select count(*) CNT from AN04 where USERID=[USERID]";
		sql(chk);
		if(vari("CNT")>0){
			error(2,"ANE0015",new String[]{var("USERID")});
			return false;
		}
		
		chk = "select count(*) CNT from AN04 where MAILAD=[MAILAD]";
		sql(chk);
		if(vari("CNT")>0){
			error(2,"ANE0018",new String[]{var("MAILAD")});
			return false;
		}

		if(!var("PASSWD").equals(var("PASSWD2"))){
			error(2,"ANE0019",new String[]{});
		}

		if(!var("MAILAD").equals(var("MAILAD2"))){
			error(2,"ANE0020",new String[]{});
		}
		
		// Passwords must have at least 6 characters.
		if(var("PASSWD").length()<6) {
			error(2,"ANE0021",new String[]{});
		}
		
		// A rough format test: the address needs an '@' and a '.' anywhere, so "a.b@c" passes.
		if(var("MAILAD").indexOf('@')<0||var("MAILAD").indexOf('.')<0) {
			error(2,"ANE0022",new String[]{});
		}
		
		// The image must be a bare name with a jpg, jpeg, bmp, gif or png suffix. TEMPDIR must be
		// a bare folder name, which is checked only after the image name passes.
		if(var("IMGUSER")!=null&&var("IMGUSER").length()>0&&!Utils.checkImageName(var("IMGUSER"))) {
			error(2,"ANE0025",new String[]{var("IMGUSER")});
		}else if(var("IMGUSER")!=null&&var("IMGUSER").length()>0&&!Utils.checkFileName(var("TEMPDIR"))) {
			error(2,"ANE0017",new String[]{var("IMGUSER")});
		}
		
		return true;
	}

	protected boolean logic() {
		
		String sql = "insert into AN04"
		           + " (USERID,PASSWD,ROLES,NAME_JA,MAILAD,UPROFILE,IMGUSER,FGJ,DYSET,PGSET,PGPSET,USRSET,DYUPD,PGUPD,PGPUPD,USRUPD)"
		           + " values ([USERID],[PASSWD],'USER',[NAME_JA],[MAILAD],[UPROFILE],[IMGUSER] ,'0'"
		           + ",'{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}'"
		           + ",'{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}'"
		           + ")";
		sql(sql);
		
		if(var("IMGUSER")!=null&&var("IMGUSER").length()>0) {
			// Source is REAL_PATH + FILE_URL + TEMPDIR, and target is REAL_PATH + "userimages" +
			// USERID.
			String imgOrigPath = HybsSystem.sys("REAL_PATH")+HybsSystem.sys("FILE_URL")
							                           +var("TEMPDIR")+File.separator;
			String imgNewPath = HybsSystem.sys("REAL_PATH")+"userimages"+File.separator
									+var("USERID")+File.separator;
			// The user folder is created first so the copy has a destination. After the copy, the
			// files in the temporary folder are deleted.
			new File(imgNewPath).mkdirs();
			FileUtil.copy(imgOrigPath+var("IMGUSER"),imgNewPath+var("IMGUSER"));
			FileUtil.deleteFiles(new File(imgOrigPath));
		}
		rtn(new HybsCryptography().encrypt(var("USERID")));
		
		return true;
	}
}
