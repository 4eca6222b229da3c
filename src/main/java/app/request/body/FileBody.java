package app.request.body;

import e.a.a.a.h.g_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A body that streams a file's bytes unchanged.
 */
public class FileBody extends e.a.a.a.h.a.a.a_2 {

    public final File file;

    public final String filename;

    @Deprecated
    public FileBody(final File file, final String filename, final String mimeType, final String charset) {
        this(file, g_2.a(mimeType, charset), filename);
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Each call opens a new stream, which the caller must close.
     */
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(this.file);
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        e.a.a.a.p.a_2.a(out, "Output stream");
        final InputStream in = new FileInputStream(this.file);
        try {
            // Copies the file in 4096-byte chunks until read returns -1. The input is closed even
            // on failure. The output stays open for the caller.
            final byte [] tmp = new byte[4096];
            int l;
            while ((l = in.read(tmp)) != -1) {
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
        this(file, null, mimeType, charset);
    }

    @Deprecated
    public FileBody(final File file, final String mimeType) {
        this(file, g_2.a(mimeType), null);
    }

    public FileBody(final File file) {
        // The null check keeps getName from being called on a null file.
        this(file, g_2.o, file != null ? file.getName() : null);
    }

    public FileBody(final File file, final g_2 type, final String filename) {
        super(type);
        e.a.a.a.p.a_2.a(file, "File");
        this.file = file;
        this.filename = filename;
    }

    public FileBody(final File file, final g_2 type) {
        this(file, type, file != null ? file.getName() : null);
    }

    @Override
    public long getContentLength() {
        // The file length is read on every call, and is 0 if the file does not exist.
        return this.file.length();
    }

    @Override
    public String getFilename() {
        return this.filename;
    }
}
