package com.bytedance.sdk.dp.proguard.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A text held as its UTF-8 bytes.
 */
public class ByteText {

    private final byte[] bytes;

    private ByteText(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteText of(String text) {
        return new ByteText(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes decoded with the charset. */
    public String string(Charset charset) {
        return new String(bytes, charset);
    }
}
