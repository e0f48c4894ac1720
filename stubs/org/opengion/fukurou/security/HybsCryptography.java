/*
 * Stand-in for the host's cipher: AES with the CRYPT_KEY setting (16 characters), as hex text.
 */
package org.opengion.fukurou.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.opengion.hayabusa.common.HybsSystem;

public class HybsCryptography {
	private final SecretKeySpec key = new SecretKeySpec(HybsSystem.sys("CRYPT_KEY").getBytes(StandardCharsets.UTF_8), "AES");

	public String encrypt(final String text) {
		return HexFormat.of().formatHex(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(final String hex) {
		return new String(run(Cipher.DECRYPT_MODE, HexFormat.of().parseHex(hex)), StandardCharsets.UTF_8);
	}

	private byte[] run(final int mode, final byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
