/*
 * Runs the survey maintenance logics against one finished survey built before each test. Each test
 * asserts success or the message id recorded, then reads AN01, AN02 or AN03 back through query()
 * to check what was stored or left untouched.
 */
package an;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SurveyJobsTest extends LogicTest {

	/** Finished survey A000000001: questions S000000001 to S000000003, answers V000000001 to V000000003. */
	@BeforeEach
	void survey() throws Exception {
		// Each test opens a fresh in-memory database, so the code sequences start anew and the
		// codes named above hold in every test.
		create("Q\t色\tRADIO", "A\t赤", "A\t青", "Q\t形\tRADIO", "A\t丸", "Q\t感想\tTEXT");
		assertTrue(run("AN0001A2", "CDANK=A000000001", "NMANK=Colors", "FGKOKAI=0", "FGSHUBETSU=1").isOk());
	}

	@Test
	void changePublishAndDeleteSurvey() throws Exception {
		String head = "K\tUNIQ\tCDANK\tNMANK\tFGKOKAI";
		assertTrue(run("AN0002A", head, "C\t1\tA000000001\tNew\t1").isOk());
		// Moving a published survey back to FGKOKAI 0 is refused with ANE0008. The refused run
		// leaves the name New from the first change.
		assertEquals("ANE0008", ids(run("AN0002A", head, "C\t1\tA000000001\tBack\t0")));
		assertEquals("New,1,1", query("select NMANK,FGKOKAI,FGJ from AN01"));
		assertTrue(run("AN0002A", head, "D\t1\tA000000001\tNew\t1").isOk());
		assertEquals("9", query("select FGJ from AN01"));
	}

	@Test
	void publishingChecksTheSurvey() throws Exception {
		// Deleting the only answer of S000000002 leaves a RADIO question without answers.
		// Publishing then fails with ANE0010, and AN01 keeps its old name and FGKOKAI.
		assertTrue(run("AN0004A", "CDANK=A000000001", "K\tUNIQ\tCDSITSU", "D\t3\tS000000002").isOk());
		assertEquals("ANE0010", ids(run("AN0002A", "K\tUNIQ\tCDANK\tNMANK\tFGKOKAI", "C\t1\tA000000001\tNew\t1")));
		assertEquals("Colors,0", query("select NMANK,FGKOKAI from AN01"));
	}

	@Test
	void addChangeAndDeleteAnswers() throws Exception {
		// Added answers take the next codes, V000000004 and V000000005. A D row keeps its AN03 row
		// with FGJ 9 instead of removing it.
		assertTrue(run("AN0004A", "CDANK=A000000001", "K\tUNIQ\tCDSITSU\tSEQNO\tKNAME", "A\t\tS000000001\t30\t黄",
				"A\t\tS000000001\t40\t緑", "C\t1\tS000000001\t10\t赤い", "D\t2\tS000000001\t20\t青").isOk());
		assertEquals("V000000001,赤い,1;V000000002,青,9;V000000003,丸,1;V000000004,黄,1;V000000005,緑,1",
				query("select KVAL,KNAME,FGJ from AN03 order by KVAL"));
	}

	@Test
	void saveWhoTheSurveyIsSentTo() throws Exception {
		assertTrue(run("AN0007A", "CDANK=A000000001", "FGKOKAI=3", "KTSTAGS=Tom's team", "IRAIADDRS=x@x.jp").isOk());
		// With FGKOKAI 3 the tag is saved with its apostrophe intact, IRAIADDRS is stored empty
		// and IRAIMLDT stays null.
		assertEquals("Tom's team,,null", query("select KTSTAGS,IRAIADDRS,IRAIMLDT from AN01"));
		assertTrue(run("AN0007A", "CDANK=A000000001", "FGKOKAI=1", "IRAIADDRS=a@x.jp", "MAIL=true").isOk());
		// With MAIL the addresses and a mail date are stored, while the tag from the first run is
		// kept.
		assertEquals("Tom's team,a@x.jp,TRUE", query("select KTSTAGS,IRAIADDRS,IRAIMLDT is not null from AN01"));
	}

	@Test
	void changeNamePeriodAndSettings() throws Exception {
		assertTrue(run("AN0008A", "CDANK=A000000001", "NMANK=Tom's survey", "SMANK=sub", "DYKSTR=20270101", "DYKEND=20270131",
				"FGNODPL=1", "FGRESDISP=0", "FGSHUBETSU=1").isOk());
		assertEquals("Tom's survey,sub,20270101,20270131,1,0,1", query("select NMANK,SMANK,DYKSTR,DYKEND,FGNODPL,FGRESDISP,FGSHUBETSU from AN01"));
	}

	@Test
	void markKeyQuestions() throws Exception {
		assertTrue(run("AN0101A", "CDANK=A000000001", "FGKEY=S000000002").isOk());
		// The second list replaces the first, so S000000002 drops back to 0.
		assertTrue(run("AN0101A", "CDANK=A000000001", "FGKEY=S000000001,S000000003").isOk());
		assertEquals("1;0;1", query("select FGKEY from AN02 order by CDSITSU"));
	}
}
