/*
 * Builds surveys and quizzes through the AN0001A TABLE logic. It checks the rows in AN01, AN02,
 * AN03 and AN06, and the images moved under target/web. It also covers the rules applied when a
 * quiz is finished or its questions are edited. Runs that are refused must leave no rows behind.
 */
package an;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.opengion.fukurou.business.BizLogic;
import org.opengion.fukurou.security.HybsCryptography;
import org.opengion.fukurou.util.ZipFileUtil;

class SurveyTest extends LogicTest {
	/**
	 * Two RADIO questions weighted 30 and 10. The fifth column is FGCORRECT: 1 on the answers 2
	 * and 4, and 0 on 3.
	 */
	private static final String[] QUIZ = {"Q\t1+1\tRADIO\t30", "A\t2\t\t\t1", "A\t3\t\t\t0", "Q\t2+2\tRADIO\t10", "A\t4\t\t\t1"};

	/** Creates survey A000000001 from a zip of images, its first question with the image q1.png. */
	private BizLogic createWithImage() throws Exception {
		Path pics = Files.createDirectories(Path.of("target/web/zipsrc/pics"));
		Files.write(pics.resolve("q1.png"), new byte[] {1});
		Files.createDirectories(Path.of("target/web/filetemp/u1"));
		// The archive holds pics/q1.png, so the logic must find the image named q1.png inside that
		// subfolder.
		ZipFileUtil.compress("target/web/zipsrc", "target/web/filetemp/u1/img.zip");
		return create("Q\t色は？\tRADIO\t\t\tq1.png", "A\t赤", "A\t青", "A\t黄", "Q\tご意見\tTEXTAREA");
	}

	@Test
	void createSurveyWithImages() throws Exception {
		BizLogic logic = createWithImage();
		assertTrue(logic.isOk(), logic.getMessages()::toString);
		// The return value is the new survey code in encrypted form.
		assertEquals("A000000001", new HybsCryptography().decrypt(logic.getRtn()));
		assertEquals("A000000001,0", query("select CDANK,FGJ from AN01"));
		// The image is stored under the survey code and named after its question. Without a given
		// length, RADIO gets 200 and TEXTAREA 4000. The TEXTAREA question has no image, so its
		// IMGNAI is empty.
		assertEquals("S000000001,RADIO,200,A000000001/S000000001.png;S000000002,TEXTAREA,4000,",
				query("select CDSITSU,KBUNRUI,KLENGTH,IMGNAI from AN02 order by CDSITSU"));
		assertEquals("S000000001,V000000001,赤;S000000001,V000000002,青;S000000001,V000000003,黄",
				query("select CDSITSU,KVAL,KNAME from AN03 order by KVAL"));
		assertEquals("S000000001,色は？,LABEL,RADIO2,200;S000000002,ご意見,TEXTAREA,TEXTAREA,4000",
				query("select CDSITSU,NAIYO,RENDERER,EDITOR,KLENGTH from AN06 where FGJ = '1' order by CDSITSU"));
		assertTrue(Files.exists(Path.of("target/web/ankimages/A000000001/S000000001.png")));
		// The unpacked temporary folder must be gone after the run.
		assertFalse(Files.exists(Path.of("target/web/filetemp/u1/imgtemp")));
	}

	@Test
	void createKeepsTheKeyFlag() throws Exception {
		// Rows are built by hand here because create() has no FGKEY column.
		assertTrue(run("AN0001A", "K\tQAKBN\tQANAIYO\tKBUNRUI\tFGKEY", "A\tQ\t名前\tTEXT\t1", "A\tQ\t感想\tTEXT\t0").isOk());
		assertEquals("1;0", query("select FGKEY from AN02 order by CDSITSU"));
	}

	@Test
	void archiveSurveyImages() throws Exception {
		createWithImage();
		Path zip = Path.of("target/web/filetemp/u1/images.zip");
		Files.deleteIfExists(zip);
		// QAIMAGE_ORIG is the stored path below the images folder. The zip must hold the file
		// under its bare name, one byte long as written above.
		assertTrue(run("AN0008S", "CDANK=A000000001", "QAIMAGE_ORIG=A000000001/S000000001.png").isOk());
		try (ZipFile images = new ZipFile(zip.toFile())) {
			assertEquals(1, images.getEntry("S000000001.png").getSize());
		}
		// A path to a file that does not exist gives ANE0017.
		assertEquals("ANE0017", ids(run("AN0008S", "CDANK=A000000001", "QAIMAGE_ORIG=A000000001/none.png")));
	}

	@Test
	void createRefusesBadQuestionsAndSavesNothing() throws Exception {
		// An unknown type gives ANE0014, and a RADIO question without answers gives ANE0010. The
		// answers その他 and other together give ANE0012.
		assertEquals("ANE0014", ids(create("Q\t質問\tSLIDER")));
		assertEquals("ANE0010", ids(create("Q\t質問\tRADIO")));
		assertEquals("ANE0012", ids(create("Q\t質問\tRADIO", "A\tその他", "A\tother")));
		// None of the three refused runs leaves a row in AN01, AN02 or AN06.
		assertEquals("0,0,0", query("select (select count(*) from AN01),(select count(*) from AN02),(select count(*) from AN06)"));
	}

	@Test
	void finishQuizSetsFgjAndPoints() throws Exception {
		create(QUIZ);
		assertTrue(run("AN0001A2", "CDANK=A000000001", "NMANK=Quiz", "FGKOKAI=1", "FGSHUBETSU=2").isOk());
		assertEquals("Quiz,1,2", query("select NMANK,FGJ,FGSHUBETSU from AN01"));
		// POINT splits 100 by weight: 30*100/40 = 75 and 10*100/40 = 25. Finishing also sets FGJ
		// to 1 on the questions and their answers.
		assertEquals("1,75;1,25", query("select FGJ,POINT from AN02 order by CDSITSU"));
		assertEquals("1", query("select distinct FGJ from AN03"));
	}

	@Test
	void finishQuizChecksItsRules() throws Exception {
		// Each quiz breaks one rule: a TEXT question, an answer with no FGCORRECT, a weight of 0,
		// and an その他 answer. The ids below follow the same order.
		String[][] quizzes = {{"Q\t1+1\tTEXT\t10"}, {"Q\t1+1\tRADIO\t10", "A\t2"}, {"Q\t1+1\tRADIO\t0", "A\t2\t\t\t1"},
				{"Q\t1+1\tRADIO\t10", "A\t2\t\t\t1", "A\tその他"}};
		String[] errors = {"ANE0029", "ANE0030", "ANE0031", "ANE0033"};
		for (int i = 0; i < quizzes.length; i++) {
			// Every create makes a new survey, so the code is read from the return value instead
			// of being fixed.
			String cdank = new HybsCryptography().decrypt(create(quizzes[i]).getRtn());
			assertEquals(errors[i], ids(run("AN0001A2", "CDANK=" + cdank, "FGKOKAI=1", "FGSHUBETSU=2")));
		}
		// No refused finish may raise the FGJ of any survey above 0.
		assertEquals("0", query("select distinct FGJ from AN01"));
	}

	@Test
	void editQuestionsKeepsTheirResourcesAndPoints() throws Exception {
		create(QUIZ);
		assertTrue(run("AN0003A", "CDANK=A000000001", "FGSHUBETSU=2", "K\tUNIQ\tCDSITSU\tNAIYO\tKBUNRUI\tKLENGTH\tSUPTRITSU",
				"A\t\t\t日付\tYMD\t\t20", "A\t\t\t名前\tTEXT\t50\t20", "D\t1\tS000000001\t1+1\tRADIO\t200\t30").isOk());
		// S000000001 is retired with FGJ 9 and no POINT. The remaining weights 10, 20 and 20 sum
		// to 50, giving 10*100/50 = 20 and 20*100/50 = 40. The unedited S000000002 keeps FGJ 0,
		// and YMD without a length gets 8.
		assertEquals("S000000001,9,200,null;S000000002,0,200,20;S000000003,1,8,40;S000000004,1,50,40",
				query("select CDSITSU,FGJ,KLENGTH,POINT from AN02 order by CDSITSU"));
		// The deleted question's resource is retired, while every other question has an active
		// one.
		assertEquals("S000000001,9;S000000002,1;S000000003,1;S000000004,1", query("select CDSITSU,FGJ from AN06 order by CDSITSU"));
	}

	@Test
	void checkFindsASurveyWithoutQuestions() throws Exception {
		// A survey code that has no questions in the empty database gives ANE0009.
		assertEquals("ANE0009", ids(run("AnkCheck", "CDANK=A000000009")));
	}
}
