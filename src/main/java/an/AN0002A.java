package an;

import org.opengion.fukurou.business.BizLogic_TABLE;

/**
 * AN01の更新時のチェック.<br>
 *
 * 更新時に以下の処理を行う。<br>
 * <ol>
 *  <li>FGKOKAIを0にする場合、登録済みのFGKOKAIが0以外ならエラー</li>
 *  <li>それ以外の場合、AnkCheckを実行する</li>
 * </ol>
 *
 * @og.group アンケート
 */
public class AN0002A extends BizLogic_TABLE {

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
	 * [更新]時に呼び出されます。(モデル３のみ)<br><br>
	 *
	 * ○発生し得るエラー<br>
	 * ・FGKOKAIを0にする場合、登録済みのFGKOKAIが0以外<br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、整合性チェックエラーが発生した場合には、本メソッド内でエラーを行いfalse
	 */
	@Override
	protected boolean modchk(final int line){
		//------------------------------------------ FGKOKAI = 0 の場合、登録済みのFGKOKAIをチェック ------------------------------------------//
		if ("0".equals(line("FGKOKAI"))){
			// This reads the stored FGKOKAI of this row into the variable that is compared below.
			String sql = "select A.FGKOKAI from AN01 A where A.UNIQ = [UNIQ]";
			sql(sql);
			// A change to 0 is accepted only if the stored value is already 0.
			if (!"0".equals(var("FGKOKAI"))){
				error(2 , "ANE0008" , new String[]{"[NMANK]"}) ;
			}
		}else{
			//------------------------------------------ FGKOKAI が 0 以外の場合、AnkCheck ------------------------------------------//
			call("an.AnkCheck", "CDANK", "[CDANK]");

		}

		return true;
	}

	/**
	 * [削除]時に呼び出されます。<br><br>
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
	 * [更新]のチェック後に呼び出されます。[追加]時にも呼び出されます。(モデル２、３共通)。<br><br>
	 *
	 * 該当テーブルへの登録処理です。<br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合、本メソッドでエラー処理を行い、falseを返します。
	 */
	@Override
	protected boolean insert(final int line){
		/*no process*/
		return true;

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
		// AN01 保守更新
		String sql = "update AN01 set NMANK = [NMANK],SMANK = [SMANK],FGKOKAI = [FGKOKAI],DYKSTR = [DYKSTR],DYKEND = [DYKEND],FGNODPL = [FGNODPL],FGRESDISP = [FGRESDISP],FGSHUBETSU = [FGSHUBETSU],KTSTAGS = [KTSTAGS],IRAIADDRS = [IRAIADDRS],BIKO = [BIKO],DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGID}',USRUPD = '{@CON.USERID}'where UNIQ = [UNIQ]";
		// The bracketed values come from the current row, and the row is matched by UNIQ.
		sql(sql);
		return true;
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
		//アンケート削除
		String sql = "update AN01 set FGJ = '9'"+
			  ",DYUPD = '{@CON.YMDH}',PGUPD = '{@CON.PGID}',PGPUPD = '{@CON.PGID}',USRUPD = '{@CON.USERID}'" +
			  "where UNIQ = [UNIQ]";
		// This is a logical delete: the row stays, with FGJ = '9'.
		sql(sql);

		return true;
	}
}
