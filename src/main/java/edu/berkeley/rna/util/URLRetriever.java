/*
 * Fetches the text of a URL in one of two ways: a plain read through getContent(url), or
 * getContent(url, postData), which writes a request body first. Each call resets dataStr to null
 * and sets it only after the whole response has been read, then returns it. Any failure therefore
 * yields null, after a message on standard output. The contentType field is sent as the
 * Content-Type header only on the body-sending path, and its setter can change it between calls.
 */
package edu.berkeley.rna.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 *
 * The class for a utility that retrieves the content of a URL,
 * using GET or POST.
 *
 */
public class URLRetriever
{
    /** The retrieved content; null when an error occurs. */
    private String dataStr;

    /** Default content type is a form submission. */
    private String contentType = "application/x-www-form-urlencoded";

    /** The URL to connect to. */
    private String url;

    /** Data for a POST operation. */
    private String postData;

    /** URL-encodes the given string. */
    private static String encodedValue(String encStr) {
      return URLEncoder.encode(encStr);
    }

    public String getContent(String url, String postData) {

      this.url = url;
      this.postData = encodedValue(postData);
      dataStr = null;
      try {
        URL responseInfo = new URL(url);
        URLConnection connection = responseInfo.openConnection();
        // Output must be enabled before getOutputStream is called below; for an HTTP URL this also
        // makes the request a POST instead of a GET.
        connection.setDoOutput(true);
        // buffer the body first so its length can be sent
        ByteArrayOutputStream byteStream= new ByteArrayOutputStream(512);
        PrintWriter out = new PrintWriter(byteStream, true);
        out.print(postData);
        out.flush();
        // size() counts bytes after the writer's default-charset encoding, so a body of "a=1"
        // gives a Content-Length of "3".
        String lengthString = String.valueOf(byteStream.size());
        connection.setRequestProperty("Content-Length", lengthString);
        connection.setRequestProperty("Content-Type", contentType);
        // Both headers are set before the output stream is opened, because request properties can
        // no longer be changed once the connection is connected.
        byteStream.writeTo(connection.getOutputStream());
        BufferedReader in = new BufferedReader(
          new InputStreamReader(connection.getInputStream()));
        String line = null;
        StringBuffer sb = new StringBuffer(10000);
        // readLine strips line terminators and each line gets "\n" back, so a response "x\r\ny" is
        // returned as "x\ny\n".
        while((line = in.readLine()) != null)
          sb.append(line + "\n");
          in.close();
          dataStr = sb.toString();
      }
	  catch (MalformedURLException mue) {
        System.out.println("Illegal URL: " + url);
      }
      catch (IOException ioe) {
        System.out.println("IOException: " + ioe);
      }
      catch(Exception e) {
        System.out.println("Exception: " + e);
      }
      // A null result here means one of the catch blocks ran, since dataStr was reset at the start
      // of the call.
      return dataStr;
    }

    public String getContent(String url) {

      this.url = url;
      dataStr = null;
      try {
        URL responseInfo = new URL(url);
        BufferedReader in = new BufferedReader(
          new InputStreamReader(responseInfo.openStream()));
        String line = null;
        StringBuffer sb = new StringBuffer(10000);
        while((line = in.readLine()) != null)
          sb.append(line + "\n");
          in.close();
          dataStr = sb.toString();
      }
      catch (MalformedURLException mue) {
        System.out.println("Illegal URL: " + url);
      }
      catch (IOException ioe) {
        System.out.println("IOException: " + ioe);
      }
      catch(Exception e) {
        System.out.println("Exception: " + e);
      }
      return dataStr;
    }

    public String getContentType() {
      return contentType;
    }

    public void setContentType(String contentType) {
      this.contentType = contentType;
    }
}
