package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's error: its code, the API error it wraps, the request it belongs to
 * and, for a captcha, the captcha image.
 */
public class VKError {

    /** The request was cancelled (or sign-in ended without an account). */
    public static final int VK_CANCELED = -102;
    public static final int VK_API_ERROR = -101;
    public static final int VK_REQUEST_HTTP_FAILED = -105;

    public int errorCode;
    public String errorMessage;
    public VKError apiError;
    public VKRequest request;
    public String captchaSid;
    public String captchaImg;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }

    /** Repeats the request with the user's answer to the captcha. */
    public void answerCaptcha(String answer) {
        if (request == null) {
            return;
        }
        request.parameters.put("captcha_sid", captchaSid);
        request.parameters.put("captcha_key", answer);
        request.repeat();
    }
}
