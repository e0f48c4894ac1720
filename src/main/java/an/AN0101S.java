/*
 * Returns the question code that comes after or before CDSITSU in CDSITSU_SEQ_LIST, wrapping
 * around at both ends.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;
import org.opengion.fukurou.util.StringUtil;

/**
 * アンケート回答ページ遷移実行クラスです。<br>
 *
 */
public class AN0101S extends BizLogic_ENTRY {

	protected boolean check() {
		return must("CDSITSU,TYPE,CDSITSU_SEQ_LIST");
	}
	
	protected boolean logic() {
		String cur = var("CDSITSU");
		String type = var("TYPE");
		String[] list = StringUtil.csv2Array(var("CDSITSU_SEQ_LIST"));
		// A CDSITSU that is not in the list is treated as index 0.
		int curIdx = 0;
		for(int i=0; i<list.length; i++){
			if(cur.equals(list[i])){
				curIdx = i;
				break;
			}
		}
		
		int rtnIdx = 0;
		// With the list "Q1,Q2,Q3", BACK from Q1 gives Q3, and any other TYPE from Q3 gives Q1.
		if("BACK".equals(type)){
			rtnIdx = curIdx==0?list.length-1:curIdx-1;
		} else {
			rtnIdx = curIdx==list.length-1?0:curIdx+1;
		}
		
		rtn(list[rtnIdx]);
		return true;
	}
}
