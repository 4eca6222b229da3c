/*
 * Multipart content body that streams a file's bytes, reporting the file length as content length,
 * a binary transfer encoding and an optional filename.
 */
package app.request.body;

import cz.msebera.android.httpclient.entity.ContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody extends cz.msebera.android.httpclient.entity.mime.content.AbstractContentBody {

    public final File file;

    public final String filename;

    @Deprecated
    public FileBody(final File file, final String filename, final String mimeType, final String charset) {
        // Deprecated form that builds the ContentType from the mime type and charset strings.
        this(file, ContentType.create(mimeType, charset), filename);
    }

    public File getFile() {
        return this.file;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(this.file);
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        cz.msebera.android.httpclient.util.Args.notNull(out, "Output stream");
        // A new input stream is opened on each write, so the body can be written more than once; a
        // missing file throws FileNotFoundException here.
        final InputStream in = new FileInputStream(this.file);
        try {
            final byte [] tmp = new byte[4096];
            int l;
            while ((l = in.read(tmp)) != -1) {
                // Copies in 4096-byte chunks until read returns -1; closing in finally releases
                // the file even if writing fails.
                out.write(tmp, 0, l);
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Deprecated
    public FileBody(final File file, final String mimeType, final String charset) {
        // This variant passes a null filename, so no filename is reported for the part.
        this(file, null, mimeType, charset);
    }

    @Deprecated
    public FileBody(final File file, final String mimeType) {
        this(file, ContentType.create(mimeType), null);
    }

    public FileBody(final File file) {
        // The filename defaults to the file's own name; the null check only defers the null-file
        // error to the main constructor.
        this(file, ContentType.DEFAULT_BINARY, file != null ? file.getName() : null);
    }

    public FileBody(final File file, final ContentType type, final String filename) {
        super(type);
        // A null file is rejected with IllegalArgumentException before any field is set.
        cz.msebera.android.httpclient.util.Args.notNull(file, "File");
        this.file = file;
        this.filename = filename;
    }

    public FileBody(final File file, final ContentType type) {
        this(file, type, file != null ? file.getName() : null);
    }

    @Override
    public long getContentLength() {
        // Read from the file on each call; File.length returns 0 for a file that does not exist.
        return this.file.length();
    }

    @Override
    public String getFilename() {
        return this.filename;
    }
}
