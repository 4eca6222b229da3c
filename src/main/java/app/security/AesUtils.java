/*
 * Hex and AES-CBC helpers. encrypt derives a 128-bit key from a seed string with generateKey,
 * encrypts with PKCS5 padding and returns uppercase hex, and decrypt reverses these steps. Strings
 * become bytes in the platform default charset, so both sides must share that charset.
 */
package app.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {

    public static final String TAG = "AESUtils";

    /**
     * Null gives an empty string; each byte becomes two uppercase hex digits.
     */
    public static String bytesToHex(byte[] byteMsg) {
        if (byteMsg == null)
            return "";

        StringBuffer sb = new StringBuffer(byteMsg.length * 2);
        for (int i = 0; i < byteMsg.length; i++) {
            appendHexByte(sb, byteMsg[i]);
        }
        return sb.toString();
    }

    /**
     * Expects an even-length hex string: an odd trailing digit is ignored, and a non-hex pair
     * throws NumberFormatException. "FF" parses to 255, which byteValue turns into -1.
     */
    public static byte[] hexToBytes(String hexMsg) {
        byte[] result = new byte[hexMsg.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer
                    .valueOf(hexMsg.substring(i * 2, i * 2 + 2), 16)
                    .byteValue();

        }
        return result;
    }

    public static void appendHexByte(StringBuffer sb, byte data) {
        // The & 0xf undoes sign extension: byte -1 shifts to -1, which masks to 15, giving "FF".
        sb.append("0123456789ABCDEF".charAt(data >> 4 & 0xf)).append(
                "0123456789ABCDEF".charAt(data & 0xf));
    }

    // derives a 128-bit AES key from the seed via a seeded SHA1PRNG
    public static byte[] generateKey(byte[] key) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // Requests a named provider; if it is unavailable, getInstance throws, and encrypt and
        // decrypt turn that into null.
        SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        random.setSeed(key);
        kgen.init(128, random);
        SecretKey secret = kgen.generateKey();
        return secret.getEncoded();
    }

    public static byte[] encryptBytes(byte[] key, byte[] content) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Both directions build the IV the same way, from a fresh array of the cipher's block
        // size, so output of encryptBytes decrypts only with decryptBytes and the same key.
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(content);
    }

    public static byte[] decryptBytes(byte[] key, byte[] content) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
        return cipher.doFinal(content);
    }

    /**
     * Any exception, such as a padding error or malformed hex, returns null without logging.
     */
    public static String decrypt(String seed, String content) {
        try {
            byte[] rawKey = generateKey(seed.getBytes());
            byte[] result = hexToBytes(content);
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] byteResult = cipher.doFinal(result);
            return new String(byteResult);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Exceptions are printed and give null instead of hex.
     */
    public static String encrypt(String seed, String content) {
        byte data[] = null;
        try {
            byte[] rawKey = generateKey(seed.getBytes());
            byte[] byteContent = content.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            data = cipher.doFinal(byteContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (data != null) {
            return bytesToHex(data);
        }
        return null;
    }

    /**
     * Hex of the default-charset bytes; hexToString reverses it.
     */
    public static String stringToHex(String content) {
        return AesUtils.bytesToHex(content.getBytes());
    }

    public static String hexToString(String content) {
        return new String(AesUtils.hexToBytes(content));
    }
}
