package com.evnolia.osis.ism.sampler;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * The HttpOperation class is used to hold information about an HTTP
 * operation such as an HTTP GET or Post.
 * 
 */
public class HttpOperation implements Serializable {

  public static String GET = "GET";
  public static String POST = "POST";

  private String type;
  private String path;
  // path gets broken into paramters in parsePath() below
  private String uri;
  private String params;

  public HttpOperation(String type, String path) {
    this.type = type;
    this.path = path;

    parsePath();
  }

  public HttpOperation() {
    this.type = GET;
    this.path = null;
  }

  public String getType() {
    return type;
  }

  public String getPath() {
    return path;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setPath(String path) {
    this.path = path;
    parsePath();
  }

  public String getURI() {
    return uri;
  }

  public String getParams() {
    return params;
  }

  /**
   * Breaks apart the given path into a uri and any parameters (if any).  It also encodes
   * the parameters if necessary.  It is important that parameters be encoded with this method
   * so that the HttpSampler does not have to worry about them.
   */
  public void parsePath() {
    if (path == null)
      return;

    int index = path.indexOf("?");
    if (index == -1 || path.length() <= index + 1) {
      uri = path;
      params = "";
      return;
    }

    uri = path.substring(0, index);
    params = path.substring(index + 1);

    // now go through and encode the params if necessary
    String ret = "";
    boolean inParam = false;
    boolean doEncode = false;
    for (int i = 0; i < params.length(); i++) {
      char c = params.charAt(i);
      Character ch = new Character(c);

      if (inParam) {
        if (c == '&') {
          ret = ret + ch.toString();
          inParam = false;
        } else {
          // ok to not encode (for now) a-z, A-Z, 0-9, +, or %
          if (Character.isLetterOrDigit(c) || c == '+' || c == '%')
            ret = ret + (c == '+' || c == '%' ? ch.toString() : URLEncoder.encode(ch.toString()));
          else {
            doEncode = true;
            ret = ret + URLEncoder.encode(ch.toString());
          }
        }
      } else {
        ret = ret + ch.toString();
        if (c == '=')
          inParam = true;
        else if (c == '&')
          inParam = false;
      }
    }

    if (doEncode)
      params = ret;
  }

}
