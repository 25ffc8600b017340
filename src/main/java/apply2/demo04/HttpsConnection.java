/*
 * Performs HTTPS requests over HttpsURLConnection in two styles. getInputStream POSTs URL-encoded
 * form fields from a ContentValues and returns the live response stream, turning I/O errors into a
 * null result. getString does a GET and reads the body fully into a Response. It then closes the
 * connection and returns the text plus a fresh in-memory stream over the same bytes, and its I/O
 * errors reach the caller. In both styles, a non-2xx status switches to the error stream instead
 * of throwing.
 */
package apply2.demo04;

import android.content.ContentValues;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnection {

    public static InputStream getInputStream(String url, ContentValues contentValues, int ConnectionTimeout, int ReadTimeout) {
        InputStream rt = null;
        try {
            // The cast throws ClassCastException for a non-https URL, and the IOException handler
            // below does not catch that.
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            // getOutputStream connects, so the timeouts are set before it
            connection.setConnectTimeout(ConnectionTimeout);
            connection.setReadTimeout(ReadTimeout);
            // POSTでFormの内容を読み込ませる
            StringBuilder builder = buildParam(contentValues);
            setParam(connection, builder);
            // The form body has to be written before this call, because reading the status code
            // completes the request.
            rt = getHttpConnectionResult(connection, ConnectionTimeout, ReadTimeout);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rt;
    }

    /**
     * Result holder for getString. result is the body decoded with the platform default charset,
     * is replays the same bytes, and contentType is the Content-Type header, which may be null.
     */
    public static class Response {
        public InputStream is;
        public String result;
        public String contentType;
    }

    /**
     * POSTで対象Webページにパラメータを書き込む
     *
     * @param builder    AAA=BBB&CCC=DDD 形式のパラメータ
     * @return 書き込みに成功したか
     */
    private static boolean setParam(HttpsURLConnection connection, StringBuilder builder) {

        boolean rt;
        OutputStream outputStream;
        try {
            outputStream = connection.getOutputStream();
            // The body is encoded as UTF-8. Values were already percent-encoded by buildParam, but
            // keys are written as given.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            writer.write(builder.toString().toCharArray());

            writer.flush();
            // Closing the writer also closes the request output stream, which finishes the body
            // before the response is read.
            writer.close();
            rt = true;

        } catch (IOException e) {
            e.printStackTrace();
            rt = false;
        }
        return rt;
    }

    /**
     * connectionを使って、Web上からデータを取ってくる
     *
     * @param ReadTimeout        タイムアウト
     * @return Webページの内容のストリーム
     */
    private static InputStream getHttpConnectionResult(HttpsURLConnection connection, int ConnectionTimeout, int ReadTimeout) throws IOException {
        connection.setConnectTimeout(ConnectionTimeout);
        connection.setReadTimeout(ReadTimeout);
        connection.connect();
        final int responseCode = connection.getResponseCode();
        InputStream stream;
        // Integer division groups status codes by hundreds. Codes 200 and 204 give 2 and use the
        // body stream, while 404 and 500 give 4 and 5 and use the error stream. The error stream
        // can be null when the reply has no body.
        if (responseCode / 100 == 2) {
            stream = connection.getInputStream();
        } else {
            stream = connection.getErrorStream();
        }
        return stream;
    }

    public static Response getString(String strURL) throws IOException {
        return sendGetStr(strURL);
    }

    private static Response sendGetStr(String strURL) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(strURL).openConnection();
        return getHttpConnectionResultStr(connection);
    }

    /**
     * Plain GET with a 3000 ms connect timeout and a 30000 ms read timeout. The body is read fully
     * into result, and is gives the same bytes again as received.
     */
    private static Response getHttpConnectionResultStr(HttpsURLConnection connection) throws IOException {
        int ReadTimeout = 30000;
        int ConnectionTimeout = 3000;
        connection.setReadTimeout(ReadTimeout);
        connection.setConnectTimeout(ConnectionTimeout);
        int responseCode = connection.getResponseCode();
        connection.connect();
        Response response = new Response();
        byte[] body = new byte[0];
        try {
            if (responseCode / 100 == 2) {
                response.is = connection.getInputStream();
            } else {
                response.is = connection.getErrorStream();
            }
            if (response.is != null) {
                // The body is read completely before the finally block closes the stream and
                // disconnects, since the network stream cannot be read after that.
                body = readStream(response.is, 2048);
            }
            response.result = new String(body);
            response.contentType = connection.getContentType();
        } finally {
            if (response.is != null) {
                response.is.close();
            }
            connection.disconnect();
        }
        // Replaces the closed network stream with one over the buffered bytes so callers can still
        // read a stream. When the error stream was null, this is an empty stream and result is an
        // empty string.
        response.is = new ByteArrayInputStream(body);
        return response;
    }

    /**
     * Returns the bytes read and leaves the stream open; the caller decodes them with the platform
     * default charset. A read error is thrown on, so a partial body is not returned.
     */
    private static byte[] readStream(InputStream in, int readBufferSize) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            int i = 0;
            byte[] b = new byte[readBufferSize];
            while ((i = in.read(b)) > 0) {
                bo.write(b, 0, i);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        return bo.toByteArray();
    }

    /**
     * Formの内容をmap型からstring型に翻訳
     *
     * @return AAA=BBB&CCC=DDD 形式の文字列
     */
    private static StringBuilder buildParam(ContentValues contentValues) throws UnsupportedEncodingException {
        // Joins the entries as key=value pairs separated by &. Each value is converted with
        // toString and URL-encoded, so a space becomes + and & becomes %26. A null value makes
        // toString throw NullPointerException.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> ss : contentValues.valueSet()) {
            if (builder.length() > 0) builder.append("&");
            builder.append(ss.getKey());
            builder.append("=");
            builder.append(URLEncoder.encode(ss.getValue().toString(), "UTF-8"));
        }
        return builder;
    }
}
