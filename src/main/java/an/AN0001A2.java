/*
 * Finalizes a survey built by AN0001A. After CDANK passes the required check, it writes the edited
 * header fields to AN01 with FGJ '1', then sets FGJ '1' on every AN02 and AN03 row of that survey.
 * For FGSHUBETSU '2' it also runs AnkCheck, unless FGKOKAI is '0', and then PointCalc, returning
 * false as soon as either fails.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * アンケート作成・編集、アンケート仕上げ<br/>
 *
 * アンケートに作成・編集された後に、仕上げを行う。（FGJ = 1 になる）<br/>
 *
 * @og.group アンケート
 */
public class AN0001A2 extends BizLogic_ENTRY {

	/**
	 * 最初に呼び出されます。<br/>
	 * CDANKの必須チェック。<br/>
	 *
	 * @return 通常true
	 */
	@Override
	protected boolean check(){
		return must("CDANK") ;
	}

	/**
	 * AN01、AN02、AN03を仕上げ（FGJ = 1）に更新する。
	 *
	 * @return エラー発生の場合は、false、それ以外はtrue
	 */
	@Override
	protected boolean logic(){
		//------------------------------------------ AN01 更新 ------------------------------------------//
		String[] keys = {"NMANK","SMANK","DYKSTR","DYKEND","FGKOKAI","FGNODPL","FGRESDISP","FGSHUBETSU","CDANK"};
		// CDANK is escaped along with the text fields because it is also embedded in each WHERE
		// clause.
		for (String key : keys){
			String val = var(key);
			set(key, (val == null ? null : val.replace("'", "''")));
		}
		sql("update AN01 set NMANK = '{@NMANK}',SMANK = '{@SMANK}',DYKSTR = '{@DYKSTR}',DYKEND = '{@DYKEND}',FGKOKAI = '{@FGKOKAI}',FGNODPL = '{@FGNODPL}',FGRESDISP = '{@FGRESDISP}',FGSHUBETSU = '{@FGSHUBETSU}',FGJ = '1',DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGID}',USRUPD = '{@CON.USERID}'where CDANK = '{@CDANK}'");

		//------------------------------------------ AN02、AN03をFGJ = １に更新する ------------------------------------------//
		sql("update AN02 set FGJ = '1',DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGID}',USRUPD = '{@CON.USERID}'where CDANK = '{@CDANK}'");
		sql("update AN03 set FGJ = '1',DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGID}',USRUPD = '{@CON.USERID}'where CDANK = '{@CDANK}'");

		//------------------------------------------ FGSHUBETSU = 2 の場合、AnkCheck、PointCalcを実施 ------------------------------------------//
		if ("2".equals(var("FGSHUBETSU"))){
			// Only AnkCheck is skipped when FGKOKAI is '0'; PointCalc still runs.
			if (!"0".equals(var("FGKOKAI")) && !call("an.AnkCheck", "CDANK", "{@CDANK}"))
				return false;

			if (!call("an.PointCalc", "CDANK", "{@CDANK}"))
				return false;

		}

		return true;
	}

}
