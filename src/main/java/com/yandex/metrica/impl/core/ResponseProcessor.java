/*
 * Processes an HTTP response: for status 200 it decrypts the body when the first Content-Encoding
 * value is "encrypted", parses it, and passes a successful parse result with the settings and
 * headers to the client session. Any other status, a null body or a failed parse gives false.
 */
package com.yandex.metrica.impl.core;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.List;
import java.util.Map;

public class ResponseProcessor implements ResponseHandler
{
    @NonNull
    private final ClientSession callback;
    @NonNull
    private final SdkSettings settings;
    @NonNull
    private final EventData parser;
    @NonNull
    private final Decryptor decryptor;

    public ResponseProcessor(@NonNull ClientSession callback, @NonNull SdkSettings settings)
    {
        // Uses a new parser and decryptor; the test-only constructor below lets both be injected.
        this(callback, settings, new EventData(), new Decryptor());
    }

    @Override
    public boolean handleResponse(int statusCode, byte[] body, @NonNull Map<String, List<String>> headers)
    {
        boolean handled = false;

        if (200 == statusCode)
        {
            List<String> contentEncoding = headers.get("Content-Encoding");
            // An encrypted body has to be decrypted before it can be parsed
            if (!TextHelper.isNullOrEmpty(contentEncoding) && "encrypted".equals(contentEncoding.get(0)))
            {
                // If decryption returns null, the null check below skips parsing.
                body = decryptor.decrypt(body, "YOUR_16_CHAR_KEY");
            }

            if (null != body)
            {
                EventData.Result result = parser.parse(body);
                // A status other than OK leaves handled false.
                if (EventData.Result.Status.OK == result.getStatus())
                {
                    callback.applyResponse(result, settings, headers);
                    handled = true;
                }
            }
        }

        return handled;
    }

    @VisibleForTesting
    ResponseProcessor(@NonNull ClientSession callback, @NonNull SdkSettings settings, @NonNull EventData parser, @NonNull Decryptor decryptor)
    {
        this.callback = callback;
        this.settings = settings;
        this.parser = parser;
        this.decryptor = decryptor;
    }

}
