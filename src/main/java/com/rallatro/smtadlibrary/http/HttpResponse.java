/*
 * Holds the text body of one answer, or null when none was read.
 */
package com.rallatro.smtadlibrary.http;

public class HttpResponse {
    String body;

    public HttpResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
