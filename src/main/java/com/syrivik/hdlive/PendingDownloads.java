/*
 * Holds one shared, synchronized list of URL strings, created at class load.
 */
package com.syrivik.hdlive;

import java.util.Vector;

public class PendingDownloads {
    public static final Vector<String> pendingUrls;

    static {
        pendingUrls = new Vector<>();
    }
}
