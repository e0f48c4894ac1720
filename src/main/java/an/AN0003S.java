package an;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * 質問/回答修正・削除（共通チェック）<br/>
 *
 * @og.group アンケート
 */
public class AN0003S extends BizLogic_ENTRY {

	/**
	 * 最初に呼び出されます。<br>
	 *
	 * FILEの必須チェックを行います。<br>
	 *
	 * @return 通常true、整合性チェックエラーが発生した場合には、本メソッド内でエラーを行いfalse
	 */
	@Override
	protected boolean check(){
		// logic() needs FILE to take its suffix.
		return must("FILE") ;
	}

	/**
	 * ENTRY型 ビジネスロジックです。<br>
	 * FILEの拡張子を戻します
	 *
	 * @return エラー発生の場合は、false、それ以外はtrue
	 */
	@Override
	protected boolean logic(){
		// The suffix of FILE is the only result.
		rtn(Utils.getSuffix(var("FILE")));
		return true;
	}

}
