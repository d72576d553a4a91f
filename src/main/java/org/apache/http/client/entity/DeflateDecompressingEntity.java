/*
 * Wraps an entity so that its content is read through an inflater. It picks between zlib-wrapped
 * and raw deflate by test-inflating the first bytes of the stream. The probed bytes are then
 * pushed back, so the chosen InflaterInputStream reads from the very start. Length and encoding
 * are reported as unknown or absent, because the decoded content differs from the wrapped one.
 */
package org.apache.http.client.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

@SuppressWarnings({"unused", "TryFinallyCanBeTryWithResources"})
public class DeflateDecompressingEntity extends DecompressingEntity {

    /**
     * Creates a new {@link DeflateDecompressingEntity} which will wrap the specified
     * {@link HttpEntity}.
     */
    public DeflateDecompressingEntity(final HttpEntity entity) {
        super(entity);
    }

    /*
     * @see org.apache.http.client.entity.DecompressingEntity#getDecompressingInputStream(java.io.InputStream)
     */
    @Override
    InputStream getDecompressingInputStream(
            final InputStream wrapped) throws IOException {

        // At most six bytes are probed, and the pushback capacity equals this, so every probed
        // byte can be unread.
        final byte[] bytes = new byte[6];
        final PushbackInputStream pushback = new PushbackInputStream(wrapped, bytes.length);

        // pos is the count actually read and may be under six. A result of -1 means the stream was
        // empty.
        int pos = pushback.read(bytes);
        if (pos == -1) {
            throw new IOException("Unable to read the response");
        }

        byte[] dummy = new byte[1];

        // Probe the first bytes with a zlib-wrapped inflater; if they are not a valid
        // zlib header, fall back to raw deflate (no header).
        Inflater inf = new Inflater();
        try {
            int n;
            // Inflating into a one-byte buffer returns zero until output appears, input runs out
            // or a dictionary is requested. A malformed zlib header instead throws
            // DataFormatException.
            while ((n = inf.inflate(dummy)) == 0) {
                if (inf.finished()) {
                    throw new IOException("Unable to read the response");
                }
                // A preset-dictionary request means the zlib header parsed, so zlib wrapping is
                // accepted.
                if (inf.needsDictionary()) {
                    break;
                }
                if (inf.needsInput()) {
                    inf.setInput(bytes);
                }
            }
            if (n == -1) {
                throw new IOException("Unable to read the response");
            } else {
                // Exactly pos bytes are unread, so the default zlib InflaterInputStream starts at
                // the header.
                pushback.unread(bytes, 0, pos);
                return new InflaterInputStream(pushback);
            }
        } catch (DataFormatException e) {
            // The bytes did not parse as a zlib header, so they are decoded as raw deflate with a
            // nowrap Inflater.
            pushback.unread(bytes, 0, pos);
            return new InflaterInputStream(pushback, new Inflater(true));
        } finally {
            // The probe inflater is released on every path; the returned stream uses its own.
            inf.end();
        }
    }

    /*
     * @see org.apache.http.HttpEntity#getContentLength()
     */
    @Override
    public long getContentLength() {
        // -1 marks the length as unknown, since the decompressed size is not known in advance.
        return -1;
    }

    /*
     * @see org.apache.http.HttpEntity#getContentEncoding()
     */
    @Override
    public Header getContentEncoding() {
        return null;
    }
}
