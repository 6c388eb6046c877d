/*
 * Read-only. PayApi.sendSms hands it over only for answers with code 0, so success is a further
 * check within those answers.
 */
package com.lorretra.xysdk.bean;

/**
 * Answer to an SMS code request; errorcode says why it was not sent.
 */
public class SmsInfoBean {
    private boolean success;
    private String errorcode;

    public boolean getSuccess() { return success; }
    public String getErrorcode() { return errorcode; }
}
