/*
 * Sends one order-create request and passes the outcome to the caller's Handler as a Message. Its
 * what is the server's code and its obj is a string. Because the result goes through the Handler,
 * it arrives on that Handler's looper thread, whatever thread runs the ApiCallback.
 */
package com.lorretra.xysdk.tools;

import android.os.Handler;

import com.lorretra.xysdk.PaymentInfo;
import com.lorretra.xysdk.callback.ApiCallback;
import com.lorretra.xysdk.core.AppState;
import com.lorretra.xysdk.core.PayApi;

import org.json.JSONObject;

/**
 * Creates an order on the server and posts the server's code as the message's what: 2000/2001
 * with the QR content, 1989 with the cashier URL, 2002 with the Ping++ charge, -18, 2029 and 3030
 * with the server's message; 3001 when the server can't be reached.
 */
public class PaymentTask {
    private final Handler handler;

    public PaymentTask(Handler handler) {
        this.handler = handler;
    }

    /**
     * payMode 2 is Alipay scan, 4 WeChat scan, 1 Alipay and 5 UnionPay through Ping++; the server
     * sends any other mode to its cashier page.
     */
    public void doPay(int payMode, PaymentInfo info) {
        PayApi.post("/api/order", new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.has("orderid")) {
                    // The order id is stored only when the server sends one; otherwise the
                    // previous AppState.orderId is kept.
                    AppState.orderId = result.optString("orderid");
                }
                // data wins over msg when both are present. If neither is present the payload is
                // empty, and a missing code gives what 0 through optInt.
                String payload = result.has("data") ? result.optString("data") : result.optString("msg");
                handler.obtainMessage(result.optInt("code"), payload).sendToTarget();
            }

            @Override
            public void onFailure(int code, String message) {
                // The failure code and message are dropped, so the caller learns only that the
                // server was not reached.
                handler.sendEmptyMessage(PayApi.NETWORK_ERROR);
            }
        }, "paymode", String.valueOf(payMode), "amount", String.valueOf(info.getAmount()),
                "custominfo", info.getCustomInfo(), "productname", info.getProductName(),
                "productbody", info.getProductBody(), "tradeno", info.getTradeno(),
                "roleid", info.getRoleId(), "rolename", info.getRoleName(), "rolelevel", info.getRoleLevel(),
                "serverid", info.getServerId(), "servername", info.getServerName(),
                "viplevel", info.getVipLevel(), "balance", String.valueOf(info.getBalance()));
    }
}
