/*
 * Maintains AN03 answer rows line by line for one survey, and every check hook accepts each line
 * unchanged. first escapes CDANK once for the quoted '{@CDANK}' literal. insert draws a new
 * V-prefixed answer code KVAL from AN03S01 and writes the row with FGJ '1', modify updates the
 * editable columns by UNIQ, and delete only marks the row FGJ '9'.
 */
package an;

import org.opengion.fukurou.business.BizLogic_TABLE;
import org.opengion.fukurou.util.StringUtil;

/**
 * 回答修正・削除(AN03)を行います。<br>
 *
 * @og.group アンケート
 */
public class AN0004A extends BizLogic_TABLE {

	/**
	 * [新規登録]時に呼び出されます。(モデル２のみ)<br><br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合は本メソッド内によりエラー処理を行いfalseを返します。
	 */
	@Override
	protected boolean inschk(final int line){
		return true;
	}

	/**
	 * 最初に１回呼び出されます。<br>
	 *
	 * @return 通常true
	 */
	@Override
	protected boolean first(){
		// Only the insert embeds CDANK, as '{@CDANK}', so quotes are doubled once for all lines;
		// modify and delete locate rows by UNIQ and do not use it.
		String cdank = var("CDANK");
		set("CDANK", (cdank == null ? null : cdank.replace("'", "''")));
		return true;
	}

	/**
	 * [更新]時に呼び出されます。(モデル３のみ)<br><br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合は本メソッド内によりエラー処理を行いfalseを返します。
	 */
	@Override
	protected boolean modchk(final int line){

		return true;
	}

	/**
	 * [削除]時に呼び出されます。<br><br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合は本メソッド内によりエラー処理を行いfalseを返します。
	 */
	@Override
	protected boolean delchk(final int line){

		return true;
	}

	/**
	 * [新規]のチェック後に呼び出されます。追加時にも呼び出されます。(モデル２、３共通)<br><br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合は本メソッド内によりエラー処理を行いfalseを返します。
	 */
	@Override
	protected boolean insert(final int line){
		//------------------------------------------ 回答 ------------------------------------------//
		String seq = StringUtil.valueOf(seq("AN03S01"));
		set("KVAL", "V" + StringUtil.intFill(seq,9));

		// The question code comes from the line's CDSITSU column, so each new answer attaches to
		// the question given in that line, and the row is active immediately.
		String sql = "insert into AN03(USERID,CDANK,CDSITSU,KVAL,SEQNO,KNAME,IMGKVAL,FGOTHER,RKCODE,FGCORRECT,BIKO,FGJ,DYSET,PGSET,PGPSET,USRSET,DYUPD,PGUPD,PGPUPD,USRUPD) values ('{@CON.USERID}','{@CDANK}',[CDSITSU],'{@KVAL}',[SEQNO],[KNAME],[IMGKVAL],[FGOTHER],[RKCODE],[FGCORRECT],'','1','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}')";
		sql(sql);

		return true;
	}

	/**
	 * [更新]のチェック後に呼び出されます。(モデル３用)。<br><br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合は本メソッド内によりエラー処理を行いfalseを返します。
	 */
	@Override
	protected boolean modify(final int line){
		// USERID, CDANK, CDSITSU and KVAL are not in the update, so an answer keeps its code and
		// its question here.
		String sql = "update AN03 set SEQNO = [SEQNO],KNAME = [KNAME],IMGKVAL = [IMGKVAL],FGOTHER = [FGOTHER],RKCODE = [RKCODE],FGCORRECT = [FGCORRECT],DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGPID}',USRUPD = '{@CON.USERID}'where UNIQ = [UNIQ]";
		sql(sql);

		return true;
	}

	/**
	 * [削除]のチェック後に呼び出されます。(モデル２,３共通)。<br><br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合は本メソッド内によりエラー処理を行いfalseを返します。
	 */
	@Override
	protected boolean delete(final int line){
		// A logical delete: the row remains in AN03, marked with FGJ '9'.
		String sql = "update AN03 set FGJ = '9',DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGPID}',USRUPD = '{@CON.USERID}'where UNIQ = [UNIQ]";
		sql(sql);

		return true;
	}


}
