/*
 * Stand-in for the app's API server: answers the form POSTs of com.ui.cn.APIService at
 * /api/<method> with {"errCode","message","content"}, from an ApiStore seeded by seed.json.
 * The userId/token headers that RetrofitClient adds identify the caller. Uploaded avatars are
 * served at /avatar/<userId>/<version>.jpg; the seed's pictures (SEED_IMAGES) are sent as urls of
 * this server's /img/, which answers each with a plain placeholder of one solid colour.
 * Standalone: java com.ui.cn.stubserver.ApiServer [port] (8080).
 */
package com.ui.cn.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    /** Where the seed's pictures are; the answers point them at this server's /img/. */
    static final String SEED_IMAGES = "https://img.gallery.example/";
    private final HttpServer http;
    private final ApiStore store = ApiStore.fromSeed();

    /** One call: its form fields, the caller (null when not logged in) and the Host it was sent to. */
    static final class Call {
        final Map<String, String> form;
        final String me, host;

        Call(Map<String, String> form, String me, String host) {
            this.form = form;
            this.me = me;
            this.host = host;
        }

        /** A field the call must carry. */
        String f(String name) {
            String v = form.get(name);
            if (v == null) throw new ApiStore.ApiError("1", "缺少参数：" + name);
            return v;
        }
    }

    interface Route {
        JsonElement answer(Call c);
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        on("batchFollow", c -> store.batchFollow(c.me, c.f("userIds"), c.f("isFollow")));
        on("changeCommentLike", c -> store.changeCommentLike(c.me, c.f("commentId"), c.f("isLike")));
        on("commitFollow", c -> store.commitFollow(c.me, c.f("userId"), c.f("isFollow")));
        on("commitKeep", c -> store.commitKeep(c.me, c.f("workId"), c.f("isInsp"), c.f("isKeep")));
        on("commitLike", c -> store.commitLike(c.me, c.f("workId"), c.f("isInsp"), c.f("isLike")));
        on("deleteWork", c -> store.deleteWork(c.me, c.f("workId")));
        on("discFollow", c -> store.discFollow(c.me));
        on("editPwd", c -> store.editPwd(c.f("phone"), c.f("code"), c.f("password"), c.f("passwordAgain")));
        on("findPwd", c -> store.findPwd(c.f("userId"), c.f("token"), c.f("password")));
        on("getChatDetail", c -> store.getChatDetail(c.me, c.f("toUser")));
        on("getCommentList", c -> store.getCommentList(c.me, c.f("workId"), c.f("page")));
        on("getExpList", c -> store.getExpList(c.me, c.f("toUser"), c.f("type")));
        on("getExperienceList", c -> store.getExperienceList(c.me, c.f("type"), c.f("page")));
        on("getGuidePage", c -> store.getGuidePage());
        on("getHomePageList", c -> store.getHomePageList(c.me, c.f("tag"), c.f("page")));
        on("getInspList", c -> store.getInspList(c.me, c.f("page")));
        on("getInspirList", c -> store.getInspirList(c.me, c.f("toUser"), c.f("type")));
        on("getMessageFactive", c -> store.getMessageFactive(c.me, c.f("page")));
        on("getMessageSys", c -> store.getMessageSys(c.me, c.f("type"), c.f("page")));
        on("getMsgDesignList", c -> store.getMsgDesignList(c.f("page")));
        on("getMsgFansList", c -> store.getMsgFansList(c.me, c.f("page")));
        on("getMyConcernsList", c -> store.getMyConcernsList(c.me, c.f("page")));
        on("getMyFansList", c -> store.getMyFansList(c.me, c.f("page")));
        on("getSysMessage", c -> store.getSysMessage(c.me));
        on("getUserInfo", c -> store.getUserInfo(c.me, c.f("userId")));
        on("getUtalkDetail", c -> {
            try {
                return store.getUtalkDetail(Integer.parseInt(c.f("uTalkId")), c.f("page"));
            } catch (NumberFormatException e) {
                throw new ApiStore.ApiError("1", "参数错误");
            }
        });
        on("getUtalkReview", c -> store.getUtalkReview(c.f("page")));
        on("getUtalkmsgList", c -> store.getUtalkmsgList(c.f("page")));
        on("getWorkCount", c -> store.getWorkCount(c.me, c.f("type")));
        on("getWorkDetail", c -> store.getWorkDetail(c.me, c.f("workId")));
        on("getWorkList", c -> store.getWorkList(c.me, c.f("toUser"), c.f("type")));
        on("hideWork", c -> store.hideWork(c.me, c.f("workId")));
        on("login", c -> store.login(c.f("account"), c.f("password")));
        on("perfect", c -> store.perfect(c.me, c.form.get("userName"), c.form.get("signature"), c.form.get("portraitUrl")));
        on("postComment", c -> store.postComment(c.me, c.f("workId"), c.f("comment"), c.f("replyTo")));
        on("privateMessage", c -> store.privateMessage(c.me, c.f("page")));
        on("quickLogin", c -> store.quickLogin(c.f("phone"), c.f("code")));
        on("sendPrivateMessage", c -> store.sendPrivateMessage(c.me, c.f("toUser"), c.f("content")));
        on("sendSms", c -> store.sendSms(c.f("type"), c.f("phone")));
        on("thirdLogin", c -> store.thirdLogin(c.me, c.f("platform"), c.f("code")));
        on("unBind", c -> store.unBind(c.me, c.f("platform")));
        on("upavater", c -> store.upavater(c.me, c.f("image"), c.host));
        on("upmobile", c -> store.upmobile(c.me, c.f("phone"), c.f("code")));
        http.createContext("/avatar/", ex -> {
            byte[] image;
            synchronized (store) {
                image = store.avatar(ex.getRequestURI().getPath().substring("/avatar/".length()).split("/")[0]);
            }
            if (image == null) ex.sendResponseHeaders(404, -1);
            else send(ex, "image/jpeg", image);
        });
        http.createContext("/img/", ex -> {
            String name = ex.getRequestURI().getPath();
            boolean png = name.endsWith(".png");
            send(ex, png ? "image/png" : "image/jpeg", placeholder(name, png));
        });
    }

    /** Starts on the loopback address; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("API server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getBaseUrl());
    }

    public int getPort() { return http.getAddress().getPort(); }

    public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public ApiStore getStore() { return store; }

    public void stop() { http.stop(0); }

    private void on(String method, Route route) {
        http.createContext("/api/" + method, ex -> {
            JsonObject body = new JsonObject();
            try {
                Map<String, String> form = form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                if (ex.getRequestURI().getRawQuery() != null) form.putAll(form(ex.getRequestURI().getRawQuery()));
                synchronized (store) {
                    Call c = new Call(form, store.caller(ex.getRequestHeaders().getFirst("userId"), ex.getRequestHeaders().getFirst("token")),
                            ex.getRequestHeaders().getFirst("Host"));
                    JsonElement content = route.answer(c);
                    body.addProperty("errCode", "0");
                    body.addProperty("message", "");
                    body.add("content", content);
                }
            } catch (ApiStore.ApiError e) {
                body = ApiStore.o("errCode", e.code, "message", e.getMessage());
            } catch (RuntimeException e) {
                body = ApiStore.o("errCode", "500", "message", String.valueOf(e));
            }
            String json = ApiStore.G.toJson(body).replace(SEED_IMAGES, "http://" + ex.getRequestHeaders().getFirst("Host") + "/img/");
            send(ex, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        });
    }

    /** A small picture of one solid colour, which its name picks, so that pictures can be told apart. */
    private static byte[] placeholder(String name, boolean png) throws IOException {
        BufferedImage image = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((float) (name.hashCode() * 0.618034 % 1), 0.5f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, png ? "png" : "jpeg", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return form;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
