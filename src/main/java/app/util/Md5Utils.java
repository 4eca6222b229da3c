/*
 * Computes MD5 digests as lowercase hex text for files and strings. md5Mapped hashes a read-only
 * memory map of the whole file; md5Streamed reads the file in 10 MB chunks; md5 hashes a string's
 * bytes. md5Mapped and md5 encode the 16-byte digest through toHex and appendHex. md5Streamed
 * instead goes through BigInteger and left-pads with zeros, so every path yields 32 hex
 * characters.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String md5Mapped(File file) throws IOException, OutOfMemoryError {
        FileInputStream fis = new FileInputStream(file);
        MappedByteBuffer mappedByteBuffer;
        try {
            // A mapping stays valid after its channel is closed, so closing the stream in finally
            // before hashing is allowed.
            mappedByteBuffer = fis.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
        } finally {
            fis.close();
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(mappedByteBuffer);
            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String md5Streamed(File file) throws IOException, OutOfMemoryError {
        RandomAccessFile raf = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // A null or missing file returns "" instead of throwing. I/O errors while reading are
            // caught below and also end in "".
            if (file == null) {
                return "";
            }
            if (!file.exists()) {
                return "";
            }
            raf = new RandomAccessFile(file, "r");
            byte[] buffer = new byte[1024 * 1024 * 10];
            int len;
            while ((len = raf.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes the digest read as a positive number. toString(16) drops leading
            // zeros, so a digest starting with byte 0x0a gives 31 characters "a…", which the loop
            // pads back to "0a…".
            BigInteger bigInt = new BigInteger(1, digest.digest());
            String md5 = bigInt.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public static String md5(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently on systems with different defaults.
            messageDigest.update(input.getBytes());
            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHex(byte[] digest) {
        return toHex(digest, 0, digest.length);
    }

    public static String toHex(byte[] digest, int off, int len) {
        // Capacity is 2*len because each byte becomes two hex characters.
        StringBuffer out = new StringBuffer(2 * len);

        for (int i = off; i < off + len; i++) {
            appendHex(digest[i], out);
        }

        return out.toString();
    }

    public static void appendHex(byte b, StringBuffer sb) {
        // Masking before the shift keeps negative bytes from giving a negative index. For example,
        // byte 0xA7 (-89): (b & 0xf0) >> 4 = 10 gives 'a', and b & 0x0f = 7 gives '7'.
        char c0 = HEX_DIGITS[(b & 0xf0) >> 4];
        char c1 = HEX_DIGITS[b & 0x0f];
        sb.append(c0);
        sb.append(c1);
    }
}
