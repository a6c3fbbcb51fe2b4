// Stand-in for the game-centre server the app talks to (/api/business_center/*, plus the apks, images and web page
// its data points at). State lives in memory, seeded from stubs/server/data.json. Not part of the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class GameCenterServer {
    static final long DAY = 86400000L;

    static class Data {
        String centerName, qrUrl;
        App app;
        List<Game> games;
        List<Gift> gifts;
        List<Banner> banners;
        Map<String, String> pages;
        List<Player> players;
        List<Login> imeiLogins;
    }
    static class App { int versionCode; String versionName, strongUpt, packageName, downloadUrl; }
    static class Game {
        int packId, gameId;
        String gameName, theme, gameSize, downloadUrl, remark, gameIcon, gamepic, version, chargemode, operators,
                packageName, content, recommendLevel;
    }
    static class Gift {
        int giftid, packId, maxCount, startDays;
        Integer endDays;
        String title, content;
        List<String> codes;
        transient long useStime;
        transient Long useEtime;
    }
    static class Banner { int topicId; Integer packId; String topicUrl, activeLink; transient int clicks; }
    static class Player { String playerName, password, phoneNo = "", businessId; List<String[]> box = new ArrayList<>(); }
    static class Login { int id, gameId; String imei, playerName; }
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Gson gson = new Gson();
    private final Data d;
    private final Map<String, String[]> codes = new HashMap<>(); // phone -> {code, sent at ms}
    private final List<String[]> downloads = new ArrayList<>(); // {packId, playerName, topicId, result}
    private final Random random = new Random();

    public static GameCenterServer start(int port) throws IOException {
        return new GameCenterServer(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18080).baseUrl());
    }

    private GameCenterServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        d = gson.fromJson(json.replace("{base}", base), Data.class);
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (Gift f : d.gifts) {
            f.useStime = today + f.startDays * DAY;
            f.useEtime = f.endDays == null ? null : today + (f.endDays + 1) * DAY - 1;
            f.maxCount = Math.max(f.maxCount, f.codes.size());
        }
        server.createContext("/api/business_center/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { api(ex); }
        });
        server.createContext("/files/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { apk(ex); }
        });
        server.createContext("/img/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { png(ex); }
        });
        server.createContext("/web/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String page = d.pages.get(ex.getRequestURI().getPath().substring(5));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(pool);
        server.start();
    }

    public String baseUrl() { return base; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String kv : new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        JsonObject r = new JsonObject();
        try {
            Object data;
            synchronized (this) { data = answer(ex.getRequestURI().getPath().substring(21), q); }
            r.addProperty("rCode", 200);
            r.add("data", gson.toJsonTree(data));
        } catch (RuntimeException e) {
            r.addProperty("rCode", e instanceof Fail ? ((Fail) e).code : 500);
            r.addProperty("data", String.valueOf(e.getMessage()));
        }
        if (q.containsKey("currentNo")) r.addProperty("pageNum", num(q, "currentNo"));
        send(ex, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Object answer(String path, Map<String, String> q) {
        Player me = player(p(q, "playerName"));
        String key = p(q, "serarchKey").toLowerCase();
        switch (path) {
            case "player_register": {
                if (p(q, "playerName").isEmpty() || p(q, "password").isEmpty()) throw new Fail(400, "账号和密码不能为空");
                if (me != null) throw new Fail(400, "该账号已被注册");
                me = new Player();
                me.playerName = p(q, "playerName");
                me.password = p(q, "password");
                me.businessId = q.containsKey("businessId") ? p(q, "businessId") : p(q, "userId");
                d.players.add(me);
                Login l = login(q, me);
                return obj("playerName", me.playerName, "businessId", me.businessId, "logininfo_imei_id", l.id, "gameName", gameName(l.gameId));
            }
            case "player_login": {
                me = checkPassword(me, q);
                Login l = login(q, me);
                return obj("playerName", me.playerName, "businessId", me.businessId, "loginImeiId", l.id,
                        "gameName", gameName(l.gameId), "phoneNo", me.phoneNo);
            }
            case "playUser_info":
                me = checkPassword(me, q);
                return obj("playerName", me.playerName, "phoneNo", me.phoneNo, "saveCaseNum", me.box.size());
            case "verify_player":
                checkPassword(me, q);
                return "";
            case "judge_player_phone":
                return me == null ? obj("register", "0") : obj("register", "1", "phoneNo", me.phoneNo);
            case "send_code": {
                String phone = phone(q).isEmpty() && me != null ? me.phoneNo : phone(q);
                if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号码");
                String[] c = codes.get(phone);
                long left = c == null ? 0 : 60 - (System.currentTimeMillis() - Long.parseLong(c[1])) / 1000;
                if (left > 0) return obj("msgType", "2", "send", false, "msg", String.valueOf(left));
                c = new String[]{String.format("%06d", random.nextInt(1000000)), String.valueOf(System.currentTimeMillis())};
                codes.put(phone, c);
                System.out.println("[stub server] " + ("2".equals(p(q, "type")) ? "voice" : "sms") + " code for " + phone + ": " + c[0]);
                return obj("msgType", "2", "send", true, "msg", "验证码已发送");
            }
            case "verify_code":
                useCode(loggedIn(me).phoneNo, q);
                return "";
            case "bound_phone":
                loggedIn(me);
                useCode(phone(q), q);
                me.phoneNo = phone(q);
                return obj("phoneNo", me.phoneNo);
            case "update_password":
                if (me == null) throw new Fail(400, "账号不存在");
                if ("1".equals(p(q, "operType")) && !me.password.equals(p(q, "oldPwd"))) throw new Fail(400, "原密码错误");
                if (p(q, "newPwd").isEmpty()) throw new Fail(400, "新密码不能为空");
                useCode(me.phoneNo, q);
                me.password = p(q, "newPwd");
                return "";
            case "getloginImeiList": {
                JsonArray a = new JsonArray();
                for (Login l : d.imeiLogins)
                    if (l.imei.equals(device(q))) a.add(obj("playerName", l.playerName, "logininfo_imei_id", l.id, "gamename", gameName(l.gameId)));
                return a;
            }
            case "deleteImeiLoginInfo":
                for (Iterator<Login> it = d.imeiLogins.iterator(); it.hasNext(); )
                    if (String.valueOf(it.next().id).equals(p(q, "logininfo_imei_id"))) it.remove();
                return "";
            case "game_list": {
                List<Game> hits = new ArrayList<>();
                for (Game g : d.games) if (g.gameName.toLowerCase().contains(key)) hits.add(g);
                JsonArray a = new JsonArray();
                for (Game g : page(hits, q)) {
                    JsonObject o = game(g);
                    o.addProperty("totalRecords", hits.size());
                    o.addProperty("pageCount", pages(hits.size(), q));
                    a.add(o);
                }
                return a;
            }
            case "game_detail": {
                Game g = game(num(q, "packId"));
                JsonObject o = game(g);
                JsonArray a = new JsonArray();
                for (Gift f : d.gifts) if (f.packId == g.packId) a.add(gift(f, me));
                o.add("businessGifts", a);
                return o;
            }
            case "gift_list": {
                List<Game> withGifts = new ArrayList<>();
                for (Game g : d.games) if (game(g).get("isHaveGift").getAsInt() == 1) withGifts.add(g);
                JsonArray a = new JsonArray();
                for (Game g : page(withGifts, q)) {
                    JsonArray list = new JsonArray();
                    for (Gift f : d.gifts)
                        if (f.packId == g.packId) list.add(obj("isNew", isNew(f) ? 1 : 0, "TITLE", f.title));
                    a.add(obj("packId", g.packId, "gameName", g.gameName, "gameIcon", g.gameIcon, "giftToatl", list.size(), "giftList", list));
                }
                return a;
            }
            case "today_gift_list":
            case "search_gift_list": {
                List<Gift> hits = new ArrayList<>();
                for (Gift f : d.gifts)
                    if (path.startsWith("today") ? isNew(f) : (f.title + "\n" + game(f.packId).gameName).toLowerCase().contains(key)) hits.add(f);
                JsonArray a = new JsonArray();
                for (Gift f : page(hits, q)) a.add(gift(f, me));
                return obj("pageData", a, "totalRecords", hits.size(), "pageCount", pages(hits.size(), q));
            }
            case "gift_detail": {
                Gift f = gift(num(q, "giftId"));
                JsonObject o = game(game(f.packId));
                for (Map.Entry<String, JsonElement> e : gift(f, me).entrySet()) o.add(e.getKey(), e.getValue());
                return o;
            }
            case "player_pick_gift": {
                Gift f = gift(num(q, "giftId"));
                if (codeOf(loggedIn(me), f) != null) throw new Fail(400, "您已领取过该礼包");
                if (f.useEtime != null && f.useEtime < System.currentTimeMillis()) throw new Fail(400, "礼包已过期");
                if (f.codes.isEmpty()) throw new Fail(400, "礼包已被领完");
                String code = f.codes.remove(0);
                me.box.add(0, new String[]{String.valueOf(f.giftid), code});
                return code;
            }
            case "player_gift_list": {
                if (me == null || me.box.isEmpty()) return null;
                JsonArray a = new JsonArray();
                for (String[] b : me.box) {
                    Gift f = gift(Integer.parseInt(b[0]));
                    JsonObject o = gift(f, me);
                    o.addProperty("packName", game(f.packId).packageName);
                    a.add(o);
                }
                return a;
            }
            case "business_topic_list": {
                JsonArray a = new JsonArray();
                for (Banner b : d.banners) {
                    JsonObject o = b.packId == null ? new JsonObject() : game(game(b.packId));
                    o.addProperty("topicId", b.topicId);
                    o.addProperty("topicUrl", b.topicUrl);
                    o.addProperty("activeLink", b.activeLink);
                    a.add(o);
                }
                return a;
            }
            case "business_topic_click":
                for (Banner b : d.banners) if (String.valueOf(b.topicId).equals(p(q, "topicId"))) return ++b.clicks;
                throw new Fail(400, "专题不存在");
            case "business_info":
                return obj("centerName", d.centerName);
            case "qr_code":
                return obj("url", d.qrUrl, "centerName", d.centerName);
            case "apk_info":
                return obj("versionCode", d.app.versionCode, "versionName", d.app.versionName, "downloadUrl", d.app.downloadUrl,
                        "strongUpt", d.app.strongUpt);
            case "game_download":
                game(num(q, "packId"));
                downloads.add(new String[]{p(q, "packId"), p(q, "playerName"), p(q, "topicId"), ""});
                return String.valueOf(downloads.size());
            case "update_gamedown_result": {
                int id = num(q, "id");
                if (id < 1 || id > downloads.size()) throw new Fail(400, "下载记录不存在");
                downloads.get(id - 1)[3] = p(q, "result");
                return String.valueOf(id);
            }
        }
        throw new Fail(404, "未知接口 " + path);
    }

    private static String p(Map<String, String> q, String k) { return q.containsKey(k) ? q.get(k) : ""; }

    private static int num(Map<String, String> q, String k) {
        try { return Integer.parseInt(p(q, k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
        return o;
    }

    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int size = num(q, "pageSize") > 0 ? num(q, "pageSize") : 20, from = Math.max(0, num(q, "currentNo")) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static int pages(int total, Map<String, String> q) {
        int size = num(q, "pageSize") > 0 ? num(q, "pageSize") : 20;
        return (total + size - 1) / size;
    }

    private Player player(String name) {
        for (Player u : d.players) if (u.playerName.equals(name)) return u;
        return null;
    }

    private static Player loggedIn(Player me) {
        if (me == null) throw new Fail(2001, "请先登录");
        return me;
    }

    private static Player checkPassword(Player me, Map<String, String> q) {
        if (me == null || !me.password.equalsIgnoreCase(p(q, "password"))) throw new Fail(2001, "账号或密码错误");
        return me;
    }

    private static String phone(Map<String, String> q) { return q.containsKey("phone") ? p(q, "phone") : p(q, "phoneNo"); }

    private static String device(Map<String, String> q) { return q.containsKey("imei") ? p(q, "imei") : p(q, "imeil"); }

    // the player's login on this device (one per device and player), made or refreshed
    private Login login(Map<String, String> q, Player me) {
        Login l = null;
        int max = 0;
        for (Login x : d.imeiLogins) {
            max = Math.max(max, x.id);
            if (x.imei.equals(device(q)) && x.playerName.equals(me.playerName)) l = x;
        }
        if (l == null) {
            l = new Login();
            l.id = max + 1;
            l.imei = device(q);
            l.playerName = me.playerName;
            d.imeiLogins.add(l);
        }
        if (num(q, "gameId") > 0) l.gameId = num(q, "gameId");
        return l;
    }

    private String gameName(int gameId) {
        for (Game g : d.games) if (g.gameId == gameId) return g.gameName;
        return d.centerName;
    }

    private void useCode(String phone, Map<String, String> q) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(p(q, "verifyCode"))) throw new Fail(400, "验证码错误");
        codes.remove(phone);
    }

    private Game game(int packId) {
        for (Game g : d.games) if (g.packId == packId) return g;
        throw new Fail(400, "游戏不存在");
    }

    private JsonObject game(Game g) {
        JsonObject o = gson.toJsonTree(g).getAsJsonObject();
        int has = 0;
        for (Gift f : d.gifts) if (f.packId == g.packId) has = 1;
        o.addProperty("isHaveGift", has);
        return o;
    }

    private Gift gift(int giftid) {
        for (Gift f : d.gifts) if (f.giftid == giftid) return f;
        throw new Fail(400, "礼包不存在");
    }

    private static boolean isNew(Gift f) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return f.useStime >= today && f.useStime < today + DAY;
    }

    private static String codeOf(Player me, Gift f) {
        if (me != null) for (String[] b : me.box) if (b[0].equals(String.valueOf(f.giftid))) return b[1];
        return null;
    }

    // a gift as the lists show it to this player: status 1 and code once the player has picked it
    private JsonObject gift(Gift f, Player me) {
        Game g = game(f.packId);
        String code = codeOf(me, f);
        return obj("giftid", f.giftid, "giftName", f.title, "title", f.title, "gameName", g.gameName, "packageName", g.packageName,
                "content", f.content, "maxCount", f.maxCount, "overplusCount", f.codes.size(), "isNew", isNew(f) ? 1 : 0,
                "status", code == null ? 0 : 1, "code", code, "useStime", f.useStime, "useEtime", f.useEtime);
    }

    private void apk(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(7).replaceFirst("\\.apk$", ""), version = null;
        int code = 1;
        if (name.equals(d.app.packageName)) {
            version = d.app.versionName;
            code = d.app.versionCode;
        }
        for (Game g : d.games) if (g.packageName.equals(name)) version = g.version;
        if (version == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] b = Files.readAllBytes(build(name, code, version).toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0 && from < b.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
            byte[] rest = new byte[b.length - from];
            System.arraycopy(b, from, rest, 0, rest.length);
            send(ex, 206, "application/vnd.android.package-archive", rest);
        } else {
            send(ex, 200, "application/vnd.android.package-archive", b);
        }
    }

    // one apk per package, made once by aapt from stubs/server/AndroidManifest.xml
    private static synchronized File build(String pkg, int code, String version) throws IOException {
        File f = new File("target/stub-apks/" + pkg + ".apk");
        if (f.isFile()) return f;
        f.getParentFile().mkdirs();
        Process pr = new ProcessBuilder("aapt", "package", "-f", "-M", "stubs/server/AndroidManifest.xml",
                "--rename-manifest-package", pkg, "--version-code", String.valueOf(code), "--version-name", version,
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", f.getPath()).redirectErrorStream(true).start();
        String log = new String(read(pr.getInputStream()), StandardCharsets.UTF_8);
        try {
            if (pr.waitFor() != 0) throw new IOException("aapt failed: " + log);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return f;
    }

    private void png(HttpExchange ex) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(ex.getRequestURI().getPath().hashCode() & 0xffffff));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
