/*
 * Sends form data to a URL by POST, either URL-encoded or as multipart with an optional file, or
 * fetches a URL by GET. The public methods build the body and catch every exception, while post
 * and readResponse do the connection work and throw. readResponse also returns the body of error
 * answers, so an HTTP error yields that body rather than "".
 */
package com.lanbevel.WebService;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP calls to the web API. Each returns the response body, or "" when the call fails.
 */
public class Webservice {

    /**
     * Multipart lines must end in CRLF, not a bare newline.
     */
    private static final String CRLF = "\r\n";

    /**
     * POSTs the map as application/x-www-form-urlencoded.
     */
    public static String Send_data(HashMap<String, String> map, String url) {
        try {
            StringBuilder body = new StringBuilder();
            // HashMap gives no fixed order, so fields may be sent in any order.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                body.append("=");
                // URLEncoder turns spaces into + and reserved characters into %XX; a null key or
                // value throws, which ends in "".
                body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return post(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e("Webservice", "Send_data " + url, e);
            return "";
        }
    }

    /**
     * POSTs the map as multipart/form-data, one text part per entry, plus the file at filePath
     * under the part name fileField when filePath is not empty.
     */
    public static String Send_message(HashMap<String, String> map, String url, String fileField, String filePath) {
        try {
            // The time in the boundary gives each request its own marker, and the marker must not
            // appear inside any part.
            String boundary = "----LanbevelBoundary" + System.currentTimeMillis();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                body.write(("--" + boundary + CRLF).getBytes("UTF-8"));
                body.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF).getBytes("UTF-8"));
                body.write(CRLF.getBytes("UTF-8"));
                // Each text part is header, blank line, value and CRLF; the blank line separates
                // the headers from the content.
                body.write(entry.getValue().getBytes("UTF-8"));
                body.write(CRLF.getBytes("UTF-8"));
            }
            if (filePath != null && !filePath.equals("")) {
                File file = new File(filePath);
                // A path to a file that does not exist is skipped silently, and the request is
                // sent without a file part.
                if (file.exists()) {
                    // The type is guessed from the file name; for example, photo.jpg gives
                    // image/jpeg, and an unknown extension falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    if (type == null) {
                        type = "application/octet-stream";
                    }
                    body.write(("--" + boundary + CRLF).getBytes("UTF-8"));
                    body.write(("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + file.getName() + "\"" + CRLF).getBytes("UTF-8"));
                    body.write(("Content-Type: " + type + CRLF).getBytes("UTF-8"));
                    body.write(CRLF.getBytes("UTF-8"));
                    copy(new FileInputStream(file), body);
                    body.write(CRLF.getBytes("UTF-8"));
                }
            }
            // The closing boundary ends with two extra dashes; without it the server cannot tell
            // that the body is complete.
            body.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
            return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (Exception e) {
            Log.e("Webservice", "Send_message " + url, e);
            return "";
        }
    }

    // POSTs the body with its content type and returns the answer.
    private static String post(String url, String contentType, byte[] bytes) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The length is known in advance, so the body goes out as one fixed-length stream with
            // no chunking.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            return readResponse(connection);
        } finally {
            // disconnect runs even when writing or reading throws, and the exception still reaches
            // the caller.
            connection.disconnect();
        }
    }

    public static String GET(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            return readResponse(connection);
        } catch (Exception e) {
            Log.e("Webservice", "GET " + url, e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String callHttpGet(String url) {
        return GET(url);
    }

    // The body of an error answer comes from the error stream.
    private static String readResponse(HttpURLConnection connection) throws Exception {
        int code = connection.getResponseCode();
        // For example, a 404 answer is read from the error stream; if there is no stream at all,
        // "" is returned.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Closes only the input; the output stays open so the caller can read it or keep writing.
        in.close();
    }
}
