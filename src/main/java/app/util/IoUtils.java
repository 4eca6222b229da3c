/*
 * Copies input streams into memory in 4 KB chunks and converts between streams, byte arrays and
 * strings. readTextFromBytes chains bytesToStream and readText. Both readText and stringToStream
 * fix the charset to UTF-8, so text turned into a stream by one reads back unchanged through the
 * other. None of the methods close the streams passed in; the caller still owns them.
 */
package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {
    public static final int BUFFER_SIZE = 1024 * 4;

    public static String readString(InputStream inputStream, String encode) throws Exception{
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        // read may fill less than the whole buffer, so only len bytes are copied on each pass; -1
        // marks the end of the stream.
        while ((len = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        // encode is a charset name; an unknown name throws UnsupportedEncodingException, which the
        // broad throws clause passes through.
        return new String(outSteam.toByteArray(), encode);
    }

    public static String readText(InputStream inputStream) throws Exception{
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        while ((len = inputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        return new String(outSteam.toByteArray(), "UTF-8");
    }

    public static InputStream stringToStream(String content)throws Exception {
        return new ByteArrayInputStream(content.getBytes("UTF-8"));
    }

    public static String readTextFromBytes(byte[] bytes)throws Exception{
        InputStream inputStream = bytesToStream(bytes);
        return readText(inputStream);
    }

    /**
     * Same copy loop as readString but returns the raw bytes undecoded; an empty stream yields a
     * zero-length array.
     */
    public static byte[] readBytes(InputStream inputStream)throws IOException{
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] bytes = new byte[BUFFER_SIZE];
        int len = 0;
        while ((len = inputStream.read(bytes, 0, BUFFER_SIZE)) != -1) {
            outSteam.write(bytes, 0, len);
        }
        return outSteam.toByteArray();
    }
    public static InputStream bytesToStream(byte[] bytes)throws Exception{
        return new ByteArrayInputStream(bytes);
    }
}
