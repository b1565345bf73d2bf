/*
 * Encrypts and decrypts strings with DES or triple DES (DESede) in CBC mode with PKCS5 padding,
 * and carries the result as Base64 text. The constructor checks the key and scheme and builds a
 * key spec and a key factory once. Each encrypt or decrypt call makes the secret key again from
 * them and creates a new Cipher. encrypt writes the IV in front of the ciphertext, and decrypt
 * splits the decoded bytes at the cipher block size to get it back, so both sides must use the
 * same scheme and key. Crypto failures are wrapped in EncryptionException, and bad arguments raise
 * IllegalArgumentException.
 */
package com.hikvision.ivms4520ezviz.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 *	Des字符串加解密
 */
public class StringEncrypUtil {

	public static final String DES_ENCRYPTION_SCHEME = "DES";
	/**
	 * Triple DES, with a 24-byte key read by DESedeKeySpec.
	 */
	public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";
	public static final String DEFAULT_ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY_PLACEHOLDER";
	private static final String UNICODE_FORMAT = "UTF8";
	/**
	 * CBC with a random IV, which encrypt writes in front of the ciphertext, so equal strings do
	 * not give equal ciphertexts.
	 */
	private static final String CIPHER_MODE = "/CBC/PKCS5Padding";
	private KeySpec mKeySpec;
	private SecretKeyFactory mKeyFactory;
	private String mEncryptionScheme;

	/**
	 * Any scheme other than exactly "DES" or "DESede" is rejected before the key factory is looked
	 * up. The key must be non-null and at least 24 characters after trimming.
	 */
	public StringEncrypUtil(String encryptionScheme, String encryptionKey) throws EncryptionException
	{
		if (encryptionKey == null)
			throw new IllegalArgumentException("encryption key was null");
		if (encryptionKey.trim().length() < 24)
			throw new IllegalArgumentException(
					"encryption key was less than 24 characters");
		this.mEncryptionScheme = encryptionScheme;
		try
		{
			// The trimmed-length check leaves at least 24 characters, and each UTF-8 character is
			// at least one byte. That meets DESedeKeySpec's 24-byte minimum, and DESKeySpec needs
			// only 8. Both specs read from the start of the array and ignore any extra bytes.
			byte[] keyAsBytes = encryptionKey.getBytes(UNICODE_FORMAT);
			if (DESEDE_ENCRYPTION_SCHEME.equals(encryptionScheme))
			{
				this.mKeySpec = new DESedeKeySpec(keyAsBytes);
			}
			else if (DES_ENCRYPTION_SCHEME.equals(encryptionScheme))
			{
				this.mKeySpec = new DESKeySpec(keyAsBytes);
			}
			else
			{
				throw new IllegalArgumentException("encryption scheme not supported: "
						+ encryptionScheme);
			}
			this.mKeyFactory = SecretKeyFactory.getInstance(encryptionScheme);

		}
		catch (InvalidKeyException e)
		{
			throw new EncryptionException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new EncryptionException(e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new EncryptionException(e);
		}
	}

	public String encrypt(String unencryptedString) throws EncryptionException
	{
		if (unencryptedString == null || unencryptedString.length() == 0)
			throw new IllegalArgumentException("unencrypted string was null or empty");
		try
		{
			// The key and cipher are rebuilt on every call, so instances hold no cipher state
			// between calls.
			SecretKey key = this.mKeyFactory.generateSecret(this.mKeySpec);
			Cipher cipher = Cipher.getInstance(this.mEncryptionScheme + CIPHER_MODE);
			// No IV is passed here, so the provider creates a random one, which is then read back
			// with getIV().
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] cleartext = unencryptedString.getBytes(UNICODE_FORMAT);
			byte[] iv = cipher.getIV();
			byte[] ciphertext = cipher.doFinal(cleartext);
			// The layout is the IV followed by the ciphertext. For DES and "abc", the 8-byte IV
			// plus 3 bytes padded to 8 gives 16 bytes, which Base64 turns into 24 characters plus
			// the trailing newline that Base64.DEFAULT adds.
			byte[] ivAndCiphertext = new byte[iv.length + ciphertext.length];
			System.arraycopy(iv, 0, ivAndCiphertext, 0, iv.length);
			System.arraycopy(ciphertext, 0, ivAndCiphertext, iv.length, ciphertext.length);
			byte[] encodedBytes = Base64.encode(ivAndCiphertext,Base64.DEFAULT);
			// Casting each byte to a char is enough here because Base64 output is pure ASCII.
			return bytes2String(encodedBytes);
		}
		catch (Exception e)
		{
			throw new EncryptionException(e);
		}
	}

	public String decrypt(String encryptedString) throws EncryptionException
	{
		if (encryptedString == null || encryptedString.length() <= 0)
			throw new IllegalArgumentException("encrypt string was null or empty");
		try
		{
			// Base64.DEFAULT decoding skips the line breaks that encrypt's DEFAULT encoding
			// inserts.
			byte[] encryptedBytes = Base64.decode(encryptedString.getBytes(),Base64.DEFAULT);
			SecretKey key = this.mKeyFactory.generateSecret(this.mKeySpec);
			Cipher cipher = Cipher.getInstance(this.mEncryptionScheme + CIPHER_MODE);
			// The block size is 8 for both DES and DESede, which matches the IV length that
			// encrypt wrote in front.
			int ivLength = cipher.getBlockSize();
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(encryptedBytes, 0, ivLength));
			// Only the bytes after the IV are deciphered. A wrong key or damaged input usually
			// fails the padding check and comes out as EncryptionException.
			byte[] clear = cipher.doFinal(encryptedBytes, ivLength, encryptedBytes.length - ivLength);
			return new String(clear, UNICODE_FORMAT);
		}
		catch (Exception e)
		{
			throw new EncryptionException(e);
		}
	}

	/**
	 * Widens each byte to one char. This gives the intended text only for ASCII bytes, which is
	 * all that encrypt passes in.
	 */
	private static String bytes2String(byte[] bytes)
	{
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i)
		{
			stringBuffer.append((char) bytes[i]);
		}
		return stringBuffer.toString();
	}

	/**
	 * A checked exception that wraps every library failure from the constructor, encrypt and
	 * decrypt.
	 */
	public static class EncryptionException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public EncryptionException(Throwable t)
		{
			super(t);
		}
	}
}
