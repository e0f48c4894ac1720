/*
 * Checks user registration and changes to the profile and password. It looks at the AN04 row each
 * logic stores and at the image copied from an upload folder into the user's image folder. It also
 * checks the message ids recorded for refused input. Refused runs must leave the stored row as it
 * was.
 */
package an;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.opengion.fukurou.business.BizLogic;
import org.opengion.fukurou.security.HybsCryptography;

class UserTest extends LogicTest {

	private BizLogic register(final String userid, final String mail, final String image) throws Exception {
		// The password and mail address are each given twice for the confirmation checks. The
		// apostrophe in the name must be stored as is.
		return run("OP1010A", "USERID=" + userid, "PASSWD=secret", "PASSWD2=secret", "MAILAD=" + mail, "MAILAD2=" + mail,
				"NAME_JA=O'Brien", "TEMPDIR=up1", "IMGUSER=" + image);
	}

	@Test
	void registerSavesTheUserAndCopiesTheImage() throws Exception {
		Path temp = Files.createDirectories(Path.of("target/web/filetemp/up1"));
		Files.write(temp.resolve("me.png"), new byte[] {1, 2});
		BizLogic logic = register("u9", "u9@x.jp", "me.png");
		assertTrue(logic.isOk());
		assertEquals("u9", new HybsCryptography().decrypt(logic.getRtn()));
		// A new user gets role USER and FGJ 0, and the password is stored exactly as given.
		assertEquals("u9,secret,USER,u9@x.jp,me.png,0", query("select USERID,PASSWD,ROLES,MAILAD,IMGUSER,FGJ from AN04"));
		assertTrue(Files.exists(Path.of("target/web/userimages/u9/me.png")));
		// The upload folder is deleted once the image has been copied.
		assertFalse(Files.exists(temp));
	}

	@Test
	void registerWithoutTempFolderKeepsTheUploads() throws Exception {
		Files.createDirectories(Path.of("target/web/filetemp/up2"));
		Files.write(Path.of("target/web/filetemp/me.png"), new byte[] {1});
		// With an empty TEMPDIR the run fails with ANE0017, even though filetemp/me.png exists.
		assertEquals("ANE0017", ids(run("OP1010A", "USERID=u9", "PASSWD=secret", "PASSWD2=secret", "MAILAD=u9@x.jp",
				"MAILAD2=u9@x.jp", "TEMPDIR=", "IMGUSER=me.png")));
		// Other upload folders such as up2 must not be deleted by a failed run.
		assertTrue(Files.exists(Path.of("target/web/filetemp/up2")));
	}

	@Test
	void registerRefusesATakenUserid() throws Exception {
		register("u1", "a@x.jp", "");
		BizLogic logic = register("u1", "b@x.jp", "");
		// The repeated userid is refused with ANE0015, and the first user's mail address is kept.
		assertEquals("ANE0015", ids(logic));
		assertEquals("a@x.jp", query("select MAILAD from AN04"));
	}

	@Test
	void registerChecksPasswordsAndMailAndImageName() throws Exception {
		register("u1", "a@x.jp", "");
		// A mail address already used by u1 gives ANE0018.
		assertEquals("ANE0018", ids(register("u2", "a@x.jp", "")));
		// All five ids come from one run, so the checks keep going after the first fault instead
		// of stopping there.
		assertEquals("ANE0019,ANE0020,ANE0021,ANE0022,ANE0025", ids(run("OP1010A", "USERID=u3", "PASSWD=abc", "PASSWD2=abd",
				"MAILAD=bad", "MAILAD2=bad2", "IMGUSER=me.txt")));
		assertEquals("u1", query("select USERID from AN04"));
	}

	@Test
	void changeProfileAndPassword() throws Exception {
		register("u1", "a@x.jp", "");
		// These logics take no USERID and change the user named by CON.USERID, which run() sets to
		// u1.
		assertTrue(run("OP1011A", "NAME_JA=New", "MAILAD=n@x.jp", "MAILAD2=n@x.jp", "UPROFILE=I'm here").isOk());
		assertTrue(run("OP1012A", "PASSWD=new'pass", "PASSWD2=new'pass").isOk());
		assertEquals("New,n@x.jp,I'm here,new'pass", query("select NAME_JA,MAILAD,UPROFILE,PASSWD from AN04"));
	}

	@Test
	void passwordChangeRefusesMismatchAndShortPassword() throws Exception {
		register("u1", "a@x.jp", "");
		// A three-letter password that also differs from its confirmation gives both ids, and the
		// stored password is left unchanged.
		assertEquals("ANE0019,ANE0021", ids(run("OP1012A", "PASSWD=abc", "PASSWD2=abd")));
		assertEquals("secret", query("select PASSWD from AN04"));
	}
}
