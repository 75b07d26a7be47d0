/*
 * Runs HTTP POST requests in the background on Android and reports each result to an
 * HttpResponseHandler on the main thread. Each post method starts an AsyncTask. Its doInBackground
 * opens a connection through the inherited createHttpInstance, sends the request with one of the
 * synchronous sendSyncPost helpers and parses the response bytes as a fastjson JSONObject. It then
 * wraps the matching handler callback in an EventHandle, so success and each failure type become
 * one deferred action. onPostExecute runs that action, so the handler receives one callback per
 * request, on the main thread.
 */
package com.calnofen.trans.main.common;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeoutException;

public class AsyncHttpClient1 extends AbstractHttpClient {

    /**
     * Both timeout values go unchanged to AbstractHttpClient, which decides their units and how
     * they are applied to connections.
     */
    public AsyncHttpClient1(int connectTimeout, int requestTimeout) {
        super(connectTimeout, requestTimeout);
    }

    public AsyncHttpClient1() {
        // Defaults are 8 * 1000 = 8000 for the connect timeout and 20 * 1000 = 20000 for the
        // request timeout.
        this(8 * 1000, 20 * 1000);
    }

    @Override
    public void postMultiparts(final String url, final Multiparts parts, final String charset, final HttpResponseHandler responseHandler) {
    }

    /**
     * Sends form-style parameters and decodes the reply with the caller's charset before parsing
     * it as JSON; returns at once, and the result arrives later through responseHandler.
     */
    @Override
    public void postParams(final String url, final RequestParams params, final String charset, final HttpResponseHandler responseHandler) {
        // Android requires AsyncTask.execute to be called on the main thread, so callers of the
        // post methods must be on it; by default the platform runs such tasks one after another on
        // a single background thread, so a slow request delays later ones.
        new AsyncTask<Void, Integer, EventHandle>() {

            long st = System.nanoTime();
            // Runs on the worker thread and never lets an exception escape: every outcome,
            // including parse errors, becomes a returned EventHandle, so onPostExecute always
            // receives a non-null value.
            @Override
            protected EventHandle doInBackground(Void... params1) {
                HttpURLConnection urlConnection = null;

                try {
                    // Assigned inside try so that the finally block can disconnect whatever
                    // connection was opened, even if sending fails later.
                    urlConnection = createHttpInstance(url);
                    // Blocks until the server has answered and the body is fully read into the
                    // array; it may throw any of the exceptions caught below, which decide which
                    // callback the handler gets.
                    final byte[] jsonBytes = sendSyncPostParams(urlConnection, params, charset);
                    // Decoding and JSON parsing happen here, so a failure reaches the handler
                    // through the catches below; run() then executes on the main thread.
                    final JSONObject json = JSON.parseObject(new String(jsonBytes, charset));
                    // The parsed object is captured final so that the main-thread action can pass
                    // it on after doInBackground has returned.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            // Any exception from the handler itself is printed and swallowed.
                            try {
                                responseHandler.onSuccess(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };


                } catch (final ConnectException connectException) {
                    // ConnectException is a subclass of IOException, so this catch must come
                    // before the IOException one; reversing them would not compile. A refused or
                    // failed connect is reported as onConnectedTimeout.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onConnectedTimeout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final IOException e) {
                    // Covers other I/O failures, such as an UnsupportedEncodingException from an
                    // unknown charset name or a java.net.SocketTimeoutException, which is an
                    // IOException and therefore arrives at onThrowable rather than
                    // onRequestTimeout.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onThrowable(e);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    };

                } catch (TimeoutException timeoutException) {
                    // java.util.concurrent.TimeoutException is a checked exception and not an
                    // IOException, so the compiler accepts this catch only because one of the
                    // called helpers declares it.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onRequestTimeout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final HttpResponseError httpResponseError) {
                    // Passes the status code and status text carried by the exception to onFailed;
                    // it is listed after IOException, so the compiler requires that it not be a
                    // subclass of IOException.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onFailed(httpResponseError.getStatusCode(), httpResponseError.getStatusText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final Throwable throwable) {
                    // Catch-all for what the earlier clauses miss, for example a runtime exception
                    // from JSON.parseObject on a body that is not valid JSON, or a
                    // NullPointerException if the helper returned a null array.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onThrowable(throwable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } finally {
                    // Runs after the returned EventHandle has been built, so the response is
                    // already in memory when the connection is released; a failure while
                    // disconnecting is only printed and does not replace the result.
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    long iod = System.nanoTime() - st;
                    long millis = iod / 1000000;
                    st = System.nanoTime();
                }
            }

            // Runs on the main thread after doInBackground finishes, which is what puts every
            // handler callback on that thread.
            @Override
            protected void onPostExecute(EventHandle eventHandle) {
                st = System.nanoTime() - st;
                st = st / 1000000;
                eventHandle.run();
            }
        }.execute();

    }

    /**
     * Same background flow as postParams, but the request body is built from the given JSON object
     * and the reply is decoded with the caller's charset.
     */
    @Override
    public void postJSON(final String url, final JSONObject jsonObject, final String charset, final HttpResponseHandler responseHandler) {
        new AsyncTask<Void, Integer, EventHandle>() {

            // Every branch returns an EventHandle wrapping one handler call; the same catch order
            // applies, with ConnectException before IOException.
            @Override
            protected EventHandle doInBackground(Void... params) {
                HttpURLConnection urlConnection = null;

                try {
                    urlConnection = createHttpInstance(url);
                    // Blocks while the JSON body is written and the response read; which exception
                    // it throws decides the callback chosen below.
                    final byte[] jsonBytes = sendSyncPostJSON(urlConnection, jsonObject, charset);
                    // An unknown charset name throws here and is reported as onThrowable through
                    // the IOException catch, not as onFailed.
                    final JSONObject json = JSON.parseObject(new String(jsonBytes, charset));
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onSuccess(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };


                } catch (final ConnectException connectException) {
                    // A failed connect is reported as onConnectedTimeout, the same as in
                    // postParams.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onConnectedTimeout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final IOException e) {
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onThrowable(e);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    };

                } catch (TimeoutException timeoutException) {
                    // Reached only through a checked TimeoutException from the helpers; socket
                    // read timeouts are IOExceptions and go to the clause above.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onRequestTimeout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final HttpResponseError httpResponseError) {
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onFailed(httpResponseError.getStatusCode(), httpResponseError.getStatusText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final Throwable throwable) {
                    // Catches unchecked failures such as malformed JSON from the server, so the
                    // task still delivers a callback instead of failing on the worker thread.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onThrowable(throwable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } finally {
                    // The connection is closed on every path, including the early returns from the
                    // catch blocks, because finally runs before each return completes.
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // eventHandle is never null here, because doInBackground returns a handle on every
            // path.
            @Override
            protected void onPostExecute(EventHandle eventHandle) {
                eventHandle.run();
            }
        }.execute();
    }

    /**
     * Posts the raw bytes in bodys with the extra headers in headerMap and the given content type;
     * unlike the two methods above, no charset is taken.
     */
    @Override
    public void postBinary(final String url, final Map<String, String> headerMap, final byte[] bodys, final String Content_Type, final HttpResponseHandler responseHandler) {
        new AsyncTask<Void, Integer, EventHandle>() {

            @Override
            protected EventHandle doInBackground(Void... params) {
                HttpURLConnection urlConnection = null;

                try {
                    // Opened inside try so that the finally block below can release it on every
                    // path.
                    urlConnection = createHttpInstance(url);
                    // Header and content-type handling are left to sendSyncPostBinary; this method
                    // only maps its outcome to callbacks.
                    final byte[] jsonBytes = sendSyncPostBinary(urlConnection,headerMap,bodys,Content_Type);
                    // Without a charset argument, new String uses the platform default, which on
                    // Android is UTF-8, so a reply in another encoding may reach the JSON parser
                    // garbled.
                    final JSONObject json = JSON.parseObject(new String(jsonBytes));
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onSuccess(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };


                } catch (final ConnectException connectException) {
                    // Same mapping as the other methods: a failed connect goes to
                    // onConnectedTimeout.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onConnectedTimeout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final IOException e) {
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onThrowable(e);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    };

                } catch (TimeoutException timeoutException) {
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onRequestTimeout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final HttpResponseError httpResponseError) {
                    // A status error from the helper goes to onFailed with its code and text.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onFailed(httpResponseError.getStatusCode(), httpResponseError.getStatusText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } catch (final Throwable throwable) {
                    // Catches anything not matched above, such as a parse error, so the handler
                    // still gets onThrowable.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onThrowable(throwable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } finally {
                    // Releases the connection after the result handle has been built, whichever
                    // branch produced it.
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Runs the chosen callback on the main thread.
            @Override
            protected void onPostExecute(EventHandle eventHandle) {
                eventHandle.run();
            }
        }.execute();
    }

    /**
     * Takes no request body, only headers and a content type; what is actually sent is decided by
     * sendSyncPostText.
     */
    @Override
    public void postText(final String url, final Map<String, String> headerMap, final String Content_Type, final HttpResponseHandler responseHandler) {
        new AsyncTask<Void, Integer, EventHandle>() {

            @Override
            protected EventHandle doInBackground(Void... params) {
                HttpURLConnection urlConnection = null;

                try {
                    // Opened inside try so that the finally block can disconnect it on every path.
                    urlConnection = createHttpInstance(url);
                    // Blocks until the reply has been read; the exception it throws decides the
                    // callback chosen below.
                    final byte[] jsonBytes = sendSyncPostText(urlConnection, headerMap, Content_Type);
                    // Decoded with the platform default charset, as in postBinary, before being
                    // parsed as JSON.
                    final JSONObject json = JSON.parseObject(new String(jsonBytes));
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onSuccess(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };


                } catch (final ConnectException connectException) {
                    // ConnectException is checked before its superclass IOException, so failed
                    // connects reach onConnectedTimeout rather than onThrowable.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onConnectedTimeout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final IOException e) {
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onThrowable(e);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    };

                } catch (TimeoutException timeoutException) {
                    // Reached only when a helper throws the checked
                    // java.util.concurrent.TimeoutException.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onRequestTimeout();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                } catch (final HttpResponseError httpResponseError) {
                    // HTTP status failures reach onFailed with the status code and text taken from
                    // the exception.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onFailed(httpResponseError.getStatusCode(), httpResponseError.getStatusText());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } catch (final Throwable throwable) {
                    // The final catch makes sure even unchecked errors become an onThrowable
                    // callback instead of failing on the worker thread.
                    return new EventHandle() {
                        @Override
                        public void run() {
                            try {
                                responseHandler.onThrowable(throwable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } finally {
                    // Disconnects after the return value is ready; errors from disconnect are
                    // printed and do not change the result.
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The handle returned by doInBackground is run here, on the main thread, delivering
            // the single callback for this request.
            @Override
            protected void onPostExecute(EventHandle eventHandle) {
                eventHandle.run();
            }
        }.execute();
    }
}
