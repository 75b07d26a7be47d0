/*
 * Provides a base for HTTP POST clients built on HttpURLConnection. A static factory picks one of
 * two concrete subclasses, which implement the public post methods; the protected sendSyncPost
 * helpers run the blocking exchange on a connection from createHttpInstance. Each helper sets the
 * connection up as a POST with this instance's timeouts, writes the body, requires status 200 and
 * returns the whole response body as bytes. Failures map to three checked exceptions:
 * ConnectException while opening or writing, HttpResponseError for a non-200 status, and
 * TimeoutException for I/O errors after that. A static initializer sets keep-alive system
 * properties and installs one CookieManager, so every connection in the process shares its
 * cookies.
 */
package com.calnofen.trans.main.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public abstract class AbstractHttpClient {
    /**
     * Milliseconds handed to setConnectTimeout by every send helper; fixed for the life of the
     * client.
     */
    private final int connectTimeout;
    /**
     * Milliseconds handed to setReadTimeout, so it limits each blocking read on the socket rather
     * than the total request time.
     */
    private final int requestTimeout;

    /* 交由系统默认的主机名校验 */
    static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            // Looks up HttpsURLConnection's default verifier on every call, so a default installed
            // later still takes effect for connections already configured with this wrapper.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
        }
    };

    static {
        // Runs once when the class loads, before any client can be built, so the system properties
        // and the cookie handler are set before the first connection is opened.
        initHttpDefaults();
    }

    /**
     * Both values are in milliseconds and are applied to each connection by the send helpers, not
     * by createHttpInstance.
     */
    protected AbstractHttpClient(int connectTimeout, int requestTimeout) {
        this.connectTimeout = connectTimeout;
        this.requestTimeout = requestTimeout;
    }

    /**
     * Returns AsyncHttpClient1 when createAsync is true, otherwise SyncHttpClient, passing both
     * timeouts through unchanged.
     */
    public static AbstractHttpClient createHttpClient(boolean createAsync, int connectTimeout, int requestTimeout) {
        return createAsync ? new AsyncHttpClient1(connectTimeout, requestTimeout) : new SyncHttpClient(connectTimeout, requestTimeout);
    }

    public static AbstractHttpClient createHttpClient(boolean createAsync) {
        // Uses 8000 ms for connecting and 20000 ms for reads.
        return createAsync ? new AsyncHttpClient1(8000, 20000) : new SyncHttpClient(8000, 20000);
    }

    /**
     * Opens a connection object without touching the network; the send helpers connect later. A
     * malformed URL surfaces as MalformedURLException, which is an IOException.
     */
    protected HttpURLConnection createHttpInstance(String httpUrl) throws IOException {
        final HttpURLConnection instance;
        URL url = new URL(httpUrl);
        if (url.getProtocol().toLowerCase().equals("https")) {
            final HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            https.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
            instance = https;
        } else {
            instance = (HttpURLConnection) url.openConnection();
        }
        // Every send helper calls setUseCaches(false) before connecting, so for POSTs that later
        // call decides. setDefaultUseCaches changes the default for connections created
        // afterwards, not just this one.
        instance.setUseCaches(true);
        instance.setDefaultUseCaches(true);
        return instance;
    }

    /**
     * Header pairs in headerMap are sent as request properties; see sendSyncPostText for how
     * Content_Type is applied.
     */
    public abstract void postText(String url, Map<String,String> headerMap, String Content_Type, HttpResponseHandler responseHandler);

    /**
     * Defaults the charset to UTF-8 for both URL-encoding and the byte conversion of the form
     * body.
     */
    public void postParams(String url, RequestParams params, HttpResponseHandler responseHandler) {
        postParams(url, params, "utf-8", responseHandler);
    }

    public abstract void postParams(String url, RequestParams params, String charset, HttpResponseHandler responseHandler);

    /**
     * Sends params as an application/x-www-form-urlencoded body and returns the raw response
     * bytes. The connection must not be connected yet, because setDoOutput and setRequestMethod
     * are only accepted before connecting.
     */
    protected byte[] sendSyncPostParams(HttpURLConnection urlConnection, RequestParams params, String charset) throws ConnectException, TimeoutException, HttpResponseError {
        /*核心部分：设置请求的头部信息*/
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);

        /**post方式传输数据*/
        try {
            urlConnection.setRequestMethod("POST");
        }catch(ProtocolException e){
            e.printStackTrace();
        }
        // The body from params.toBytes is URL-encoded, matching this content type.
        urlConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        urlConnection.setRequestProperty("Cache-Control","no-cache");
        urlConnection.setRequestProperty("Charsert",charset);
        // Timeouts must be set before getOutputStream, which opens the connection.
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(requestTimeout);

        OutputStream outStream=null;
        InputStream inputStream=null;
        ByteArrayOutputStream arrayOutputStream = null;

        // The timer starts before the upload, so the logged time covers connecting, writing,
        // waiting for the status and reading the whole body.
        long  time = System.nanoTime();
        try {
            try {
                // getOutputStream connects implicitly; the later connect() call is then ignored by
                // HttpURLConnection because the connection is already open.
                outStream = urlConnection.getOutputStream();
                // 将要上传的内容做为请求正文部分
                outStream.write(params.toBytes(charset));
                outStream.flush();
                urlConnection.connect();//进行真正的连接
            } catch (IOException e) {
                // Any IOException in this block becomes ConnectException, including an unsupported
                // charset thrown by params.toBytes, since it is raised before any byte is written.
                throw new ConnectException(e.getMessage());
            }
            try {
                // The first getResponseCode blocks until the status line arrives; the second call
                // reuses the cached value. HttpResponseError is not an IOException, so it passes
                // the catch below and reaches the caller unchanged.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new HttpResponseError(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                }

                // 从服务器获得回答的内容
                arrayOutputStream = new ByteArrayOutputStream(1024);
                // Created only after the 200 check, so on a non-200 status the input stream stays
                // null and the finally block skips it.
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1 at end of stream; an empty body
                // yields a zero-length array.
                while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    arrayOutputStream.write(buffer, 0, length);
                }
                // Converts nanoseconds to milliseconds by integer division, e.g. 250,400,000 ns
                // becomes 250 ms.
                time = System.nanoTime()-time;//计算本次用时，单位是ms
                time = time/1000000;
                Log.i("--------use time-------","本次http("+urlConnection.getURL().toString()+")获取应答数据时间，用时为（ms）="+time);
                return arrayOutputStream.toByteArray();
            } catch (IOException e) {
                // Any read failure here, including a read timeout or a failed status read, is
                // reported as TimeoutException.
                throw new TimeoutException(e.getMessage());
            }
        } finally {
            // Streams are closed individually with close errors ignored, so one failing close does
            // not stop the others. The connection itself is not disconnected, which leaves it
            // available to the keep-alive pool.
            if (outStream != null) try {
                outStream.close();
            } catch (Exception e) {
            }
            if (inputStream != null) try {
                inputStream.close();
            } catch (Exception e) {
            }
            if (arrayOutputStream != null) try {
                arrayOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Defaults the charset to UTF-8 for encoding the JSON text.
     */
    public void postJSON(String url, JSONObject json, HttpResponseHandler responseHandler) {
        postJSON(url, json, "utf-8", responseHandler);
    }

    public abstract void postJSON(String url, JSONObject json, String charset, HttpResponseHandler responseHandler);

    /**
     * Same flow as sendSyncPostParams, but the body is the JSON text encoded in the given charset
     * and sent as application/json. Here connect() is called explicitly before getOutputStream,
     * and no timing is logged.
     */
    protected byte[] sendSyncPostJSON(HttpURLConnection urlConnection, JSONObject json, String charset) throws ConnectException, TimeoutException, HttpResponseError {
        /*核心部分：设置请求的头部信息*/
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);

        /**post方式传输数据*/
        try {
            urlConnection.setRequestMethod("POST");
        } catch (Exception e) {
            e.printStackTrace();
        }

        urlConnection.setRequestProperty("Content-Type","application/json");
        urlConnection.setRequestProperty("Cache-Control","no-cache");
        urlConnection.setRequestProperty("Charsert",charset);
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(requestTimeout);


        OutputStream outStream=null;
        InputStream inputStream=null;
        ByteArrayOutputStream arrayOutputStream = null;
        try {
            try {
                // The explicit connect() opens the socket; the following getOutputStream then
                // reuses the open connection.
                urlConnection.connect();//进行真正的连接
                outStream = urlConnection.getOutputStream();
                // 将要上传的内容做为请求正文部分
                outStream.write(json.toJSONString().getBytes(charset));
                outStream.flush();
            } catch (IOException e) {
                throw new ConnectException(e.getMessage());
            }

            try {
                // A non-200 status is reported with its code and message; the response body is not
                // read in that case.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new HttpResponseError(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                }

                // 从服务器获得回答的内容
                arrayOutputStream = new ByteArrayOutputStream(1024);
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    arrayOutputStream.write(buffer, 0, length);
                }
                // The returned bytes are not decoded; turning them into text or JSON is left to
                // the caller.
                return arrayOutputStream.toByteArray();
            } catch (IOException e) {
                throw new TimeoutException(e.getMessage());
            }
        } finally {
            if (outStream != null) try {
                outStream.close();
            } catch (Exception e) {
            }
            if (inputStream != null) try {
                inputStream.close();
            } catch (Exception e) {
            }
            if (arrayOutputStream != null) try {
                arrayOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    public abstract void postBinary(String url, Map<String,String> headerMap,byte[] bytes, String Content_Type, HttpResponseHandler responseHandler);

    /**
     * Sends bodys unchanged with caller-supplied headers. Caller headers are applied first, so the
     * Content-Type and Cache-Control set afterwards replace any same-named entries from headerMap.
     */
    protected byte[] sendSyncPostBinary(HttpURLConnection urlConnection, Map<String,String> headerMap,byte[] bodys,String Content_Type) throws ConnectException, TimeoutException, HttpResponseError {
        /*核心部分：设置请求的头部信息*/
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);

        /**post方式传输数据*/
        try {
            urlConnection.setRequestMethod("POST");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each entry in headerMap becomes one request property; setRequestProperty replaces, so a
        // key repeated with different case may still produce separate headers.
        Set<Map.Entry<String, String>> set= headerMap.entrySet();
        Iterator<Map.Entry<String, String>> ite = set.iterator();
        while(ite.hasNext())
        {
            Map.Entry<String, String> key  = ite.next();
            urlConnection.setRequestProperty(key.getKey(), key.getValue());
        }
        urlConnection.setRequestProperty("Content-Type",Content_Type);
        urlConnection.setRequestProperty("Cache-Control","no-cache");
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(requestTimeout);


        OutputStream outStream=null;
        InputStream inputStream=null;
        ByteArrayOutputStream arrayOutputStream = null;
        try {
            try {
                // Connecting here applies the timeouts and headers set above; after this point
                // request properties can no longer be changed.
                urlConnection.connect();//进行真正的连接
                outStream = urlConnection.getOutputStream();
                // 将要上传的内容做为请求正文部分
                outStream.write(bodys);
                outStream.flush();
            } catch (IOException e) {
                throw new ConnectException(e.getMessage());
            }

            try {
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new HttpResponseError(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                }

                // 从服务器获得回答的内容
                arrayOutputStream = new ByteArrayOutputStream(1024);
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    arrayOutputStream.write(buffer, 0, length);
                }
                // An empty byte array is returned when the server sends 200 with no body.
                return arrayOutputStream.toByteArray();
            } catch (IOException e) {
                throw new TimeoutException(e.getMessage());
            }
        } finally {
            if (outStream != null) try {
                outStream.close();
            } catch (Exception e) {
            }
            if (inputStream != null) try {
                inputStream.close();
            } catch (Exception e) {
            }
            if (arrayOutputStream != null) try {
                arrayOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sends only headers: the output stream is opened and flushed but no body bytes are written.
     * Header handling, status check and response reading follow sendSyncPostBinary.
     */
    protected byte[] sendSyncPostText(HttpURLConnection urlConnection, Map<String,String> headerMap,String Content_Type) throws ConnectException, TimeoutException, HttpResponseError {
        /*核心部分：设置请求的头部信息*/
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);

        /**post方式传输数据*/
        try {
            urlConnection.setRequestMethod("POST");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applied before Content-Type and Cache-Control, so those two always end up with the
        // values set below.
        Set<Map.Entry<String, String>> set= headerMap.entrySet();
        Iterator<Map.Entry<String, String>> ite = set.iterator();
        while(ite.hasNext())
        {
            Map.Entry<String, String> key  = ite.next();
            urlConnection.setRequestProperty(key.getKey(), key.getValue());
        }
        urlConnection.setRequestProperty("Content-Type",Content_Type);
        urlConnection.setRequestProperty("Cache-Control","no-cache");
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(requestTimeout);


        OutputStream outStream=null;
        InputStream inputStream=null;
        ByteArrayOutputStream arrayOutputStream = null;
        try {
            try {
                urlConnection.connect();//进行真正的连接
                outStream = urlConnection.getOutputStream();
                // Flushing an output stream that nothing was written to still commits the request
                // with a zero-length body.
                outStream.flush();
            } catch (IOException e) {
                throw new ConnectException(e.getMessage());
            }

            try {
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new HttpResponseError(urlConnection.getResponseCode(), urlConnection.getResponseMessage());
                }

                // 从服务器获得回答的内容
                arrayOutputStream = new ByteArrayOutputStream(1024);
                inputStream = urlConnection.getInputStream();
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    arrayOutputStream.write(buffer, 0, length);
                }
                // The response is read fully into memory before returning, so very large responses
                // are held in one array.
                return arrayOutputStream.toByteArray();
            } catch (IOException e) {
                throw new TimeoutException(e.getMessage());
            }
        } finally {
            if (outStream != null) try {
                outStream.close();
            } catch (Exception e) {
            }
            if (inputStream != null) try {
                inputStream.close();
            } catch (Exception e) {
            }
            if (arrayOutputStream != null) try {
                arrayOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Defaults the charset to UTF-8.
     */
    public void postMultiparts(String url, Multiparts multiparts, HttpResponseHandler responseHandler) {
        postMultiparts(url, multiparts, "utf-8", responseHandler);
    }

    public abstract void postMultiparts(String url, Multiparts multiparts, String charset, HttpResponseHandler responseHandler);


    /**
     * Set once by initHttpDefaults and installed as the process-wide CookieHandler, so every
     * HttpURLConnection in the process stores and sends cookies through it.
     */
    private static CookieManager cookieManager;

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void responseUpdateCookieHttpURL(CookieStore cookieStore) {
        // Copies each cookie's name and value into a local map; when two cookies share a name, the
        // one later in the store's list wins.
        List<HttpCookie> cs=cookieStore.getCookies();
        Map<String,String> map=new HashMap<String, String>();
        for(HttpCookie hc:cs){
            String cookieName=hc.getName();
            String cookieValue=hc.getValue();
            map.put(cookieName, cookieValue);
        }
    }


    /**
     * 初始化连接参数与cookie管理
     */
    private static Object initObj;
    @SuppressLint("NewApi")
    private static synchronized void initHttpDefaults() {
        // The synchronized method plus the initObj check keep the setup to a single run even if it
        // is reached more than once.
        if(null==initObj){
            // 设置保持活动（省去TLS握手）
            System.setProperty("http.keepAlive", "true");
            // 保持的最大连接数
            System.setProperty("http.maxConnections", "1");

            /**管理cookie**/
            cookieManager=new CookieManager();
            // Replaces any previously installed process-wide handler; a default CookieManager
            // keeps cookies in memory and accepts them only from the server that set them.
            CookieHandler.setDefault(cookieManager);
            /**************/

            initObj=new Object();
        }
    }

    /**
     * Result callbacks for one request: a parsed JSON success, an HTTP status failure, a thrown
     * error, or one of two timeout kinds, mirroring the exceptions raised by the send helpers.
     */
    public interface HttpResponseHandler {
        void onConnectedTimeout();

        void onSuccess(JSONObject jsonObject);

        void onFailed(int responseCode, String responseMessage);

        void onThrowable(Throwable throwable);

        void onRequestTimeout();
    }
    /**
     * Adds no methods to Runnable; it only gives such tasks their own type.
     */
    protected interface EventHandle extends Runnable {

    }

    public static class Param {

        private final String name;

        private final String value;

        /**
         * Flattens a multi-valued map into one Param per value, keeping duplicate names:
         * {"a":["1","2"],"b":["3"]} becomes a=1, a=2, b=3 in the map's iteration order. A null map
         * returns null rather than an empty list.
         */
        public static List<Param> map2ParamList(Map<String, List<String>> parameters) {
            final List<Param> params;
            if (parameters == null) {
                params = null;
            } else {
                // Capacity is the number of keys, a lower bound when keys hold several values; the
                // list grows as needed.
                params = new ArrayList<Param>(parameters.size());
                for (Map.Entry<String, List<String>> entries : parameters.entrySet()) {
                    String name = entries.getKey();
                    for (String value : entries.getValue()) {
                        params.add(new Param(name, value));
                    }
                }
            }
            return params;
        }

        public Param(String name, String value) {
            super();
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }




    public static class RequestParams {

        /**
         * Ordered and allowing repeated names, so the body keeps insertion order and may contain
         * the same name twice.
         */
        private List<Param> parameters ;


        public RequestParams() {
            super();
            this.parameters = new ArrayList<Param>();
        }

        public RequestParams add(String name, String value) {
            parameters.add(new Param(name, value));
            return this;
        }

        /**
         * Same as add: it appends and never replaces an existing pair with the same name.
         */
        public RequestParams put(String name, String value) {
            return add(name, value);
        }

        @Override
        public String toString() {
            // Joins pairs without encoding, with size << 4 (16 characters per pair) as the
            // starting capacity. For [("q","a b"),("n","1")] the loop builds "q=a b&n=1&" and the
            // trailing "&" is trimmed.
            StringBuilder result = new StringBuilder(parameters.size() << 4);
            for (Param param : parameters) {
                result.append(param.name).append("=").append(param.value).append("&");
            }
            if (result.length() > 0) result.setLength(result.length() - 1);
            return result.toString();
        }

        /**
         * Same as toString() but each name and value goes through URLEncoder, so [("q","a
         * b"),("n","1")] gives "q=a+b&n=1".
         */
        public String toString(String encoding) throws UnsupportedEncodingException {
            StringBuilder result = new StringBuilder(parameters.size() << 4);
            for (Param param : parameters) {
                result.append(URLEncoder.encode(param.name, encoding)).append("=").append(URLEncoder.encode(param.value, encoding)).append("&");
            }
            if (result.length() > 0) result.setLength(result.length() - 1);
            return result.toString();
        }

        /**
         * Produces the bytes of toString(encoding) without building a String first. The first pair
         * is written without a separator and each later pair is prefixed with "&", so no trailing
         * separator appears; an empty list yields zero bytes.
         */
        public byte[] toBytes(String encoding) throws IOException {
            byte[] EQ = "=".getBytes(encoding);
            byte[] AND = "&".getBytes(encoding);
            Param param;
            ByteArrayOutputStream bin = new ByteArrayOutputStream(parameters.size() << 4);
            if (parameters.size() > 0) {
                param = parameters.get(0);
                // URLEncoder output is ASCII, so converting it with the same charset gives one
                // byte per character for common encodings such as UTF-8.
                bin.write(URLEncoder.encode(param.name, encoding).getBytes(encoding));
                bin.write(EQ);
                bin.write(URLEncoder.encode(param.value, encoding).getBytes(encoding));
            }
            for (int i = 1; i < parameters.size(); ++i) {
                param = parameters.get(i);
                bin.write(AND);
                bin.write(URLEncoder.encode(param.name, encoding).getBytes(encoding));
                bin.write(EQ);
                bin.write(URLEncoder.encode(param.value, encoding).getBytes(encoding));
            }
            return bin.toByteArray();
        }
    }

    /**
     * Carries the HTTP status code and text of a non-200 response; the status text also becomes
     * the exception message.
     */
    public static class HttpResponseError extends Exception {

        private final int statusCode;

        private final String statusText;

        public HttpResponseError(int statusCode, String statusText) {
            super(statusText);
            this.statusCode = statusCode;
            this.statusText = statusText;
        }

        public final int getStatusCode() {
            return statusCode;
        }

        public final String getStatusText() {
            return statusText;
        }
    }

    /**
     * Declares no members; postMultiparts takes it as the request body argument.
     */
    public static class Multiparts {
    }
}
