package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game platform's account server, which can't be had here. It answers the
 * SDK's form posts with JSON {"code", "msg"}, code 1 for success and 0 with a message otherwise:
 * /role keeps the reported role, /changepass, /sendcode (prints the code in the SMS's place) and
 * /bindphone. It prints every request. Start: java -cp target/classes platform.PlatformServer 8456
 */
public class PlatformServer implements HttpHandler {
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private final Random random = new Random();
    private final HttpServer server;

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        System.out.println("platform server: " + path + " " + form);
        String answer;
        if (path.equals("/role")) {
            if (filled(form, "name", "level", "sid", "sname")) {
                roles.add(form);
                answer = answer(1, "角色信息已上报");
            } else {
                answer = answer(0, "角色信息不全");
            }
        } else if (path.equals("/changepass")) {
            answer = filled(form, "name", "oldpass", "newpass") ? answer(1, "密码修改成功") : answer(0, "信息不全");
        } else if (path.equals("/sendcode")) {
            if (filled(form, "phone")) {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(form.get("phone"), code);
                System.out.println("platform server: code for " + form.get("phone") + ": " + code);
                answer = answer(1, "验证码已发送");
            } else {
                answer = answer(0, "请输入手机号");
            }
        } else if (path.equals("/bindphone")) {
            answer = filled(form, "name", "phone", "code") && form.get("code").equals(codes.get(form.get("phone")))
                    ? answer(1, "绑定成功") : answer(0, "验证码错误");
        } else {
            answer = answer(0, "unknown request " + path);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private static boolean filled(Map<String, String> form, String... names) {
        for (String name : names) {
            if (form.get(name) == null || form.get(name).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    private static String answer(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    public static void main(String[] args) throws IOException {
        new PlatformServer(Integer.parseInt(args[0]));
        System.out.println("platform server on 127.0.0.1:" + args[0]);
    }
}
