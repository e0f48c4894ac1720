/*
 * Decides whether a respondent may answer survey CDANK and returns their ID. With FGKOKAI "3" the
 * ID comes from decrypting UID; otherwise it is the login user. The ID passes if it has an active
 * AN05 row under the survey's owner and, when the survey has KTSTAGS, shares at least one tag with
 * that row.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;
import org.opengion.fukurou.security.HybsCryptography;
import org.opengion.fukurou.util.StringUtil;

/**
 * アンケート回答IDチェック実行クラスです。<br>
 *
 */
public class OP0002S extends BizLogic_ENTRY {

	protected boolean check() {
		return must("CDANK,FGKOKAI");
	}
	
	protected boolean logic() {
		
		boolean isOk = false;
		try{
			String sql = "select A.USERID, A.KTSTAGS from AN01 A where A.CDANK = [CDANK] and A.FGJ = '1'";
			sql(sql);
			
			String uid = var("UID");
			set("KUID","3".equals(var("FGKOKAI"))?new HybsCryptography().decrypt(uid):var("CON.USERID"));
			
			sql = "select A.KTSID, A.KTSTAGS UKTSTAGS from AN05 A where A.USERID = [USERID] and A.KTSID = [KUID] and A.FGJ = '1'";
			sql(sql);
			
			// When the survey has no tags, any matching AN05 row is enough.
			if(var("KTSTAGS")==null || var("KTSTAGS").length()==0){
				if(var("KTSID")!=null){
					isOk = true;
				}
			}else{
				// Commas on both sides match whole tags: survey tags "a,b" and respondent tags
				// "b,c" give ",b,c,", which contains ",b,".
				String uktstags = ","+var("UKTSTAGS")+",";
				for(String ktstag : StringUtil.csv2Array(var("KTSTAGS"))){
					if(uktstags.indexOf(","+ktstag+",")>=0){
						isOk = true;
						break;
					}
				}
			}

		}catch(Throwable e){
		}

		// Any Throwable in the lookups leaves isOk false, so the call ends with ANE0005 instead of
		// an exception.
		if(isOk) {
			rtn(var("KUID"));
		}else{
			error(2,"ANE0005",new String[]{});
		}

		return true;
	}
}
