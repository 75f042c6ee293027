/*
 * A small working replacement for the storage server, which can't be had here. It speaks the
 * app's JSON over TCP (Protocols/SendWeightExternProtocol and ProtocolClassParser) on a loopback
 * port and keeps, in memory, the goods and companies it is sent:
 *   {"goods":[{"good_name":..}]}, {"companies":[{"company_name":..}]}  kept, answered {"answer":..}
 *   {"weight_groups":[..]}  printed, answered {"answer":..}
 *   {"mobile_request":0}    answered {"companies_extern":[{"company_name":..}]}
 *   {"mobile_request":1}    answered {"goods_extern":[{"good_name":..}]}
 * Anything else gets {"error":..}, which the app reads as a failed transaction.
 *
 *   java stubs/StorageServer.java PORT [good=NAME ...] [company=NAME ...]
 *
 * PORT 0 takes a free port; the first line printed names the port. The good= and company=
 * arguments seed the catalogs it answers with.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageServer {
    private final Set<String> goods = new LinkedHashSet<>();
    private final Set<String> companies = new LinkedHashSet<>();

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java stubs/StorageServer.java PORT [good=NAME ...] [company=NAME ...]");
            System.exit(2);
        }
        StorageServer server = new StorageServer();
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("good=")) server.goods.add(args[i].substring(5));
            if (args[i].startsWith("company=")) server.companies.add(args[i].substring(8));
        }
        ServerSocket socket = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("StorageServer listening on port " + socket.getLocalPort());
        while (true) {
            Socket client = socket.accept();
            new Thread(() -> server.serve(client)).start();
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            PushbackInputStream in = new PushbackInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                Object reply;
                try {
                    Object request = new Json(in).value();
                    reply = request instanceof Map ? answer((Map<?, ?>) request) : error("not an object");
                } catch (IllegalArgumentException e) {
                    in.skip(in.available());
                    reply = error(e.getMessage());
                }
                // One write, so that the app reads the whole reply at once.
                out.write(Json.write(reply).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException e) {
            // the app disconnected
        }
    }

    private static Map<String, Object> object(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, Object> error(String why) {
        System.out.println("refused: " + why);
        return object("error", why);
    }

    synchronized Map<String, Object> answer(Map<?, ?> request) {
        if (request.get("goods") instanceof List) {
            keep("goods", (List<?>) request.get("goods"), "good_name", goods);
        } else if (request.get("companies") instanceof List) {
            keep("companies", (List<?>) request.get("companies"), "company_name", companies);
        } else if (request.get("weight_groups") instanceof List) {
            for (Object group : (List<?>) request.get("weight_groups")) {
                System.out.println("weight group " + Json.write(group));
            }
        } else if (request.get("mobile_request") instanceof Double) {
            double code = (Double) request.get("mobile_request");
            if (code == 0) return extern("companies_extern", "company_name", companies);
            if (code == 1) return extern("goods_extern", "good_name", goods);
            return error("unknown mobile_request " + Json.write(code));
        } else {
            return error("unknown request " + Json.write(request));
        }
        return object("answer", "ok");
    }

    private void keep(String what, List<?> entries, String nameKey, Set<String> into) {
        for (Object entry : entries) {
            if (entry instanceof Map && ((Map<?, ?>) entry).get(nameKey) instanceof String) {
                into.add((String) ((Map<?, ?>) entry).get(nameKey));
            }
        }
        System.out.println(what + " kept " + into);
    }

    private Map<String, Object> extern(String key, String nameKey, Set<String> names) {
        List<Object> list = new ArrayList<>();
        for (String name : names) list.add(object(nameKey, name));
        System.out.println("sent " + key + " " + names);
        return object(key, list);
    }

    /** Reads one JSON value from a stream, and writes values back as JSON text. */
    static class Json {
        private final PushbackInputStream in;

        Json(PushbackInputStream in) {
            this.in = in;
        }

        private int next() throws IOException {
            int c = in.read();
            if (c < 0) throw new IOException("end of stream");
            return c;
        }

        private int skipSpace() throws IOException {
            int c;
            do c = next(); while (Character.isWhitespace(c));
            return c;
        }

        private void expect(String word) throws IOException {
            for (int i = 1; i < word.length(); i++) {
                if (next() != word.charAt(i)) throw new IllegalArgumentException("bad literal");
            }
        }

        Object value() throws IOException {
            int c = skipSpace();
            switch (c) {
                case '{': {
                    Map<String, Object> map = new LinkedHashMap<>();
                    c = skipSpace();
                    while (c != '}') {
                        if (c != '"') throw new IllegalArgumentException("expected a key");
                        String key = string();
                        if (skipSpace() != ':') throw new IllegalArgumentException("expected ':'");
                        map.put(key, value());
                        c = skipSpace();
                        if (c == ',') c = skipSpace();
                        else if (c != '}') throw new IllegalArgumentException("expected ',' or '}'");
                    }
                    return map;
                }
                case '[': {
                    List<Object> list = new ArrayList<>();
                    c = skipSpace();
                    while (c != ']') {
                        in.unread(c);
                        list.add(value());
                        c = skipSpace();
                        if (c == ',') c = skipSpace();
                        else if (c != ']') throw new IllegalArgumentException("expected ',' or ']'");
                    }
                    return list;
                }
                case '"':
                    return string();
                case 't': expect("true"); return Boolean.TRUE;
                case 'f': expect("false"); return Boolean.FALSE;
                case 'n': expect("null"); return null;
                default: {
                    StringBuilder number = new StringBuilder();
                    while (c == '-' || c == '+' || c == '.' || c == 'e' || c == 'E' || Character.isDigit(c)) {
                        number.append((char) c);
                        c = next();
                    }
                    in.unread(c);
                    try {
                        return Double.parseDouble(number.toString());
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("unexpected '" + (char) c + "'");
                    }
                }
            }
        }

        private String string() throws IOException {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            for (int c = next(); c != '"'; c = next()) {
                if (c == '\\') {
                    c = next();
                    String s = c == 'n' ? "\n" : c == 't' ? "\t" : c == 'r' ? "\r" : c == 'b' ? "\b"
                            : c == 'f' ? "\f" : c == 'u' ? String.valueOf((char) Integer.parseInt(
                            "" + (char) next() + (char) next() + (char) next() + (char) next(), 16))
                            : String.valueOf((char) c);
                    bytes.write(s.getBytes(StandardCharsets.UTF_8));
                } else {
                    bytes.write(c);
                }
            }
            return bytes.toString(StandardCharsets.UTF_8);
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder sb = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return sb.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder sb = new StringBuilder("[");
                for (Object o : (List<?>) value) {
                    if (sb.length() > 1) sb.append(',');
                    sb.append(write(o));
                }
                return sb.append(']').toString();
            }
            if (value instanceof String) {
                StringBuilder sb = new StringBuilder("\"");
                for (char ch : ((String) value).toCharArray()) {
                    if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
                    else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
                }
                return sb.append('"').toString();
            }
            if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return String.valueOf(value);
        }
    }
}
