/*
 * Maintains AN02 question rows line by line for one survey. first escapes CDANK once for the
 * quoted '{@CDANK}' literals. befchk recalculates KLENGTH before each line through Utils.getLength
 * from the question type and the entered length, so insert, modify and the ColumnRes calls all use
 * that value. Inserts take a new S-prefixed code from AN02S01 and go in directly with FGJ '1'.
 * Deletes only set FGJ '9', and each change is passed on to ColumnRes with CDKH A or D.
 */
package an;

import org.opengion.fukurou.business.BizLogic_TABLE;
import org.opengion.fukurou.util.StringUtil;

/**
 * 質問 追加・修正・削除処理(AN02)を行います。<br>
 *
 * @og.group アンケート新テーブル
 */
public class AN0003A extends BizLogic_TABLE {

	/**
	 * [新規登録]時に呼び出されます。(モデル２のみ)<br><br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、整合性チェックエラーが発生した場合には、本メソッド内でエラーを行いfalse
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
		// CDANK comes from a variable shared by every line rather than from a line column, so it
		// is escaped once here.
		String cdank = var("CDANK");
		set("CDANK", (cdank == null ? null : cdank.replace("'", "''")));
		return true;
	}

	/**
	 * [更新]時に呼び出されます。(モデル３のみ)<br><br>
	 *
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、整合性チェックエラーが発生した場合には、本メソッド内でエラーを行いfalse
	 */
	@Override
	protected boolean modchk(final int line){

		return true;
	}

	/**
	 * [削除]時に呼び出されます。(モデル３のみ)<br><br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、整合性チェックエラーが発生した場合には、本メソッド内でエラーを行いfalse
	 */
	@Override
	protected boolean delchk(final int line){
		return true;
	}

	/**
	 * 各行のチェック前に呼び出されます。<br><br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、整合性チェックエラーが発生した場合には、本メソッド内でエラーを行いfalse
	 */
	@Override
	protected boolean befchk(final int line){
		//------------------------------------------ 桁数変換 ------------------------------------------//
		set("KLENGTH", StringUtil.valueOf(Utils.getLength(line("KBUNRUI"),linei("KLENGTH"))));

		return true;
	}

	/**
	 * [新規]のチェック後に呼び出されます。[追加]時にも呼び出されます。(モデル２、３共通)。<br><br>
	 *
	 * 該当テーブルへの登録処理です。<br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合、本メソッドでエラー処理を行い、falseを返します。
	 */
	@Override
	protected boolean insert(final int line){
		//------------------------------------------ 質問 ------------------------------------------//
		String seq = StringUtil.valueOf(seq("AN02S01"));
		set("CDSITSU", "S" + StringUtil.intFill(seq,9));

		// AN02の登録
		String sql = "insert into AN02(USERID,CDANK,CDSITSU,SEQNO,NAIYO,SITSUGRP,IMGNAI,FGKEY,FGMUST,KBUNRUI,KLENGTH,KNOTE,SUONELINE,RSCODE,INIVAL,CSKEY,CSWAY,SUCS,VDCDTN,SUPTRITSU,KAISETSU,BIKO,FGJ,DYSET,PGSET,PGPSET,USRSET,DYUPD,PGUPD,PGPUPD,USRUPD) values ('{@CON.USERID}','{@CDANK}','{@CDSITSU}',[SEQNO],[NAIYO],[SITSUGRP],[IMGNAI],[FGKEY],[FGMUST],[KBUNRUI],{@KLENGTH},[KNOTE],[SUONELINE],[RSCODE],[INIVAL],[CSKEY],[CSWAY],[SUCS],[VDCDTN],[SUPTRITSU],[KAISETSU],'','1','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}')";
		// Unlike the bulk import in AN0001A, which writes FGJ '0' until AN0001A2 finalizes the
		// survey, rows added here are active at once.
		sql(sql);

		//　拡張属性処理
		return call("an.ColumnRes"
					,"CDANK,CDSITSU,NAIYO,KBUNRUI,KLENGTH,CDKH"
					,"{@CDANK},{@CDSITSU},[NAIYO],[KBUNRUI],{@KLENGTH},A");
	}

	/**
	 * [更新]のチェック後に呼び出されます。(モデル３用)。<br><br>
	 *
	 * 該当テーブルへの更新処理です。<br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合、本メソッドでエラー処理を行い、falseを返します。
	 */
	@Override
	protected boolean modify(final int line){
		// AN02の更新
		String sql = "update AN02 set SEQNO = [SEQNO],NAIYO = [NAIYO],SITSUGRP = [SITSUGRP],IMGNAI = [IMGNAI],FGKEY = [FGKEY],FGMUST = [FGMUST],KBUNRUI = [KBUNRUI],KLENGTH = {@KLENGTH},KNOTE = [KNOTE],SUONELINE = [SUONELINE],RSCODE = [RSCODE],INIVAL = [INIVAL],CSKEY = [CSKEY],CSWAY = [CSWAY],SUCS = [SUCS],VDCDTN = [VDCDTN],SUPTRITSU = [SUPTRITSU],KAISETSU = [KAISETSU],DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGPID}',USRUPD = '{@CON.USERID}'where UNIQ = [UNIQ]";
		// CDSITSU comes from the edited line rather than from a new sequence value, so ColumnRes
		// receives the existing question's code.
		sql(sql);

		// 拡張属性処理
		return call("an.ColumnRes"
				,"CDANK,CDSITSU,NAIYO,KBUNRUI,KLENGTH,CDKH"
				,"{@CDANK},[CDSITSU],[NAIYO],[KBUNRUI],{@KLENGTH},A");
	}

	/**
	 * [削除]のチェック後に呼び出されます。(モデル２,３共通)。<br><br>
	 *
	 * 該当テーブルのUPDATEで、FGJ = '9'するだけ<br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合、本メソッドでエラー処理を行い、falseを返します。
	 */
	@Override
	protected boolean delete(final int line){
		//質問削除
		String sql = "update AN02 set FGJ = '9'"+
			  ",DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGPID}',USRUPD = '{@CON.USERID}'" +
			  "where UNIQ = [UNIQ]";
		// The row stays in AN02, marked with FGJ '9', and ColumnRes is told of the removal with
		// CDKH D.
		sql(sql);

		// 拡張属性処理
		return call("an.ColumnRes"
				,"CDANK,CDSITSU,NAIYO,KBUNRUI,KLENGTH,CDKH"
				,"{@CDANK},[CDSITSU],[NAIYO],{@KLENGTH},[KLENGTH],D");
	}

	/**
	 * 最後に一度だけ呼ばれます。<br>
	 *
	 * FGSHUBETSU = 2 の場合、PointCalcを実行します。<br>
	 *
	 * @return 通常true、エラーが発生した場合、本メソッドでエラー処理を行い、falseを返します。
	 */
	@Override
	protected boolean last(){
		// Runs once after all lines, so points for the survey are recalculated a single time when
		// FGSHUBETSU is '2'.
		if ("2".equals(var("FGSHUBETSU"))){
			if (!call("an.PointCalc", "CDANK", "{@CDANK}"))
				return false;
		}

		return true;
	}

}
