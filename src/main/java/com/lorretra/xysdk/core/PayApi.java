/*
 * Sends each request as a URL-encoded form POST to baseUrl plus a path, on a shared cached thread
 * pool, and parses the body as a JSON object. post turns the outcome into one call on an
 * ApiCallback. Relay then splits on the JSON code, decoding code-0 answers with Gson; for rebate
 * and level answers it also stores values in PayState and AppState before the caller hears back.
 * The Handler variants use HandlerRelay instead and post the raw JSON text under fixed message
 * numbers. Order ids are read from AppState.orderId when the call is made.
 */
package com.lorretra.xysdk.core;

import android.os.Handler;

import com.google.gson.Gson;
import com.lorretra.xysdk.bean.AccountResultBean;
import com.lorretra.xysdk.bean.LevelResultBean;
import com.lorretra.xysdk.bean.RebateResultBean;
import com.lorretra.xysdk.bean.SmsInfoBean;
import com.lorretra.xysdk.callback.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the SDK server: form posts answered with a JSON object whose code 0 means success.
 * Calls run off the main thread and answer there too, so callers post to their UI thread.
 */
public class PayApi {
    /** The SDK server's address; the host app points it at its server. */
    public static String baseUrl = "http://localhost:8930";
    /** The code a failure gets when the server can't be reached or answers no JSON. */
    public static final int NETWORK_ERROR = 3001;

    /**
     * One instance shared by all worker threads.
     */
    private static final Gson GSON = new Gson();
    /**
     * A cached pool reuses idle threads and starts new ones when none is free. Concurrent calls
     * run in parallel, so their answers can arrive in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void getRechargeRebate(ApiCallback<RebateResultBean> callback) {
        post("/api/rebate", new Relay<RebateResultBean>(callback) {
            @Override
            void handle(JSONObject json) {
                RebateResultBean result = GSON.fromJson(json.toString(), RebateResultBean.class);
                // A missing stages array becomes an empty list, so this call never leaves
                // PayState.rebateStages null.
                PayState.rebateStages = result.getStages() != null
                        ? result.getStages() : new ArrayList<RebateResultBean.Stage>();
                PayState.festivalRebateValid = result.isFestivalValid();
                AppState.rebateEnabled = result.isRebateEnabled();
                // State is stored before the caller is told, so the caller's onSuccess already
                // sees the new values.
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Overwrites four PayState fields; a key missing from the JSON leaves 0 in the bean and
     * therefore 0 in PayState.
     */
    public static void getLevelInfo(ApiCallback<LevelResultBean> callback) {
        post("/api/level", new Relay<LevelResultBean>(callback) {
            @Override
            void handle(JSONObject json) {
                LevelResultBean result = GSON.fromJson(json.toString(), LevelResultBean.class);
                PayState.vipLevel = result.getViplevel();
                PayState.rebateRate = result.getRebaterate();
                PayState.rebateState = result.getRebatestate();
                PayState.balance = result.getBalance();
                callback.onSuccess(result);
            }
        });
    }

    public static void getAccountInfo(ApiCallback<AccountResultBean> callback) {
        post("/api/account", new Relay<AccountResultBean>(callback) {
            @Override
            void handle(JSONObject json) {
                // PayState reads the keys straight from the JSON; the bean is decoded separately
                // for the caller.
                PayState.handleAccountInfoResult(json);
                callback.onSuccess(GSON.fromJson(json.toString(), AccountResultBean.class));
            }
        });
    }

    /** Posts 2004 with the account's JSON. */
    public static void getAccountInfo(Handler handler) {
        // failWhat is 0, so errors and non-zero codes post nothing at all.
        post("/api/account", new HandlerRelay(handler, 2004, 0));
    }

    /** Posts 2011 with the rebate the current order earned, or 3012 when it can't be had. */
    public static void getRebateResult(Handler handler) {
        // A null orderId is sent as an empty value, because request turns null values into empty
        // text.
        post("/api/order/rebate", new HandlerRelay(handler, 2011, 3012), "orderid", AppState.orderId);
    }

    /** Posts 2028 with {"count":N}, the coupons the current order brought. */
    public static void getCouponsForPay(Handler handler) {
        // As above, failWhat 0 means a failure reaches the handler as nothing.
        post("/api/coupons", new HandlerRelay(handler, 2028, 0), "orderid", AppState.orderId);
    }

    /**
     * phone and type go into the form exactly as given.
     */
    public static void sendSms(String phone, String type, ApiCallback<SmsInfoBean> callback) {
        post("/api/sms", new Relay<SmsInfoBean>(callback) {
            @Override
            void handle(JSONObject json) {
                callback.onSuccess(GSON.fromJson(json.toString(), SmsInfoBean.class));
            }
        }, "phone", phone, "type", type);
    }

    /** Answers the server's message. */
    public static void resetPwd(String password, String phone, String code, ApiCallback<String> callback) {
        post("/api/resetpwd", new Relay<String>(callback) {
            @Override
            void handle(JSONObject json) {
                // optString gives an empty string when msg is absent.
                callback.onSuccess(json.optString("msg"));
            }
        }, "password", password, "phone", phone, "code", code);
    }

    /**
     * Sends the form made of the name-value pairs off the main thread. The callback gets the
     * answer whatever its code, or NETWORK_ERROR; a null callback gets nothing.
     */
    public static void post(final String path, final ApiCallback<JSONObject> callback, final String... params) {
        // Returns at once; the request and the callback both run on a pool thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = request(path, params);
                } catch (IOException | JSONException e) {
                    // Unreachable hosts, non-200 replies and bodies that aren't JSON all end here
                    // with NETWORK_ERROR and the exception's message.
                    if (callback != null) callback.onFailure(NETWORK_ERROR, e.getMessage());
                    return;
                }
                // Every parsed answer goes to onSuccess, even one with a non-zero code; the
                // callback decides what the code means.
                if (callback != null) callback.onSuccess(json);
            }
        });
    }

    /** Sends the form on the calling thread. */
    public static JSONObject request(String path, String... params) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        // Pairs are read two at a time. With an odd count the last name has no value and is
        // dropped, so ("a","1","b") sends a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (form.length() > 0) form.append('&');
            // Names and values are encoded as UTF-8 form text, so a space becomes + and & becomes
            // %26.
            form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
        }
        // baseUrl is read at call time, so a change applies from the next request on.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            // Ten seconds each to connect and to read. A timeout is an IOException, so post
            // reports it as NETWORK_ERROR.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            // Required before getOutputStream can send a body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including 201 or 204, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the body in 4 KB chunks until the stream ends.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            // A body that is not a JSON object throws JSONException here.
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            // Runs on every path, whether the call succeeded or threw.
            connection.disconnect();
        }
    }

    /** Hands a code-0 answer to handle and any other code to the caller's onFailure. */
    private abstract static class Relay<T> implements ApiCallback<JSONObject> {
        /**
         * Every outcome reaches this callback, through onFailure or through handle.
         */
        final ApiCallback<T> callback;

        Relay(ApiCallback<T> callback) {
            this.callback = callback;
        }

        abstract void handle(JSONObject json);

        @Override
        public void onSuccess(JSONObject json) {
            // optInt gives 0 when code is missing, so an answer without a code counts as success.
            int code = json.optInt("code");
            if (code != 0) {
                // Server codes pass through unchanged, so callers may see them alongside
                // NETWORK_ERROR.
                callback.onFailure(code, json.optString("msg"));
            } else {
                handle(json);
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // Transport failures arrive here already carrying NETWORK_ERROR.
            callback.onFailure(code, message);
        }
    }

    /** Posts a code-0 answer's JSON as what; anything else as failWhat, unless that is 0. */
    private static class HandlerRelay implements ApiCallback<JSONObject> {
        /**
         * Messages go to the thread this handler belongs to.
         */
        private final Handler handler;
        private final int what;
        private final int failWhat;

        HandlerRelay(Handler handler, int what, int failWhat) {
            this.handler = handler;
            this.what = what;
            this.failWhat = failWhat;
        }

        @Override
        public void onSuccess(JSONObject json) {
            if (json.optInt("code") == 0) {
                // The message's obj is the whole answer as JSON text.
                handler.obtainMessage(what, json.toString()).sendToTarget();
            } else {
                // A non-zero code is routed to onFailure, so it follows the failWhat rule.
                onFailure(json.optInt("code"), json.optString("msg"));
            }
        }

        @Override
        public void onFailure(int code, String message) {
            // Code and message are dropped; the handler only learns that the call failed.
            if (failWhat != 0) handler.sendEmptyMessage(failWhat);
        }
    }
}
