/*
 * Each public method names a server method. Where the data needs it, the method adds a Relay
 * subclass that stores results in TYAppService's static fields before the caller's callback sees
 * them. post builds the form on the calling thread, runs send on the shared worker pool, parses
 * the answer there and then moves to the main looper for the callback. Orders go through PayRoute,
 * which for the alipay pay way hands the answer to the Alipay SDK instead of the callback.
 */
package com.sdk.tysdk.handle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sdk.tysdk.TYEvent.TYEvent;
import com.sdk.tysdk.bean.ErrorMsg;
import com.sdk.tysdk.bean.GamePayDiscount;
import com.sdk.tysdk.bean.MyCouponListBean;
import com.sdk.tysdk.bean.NewInitSdkBean;
import com.sdk.tysdk.bean.NewPayResult;
import com.sdk.tysdk.bean.OnetError;
import com.sdk.tysdk.bean.TYGameRateData;
import com.sdk.tysdk.event.YBNumberEvent;
import com.sdk.tysdk.interfaces.NetCallBack;
import com.sdk.tysdk.interfaces.NewNetCallBack;
import com.sdk.tysdk.ui.TYAppService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's calls to its web server. Each call POSTs its parameters as form fields, with the
 * session's token and appid, to {@code <base>/<method name>}, off the main thread; the answer
 * {@code {"code":200,"msg":…,"data":…}} reaches the callback on the main thread, any other code (or
 * no answer, code -1) as a failure. The base URL is the system property {@code tysdk.server}.
 */
public class NetHandler {
    /**
     * The property is read at each call, so setting it changes the server for later calls only.
     * Without it, DEFAULT_SERVER is used.
     */
    public static final String SERVER_PROPERTY = "tysdk.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8089";
    /**
     * The message code PayRoute sends to aliHandler; the message's obj is the Alipay SDK's result
     * string.
     */
    public static final int ALIPAY_RESULT = 1000;
    /**
     * A cached pool reuses an idle thread or starts a new one, so a slow call never holds up
     * another.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();

    public static void newInitSdk(final NewNetCallBack<NewInitSdkBean> callBack) {
        post("newInitSdk", NewInitSdkBean.class, new Relay<NewInitSdkBean>(callBack) {
            @Override
            public void onSuccess(NewInitSdkBean data) {
                // Stored before the caller's callback runs, so that callback already sees the SDK
                // marked as initialised.
                TYAppService.sNewInitSdkBean = data;
                TYAppService.sIsInitSuccess = true;
                super.onSuccess(data);
            }
        });
    }

    public static void getpayaccount(final NewNetCallBack<String> callBack) {
        post("getpayaccount", String.class, new Relay<String>(callBack) {
            @Override
            public void onSuccess(String data) {
                // data arrives here as JSON text, because parse turns a JSON object into its
                // string form when String is asked for. It must hold all five keys read below.
                JsonObject account = GSON.fromJson(data, JsonObject.class);
                TYAppService.usermoney = account.get("usermoney").getAsBigDecimal();
                TYAppService.usertyb = account.get("usertyb").getAsBigDecimal();
                TYAppService.rate = account.get("rate").getAsFloat();
                TYAppService.hassetpaypassword = account.get("hassetpaypassword").getAsInt();
                TYAppService.pay_pwd_free = account.get("pay_pwd_free").getAsInt();
                // This already runs on the main thread, so TYEvent delivers the event at once, and
                // subscribers read the new usertyb before the caller's callback runs.
                TYEvent.getDefault().post(new YBNumberEvent());
                super.onSuccess(data);
            }
        });
    }

    public static void getNewMsgNotice(NewNetCallBack<String> callBack) {
        post("getNewMsgNotice", String.class, callBack);
    }

    public static void getNewsList(String token, int type, int page, NewNetCallBack<String> callBack) {
        // Passes its own token, which replaces the session token in the form.
        post("getNewsList", String.class, callBack, "token", token, "type", type, "page", page);
    }

    public static void getusergamemoney(NewNetCallBack<String> callBack) {
        post("getusergamemoney", String.class, callBack);
    }

    public static void getPaytype_coupon(String money, NewNetCallBack<TYGameRateData> callBack) {
        post("getPaytype_coupon", TYGameRateData.class, callBack, "money", money);
    }

    public static void getMyCouponList(String token, String appid, int page, NewNetCallBack<MyCouponListBean> callBack) {
        post("getMyCouponList", MyCouponListBean.class, callBack, "token", token, "appid", appid, "page", page);
    }

    public static void getPayDiscount(NewNetCallBack<GamePayDiscount> callBack) {
        post("getPayDiscount", GamePayDiscount.class, callBack);
    }

    /** Pays a game's item with the platform currency; a failure hands an ErrorMsg to onInitFail. */
    public static void TYBPay(Activity activity, String roleid, double money, String price, String productname,
                              String productdesc, String remark, String serverid, String attach, String password,
                              int coupon_id, int platform_discount_type, int zsjf, final NetCallBack callBack) {
        // On success the data text goes to onInitSuccess. Both calls are skipped when callBack is
        // null.
        post("TYBPay", String.class, new NewNetCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                if (callBack != null) {
                    callBack.onInitSuccess(data);
                }
            }

            @Override
            public void onFail(OnetError error) {
                if (callBack != null) {
                    callBack.onInitFail(new ErrorMsg(error.getCode(), error.getMsg()));
                }
            }
        }, "roleid", roleid, "money", money, "price", price, "productname", productname,
                "productdesc", productdesc, "remark", remark, "serverid", serverid, "attach", attach,
                "password", password, "coupon_id", coupon_id, "platform_discount_type", platform_discount_type,
                "zsjf", zsjf);
    }

    /** Orders a game's item through another pay way. */
    public static void newpay(Activity activity, String roleid, double money, String price, String productname,
                              String productdesc, String remark, String serverid, String attach, String payway,
                              int coupon_id, int platform_discount_type, Handler aliHandler, int zsjf,
                              NewNetCallBack<NewPayResult> callBack) {
        // The answer goes through PayRoute, so for the alipay way callBack gets no onSuccess, and
        // the Alipay result reaches aliHandler instead. A failed order still reaches
        // callBack.onFail.
        post("newpay", NewPayResult.class, new PayRoute(activity, payway, aliHandler, callBack),
                "roleid", roleid, "money", money, "price", price, "productname", productname,
                "productdesc", productdesc, "remark", remark, "serverid", serverid, "attach", attach,
                "payway", payway, "coupon_id", coupon_id, "platform_discount_type", platform_discount_type,
                "zsjf", zsjf);
    }

    /** Orders platform currency through a pay way other than the balance. */
    public static void tybnewpay(Activity activity, int type, double amount, int coupon_id, String payway,
                                 Handler aliHandler, double requestRate, int zsjf, NewNetCallBack<NewPayResult> callBack) {
        // Routed the same way as newpay: only the pay way and aliHandler decide where the answer
        // goes.
        post("tybnewpay", NewPayResult.class, new PayRoute(activity, payway, aliHandler, callBack),
                "type", type, "amount", amount, "coupon_id", coupon_id, "payway", payway,
                "requestRate", requestRate, "zsjf", zsjf);
    }

    /** Buys platform currency from the balance. */
    public static void pay(int type, double amount, String password, int coupon_id, double requestRate, int zsjf,
                           NewNetCallBack<String> callBack) {
        // The balance path needs no PayRoute, so the answer goes straight to callBack.
        post("pay", String.class, callBack, "type", type, "amount", amount, "password", password,
                "coupon_id", coupon_id, "requestRate", requestRate, "zsjf", zsjf);
    }

    /** Switches payment without password on ("1") or off ("0"), keeping TYAppService.pay_pwd_free in step. */
    public static void getPayPasswordFree(final String status, String password, NewNetCallBack<String> callBack) {
        post("getPayPasswordFree", String.class, new Relay<String>(callBack) {
            @Override
            public void onSuccess(String data) {
                // status must be digit text such as "1" or "0", or parseInt throws on the main
                // thread. The flag is only changed once the server has agreed.
                TYAppService.pay_pwd_free = Integer.parseInt(status);
                super.onSuccess(data);
            }
        }, "status", status, "password", password);
    }

    public static void setPayPassword(String password, NewNetCallBack<String> callBack) {
        post("setPayPassword", String.class, new Relay<String>(callBack) {
            @Override
            public void onSuccess(String data) {
                // After a success the session knows a pay password exists, with no further call to
                // getpayaccount.
                TYAppService.hassetpaypassword = 1;
                super.onSuccess(data);
            }
        }, "password", password);
    }

    public static void realName(String token, String name, String idcard, NewNetCallBack<String> callBack) {
        post("realName", String.class, callBack, "token", token, "name", name, "idcard", idcard);
    }

    private static <T> void post(final String method, final Type type, final NewNetCallBack<T> callBack,
                                 final Object... fields) {
        Map<String, Object> values = new LinkedHashMap<>();
        // token and appid go first on every call. A later pair with the same name replaces the
        // value but keeps its place in the form.
        values.put("token", TYAppService.token);
        values.put("appid", TYAppService.appid);
        // fields holds name/value pairs: each name must be a String and the count must be even, or
        // the cast or the index i + 1 fails before anything is sent.
        for (int i = 0; i < fields.length; i += 2) {
            values.put((String) fields[i], fields[i + 1]);
        }
        final StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> value : values.entrySet()) {
            field(form, value.getKey(), value.getValue());
        }
        // The server is read here on the calling thread, like the token and appid above, so
        // changes made after this call do not affect it.
        final String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                T data = null;
                OnetError error = null;
                try {
                    JsonObject answer = JsonParser.parseString(send(server + "/" + method, form.toString()))
                            .getAsJsonObject();
                    // A missing code, a body that is not a JSON object, or any I/O error throws
                    // into the catch below and becomes code -1.
                    int code = answer.get("code").getAsInt();
                    if (code == 200) {
                        data = parse(answer.get("data"), type);
                    } else {
                        // The server's message is passed on when present, otherwise an empty
                        // string. data is ignored for such a code.
                        error = new OnetError(code, answer.has("msg") ? answer.get("msg").getAsString() : "");
                    }
                } catch (Exception e) {
                    error = new OnetError(-1, "网络错误：" + e.getMessage());
                }
                // Only one of result and failure is set, and failure decides which callback runs.
                // A success can carry a null result when data was absent or JSON null.
                final T result = data;
                final OnetError failure = error;
                // The Handler is bound to the main looper, so callBack, and any Relay code that
                // writes TYAppService fields, always runs on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (failure == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFail(failure);
                        }
                    }
                });
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T parse(JsonElement data, Type type) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        if (type == String.class) {
            // For String, a primitive gives its text and anything else gives its JSON text:
            // "data":"ok" yields ok, and "data":{"a":1} yields {"a":1}.
            return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
        }
        // Other types are mapped by Gson through their field names.
        return GSON.fromJson(data, type);
    }

    private static void field(StringBuilder form, String name, Object value) {
        // A null value leaves its field out of the form entirely rather than sending an empty one.
        if (value == null) {
            return;
        }
        if (value instanceof Double) {
            // Doubles are written without an exponent: 1.0E7 goes out as 10000000 and 6.0 as 6.0.
            // Other values use String.valueOf.
            value = BigDecimal.valueOf((Double) value).toPlainString();
        }
        try {
            // Fields are joined with &, and each value is URL-encoded as UTF-8, so a space becomes
            // + and 中 becomes its percent-escaped bytes.
            form.append(form.length() == 0 ? "" : "&").append(name).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String send(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading get 15 seconds each. A timeout throws and ends as the -1
            // failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // A status of 400 or above reads the error stream, so a server error answer that still
            // carries JSON with a code is parsed like any other answer.
            try (InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[4096];
                // The null check covers an error response with no body, which then yields an empty
                // string.
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toString("UTF-8");
        } finally {
            // disconnect runs on every path, failures included.
            connection.disconnect();
        }
    }

    /** Hands a result on to a callback that may be null. */
    private static class Relay<T> implements NewNetCallBack<T> {
        /**
         * May be null, so every call to it is checked first.
         */
        private final NewNetCallBack<T> callBack;

        Relay(NewNetCallBack<T> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(T data) {
            if (callBack != null) {
                callBack.onSuccess(data);
            }
        }

        @Override
        public void onFail(OnetError error) {
            if (callBack != null) {
                callBack.onFail(error);
            }
        }
    }

    /**
     * An order's answer: for the alipay way, the order string goes to the Alipay app on a
     * background thread and its result reaches aliHandler as message 1000; otherwise the callback.
     */
    private static class PayRoute extends Relay<NewPayResult> {
        private final Activity activity;
        private final String payway;
        private final Handler aliHandler;

        PayRoute(Activity activity, String payway, Handler aliHandler, NewNetCallBack<NewPayResult> callBack) {
            super(callBack);
            this.activity = activity;
            this.payway = payway;
            this.aliHandler = aliHandler;
        }

        @Override
        public void onSuccess(NewPayResult data) {
            // Any other pay way, or an answer without an order string, goes to callBack as a
            // normal success.
            if (!"alipay".equals(payway) || data == null || data.getPayconfig() == null
                    || TextUtils.isEmpty(data.getPayconfig().getParam())) {
                super.onSuccess(data);
                return;
            }
            final String orderInfo = data.getPayconfig().getParam();
            // PayTask.pay blocks until the Alipay flow ends, so it runs on a worker thread and
            // never on the main thread.
            WORKERS.execute(new Runnable() {
                @Override
                public void run() {
                    String result = new PayTask(activity).pay(orderInfo, true);
                    // aliHandler must not be null for the alipay way. The message goes to the
                    // looper the handler was built on.
                    Message message = aliHandler.obtainMessage(ALIPAY_RESULT, result);
                    aliHandler.sendMessage(message);
                }
            });
        }
    }
}
