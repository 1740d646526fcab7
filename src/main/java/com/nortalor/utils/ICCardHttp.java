/*
 * Holds the card service base URL and the method path segments; each ends in "/", so they join as
 * base plus method.
 */
package com.nortalor.utils;

public class ICCardHttp {
    public static final String icServiceUrl = "https://card-service.example/cardserver-web"+"/";
    public static final String reqReadCardMethod="ReadCard"+"/";
    public static final String reqWriteCardMethod="WriteCard"+"/";
    public static final String reqGetCardPwdMethod="CardPwdGet"+"/";
}
