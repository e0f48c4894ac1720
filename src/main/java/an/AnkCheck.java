/*
 * Validates a survey before use by running queries in a fixed order and stopping at the first
 * failure with an error that names the survey. The first query loads NMANK and FGSHUBETSU, which
 * later messages and the type branch read. Each later query reads back one column, so a non-empty
 * NAIYO or CDSITSU means an offending row was found. FGSHUBETSU '2' adds five stricter rules on
 * its questions and choices.
 */
package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * アンケート内容チェック実行クラスです。<br>
 *
 */
public class AnkCheck extends BizLogic_ENTRY {

	protected boolean check() {
		return must("CDANK");
	}
	
	protected boolean logic() {
		String chk = "select NMANK,FGSHUBETSU from AN01 A where A.USERID = '{@CON.USERID}' and A.CDANK = '{@CDANK}' and A.FGJ in ('0','1')";
		sql(chk);
		
		chk = "select count(*) CNT from AN02 A where A.USERID = '{@CON.USERID}' and A.CDANK = '{@CDANK}' and A.FGJ in ('0','1')";
		sql(chk);
		
		// A survey with no question rows in AN02 fails with ANE0009.
		if(vari("CNT")==0){
			error(2,"ANE0009",new String[]{"{@NMANK}"});
			return false;
		}
		
		// Finds a RADIO, CHBOX or MENU question that has no choice rows in AN03.
		chk = "select A.NAIYO from AN02 A where A.USERID = '{@CON.USERID}' and A.CDANK = '{@CDANK}' and A.KBUNRUI in ('RADIO','CHBOX','MENU') and A.FGJ in ('0','1') and not exists ("
			+ "  select 'x' from AN03 B"
		    + "  where B.USERID = A.USERID"
		    + "  and B.CDANK = A.CDANK"
		    + "  and B.CDSITSU = A.CDSITSU"
		    + "  and B.FGJ in ('0','1'))";
		sql(chk);
		
		if(var("NAIYO")!=null && var("NAIYO").length()>0){
			error(2,"ANE0010",new String[]{"{@NMANK}","{@NAIYO}"});
			return false;
		}


		// Finds a question with more than one choice flagged FGOTHER '1'.
		chk = "select A.CDSITSU from AN03 A where A.USERID = '{@CON.USERID}' and A.CDANK = '{@CDANK}' and A.FGOTHER = '1' and A.FGJ in ('0','1') group by CDSITSU having count(*) > 1";
		sql(chk);
		
		if(var("CDSITSU")!=null && var("CDSITSU").length()>0){
			error(2,"ANE0012",new String[]{"{@NMANK}"});
			return false;
		}
		
		// For this survey type, every question must be RADIO, have a choice with FGCORRECT '1',
		// have SUPTRITSU above 0, have FGMUST other than '0', and have no FGOTHER choice.
		if("2".equals(var("FGSHUBETSU"))){

			chk = "select A.NAIYO from AN02 A where A.USERID = '{@CON.USERID}' and A.CDANK = '{@CDANK}' and A.KBUNRUI != 'RADIO' and A.FGJ in ('0','1')";
			sql(chk);
			
			if(var("NAIYO")!=null && var("NAIYO").length()>0){
				error(2,"ANE0029",new String[]{"{@NMANK}","{@NAIYO}"});
				return false;
			}
			chk = "select A.NAIYO from AN02 A where A.USERID = '{@CON.USERID}' and A.CDANK = '{@CDANK}' and A.FGJ in ('0','1') and not exists ("
					+ "  select 'x' from AN03 B"
				    + "  where B.USERID = A.USERID"
				    + "  and B.CDANK = A.CDANK"
				    + "  and B.CDSITSU = A.CDSITSU"
				    + "  and B.FGCORRECT = '1'"
				    + "  and B.FGJ in ('0','1'))";
				sql(chk);
				
				if(var("NAIYO")!=null && var("NAIYO").length()>0){
					error(2,"ANE0030",new String[]{"{@NMANK}","{@NAIYO}"});
					return false;
				}
			
			
			// Any question scored zero or below fails with ANE0031.
			chk = "select A.NAIYO from AN02 A where A.USERID = '{@CON.USERID}' and A.CDANK = '{@CDANK}' and A.SUPTRITSU <= 0 and A.FGJ in ('0','1')";
			sql(chk);
			
			if(var("NAIYO")!=null && var("NAIYO").length()>0){
				error(2,"ANE0031",new String[]{"{@NMANK}","{@NAIYO}"});
				return false;
			}

			chk = "select A.NAIYO from AN02 A where A.USERID = '{@CON.USERID}' and A.CDANK = '{@CDANK}' and A.FGMUST = '0' and A.FGJ in ('0','1')";
			sql(chk);
			
			if(var("NAIYO")!=null && var("NAIYO").length()>0){
				error(2,"ANE0032",new String[]{"{@NMANK}","{@NAIYO}"});
				return false;
			}
		
			chk = "select A.NAIYO from AN02 A where A.USERID = '{@CON.USERID}' and A.CDANK = '{@CDANK}' and A.FGJ in ('0','1') and exists ("
				    + "  select 'x' from AN03 B"
				    + "  where B.USERID = A.USERID"
				    + "  and B.CDANK = A.CDANK"
				    + "  and B.CDSITSU = A.CDSITSU"
				    + "  and B.FGOTHER = '1'"
				    + "  and B.FGJ in ('0','1'))";
				sql(chk);
				
				if(var("NAIYO")!=null && var("NAIYO").length()>0){
					error(2,"ANE0033",new String[]{"{@NMANK}","{@NAIYO}"});
					return false;
				}	
		}
		
		return true;
	}
}
