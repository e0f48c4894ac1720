/*
 * Builds mail text from MAILTEXT by putting the URL value in place of every [URL] and, when
 * present, the KAITO value in place of every [KAITO], then returns the result.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * 依頼メール本文作成実行クラスです。<br>
 *
 */
public class AN0007S extends BizLogic_ENTRY {

	protected boolean check() {
		return must("CDANK,MAILTEXT");
	}
	
	protected boolean logic() {
		
		String rtn = var("MAILTEXT");
		rtn = rtn.replace("[URL]",var("URL"));
		if(rtn.indexOf("[KAITO]")>=0){
			rtn = rtn.replace("[KAITO]",var("KAITO"));
		}
		rtn(rtn);

		return true;
	}
}
