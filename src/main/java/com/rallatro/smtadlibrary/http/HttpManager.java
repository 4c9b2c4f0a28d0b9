/*
 * Runs GET requests on the shared pool in TaskExecutors and posts each answer back to the thread
 * of its HttpHandler. get records a Request in the shared requests list and then queues it. The
 * worker reads the body and posts a task that delivers only if it can still remove that Request
 * from the list, while cancel removes from the same list. Whichever of the two runs first decides
 * the outcome, so a delivered request can no longer be cancelled.
 */
package com.rallatro.smtadlibrary.http;

import com.rallatro.smtadlibrary.TaskExecutors;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Runs GET requests off the main thread and hands each answer back on its handler's thread.
 */
public class HttpManager {
    private static HttpManager instance;
    /**
     * Requests whose answer is still due; cancel removes a handler's requests from here.
     */
    final List<Request> requests = new Vector<>();

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public void get(String url, HttpHandler handler) {
        Request request = new Request(url, handler);
        // The request is recorded before it is queued, so the posted delivery finds it in the
        // list.
        requests.add(request);
        TaskExecutors.executor.execute(request);
    }

    /**
     * Drops every answer still due to this handler.
     */
    public void cancel(HttpHandler handler) {
        // Iterating a Vector is not atomic, so the loop holds the list's own lock, the one
        // Vector's methods use, to keep get and the posted removes out while it runs.
        synchronized (requests) {
            for (Iterator<Request> it = requests.iterator(); it.hasNext(); ) {
                if (it.next().handler == handler) {
                    it.remove();
                }
            }
        }
    }

    final class Request implements Runnable {
        final String url;
        final HttpHandler handler;

        Request(String url, HttpHandler handler) {
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void run() {
            boolean success = false;
            String body = null;
            try {
                HttpURLConnection connection = FileDownloader.open(url);
                // A non-2xx answer still has its body read, from the error stream, so onFailure
                // sees what the server sent.
                success = connection.getResponseCode() / 100 == 2;
                try (InputStream in = success ? connection.getInputStream() : connection.getErrorStream()) {
                    // The error stream can be null when the server sent no body; body then stays
                    // null.
                    if (in != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        FileDownloader.copy(in, out);
                        body = out.toString("UTF-8");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }
            final boolean ok = success;
            final HttpResponse response = new HttpResponse(body);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A request that cancel removed is not delivered.
                    if (requests.remove(Request.this)) {
                        handler.deliver(ok, response);
                    }
                }
            });
        }
    }
}
