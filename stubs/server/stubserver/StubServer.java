// Stub server standing in for the app's remote services (video pattern and links, share pages, clip
// list, gray switch, feedback, house ads, ad strategy) and any host's /media/<name>.mp4 and
// /img/<name>.png. It listens on loopback as the JVM's HTTP(S) proxy; CONNECT to the two https hosts
// gets TLS under a certificate made by keytool.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StubServer {
    static final String PASS = "changeit";
    static final Set<String> HOSTS = Set.of("api.launcher.example", "toolpush.example");
    static final Pattern SHARE = Pattern.compile("/v/(\\d+)");
    private static File dir;
    private static KeyManager[] keys;

    private final ServerSocket server;

    private StubServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static StubServer start(int port) throws Exception {
        makeKeys();
        StubServer s = new StubServer(port);
        Thread t = new Thread(s::acceptLoop, "stubserver");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /** Routes the JVM's http/https traffic through this server and trusts its certificate. */
    public void useAsProxy() {
        String port = String.valueOf(getPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on port " + s.getPort() + ", certificate " + new File(dir, "stub.pem"));
        Thread.currentThread().join();
    }

    /** Once per JVM: key pair with both https hosts as SAN, its certificate, and a trust store. */
    private static synchronized void makeKeys() throws Exception {
        if (keys != null) {
            return;
        }
        dir = Files.createTempDirectory("stubserver").toFile();
        String kt = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        String ks = new File(dir, "server.p12").getPath();
        String pem = new File(dir, "stub.pem").getPath();
        keytool(kt, "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                "-dname", "CN=api.launcher.example", "-ext", "SAN=dns:api.launcher.example,dns:toolpush.example",
                "-keystore", ks, "-storetype", "PKCS12", "-storepass", PASS, "-keypass", PASS);
        keytool(kt, "-exportcert", "-rfc", "-alias", "stub", "-keystore", ks, "-storepass", PASS, "-file", pem);
        keytool(kt, "-importcert", "-noprompt", "-alias", "stub", "-file", pem,
                "-keystore", new File(dir, "trust.p12").getPath(), "-storetype", "PKCS12", "-storepass", PASS);
        // Files marked later are deleted first, so the directory goes last.
        for (String f : new String[] {dir.getPath(), ks, pem, new File(dir, "trust.p12").getPath()}) {
            new File(f).deleteOnExit();
        }
        KeyStore store = KeyStore.getInstance(new File(ks), PASS.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS.toCharArray());
        keys = kmf.getKeyManagers();
    }

    private static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + cmd[1]);
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket c = server.accept();
                new Thread(() -> serve(c)).start();
            } catch (IOException ignored) {
            }
        }
    }

    /** One request per connection (every answer says Connection: close), or a CONNECT tunnel. */
    private void serve(Socket c) {
        try (Socket s = c) {
            s.setSoTimeout(15000);
            InputStream in = s.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int i = h.indexOf(':');
                headers.put(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim());
            }
            OutputStream out = s.getOutputStream();
            if (line[0].equals("CONNECT")) {
                String host = line[1].split(":")[0];
                if (!HOSTS.contains(host)) {
                    send(out, 502, "text/plain", "no tunnel".getBytes());
                    return;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                // The context is made per tunnel from the first TLS provider installed at that time
                // (a test may install Conscrypt first, which then also does the JDK's key exchange).
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(keys, null, null);
                SSLSocket t = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, s.getPort(), true);
                t.setUseClientMode(false);
                serve(t);
                return;
            }
            int len = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            byte[] body = in.readNBytes(len);
            // A proxy request names the whole URL; every host is served alike, so only the path counts.
            String target = line[1].replaceFirst("^https?://[^/]*", "");
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = parse(q < 0 ? "" : target.substring(q + 1));
            String text = new String(body, StandardCharsets.UTF_8);
            if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(text));
            }
            answer(out, path, params, text);
        } catch (Exception ignored) {
            // A broken connection ends only this exchange.
        }
    }

    /** Answers one request; in the JSON texts below a backquote stands for a double quote. */
    private void answer(OutputStream out, String path, Map<String, String> p, String body) throws Exception {
        Matcher share = SHARE.matcher(p.getOrDefault("link", ""));
        String id = share.find() ? share.group(1) : null;
        if (path.equals("/api/videoPattern")) {
            json(out, "{`errorCode`:200,`data`:{`videoReg`:`<video[^>]*src='(.*?)'`,"
                    + "`linkPattern`:`http://host-b.example/media/{{VID}}.mp4`}}");
        } else if (path.equals("/api/getVideoSrc") || path.equals("/api/getVideoNoWaterMarkSrc")) {
            String name = id == null ? null : path.contains("NoWaterMark") ? vid(id) : id;
            json(out, id == null ? "{`errorCode`:404,`data`:``}"
                    : "{`errorCode`:200,`data`:`http://host-b.example/media/" + name + ".mp4`}");
        } else if ((share = SHARE.matcher(path)).lookingAt()) {
            // Any /v/<id> share page carries the video tag of that id.
            String video = "<video class='player' src='http://host-b.example/media/" + share.group(1) + ".mp4'></video>";
            send(out, 200, "text/html; charset=utf-8",
                    ("<html><head><title>Shared clip</title></head>\n<body>\n" + video + "\n</body></html>").getBytes());
        } else if (path.equals("/api/clip/list")) {
            int page = p.getOrDefault("page", "").matches("[1-3]") ? Integer.parseInt(p.get("page")) : 0;
            json(out, "[" + items(page * 6 - 5, page * 6, "{`Id`:#,`Address`:`http://host-b.example/media/#.mp4`,"
                    + "`Likes`:#3,`CreateDate`:`2020-05-0" + page + "`,`Thumbnail`:`http://host-b.example/img/#.png`,"
                    + "`hasVideoAd`:1}") + "]");
        } else if (path.equals("/ipo/api/gray/status")) {
            json(out, "{`data`:[{`tag`:`ad_on`,`status`:true}]}");
        } else if (path.equals("/client/v3/user/feedback.json")) {
            System.out.println("feedback received: " + body);
            json(out, "{`code`:0,`msg`:`success`}");
        } else if (path.equals("/client/v2/ads-service/ads/service/getAdlist.do")) {
            String n = p.getOrDefault("ads_number", "1");
            json(out, "{`data`:[" + items(1, n.matches("[1-9]") ? Math.min(3, Integer.parseInt(n)) : 1,
                    "{`type`:`market`,`action`:`Install`,`app_name`:`Sample Game #`,`app_detail_desc`:`A sample house ad #`,"
                    + "`packagename`:`com.sample.game#`,`download_url`:`https://host-b.example/app/sample#`,"
                    + "`icon_url`:`http://host-b.example/img/icon#.png`,`banner_url`:`http://host-b.example/img/banner#.png`,"
                    + "`impression_url`:`http://host-b.example/imp/#`}") + "]}");
        } else if (path.equals("/toolpush/addispsort.json")) {
            json(out, "{`data`:{`1001`:[`moboapps`,`admob`,`facebook`],`1002`:[`moboapps`,`admob`,`facebook`],"
                    + "`1003`:[`facebook`,`admob`],`9002`:[`baidu`,`moboapps`],`9003`:[],"
                    + "`adid`:{`9002`:{`moboapps`:`9102`}}}}");
        } else if (path.matches("/media/[\\w.-]+\\.mp4")) {
            send(out, 200, "video/mp4", mp4(path.substring(7, path.length() - 4)));
        } else if (path.matches("/img/[\\w.-]+\\.png")) {
            send(out, 200, "image/png", png(path));
        } else {
            send(out, 404, "text/plain", ("not found: " + path).getBytes());
        }
    }

    /** The template once for each number from..to, '#' replaced by the number, comma-separated. */
    private static String items(int from, int to, String template) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i > 0 && i <= to; i++) {
            sb.append(i > from ? "," : "").append(template.replace("#", String.valueOf(i)));
        }
        return sb.toString();
    }

    /** The 32-character video id that a media file names after "vid:" (the MD5 of its name, in hex). */
    static String vid(String name) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, md5));
    }

    /** An ftyp box, then a free box holding "vid:<id>" padded to 8 KB. */
    static byte[] mp4(String name) throws Exception {
        byte[] data = new byte[8192];
        byte[] head = ("\0\0\0\u0018ftypisom\0\0\u0002\0isommp41\0\0\u001f\u00e8free").getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, data, 0, head.length);
        byte[] tag = ("vid:" + vid(name) + "\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(tag, 0, data, head.length, tag.length);
        return data;
    }

    /** A 64x64 PNG of one colour taken from the path. */
    static byte[] png(String path) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[64 * 64];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        img.setRGB(0, 0, 64, 64, pixels, 0, 64);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static void json(OutputStream out, String json) throws IOException {
        send(out, 200, "application/json; charset=utf-8", json.replace('`', '"').getBytes(StandardCharsets.UTF_8));
    }

    private static void send(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Bad Gateway")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
