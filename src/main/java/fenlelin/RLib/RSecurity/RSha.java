/*
 * Hashes bytes with SHA-256 and renders the 32-byte digest as 64 lowercase hex characters.
 */
package fenlelin.RLib.RSecurity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
*
* セキュリティ関連を行うSHAクラス。
* SHA-256でハッシュ化し、16進文字列で返す。
*/
public class RSha {

	private static final String KEY_SHA = "SHA";
	private static final String KEY_SHA256 = "SHA-256";

	public String encrypt(byte[] byteText) throws NoSuchAlgorithmException {

		//SHA256でエンコード
        MessageDigest md = MessageDigest.getInstance(KEY_SHA256);
        md.update(byteText);

        byte[] byteDigest = md.digest();

        return hashByte2String(byteDigest);
	}

	private String hashByte2String(byte[] digest) {

		StringBuffer sb = new StringBuffer();
        for(int n=0; n<digest.length; n++){
            // Masking with 0xff turns a signed byte into 0..255, and values below 0x10 get a
            // leading zero so every byte takes exactly two characters: byte 10 gives "0a" and byte
            // -1 gives "ff".
            if((digest[n] & 0xff) < 0x10){
                sb.append("0" + Integer.toHexString(digest[n] & 0xff));
            } else{
                sb.append(Integer.toHexString(digest[n] & 0xff));
            }
        }
        return sb.toString();
	}
}
