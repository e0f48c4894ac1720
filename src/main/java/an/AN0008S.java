/*
 * Packs a survey's image folder into images.zip under the current user's file area. check needs
 * QAIMAGE_ORIG to be present and CDANK to be a bare file name, so CDANK names an entry directly
 * inside the image folder. logic confirms that each listed image exists under imgPath. It zips
 * only when at least one non-empty name was listed.
 */
package an;

import java.io.File;

import org.opengion.fukurou.business.BizLogic_ENTRY;
import org.opengion.fukurou.util.StringUtil;
import org.opengion.fukurou.util.ZipFileUtil;
import org.opengion.hayabusa.common.HybsSystem;

/**
 * アンケート画像アーカイブ作成実行クラスです。<br>
 *
 */
public class AN0008S extends BizLogic_ENTRY {

	protected boolean check() {
		if(var("QAIMAGE_ORIG")==null){
			return false;
		}
		return must("CDANK") && Utils.checkFileName(var("CDANK"));
	}

	
	/**
	 * Base folder for survey images, built once from REAL_PATH when the class loads.
	 */
	private static final String imgPath = HybsSystem.sys("REAL_PATH")+"ankimages"+File.separator;

	protected boolean logic() {
		String arcFile = HybsSystem.sys("REAL_PATH")+HybsSystem.sys("FILE_URL")
						+var("CON.USERID")+File.separator+"images.zip";
		
		boolean exImg = false;
		
		String[] imagesOrig = StringUtil.csv2Array(var("QAIMAGE_ORIG"));
		for(String imageOrig : imagesOrig){
			if(imageOrig!=null && imageOrig.length()>0){
				File tgtFile = new File(imgPath+imageOrig);
				// A missing file raises ANE0017 with its name, but it still counts toward exImg.
				if(!tgtFile.exists()){
					error(2,"ANE0017",new String[]{imageOrig});
				}
				exImg = true;
			}
		}
		if(exImg){
			new File(arcFile).getParentFile().mkdirs();
			// With FGTEMPLATE "1" the source is imgPath + "template/" + CDANK; otherwise it is
			// imgPath + CDANK.
			String target = "1".equals(var("FGTEMPLATE"))?("template"+File.separator):"";
			ZipFileUtil.compress(imgPath+target+var("CDANK"),arcFile);
		}
		return true;
	}
}
