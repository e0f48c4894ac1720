/*
 * Builds a new survey from an uploaded table of question and answer rows, with optional images
 * taken from a zip archive. fstchk unpacks the archive into a per-user temp folder and maps each
 * image file name to its path in fileMap, and allchk then checks every row against that map. first
 * inserts one AN01 header whose code CDANK every later insert reuses. allrow inserts AN02
 * questions and AN03 answers in row order, numbering them with the counters qcnt and acnt. last
 * removes the temp folder, adjusts the final question's layout and returns the encrypted key.
 */
package an;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.opengion.fukurou.business.BizLogic_TABLE;
import org.opengion.fukurou.security.HybsCryptography;
import org.opengion.fukurou.util.FileUtil;
import org.opengion.fukurou.util.StringUtil;
import org.opengion.fukurou.util.ZipFileUtil;
import org.opengion.hayabusa.common.HybsSystem;

/**
 * アンケート作成・編集<br/>
 *
 * アンケートを作成・編集する<br/>
 *
 * @og.group アンケート
 */
public class AN0001A extends BizLogic_TABLE {

	/** 質問連番、集計単位上、１０ずつ採番 */
	private int qcnt = 1;

	/** 回答連番、１０ずつ採番 */
	private int acnt = 1;

	/** 画像原本のパス */
	private String imgOrigPath = null;

	/** 画像の新パス */
	private String imgNewPath = null;

	/** xxx.jpg => d:/xxxxx/xxx.jpg */
	private Map<String, String> fileMap = new HashMap<>();

	/**
	 * 最初に呼び出されます。<br>
	 * インポートの場合、画像情報を取得<br>
	 *
	 * @return 通常true、整合性チェックエラーが発生した場合には、本メソッド内でエラーを行いfalse
	 */
	@Override
	protected boolean fstchk(){
		// An absent or empty fileArc skips all image handling, leaving imgOrigPath and imgNewPath
		// null and fileMap empty.
		String fileName = var("fileArc") ;	// zipファイル名
		if (fileName != null && fileName.length() > 0){
			//------------------------------------------ ZIPファイルを解凍（画像情報） ------------------------------------------//
			if (!fileName.endsWith(".zip")){
				// A name without .zip is reported, but processing continues below.
				error(2 , "ANE0016" , new String[]{fileName}) ;
			}
			// Extraction goes to imgtemp under the user's folder; this path is set even when the
			// zip turns out to be missing, so last() still tries to delete it.
			imgOrigPath = HybsSystem.sys("REAL_PATH") + HybsSystem.sys("FILE_URL") + var("CON.USERID") + File.separator
					+ "imgtemp" + File.separator;
			String zipPath = HybsSystem.sys("REAL_PATH") + HybsSystem.sys("FILE_URL") + var("CON.USERID") + File.separator
					+ fileName ;
			// When the name fails Utils.checkFileName or the zip does not exist, fileMap stays
			// empty, so allchk later reports ANE0017 for every named image.
			if (Utils.checkFileName(fileName) && new File(zipPath).exists()){
				ZipFileUtil.unCompress(imgOrigPath, zipPath);

				//fileMap の　Key ：　Name , Value : 画像のPATH（d:/xxxxx/xxx.jpg）
				getFileMap(new File(imgOrigPath), fileMap);

				// Final images are copied beneath ankimages under REAL_PATH, in per-survey and
				// per-question subfolders built by insertAN02 and insertAN03.
				imgNewPath = HybsSystem.sys("REAL_PATH") + "ankimages" + File.separator ;
			}
		}

		return true;
	}

	/**
	 * AN02のチェック<br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、整合性チェックエラーが発生した場合には、本メソッド内でエラーを行いfalse
	 */
	@Override
	protected boolean allchk(final int line){
		// 質問か、回答かチェック
		if ("Q".equals(line("QAKBN"))){
			//------------------------------------------ 質問タイプ（Q） ------------------------------------------//
			if (line("QANAIYO") == null || line("QANAIYO").length() == 0){
				error(2 , "ERR0012" , new String[]{"QANAIYO"}) ;
			}
			if (line("KBUNRUI") == null || line("KBUNRUI").length() == 0){
				error(2 , "ANE0028" , new String[]{}) ;
			} else {
				// Only these eight question types pass; any other value, e.g. SELECT, is reported
				// together with the value itself.
				if (!("TEXT".equals(line("KBUNRUI")) || "XTEXT".equals(line("KBUNRUI"))
					|| "YMD".equals(line("KBUNRUI")) || "YM".equals(line("KBUNRUI"))
					|| "TEXTAREA".equals(line("KBUNRUI")) || "RADIO".equals(line("KBUNRUI"))
					|| "CHBOX".equals(line("KBUNRUI")) || "MENU".equals(line("KBUNRUI")))){
					error(2 , "ANE0014" , new String[]{line("KBUNRUI")}) ;
				}
			}
		} else if ("A".equals(line("QAKBN"))){
			//------------------------------------------ 回答タイプ（A） ------------------------------------------//
			if (line("QANAIYO") == null || line("QANAIYO").length() == 0){
				error(2 , "ERR0012" , new String[]{"QANAIYO"}) ;
			}
		}

		// 画像チェック
		if (isLine("QAIMAGE")){
			// An image name must map to an extracted file that still exists and must also pass
			// Utils.checkImageName; the two checks are independent, so one row can report both
			// errors.
			if (line("QAIMAGE") != null && line("QAIMAGE").length() > 0){
				String imgPath = fileMap.get(line("QAIMAGE"));
				if (imgPath == null || imgPath.length() == 0|| !new File(imgPath).exists())
					error(2 , "ANE0017" , new String[]{line("QAIMAGE")}) ;
			if (!Utils.checkImageName(line("QAIMAGE"))){
				error(2 , "ANE0025" , new String[]{line("QAIMAGE")}) ;
			}
			}
		}
		return true;
	}

	/**
	 * 最初に１回呼び出されます。<br>
	 * AN01登録<br>
	 *
	 * @return 通常true,エラー発生時にfalse
	 */
	@Override
	protected boolean first(){
		//------------------------------------------ AN01登録 ------------------------------------------//
		// テンプレートか否か（adminユーザーの場合、テンプレート；「0：アンケート、1：テンプレート」）
		set("FGTEMPLATE", ("admin".equals(var("CON.USERID")) ? "1" : "0"));
		// 番号振る（CDANK）
		setCdank();

		set("CRYPTKEY", new HybsCryptography().encrypt(var("CDANK")));
		set("NMANK", "-");
		set("FGNODPL", "0");
		set("FGRESDISP", "1");
		set("FGSHUBETSU", "1");

		// When copying from an existing survey, the select replaces the defaults set above with
		// the original's values; CDORIG is escaped first because it sits inside a quoted literal.
		if (var("CDORIG") != null){
			set("CDORIG", escQuote(var("CDORIG")));
			sql("select NMANK,SMANK,FGNODPL,KTSTAGS,IRAIADDRS,FGRESDISP,FGSHUBETSU from AN01 where CDANK='{@CDORIG}' and FGJ='1'");
		}

		set("NMANK", escQuote(var("NMANK")));
		set("SMANK", escQuote(var("SMANK")));
		set("FGNODPL", escQuote(var("FGNODPL")));
		set("KTSTAGS", escQuote(var("KTSTAGS")));
		set("IRAIADDRS", escQuote(var("IRAIADDRS")));
		set("FGRESDISP", escQuote(var("FGRESDISP")));
		set("FGSHUBETSU", escQuote(var("FGSHUBETSU")));

		// Every value placed inside quotes was escaped above. The header starts with FGJ '0',
		// placeholder period dates and FGKOKAI '0', and CHECKKEY takes the plain CDANK while
		// CRYPTKEY holds its encrypted form.
		sql("insert into AN01(USERID,CDANK,NMANK,SMANK,DYKSTR,DYKEND,FGKOKAI,FGNODPL,KTSTAGS,IRAIADDRS,CHECKKEY,CRYPTKEY,FGTEMPLATE,FGRESDISP,FGSHUBETSU,BIKO,FGJ,DYSET,PGSET,PGPSET,USRSET,DYUPD,PGUPD,PGPUPD,USRUPD) values ('{@CON.USERID}','{@CDANK}','{@NMANK}','{@SMANK}','00000000','00000000','0','{@FGNODPL}','{@KTSTAGS}','{@IRAIADDRS}','{@CDANK}','{@CRYPTKEY}','{@FGTEMPLATE}','{@FGRESDISP}','{@FGSHUBETSU}','','0','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}')");

		return true;
	}

	/**
	 * CDANKをセットする。<br>
	 */
	private void setCdank(){
		// Relies on first() having set FGTEMPLATE beforehand: '0' gives the prefix A and anything
		// else gives T, followed by the sequence value filled to 9 digits.
		String seq = StringUtil.valueOf(seq("AN01S01"));
		set("CDANK", ("0".equals(var("FGTEMPLATE")) ? "A" : "T") + StringUtil.intFill(seq,9));
		// Only template codes are checked against active AN01 rows. On a clash the method calls
		// itself, drawing a fresh sequence value each time until a free code is found.
		if ("1".equals(var("FGTEMPLATE"))){
			sql("select count(*) CNT from AN01 where CDANK = '{@CDANK}' and FGJ = '1'");
			if (vari("CNT") == 0)
				return ;

			setCdank();	// 重複チェック
		}
	}

	/**
	 * 各行を登録する。<br>
	 * QAKBN = Q [AN02] : 質問<br>
	 * QAKBN = A [AN03] : 回答<br>
	 *
	 * @param line 現在登録しようとしているLine番号(1～)
	 *
	 * @return 通常true、エラーが発生した場合には、本メソッド内でエラーを行いfalse
	 */
	@Override
	protected boolean allrow(final int line){
		//------------------------------------------ QAKBN:QとAで分岐して挿入処理 ------------------------------------------//
		if ("Q".equals(line("QAKBN"))){
			set("QAKBN", "Q");
			// Runs before insertAN02 overwrites CDSITSU and SUONELINE, so it adjusts the previous
			// question, whose answer count is still held in acnt.
			updateSuoneLine();
			insertAN02(line);
		} else if ("A".equals(line("QAKBN"))){
			set("QAKBN", "A");
			// Answers attach to the CDSITSU of the most recent question row, so an answer row must
			// come after its question.
			insertAN03(line);
		}

		return true;
	}

	/**
	 * アンケート質問を挿入する。
	 *
	 * @param line 現在登録しようとしているLine番号
	 * @return エラー発生の場合は、false、それ以外はtrue
	 */
	private boolean insertAN02(final int line){
		// 質問コード = S + 9桁
		String seq = StringUtil.valueOf(seq("AN02S01"));
		set("CDSITSU", "S" + StringUtil.intFill(seq,9));

		// 連番 = １０ずつ採番
		set("SEQNO",  StringUtil.valueOf(qcnt * 10));

		// 集計単位
		set("SITSUGRP", escQuote(isLine("QAGROUP") ? line("QAGROUP") : null));

		// 画像名
		set("IMGNAI", null);
		set("IMGSNAI", null);

		// 必須
		set("FGKEY", (!isLine("FGKEY") ? "0" 		// 一覧の必須列の情報がないの場合、0
				: ("1".equals(line("FGKEY")) ? "1" 	// 一覧の必須列の情報が必須の場合、必須
						: "0")));					// 一覧の必須列の情報が「1」以外の場合、必須でない

		// 一覧の必須列の情報が必須の場合、必須
		// それ以外は「TEXTAREA」は必須じゃない、それ以外は必須
		set("FGMUST", ((isLine("FGMUST") && "1".equals(line("FGMUST"))) ? "1" :
									("TEXTAREA".equals(line("KBUNRUI")) ? "0" : "1")));

		// 桁数
		set("KLENGTH", (!isLine("KLENGTH")
						? StringUtil.valueOf(Utils.getLength(line("KBUNRUI"),200))
						: StringUtil.valueOf(linei("KLENGTH"))));

		// 注意書き
		set("KNOTE", escQuote(!isLine("KNOTE") ? null : line("KNOTE")));

		// 縦並び
		set("SUONELINE", (!isLine("SUONELINE") ? ("RADIO|CHBOX".indexOf(line("KBUNRUI")) >= 0 ? 1 : 0) //複数選択肢（ラジオボタン、チェックボックスの場合）
									: linei("SUONELINE")));

		// 回答リスト
		set("RSCODE", escQuote(!isLine("RCODE") ? null : line("RCODE")));

		// 初期値
		set("INIVAL", escQuote(!isLine("INIVAL") ? null : line("INIVAL")));

		// チェックキー
		set("CSKEY", escQuote(!isLine("CSKEY") ? null : line("CSKEY")));

		// チェック方法
		set("CSWAY", escQuote(!isLine("CSWAY") ? null : line("CSWAY")));

		// CS入力行数
		set("SUCS", (!isLine("SUCS") ? 0 : linei("SUCS")));

		// 表示データ条件
		set("VDCDTN", escQuote(!isLine("VDCDTN") ? null : line("VDCDTN")));

		// % 表示単位
		set("SUPTRITSU", (!isLine("SUPTRITSU") ? 10 : linei("SUPTRITSU")));

		// 解説
		set("KAISETSU", escQuote(!isLine("KAISETSU") ? null : line("KAISETSU")));

		// 画像処理
		if (isLine("QAIMAGE")){
			// The image is copied to imgNewPath plus <CDANK>/<CDSITSU>.<suffix>, with a template/
			// prefix for templates, and parent folders are created first. IMGNAI stores that
			// relative path.
			if (line("QAIMAGE") != null && line("QAIMAGE").length() > 0){
			String sourcePath = fileMap.get(line("QAIMAGE")) ;	// 画像の存在パス
			String firstPath = ("1".equals(var("FGTEMPLATE")) ? "template/" : "") ;
			String imgPath = firstPath + var("CDANK") + "/" + var("CDSITSU") + "." + Utils.getSuffix(line("QAIMAGE")) ;
			set("IMGNAI", escQuote(imgPath));
			set("IMGSNAI", escQuote(Utils.getSuffix(imgPath)));
			(new File(imgNewPath + imgPath)).getParentFile().mkdirs();
			FileUtil.copy(sourcePath, imgNewPath + imgPath);
		}
		}

		// 質問の挿入
		sql("insert into AN02(USERID,CDANK,CDSITSU,SEQNO,NAIYO,SITSUGRP,IMGNAI,IMGSNAI,FGKEY,FGMUST,KBUNRUI,KLENGTH,KNOTE,SUONELINE,RSCODE,INIVAL,CSKEY,CSWAY,SUCS,VDCDTN,SUPTRITSU,KAISETSU,BIKO,FGJ,DYSET,PGSET,PGPSET,USRSET,DYUPD,PGUPD,PGPUPD,USRUPD) values ('{@CON.USERID}','{@CDANK}','{@CDSITSU}',{@SEQNO},[QANAIYO],'{@SITSUGRP}','{@IMGNAI}','{@IMGSNAI}','{@FGKEY}','{@FGMUST}',[KBUNRUI],{@KLENGTH},'{@KNOTE}',{@SUONELINE},'{@RSCODE}','{@INIVAL}','{@CSKEY}','{@CSWAY}',{@SUCS},'{@VDCDTN}',{@SUPTRITSU},'{@KAISETSU}','','0','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}')");

		//　拡張属性処理
		if (!call("an.ColumnRes", "CDANK,CDSITSU,NAIYO,KBUNRUI,KLENGTH,CDKH"
								  , "{@CDANK},{@CDSITSU},[QANAIYO],[KBUNRUI],200,A"))
			return false;

		// The counters advance only after both the AN02 insert and ColumnRes succeed. qcnt*10
		// gives questions SEQNO 10, 20, 30, and resetting acnt makes each question's answers start
		// again at 10.
		qcnt++;
		acnt = 1;

		return true;
	}

	/**
	 * アンケート回答を挿入する。
	 *
	 * @param line 現在登録しようとしているLine番号
	 * @return エラー発生の場合は、false、それ以外はtrue
	 */
	private boolean insertAN03(final int line){
		// 回答コード
		String seq = StringUtil.valueOf(seq("AN03S01"));
		set("KVAL", "V" + StringUtil.intFill(seq,9));
		set("SEQNO",  StringUtil.valueOf(acnt * 10));

		// 回答画像名
		set("IMGKVAL", null);
		set("IMGSKVAL", null);

		// その他
		if (isLine("FGOTHER")){
		set("FGOTHER", ("1".equals(line("FGOTHER")) ? "1" : "0"));
		} else {
			// Without an FGOTHER column, the trimmed answer text is looked up between pipe
			// delimiters so that only whole entries match. For example, ' その他 ' trims to その他 and
			// sets 1, while その他の sets 0.
			String qaNaiyo = line("QANAIYO").trim(); // 前と後の空白を取り除き。
			set("FGOTHER", ("|そのた|その他|OTHER|Other|other|".indexOf("|" + qaNaiyo + "|") >= 0 ? "1" : "0"));
		}

		// 回答リスト
		set("RKCODE", escQuote(!isLine("RCODE") ? null : line("RCODE")));

		// 正解1:正解0:不正解
		set("FGCORRECT", escQuote(!isLine("FGCORRECT") ? null : line("FGCORRECT")));

		// 画像処理
		if (isLine("QAIMAGE")){
			if (line("QAIMAGE") != null && line("QAIMAGE").length() > 0){
			String sourcePath = fileMap.get(line("QAIMAGE")) ;	// 画像の存在パス
			String firstPath = ("1".equals(var("FGTEMPLATE")) ? "template/" : "") ;
			// Answer images nest one level deeper than question images, under
			// <CDANK>/<CDSITSU>/<KVAL>.<suffix>, using the question code that insertAN02 left in
			// CDSITSU.
			String imgPath = firstPath + var("CDANK") + "/" + var("CDSITSU") + "/" + var("KVAL") + "." + Utils.getSuffix(line("QAIMAGE")) ;
			set("IMGKVAL", escQuote(imgPath));
			set("IMGSKVAL", escQuote(Utils.getSuffix(imgPath)));
			(new File(imgNewPath + imgPath)).getParentFile().mkdirs();
			FileUtil.copy(sourcePath, imgNewPath + imgPath);
		}
		}

		// 回答の挿入
		sql("insert into AN03(USERID,CDANK,CDSITSU,KVAL,SEQNO,KNAME,IMGKVAL,IMGSKVAL,FGOTHER,RKCODE,FGCORRECT,BIKO,FGJ,DYSET,PGSET,PGPSET,USRSET,DYUPD,PGUPD,PGPUPD,USRUPD) values ('{@CON.USERID}','{@CDANK}','{@CDSITSU}','{@KVAL}',{@SEQNO},[QANAIYO],'{@IMGKVAL}','{@IMGSKVAL}','{@FGOTHER}','{@RKCODE}','{@FGCORRECT}','','0','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}','{@CON.YMDH}','{@CON.PGID}','{@CON.PGPID}','{@CON.USERID}')");

		// After three answers acnt is 4; updateSuoneLine compares this count against 6 to detect
		// five or fewer answers.
		acnt ++;

		return true;
	}

	/**
	 * 最後に呼び出されます。<br>
	 *
	 * @return 通常true、エラーが発生した場合False
	 */
	@Override
	protected boolean last(){
		// 一時フォルダ削除
		if (imgOrigPath != null)
			FileUtil.deleteFiles(new File(imgOrigPath));

		//------------------------------------------ 最後の行が回答の場合、最後の質問の縦並びを更新する ------------------------------------------//
		if ("A".equals(var("QAKBN")))
			updateSuoneLine();

		// The final question is adjusted here only when the table ends with an answer row, because
		// no later question row triggers updateSuoneLine. The encrypted key is handed back before
		// the check, and last() returns AnkCheck's result for the new CDANK.
		rtn(var("CRYPTKEY"));	// 暗号化キーを戻す
		return call("an.AnkCheck", "CDANK", "{@CDANK}");

	}

	/**
	 * アンケート質問の「縦並び」を変更する（選択肢数が５以下の場合）。SUONELINE = 5.
	 *
	 * @return エラー発生の場合は、false、それ以外はtrue
	 */
	private boolean updateSuoneLine(){
		// AN02の「縦並び」を変更する（一覧に縦並び列がなく、選択肢数 <= 5）
		if (!isLine("SUONELINE") && vari("SUONELINE") > 0 && acnt <= 6){
			// Applies when no SUONELINE column was supplied, the question got a nonzero default
			// (e.g. RADIO) and it has at most five answers. Five answers leave acnt at 6, while
			// six leave it at 7 and skip the update.
			sql("update AN02 set SUONELINE = 5 where CDANK = '{@CDANK}' and CDSITSU = '{@CDSITSU}' ");
		}

		return true;
	}

	/**
	 * Doubles single quotes so the value can sit inside a quoted SQL literal, e.g. it's becomes
	 * it''s; null passes through unchanged.
	 */
	private static String escQuote(final String val) {
		return val == null ? null : val.replace("'", "''");
	}

	/**
	 * 展開したイメージファイルのファイル名と絶対パスをMapに設定する（再帰メソッド）。
	 * xxx.jpg => D:/.../xxx.jpg
	 *
	 * @param file ファイルまたはフォルダ
	 * @param map Map（xxx.jpg => D:/.../xxx.jpg）
	 */
	private static void getFileMap(File file, Map<String, String> map) {
		if (map == null)
			return;

		// Keys are bare file names, so files with the same name in different subfolders collapse
		// into one entry, and the one visited last wins.
		if (file.isFile()) {
			map.put(file.getName(), file.getAbsolutePath());	//Key = file name , Value: absolute path.
		}
		else if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				getFileMap(files[i], map);
			}
		}
	}



}
