/*
 * Runs four single-call logics and checks each one's return text or recorded message. They cover
 * the file-type suffix, the failure for a missing required value, filling a mail template and
 * moving through a question list.
 */
package an;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;
import org.opengion.fukurou.business.BizLogic;

class EntryLogicTest extends LogicTest {

	@Test
	void fileTypeIsTheLowerCaseSuffix() throws Exception {
		assertEquals("jpg", run("AN0003S", "FILE=photo.JPG").getRtn());
	}

	@Test
	void fileTypeWithoutFileFailsAsRequired() throws Exception {
		BizLogic logic = run("AN0003S");
		assertFalse(logic.isOk());
		assertEquals("ERR0012", ids(logic));
	}

	@Test
	void requestMailIsFilledIn() throws Exception {
		assertEquals("go http://h/a to ans", run("AN0007S", "CDANK=A1", "MAILTEXT=go [URL] to [KAITO]", "URL=http://h/a", "KAITO=ans").getRtn());
	}

	@Test
	void nextAndPreviousQuestionWrapRound() throws Exception {
		// NEXT from the last code wraps to the first, and BACK from the first wraps to the last.
		assertEquals("S1", run("AN0101S", "CDSITSU=S3", "TYPE=NEXT", "CDSITSU_SEQ_LIST=S1,S2,S3").getRtn());
		assertEquals("S3", run("AN0101S", "CDSITSU=S1", "TYPE=BACK", "CDSITSU_SEQ_LIST=S1,S2,S3").getRtn());
	}
}
