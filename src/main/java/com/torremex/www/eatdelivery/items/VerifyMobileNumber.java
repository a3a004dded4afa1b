package com.torremex.www.eatdelivery.items;

/**
 * A success flag, errors and a text result, as DataResponse.
 */
public class VerifyMobileNumber extends DataResponse {
}
