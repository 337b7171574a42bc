package com.android.network;

/**
 * A reply: the HTTP status, its message, and the body.
 */
public class HttpResponse {

  public final int statusCode;
  public final String message;
  public final String body;

  public HttpResponse(int statusCode, String message, String body) {
    this.statusCode = statusCode;
    this.message = message;
    this.body = body;
  }
}
