/*
 * Holds a static base API address and a request timeout value.
 */
package com.torremex.www.eatdelivery.restful;

public class CallsConstants {

  public static String BASE_URL = "https://api.example/WebAPI/api/";

   public static final int REQ_TIMEOUT=15;


}
