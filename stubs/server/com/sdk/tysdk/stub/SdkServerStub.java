package com.sdk.tysdk.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's web server, which can't be had here: the JDK's HttpServer on loopback,
 * keeping one account loaded from stubs/account.json. Each NetHandler call is a POST to
 * /&lt;method name&gt; with form fields; the answer is {"code":200,"msg":…,"data":…}, or another
 * code with a message. It refuses an empty token, checks the pay password and the balances,
 * answers 30001 while the account has no real name and 30000 past the recharge limit, deducts,
 * credits and marks used coupons. Orders through other pay ways are billing: they stay unpaid (a
 * cashier URL, or for alipay an order string, in payconfig.param) unless a test's own call
 * {@link #markOrdersPaid(boolean)} marks them paid.
 * Run on its own: {@code main [port] [data file]} (port 8089 by default).
 */
public class SdkServerStub {
    public static final String DATA_FILE = "stubs/account.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Account account;
    private final HttpServer server;
    private boolean ordersPaid;
    private int nextOrder = 1;

    /** The account the stand-in keeps; fields are named as in the data file. */
    public static class Account {
        public BigDecimal money;
        public BigDecimal tyb;
        public double rate;
        public String pay_password;
        public int pay_pwd_free;
        public int real_name;
        public BigDecimal recharge_limit;
        public int integral;
        public double integral_rate;
        public double bonus_points;
        public int coupon_setting;
        public int platform_discount_type;
        public int recharge_coupon_setting;
        public int tier_type;
        public Map<String, JsonArray> tiers;
        public List<Coupon> coupons;
        public JsonArray game_payways;
        public JsonArray recharge_payways;
        public JsonObject init;
        public JsonObject notice;
        public JsonArray news;
    }

    public static class Coupon {
        public int id;
        public String title;
        public int type;
        public double value;
        public String condition;
        public int user_discount;
        public int not_get;
        public String end_time;
        public transient boolean used;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private SdkServerStub(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            account = GSON.fromJson(reader, Account.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on loopback with the account of stubs/account.json; port 0 takes a free port. */
    public static SdkServerStub start(int port) throws IOException {
        return new SdkServerStub(port, DATA_FILE);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        SdkServerStub stub = new SdkServerStub(port, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("SDK server stand-in on " + stub.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Orders through other pay ways are paid at once (status 1) from now on, or stay unpaid. */
    public synchronized void markOrdersPaid(boolean paid) {
        ordersPaid = paid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, "text/html", "<html><body><h3>" + path + "</h3><p>"
                    + exchange.getRequestURI().getQuery() + "</p></body></html>");
            return;
        }
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        JsonObject answer = new JsonObject();
        try {
            if (form.getOrDefault("token", "").isEmpty()) {
                throw new Refusal(1001, "请先登录");
            }
            Object data;
            synchronized (this) {
                data = answer(path.substring(1), form, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
            answer.addProperty("code", 200);
            answer.addProperty("msg", "ok");
            answer.add("data", GSON.toJsonTree(data));
        } catch (Refusal refusal) {
            answer.addProperty("code", refusal.code);
            answer.addProperty("msg", refusal.getMessage());
        }
        reply(exchange, "application/json", answer.toString());
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String method, Map<String, String> form, String base) throws Refusal {
        Account a = account;
        Map<String, Object> data = new HashMap<>();
        switch (method) {
            case "newInitSdk":
                JsonObject init = a.init.deepCopy();
                String tips = init.get("tips_currency_use").getAsString();
                init.addProperty("tips_currency_use", tips.startsWith("/") ? base + tips : tips);
                return init;
            case "getpayaccount":
                data.put("usermoney", a.money);
                data.put("usertyb", a.tyb);
                data.put("rate", a.rate);
                data.put("hassetpaypassword", a.pay_password.isEmpty() ? 0 : 1);
                data.put("pay_pwd_free", a.pay_pwd_free);
                return data;
            case "getNewMsgNotice":
                return a.notice;
            case "getNewsList":
                return a.news;
            case "getusergamemoney":
                data.put("remain", a.tyb);
                return data;
            case "getMyCouponList":
                data.put("data", usableCoupons(false));
                return data;
            case "getPaytype_coupon":
                data.put("integral_rate", a.integral_rate);
                data.put("coupon_setting", a.coupon_setting);
                data.put("coupon", usableCoupons(false));
                data.put("remain", a.tyb);
                data.put("payway", a.game_payways);
                data.put("platform_discount_type", a.platform_discount_type);
                data.put("bonus_points", a.bonus_points);
                return data;
            case "getPayDiscount":
                data.put("integral_rate", a.integral_rate);
                data.put("coupon_setting", a.recharge_coupon_setting);
                data.put("type", a.tier_type);
                data.put("discountList", a.tiers.get(String.valueOf(a.tier_type)));
                data.put("balance", a.money);
                data.put("remain", a.tyb);
                data.put("coupon", usableCoupons(true));
                data.put("payWayList", a.recharge_payways);
                return data;
            case "TYBPay": {
                BigDecimal money = amount(form, "money");
                checkPayable(money);
                checkPassword(form.get("password"));
                Coupon coupon = coupon(form, money);
                BigDecimal charge = coupon == null || coupon.type == 4 ? money
                        : money.subtract(BigDecimal.valueOf(coupon.value)).max(BigDecimal.ZERO);
                if (a.tyb.compareTo(charge) < 0) {
                    throw new Refusal(1002, "宇币不足");
                }
                a.tyb = a.tyb.subtract(charge);
                settle(coupon, form);
                data.put("orderid", nextOrder++);
                data.put("charged", charge);
                return data;
            }
            case "newpay":
            case "tybnewpay": {
                boolean topUp = method.equals("tybnewpay");
                BigDecimal money = amount(form, topUp ? "amount" : "money");
                checkPayable(money);
                String payway = form.getOrDefault("payway", "");
                if (!offers(topUp ? a.recharge_payways : a.game_payways, payway)) {
                    throw new Refusal(1006, "不支持的支付方式");
                }
                Coupon coupon = coupon(form, topUp ? null : money);
                int order = nextOrder++;
                data.put("orderid", order);
                if (ordersPaid) {
                    if (topUp) {
                        a.tyb = a.tyb.add(credit(money, form, coupon));
                    }
                    settle(coupon, form);
                    data.put("status", 1);
                    return data;
                }
                String price = topUp ? money.toPlainString() : form.get("price");
                data.put("status", 0);
                Map<String, String> payconfig = new HashMap<>();
                payconfig.put("param", payway.equals("alipay")
                        ? "app_id=stub&out_trade_no=" + order + "&total_amount=" + price
                        : base + "/cashier?order=" + order + "&amount=" + price);
                data.put("payconfig", payconfig);
                return data;
            }
            case "pay": {
                BigDecimal amount = amount(form, "amount");
                checkPayable(amount);
                checkPassword(form.get("password"));
                Coupon coupon = coupon(form, null);
                if (a.money.compareTo(amount) < 0) {
                    throw new Refusal(1002, "余额不足");
                }
                BigDecimal credited = credit(amount, form, coupon);
                a.money = a.money.subtract(amount);
                a.tyb = a.tyb.add(credited);
                settle(coupon, form);
                data.put("tyb", credited);
                return data;
            }
            case "getPayPasswordFree":
                if ("1".equals(form.get("status"))) {
                    if (!a.pay_password.isEmpty() && !a.pay_password.equals(form.get("password"))) {
                        throw new Refusal(1004, "支付密码错误");
                    }
                    a.pay_pwd_free = 1;
                } else {
                    a.pay_pwd_free = 0;
                }
                data.put("pay_pwd_free", a.pay_pwd_free);
                return data;
            case "setPayPassword": {
                String password = form.getOrDefault("password", "");
                if (!password.matches("\\d{6}")) {
                    throw new Refusal(1007, "支付密码须为6位数字");
                }
                a.pay_password = password;
                return data;
            }
            case "realName":
                if (form.getOrDefault("name", "").trim().isEmpty()
                        || !form.getOrDefault("idcard", "").matches("\\d{17}[\\dXx]")) {
                    throw new Refusal(1003, "身份信息有误");
                }
                a.real_name = 1;
                return data;
            default:
                throw new Refusal(404, "没有这个接口：" + method);
        }
    }

    /** The unused coupons: the top-up ones (type 5) or the others. */
    private List<Coupon> usableCoupons(boolean topUp) {
        List<Coupon> usable = new ArrayList<>();
        for (Coupon coupon : account.coupons) {
            if (!coupon.used && (coupon.type == 5) == topUp) {
                usable.add(coupon);
            }
        }
        return usable;
    }

    private static BigDecimal amount(Map<String, String> form, String name) throws Refusal {
        try {
            return new BigDecimal(form.get(name));
        } catch (RuntimeException e) {
            throw new Refusal(1008, "金额有误");
        }
    }

    private void checkPayable(BigDecimal amount) throws Refusal {
        if (account.real_name == 0) {
            throw new Refusal(30001, "未实名认证");
        }
        if (amount.compareTo(account.recharge_limit) > 0) {
            throw new Refusal(30000, "已超出充值限额");
        }
    }

    private void checkPassword(String password) throws Refusal {
        if (!account.pay_password.isEmpty() && account.pay_pwd_free == 0
                && !account.pay_password.equals(password)) {
            throw new Refusal(1004, "支付密码错误");
        }
    }

    /** The coupon of the order, if any: held, unused and, for a game's item, met by the amount. */
    private Coupon coupon(Map<String, String> form, BigDecimal money) throws Refusal {
        int id = Integer.parseInt(form.getOrDefault("coupon_id", "0"));
        if (id == 0) {
            return null;
        }
        for (Coupon coupon : account.coupons) {
            if (coupon.id == id && !coupon.used && coupon.not_get == 0
                    && (money == null || new BigDecimal(coupon.condition).compareTo(money) <= 0)) {
                return coupon;
            }
        }
        throw new Refusal(1005, "优惠券不可用");
    }

    /**
     * Currency bought with amount at the order's rate, plus the coupon's value. With
     * recharge_coupon_setting 0 a coupon replaces the rate, so the amount is bought at par.
     */
    private BigDecimal credit(BigDecimal amount, Map<String, String> form, Coupon coupon) {
        if (coupon != null && account.recharge_coupon_setting == 0) {
            return amount.add(BigDecimal.valueOf(coupon.value)).setScale(0, RoundingMode.HALF_UP);
        }
        double rate = Double.parseDouble(form.getOrDefault("requestRate", "1"));
        BigDecimal bought = amount.divide(BigDecimal.valueOf(rate > 0 ? rate : 1), 0, RoundingMode.HALF_UP);
        return coupon == null ? bought : bought.add(BigDecimal.valueOf(coupon.value)).setScale(0, RoundingMode.HALF_UP);
    }

    private void settle(Coupon coupon, Map<String, String> form) {
        if (coupon != null) {
            coupon.used = true;
        }
        account.integral += Integer.parseInt(form.getOrDefault("zsjf", "0"));
    }

    private static boolean offers(JsonArray payways, String key) {
        for (JsonElement payway : payways) {
            if (payway.getAsJsonObject().get("key").getAsString().equals(key)) {
                return true;
            }
        }
        return false;
    }
}
