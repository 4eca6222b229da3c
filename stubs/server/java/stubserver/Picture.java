// Backend stand-in: a picture (an upload, a captcha) that a handler answers as is, outside the JSON envelope.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

public class Picture extends Page {
    final byte[] bytes;

    public Picture(byte[] bytes) {
        super("");
        this.bytes = bytes;
    }

    @Override
    void send(HttpExchange ex) throws IOException {
        boolean png = bytes.length > 3 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
