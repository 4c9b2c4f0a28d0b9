/*
 * Streams an HTTP GET body into a file. open sets up the connection with its timeouts, download
 * checks the status before handing the streams to copy, and HttpManager reuses open and copy for
 * its own requests.
 */
package com.rallatro.smtadlibrary.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /**
     * Writes the URL's body to the file. Throws when the answer is not 2xx or the transfer fails;
     * the partial file is deleted then.
     */
    public static void download(File file, String url) throws IOException {
        HttpURLConnection connection = open(url);
        int code = connection.getResponseCode();
        // Integer division groups the status by its hundreds digit: 204 gives 2 and passes, while
        // 404 gives 4 and throws before the file is opened, so no file is created.
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code + " for " + url);
        }
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }

    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
    }
}
