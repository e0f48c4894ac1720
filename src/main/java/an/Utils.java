/*
 * Static helpers for survey question types and uploaded file names. The get methods map a question
 * type code (bunrui) to a column length, database class, renderer, editor, type and parameter, and
 * each falls back to a default for unknown codes. checkImageName builds on checkFileName and
 * getSuffix to accept only bare names with common image suffixes. All shown members are static,
 * even though the class extends BizLogic_ENTRY.
 */
package an;

import java.io.File;
import java.util.Locale;

import org.opengion.fukurou.business.BizLogic_ENTRY;

/**
 * アンケートのユーティリティ共通メソッドクラスです。<br>
 *
 */
public class Utils extends BizLogic_ENTRY {
	/**
	 * Dates get fixed widths: "YMD" gives 8, "YM" gives 6 and "TEXTAREA" gives 4000. Other types
	 * keep the given size, so TEXT with 40 returns 40.
	 */
	public static int getLength(String bunrui,int size){
		if("YMD".equals(bunrui)){
			return 8;
		} else if("YM".equals(bunrui)){
			return 6;
		} else if("TEXTAREA".equals(bunrui)){
			return 4000;
		} else {
			return size;
		}
	}
	/**
	 * Ignores bunrui and always returns "VARCHAR2".
	 */
	public static String getDbcls(String bunrui){
		return "VARCHAR2";
	}
	/**
	 * Only TEXTAREA, YMD and YM get their own renderer. Every other code, known or unknown, is
	 * shown as LABEL.
	 */
	public static String getRenderer(String bunrui){
		if("TEXT".equals(bunrui)){
			return "LABEL";
		} else if("XTEXT".equals(bunrui)){
			return "LABEL";
		} else if("TEXTAREA".equals(bunrui)){
			return "TEXTAREA";
		} else if("YMD".equals(bunrui)){
			return "YMD";
		} else if("YM".equals(bunrui)){
			return "YM";
		} else if("CHBOX".equals(bunrui)){
			return "LABEL";
		} else if("RADIO".equals(bunrui)){
			return "LABEL";
		} else if("MENU".equals(bunrui)){
			return "LABEL";
		} else {
			return "LABEL";
		}
	}
	/**
	 * CHBOX and RADIO use the "2" editors, while MENU and unknown codes fall back to TEXT.
	 */
	public static String getEditor(String bunrui){
		if("TEXT".equals(bunrui)){
			return "TEXT";
		} else if("XTEXT".equals(bunrui)){
			return "TEXT";
		} else if("TEXTAREA".equals(bunrui)){
			return "TEXTAREA";
		} else if("YMD".equals(bunrui)){
			return "YMD";
		} else if("YM".equals(bunrui)){
			return "YM";
		} else if("CHBOX".equals(bunrui)){
			return "CHBOX2";
		} else if("RADIO".equals(bunrui)){
			return "RADIO2";
		} else if("MENU".equals(bunrui)){
			return "TEXT";
		} else {
			return "TEXT";
		}
	}
	/**
	 * TEXT and TEXTAREA map to "KX", the choice types map to "XK", and XTEXT and unknown codes map
	 * to "X".
	 */
	public static String getDbtype(String bunrui){
		if("TEXT".equals(bunrui)){
			return "KX";
		} else if("XTEXT".equals(bunrui)){
			return "X";
		} else if("TEXTAREA".equals(bunrui)){
			return "KX";
		} else if("YMD".equals(bunrui)){
			return "YMD";
		} else if("YM".equals(bunrui)){
			return "YM";
		} else if("CHBOX".equals(bunrui)){
			return "XK";
		} else if("RADIO".equals(bunrui)){
			return "XK";
		} else if("MENU".equals(bunrui)){
			return "XK";
		} else {
			return "X";
		}
	}
	/**
	 * TEXTAREA gets "4,60"; all other codes get an empty string.
	 */
	public static String getParam(String bunrui){
		if("TEXTAREA".equals(bunrui)){
			return "4,60";
		} else {
			return "";
		}
	}
	
	/**
	 * イメージとして登録可能なファイル名（拡張子）かチェックします。<br>
	 *
	 * @param fileName ファイル名（拡張子）
	 * @return 登録可能な場合は true
     */
    public static boolean checkImageName( String fileName ){
        if( !checkFileName( fileName ) ) {
        	return false;
        }
        
        // A name without a dot yields null and is rejected. The suffix test ignores case, so
        // "A.JPG" passes.
        String suffix = getSuffix( fileName );
        if( suffix == null ) {
            return false;
        }
        if( ! suffix.equalsIgnoreCase( "jpg" ) 
            && ! suffix.equalsIgnoreCase( "jpeg" ) 
            && ! suffix.equalsIgnoreCase( "bmp" ) 
            && ! suffix.equalsIgnoreCase( "gif" ) 
            && ! suffix.equalsIgnoreCase( "png" ) ) {
            return false;
        }
        return true;
    }
    
    /**
     * フォルダの直下を指すファイル名（区切り文字を含まず、「.」「..」でない）かチェックします。<br>
     *
     * @param fileName ファイル名
     * @return フォルダの直下を指す場合は true
     */
    public static boolean checkFileName( String fileName ){
        // File.getName drops any leading path, so "../x.png" becomes "x.png", no longer equals the
        // input, and fails. "." and ".." are excluded separately because getName returns them
        // unchanged.
        return fileName != null && fileName.length() > 0 && fileName.equals( new File( fileName ).getName() )
            && !".".equals( fileName ) && !"..".equals( fileName );
    }

    /**
     * 指定されたファイル名から拡張子を取り出します。<br>
     *
     * @param fileName ファイル名（拡張子）
     * @return 拡張子の文字列
     */
    public static String getSuffix(String fileName ) {
        String suffix = null;

        if( fileName != null ) {
            // The last dot decides: "photo.tar.gz" gives "gz", and "photo." gives an empty suffix.
            int sufIdx = fileName.lastIndexOf( '.' );

            if( sufIdx >= 0 ) {
                suffix = fileName.substring( sufIdx + 1 ).toLowerCase( Locale.JAPAN );
            }
        }

        return suffix;
    }
}
