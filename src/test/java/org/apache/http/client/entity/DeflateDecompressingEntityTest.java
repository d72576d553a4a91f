/*
 * Checks that DeflateDecompressingEntity inflates both zlib-wrapped and raw deflate bodies back to
 * the same text, and that an empty body makes getContent throw IOException.
 */
package org.apache.http.client.entity;

import static org.junit.Assert.assertEquals;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class DeflateDecompressingEntityTest {

    private static final String TEXT = "Deflate-encoded content, inflated again by the entity. ";

    private static byte[] deflate(boolean zlibWrapped) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The Deflater's nowrap flag is the opposite of zlibWrapped: true writes raw deflate, with
        // no zlib header or checksum.
        DeflaterOutputStream out = new DeflaterOutputStream(bytes, new Deflater(Deflater.DEFAULT_COMPRESSION, !zlibWrapped));
        out.write((TEXT + TEXT + TEXT).getBytes("UTF-8"));
        out.close();
        return bytes.toByteArray();
    }

    @Test
    public void inflatesZlibWrappedAndRawDeflateContent() throws Exception {
        // Both forms go through the same entity type, so it has to detect which one it received.
        for (boolean zlibWrapped : new boolean[] {true, false}) {
            DeflateDecompressingEntity entity = new DeflateDecompressingEntity(new ByteArrayEntity(deflate(zlibWrapped)));
            assertEquals(TEXT + TEXT + TEXT, EntityUtils.toString(entity, "UTF-8"));
        }
    }

    @Test(expected = java.io.IOException.class)
    public void anEmptyBodyIsAnError() throws Exception {
        new DeflateDecompressingEntity(new ByteArrayEntity(new byte[0])).getContent();
    }
}
