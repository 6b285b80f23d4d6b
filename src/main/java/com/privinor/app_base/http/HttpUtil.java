/*
 * Blocking HTTP helpers built on HttpURLConnection for GET and POST, layered so each convenience
 * method narrows down to getStreamWithTimeout or postBytesStreamWithTimeout. Those open the
 * connection and return the response stream only for status 200. On any other status or exception
 * they disconnect and return null. readText and readBytes then drain and close that stream,
 * turning a null stream or a read error into a null result. buildQueryString produces the
 * URL-encoded key=value pairs used in GET URLs and POST bodies.
 */
package com.privinor.app_base.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpUtil {

  private static final String TAG = "a";

  /**
   * Copies every byte but the last, so {1, 2, 3} becomes {1, 2}; null returns null, and an empty
   * array fails on the negative size and yields null through the catch.
   */
  public static byte[] trimLastByte(byte[] bytes) {
    if (bytes == null) {
      return null;
    }

    try {
      byte[] trimmed = new byte[bytes.length - 1];
      for (int i = 0; i < bytes.length - 1; i++) {
        trimmed[i] = bytes[i];
      }
      return trimmed;
    } catch (Exception ex) {
      Log.i(TAG, "error5:" + ex.getMessage());
      ex.printStackTrace();

    }
    return null;
  }

  /// GET //////////////

  public static String getText(String url) {
    // Default connect timeout is 5 s; the read timeout is always 5000 ms, whatever is passed.
    return getTextWithTimeout(url, 5);
  }

  public static String getTextWithTimeout(String url, int timeoutSec) {
    return readText(getStreamWithTimeout(url, timeoutSec));
  }

  public static String getTextWithParams(String url, Map<String, String> params) {
    // For example, {"q": "a b"} gives url?q=a+b; the "?" is added even if url already has a query.
    return getText(url + "?" + buildQueryString(params));
  }

  public static InputStream getStream(String url) {
    return getStreamWithTimeout(url, 5);
  }

  public static InputStream getStreamWithTimeout(String url, int timeoutSec) {
    HttpURLConnection httpURLConnection = null;
    try {
      httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
      httpURLConnection.setRequestMethod("GET");
      // timeoutSec is converted to ms for connecting only, so 3 gives 3000 ms, while reading keeps
      // the fixed 5000 ms.
      httpURLConnection.setConnectTimeout(timeoutSec * 1000);
      httpURLConnection.setReadTimeout(5000);
      httpURLConnection.connect();
      if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
        // The connection is left open here because the caller still reads from the stream; closing
        // that stream ends it.
        return httpURLConnection.getInputStream();
      } else {
        Log.v(TAG, "J/get code!=200");
        httpURLConnection.disconnect();
      }
    } catch (Exception e) {
      Log.v(TAG, "J/get error:connect failed" + e.getMessage());
      if (httpURLConnection != null) {
        httpURLConnection.disconnect();
      }
    }
    return null;
  }

  public static InputStream getStreamWithParams(String url, Map<String, String> params) {
    return getStream(url + "?" + buildQueryString(params));
  }

  /// POST /////////////

  public static String postText(String url, String text) {
    // Encodes with the platform default charset.
    return postBytesText(url, text.getBytes());
  }

  public static String postTextWithParams(String url, Map<String, String> params) {
    // The query string is sent as the POST body, with no Content-Type header set here.
    return postText(url, buildQueryString(params));
  }

  public static String postBytesText(String url, byte[] data) {
    return postBytesTextWithTimeout(url, data, 5);
  }

  public static String postBytesTextWithTimeout(String url, byte[] data, int timeoutSec) {
    return readText(postBytesStreamWithTimeout(url, data, timeoutSec));
  }

  public static byte[] postBytesForBytes(String url, byte[] data, int timeoutSec) {
    return readBytes(postBytesStreamWithTimeout(url, data, timeoutSec));
  }

  public static InputStream postStream(String url, String text) {
    return postBytesStream(url, text.getBytes());
  }

  public static InputStream postStreamWithParams(String url, Map<String, String> params) {
    return postStream(url, buildQueryString(params));
  }

  public static InputStream postBytesStream(String url, byte[] data) {
    return postBytesStreamWithTimeout(url, data, 5);
  }

  public static InputStream postBytesStreamWithTimeout(String url, byte[] data, int timeoutSec) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setRequestMethod("POST");
      connection.setConnectTimeout(timeoutSec * 1000);
      connection.setReadTimeout(5000);
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setInstanceFollowRedirects(true);
      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.connect();

      // The body is written after connect and its stream closed before getResponseCode, which
      // completes the request and waits for the status.
      DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
      dos.write(data);
      dos.flush();
      dos.close();

      int responseCode = connection.getResponseCode();
      if (responseCode == HttpURLConnection.HTTP_OK) {
        return connection.getInputStream();
      } else {
        Log.v(TAG, "J/post code!=200");
        connection.disconnect();
      }
    } catch (Exception e) {
      Log.v(TAG, "J/post error:connect failed" + e.getMessage());
      if (connection != null) {
        connection.disconnect();
      }
    }
    return null;
  }

  ///  Utility ///////////

  public static String buildQueryString(Map<String, String> params) {
    // Pair order follows the map's key iteration order; only values are URL-encoded, and keys are
    // used as they stand.
    Set<String> keys = params.keySet();
    StringBuilder builder = new StringBuilder();
    int index = 0;
    for (String key : keys) {
      if (index > 0) {
        builder.append("&");
      }
      try {
        builder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
      } catch (UnsupportedEncodingException e) {
        Log.v(TAG, "J/map2string error：" + e.getMessage());
      }
      index++;
    }
    return builder.toString();
  }

  public static byte[] readBytes(InputStream is) {
    // The resource form closes the stream on exit; a null stream throws on read and yields null
    // through the catch.
    try (is) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Reads in 1024-byte chunks until read returns -1.
      byte[] data = new byte[1024];
      int count = -1;
      while ((count = is.read(data)) != -1)
        bos.write(data, 0, count);
      bos.close();
      return bos.toByteArray();

    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
    return null;
  }

  public static String readText(InputStream is) {
    // Decodes with the platform default charset; a null stream fails while the reader is built,
    // lands in the catch and returns null.
    try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is))) {
      String result = "";
      String line;
      while ((line = bufferedReader.readLine()) != null) {
        // Every line, including the last, gets "\n", so a body "a\r\nb" becomes "a\nb\n" and an
        // empty body gives "".
        result += line + "\n";
      }
      return result;
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
    return null;
  }
}
