/*
 * Registers respondents through a TABLE run and checks which respondents may enter a survey. Each
 * stored CRYPTID must decrypt back to its KTSID. That value serves as UID when the survey is
 * opened with FGKOKAI 3.
 */
package an;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.opengion.fukurou.security.HybsCryptography;

class RespondentTest extends LogicTest {

	private boolean addRespondents() throws Exception {
		// k1 carries tags g1 and g2, and k2 carries only g3.
		return run("AN0006A", "K\tKTSID\tNMKTS\tMAILAD\tKTSTAGS", "A\tk1\tKei\tk1@x.jp\tg1,g2", "A\tk2\tKo\tk2@x.jp\tg3").isOk();
	}

	@Test
	void addRespondentsWithEncryptedIds() throws Exception {
		assertTrue(addRespondents());
		assertEquals("u1,k1,g1,g2,1;u1,k2,g3,1", query("select USERID,KTSID,KTSTAGS,FGJ from AN05 order by KTSID"));
		assertEquals("k2", new HybsCryptography().decrypt(query("select CRYPTID from AN05 where KTSID = 'k2'")));
	}

	@Test
	void respondentMayAnswerByTag() throws Exception {
		create("Q\t感想\tTEXT");
		run("AN0001A2", "CDANK=A000000001", "FGKOKAI=3", "FGSHUBETSU=1");
		run("AN0007A", "CDANK=A000000001", "FGKOKAI=3", "KTSTAGS=g1");
		addRespondents();
		String uid = query("select CRYPTID from AN05 where KTSID = 'k1'");
		assertEquals("k1", run("OP0002S", "CDANK=A000000001", "FGKOKAI=3", "UID=" + uid).getRtn());
		assertEquals("k1", run("OP0002S", "CDANK=A000000001", "FGKOKAI=1", "CON.USERID=k1").getRtn());
		// k2 has no g1, the tag saved for the survey, so the entry is refused with ANE0005.
		assertEquals("ANE0005", ids(run("OP0002S", "CDANK=A000000001", "FGKOKAI=1", "CON.USERID=k2")));
	}
}
