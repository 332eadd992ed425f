/*
 * Holds one heard message: a type string, its content text and, for raw data, the bytes. getSid
 * and getOriginalContent both return the same content, and isDataError treats null or empty
 * content as a failed decode. For raw data the content lists the bytes as signed values, e.g.
 * "[0,1,-1,127,42]".
 */
package com.miterix.swsdk.bean;

import android.text.TextUtils;

/**
 * A message heard from sound codes: its type ("string", or "progress" while it is being heard),
 * its content, and for raw data its bytes.
 */
public class SoundData {
    private String type;
    private String content;
    private byte[] bytes;

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getOriginalContent() {
        return content;
    }

    /**
     * The text that the sender sent.
     */
    public String getSid() {
        return content;
    }

    /**
     * True for a message that decoded to nothing.
     */
    public boolean isDataError() {
        return TextUtils.isEmpty(content);
    }
}
