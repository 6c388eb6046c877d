// Stand-in for the SDK server (the real one can't be had), for tests and local runs. It serves the
// /api/... JSON calls (rebate setup, VIP level, account, SMS codes, password reset, orders, rebates,
// coupons, click stats), the files in www under /static/, and small pay pages for /scan and /cashier.
// Billing answers unpaid: an order stays unpaid until a test's own call to markPaid marks it paid.
package com.lorretra.xysdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SdkServer {
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final String FIRST_PAY = "newuser_recharge_privilege";
    private static final String MONTH = "month_recharge_privilege";
    // Orders of any other custominfo are product payments: they buy no coins and earn a pay rebate.
    private static final Set<String> RECHARGE = Set.of(FIRST_PAY, MONTH, "recharge_rebate");
    private static final String NO_ORDER = json("code", 1005, "msg", "订单不存在");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final Set<String> API = Set.of("/api/rebate", "/api/level", "/api/account", "/api/sms",
            "/api/resetpwd", "/api/order", "/api/order/status", "/api/order/rebate", "/api/coupons", "/api/stat");

    private final Path root;
    private final Properties props = new Properties();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Long> sentAt = new HashMap<>();
    private final Map<List<String>, Integer> clicks = new HashMap<>();
    private final Random random = new SecureRandom();
    // Shared by every server in the JVM, so a restarted server never hands out an earlier order's id.
    private static int seq;
    private HttpServer server;
    private ExecutorService pool;

    private record Code(String code, long time) {}

    private static final class Order {
        final String id, custom;
        final int amount, mode, rebate;
        final Map<String, String> info;
        boolean paid;

        Order(String id, int amount, int mode, String custom, int rebate, Map<String, String> info) {
            this.id = id;
            this.amount = amount;
            this.mode = mode;
            this.custom = custom;
            this.rebate = rebate;
            this.info = info;
        }
    }

    public SdkServer(Path root) {
        this.root = root;
        try (Reader r = Files.newBufferedReader(root.resolve("data").resolve("account.properties"), UTF8)) {
            props.load(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public synchronized void markPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("unknown order: " + orderId);
        if (o.paid) return;
        o.paid = true;
        if (RECHARGE.contains(o.custom)) props.setProperty("xybbalance", String.valueOf(lng("xybbalance") + o.amount));
        props.setProperty("rebatebalance", String.valueOf(lng("rebatebalance") + o.rebate));
        props.setProperty("userfirstpaid", "false");
    }

    public synchronized String smsCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code();
    }

    public synchronized int clickCount(String event, String id) {
        return clicks.getOrDefault(Arrays.asList(event, id), 0);
    }

    public static void main(String[] args) {
        int port = new SdkServer(Paths.get("stubs")).start(args.length > 0 ? Integer.parseInt(args[0]) : 8930);
        System.out.println("SDK stand-in server on http://localhost:" + port);
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + server.getAddress().getPort());
            boolean api = path.startsWith("/api/"), page = path.equals("/scan") || path.equals("/cashier");
            if (!API.contains(path) && !page && !path.startsWith("/static/")) {
                status(ex, 404);
            } else if (!ex.getRequestMethod().equals(api ? "POST" : "GET")) {
                status(ex, 405);
            } else if (api) {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF8);
                send(ex, 200, "application/json; charset=utf-8", api(path, form(body), base).getBytes(UTF8));
            } else if (page) {
                String html = page(form(ex.getRequestURI().getRawQuery()));
                if (html == null) status(ex, 404);
                else send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF8));
            } else {
                String name = path.substring("/static/".length());
                Path file = name.isEmpty() || name.contains("..") || name.contains("/") ? null : root.resolve("www").resolve(name);
                if (file == null || !Files.isRegularFile(file)) status(ex, 404);
                else send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".html")
                        ? "text/html; charset=utf-8" : "application/octet-stream", Files.readAllBytes(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                status(ex, 500);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private synchronized String api(String path, Map<String, String> q, String base) {
        Order o = orders.get(q.getOrDefault("orderid", ""));
        return switch (path) {
            case "/api/rebate" -> {
                StringJoiner list = new StringJoiner(",", "[", "]");
                for (double[] s : stages())
                    list.add(json("minmoney", (long) s[0], "maxmoney", (long) s[1], "rebateratio", s[2]));
                yield json("code", 0, "userfirstpaid", bool("userfirstpaid"), "rebateenabled", bool("rebateenabled"),
                        "festivalvalid", bool("festivalvalid"), "stages", list);
            }
            case "/api/level" -> json("code", 0, "viplevel", lng("viplevel"), "rebaterate", lng("rebaterate"),
                    "rebatestate", lng("rebatestate"), "balance", lng("xybbalance") + lng("rebatebalance"));
            case "/api/account" -> json("code", 0, "balance", lng("xybbalance") + lng("rebatebalance"),
                    "xybbalance", lng("xybbalance"), "rebatebalance", lng("rebatebalance"), "phone", str("phone"));
            case "/api/sms" -> sms(q.getOrDefault("phone", ""));
            case "/api/resetpwd" -> resetPassword(q.getOrDefault("phone", ""), q.getOrDefault("password", ""), q.get("code"));
            case "/api/order" -> order(q, base);
            case "/api/order/status" -> o == null ? NO_ORDER : json("code", 0, "paid", o.paid);
            case "/api/order/rebate" -> o == null ? NO_ORDER : o.paid && o.rebate > 0
                    ? json("code", 0, "rebateamount", o.rebate, "rebatetype", !RECHARGE.contains(o.custom) ? "pay_rebate"
                            : o.custom.equals(MONTH) ? "month_recharge_rebate" : "recharge_rebate",
                            "expirydate", LocalDate.now().plusDays(lng("rebatevaliddays")).toString())
                    : json("code", 0, "rebateamount", 0);
            case "/api/coupons" -> o == null ? NO_ORDER
                    : json("code", 0, "count", o.paid ? o.amount / lng("couponspercents") : 0);
            case "/api/stat" -> json("code", 0, "count", clicks.merge(Arrays.asList(q.get("event"), q.get("id")), 1, Integer::sum));
            default -> throw new IllegalArgumentException(path);
        };
    }

    private String sms(String phone) {
        long now = System.currentTimeMillis();
        Long last = sentAt.get(phone);
        if (!phone.equals(str("phone"))) return json("code", 0, "success", false, "errorcode", "isv.MOBILE_NUMBER_ILLEGAL");
        if (last != null && now - last < 60_000) return json("code", 0, "success", false, "errorcode", "isv.BUSINESS_LIMIT_CONTROL");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new Code(code, now));
        sentAt.put(phone, now);
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return json("code", 0, "success", true);
    }

    private String resetPassword(String phone, String password, String code) {
        Code kept = codes.get(phone);
        if (!phone.equals(str("phone"))) return json("code", 1004, "msg", "手机号未绑定");
        if (kept == null || !kept.code().equals(code)) return json("code", 1002, "msg", "验证码错误");
        if (System.currentTimeMillis() - kept.time() > 5 * 60_000) return json("code", 1003, "msg", "验证码已过期");
        if (!password.matches("^[a-zA-Z0-9_/.]{6,18}$")) return json("code", 1001, "msg", "密码格式错误");
        props.setProperty("password", password);
        codes.remove(phone);
        return json("code", 0, "msg", "密码已重置");
    }

    private String order(Map<String, String> q, String base) {
        int mode = (int) num(q.get("paymode")), amount = (int) num(q.get("amount"));
        String custom = q.getOrDefault("custominfo", "");
        if (!bool("realname")) return json("code", -18, "msg", "未实名认证");
        if (amount < 100 || amount > 2_000_000) return json("code", 2029, "msg", "充值金额需在1-20000元之间");
        if (custom.equals(FIRST_PAY) && !bool("userfirstpaid")) return json("code", 2029, "msg", "首充特权已使用");
        if (orders.values().stream().filter(x -> !x.paid).count() >= lng("maxpending"))
            return json("code", 3030, "msg", "未支付订单过多，请稍后再试");
        String id = "XY" + LocalDateTime.now().format(STAMP) + String.format("%04d", ++seq % 10_000);
        orders.put(id, new Order(id, amount, mode, custom, (int) (amount * ratio(custom, amount) / 100), q));
        String charge = json("id", "ch_" + id, "order_no", id, "amount", amount,
                "channel", mode == 1 ? "alipay" : "upacp", "currency", "cny");
        return switch (mode) {
            case 2 -> json("code", 2000, "orderid", id, "data", base + "/scan?orderid=" + id + "&channel=alipay_qr");
            case 4 -> json("code", 2001, "orderid", id, "data", base + "/scan?orderid=" + id + "&channel=wx_pub_qr");
            case 1, 5 -> json("code", 2002, "orderid", id, "data", charge);
            default -> json("code", 1989, "orderid", id, "data", base + "/cashier?orderid=" + id);
        };
    }

    // Rebate percentage: first-pay 100%; recharge_rebate by the matching stage, or the highest ratio
    // once the amount is past every stage; the month privilege while rebatestate is 0; a product
    // payment at payrebaterate.
    private double ratio(String custom, int amount) {
        if (!bool("rebateenabled")) return 0;
        List<double[]> stages = stages();
        switch (custom) {
            case FIRST_PAY:
                return 100;
            case MONTH:
                return lng("rebatestate") == 0 ? lng("rebaterate") : 0;
            case "recharge_rebate":
                if (!bool("festivalvalid") || stages.isEmpty()) return 0;
                for (double[] s : stages) if (s[0] <= amount && amount < s[1]) return s[2];
                if (stages.stream().allMatch(s -> amount >= s[1])) return stages.stream().mapToDouble(s -> s[2]).max().orElse(0);
                return 0;
            default:
                return lng("payrebaterate");
        }
    }

    private synchronized String page(Map<String, String> q) {
        Order o = orders.get(q.getOrDefault("orderid", ""));
        if (o == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>订单 " + o.id + "</title></head><body><h1>订单 "
                + o.id + "</h1><p>金额：" + String.format("%d.%02d", o.amount / 100, o.amount % 100) + " 元</p><p>"
                + (o.paid ? "已支付" : "待支付") + "</p></body></html>";
    }

    private List<double[]> stages() {
        List<double[]> out = new ArrayList<>();
        for (String part : str("stages").split(",")) {
            if (part.isBlank()) continue;
            String[] f = part.trim().split("[-:]");
            out.add(new double[] {Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()), Double.parseDouble(f[2].trim())});
        }
        return out;
    }

    private String str(String key) {
        return props.getProperty(key, "").trim();
    }

    private boolean bool(String key) {
        return Boolean.parseBoolean(str(key));
    }

    private long lng(String key) {
        return num(str(key));
    }

    private static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Strings are quoted and escaped; any other value (number, boolean, built list) goes in as it prints.
    private static String json(Object... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2)
            j.add(quote((String) kv[i]) + ":" + (kv[i + 1] instanceof String s ? quote(s) : String.valueOf(kv[i + 1])));
        return j.toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF8));
        }
        return m;
    }

    private static void status(HttpExchange ex, int code) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", (code + "\n").getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
