package an;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.opengion.fukurou.security.HybsCryptography;

class RespondentTest extends LogicTest {

	@Test
	void addRespondentsWithEncryptedIds() throws Exception {
		assertTrue(run("AN0006A", "K\tKTSID\tNMKTS\tMAILAD\tKTSTAGS", "A\tk1\tKei\tk1@x.jp\tg1,g2", "A\tk2\tKo\tk2@x.jp\tg3").isOk());
		assertEquals("u1,k1,g1,g2,1;u1,k2,g3,1", query("select USERID,KTSID,KTSTAGS,FGJ from AN05 order by KTSID"));
		assertEquals("k2", new HybsCryptography().decrypt(query("select CRYPTID from AN05 where KTSID = 'k2'")));
	}
}
