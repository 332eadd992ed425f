/*
 * Stand-in for Weex's checked exception, which no registry serves.
 */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
