// Stand-in for the ticketing server behind the three .../android/tck.php URLs (it can't be had
// here), written from what the app's sync services send and read. It serves HTTPS on
// 127.0.0.1:443 with the certificate that the build makes; stubs/hosts points the URLs' host
// names at it.
package ticketserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TicketServer {
    // by event: its tickets, each as hash, nom, pc, est, fv, em, pnom, com, idt and an optional rut
    private final Map<String, List<String[]>> tickets = new LinkedHashMap<String, List<String[]>>();
    // by event: the device that validated each hash ("" for a ticket that the data file holds as validated)
    private final Map<String, Map<String, String>> validated = new HashMap<String, Map<String, String>>();
    // by event: attendance entries as rut, estado and the device that sent them ("" from the data file)
    private final Map<String, List<String[]>> attendance = new HashMap<String, List<String[]>>();
    private final List<String> recorded = new ArrayList<String>();
    private HttpsServer server;

    /**
     * Loads a data file: one line a ticket (event id;hash;nom;pc;est;fv;em;pnom;com;idt[;rut]) or
     * an attendance entry from another device (event id;rut;estado); # starts a comment.
     */
    public TicketServer(String dataFile) throws Exception {
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            String[] f = line.split(";", -1);
            if (f.length == 3) {
                attendanceOf(f[0]).add(new String[] {f[1], f[2], ""});
            } else if (f.length == 10 || f.length == 11) {
                String[] ticket = java.util.Arrays.copyOfRange(f, 1, f.length);
                ticketsOf(f[0]).add(ticket);
                if (ticket[3].equals("1"))
                    validated.get(f[0]).put(ticket[0], "");
            } else {
                throw new IllegalArgumentException("not a ticket nor an attendance entry: " + line);
            }
        }
    }

    private List<String[]> ticketsOf(String ev) {
        validated.computeIfAbsent(ev, k -> new LinkedHashMap<String, String>());
        attendanceOf(ev);
        return tickets.computeIfAbsent(ev, k -> new ArrayList<String[]>());
    }

    private List<String[]> attendanceOf(String ev) {
        return attendance.computeIfAbsent(ev, k -> new ArrayList<String[]>());
    }

    /** Listens on 127.0.0.1:443 with the key in the keystore that the trust store setting names. */
    public void start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/android/tck.php", exchange -> {
            byte[] reply = answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** What the server has recorded since the last call, a line each. */
    public synchronized List<String> takeRecorded() {
        List<String> lines = new ArrayList<String>(recorded);
        recorded.clear();
        return lines;
    }

    /** Answers a form POST by its ret field. */
    synchronized String answer(String body) {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String ret = form.getOrDefault("ret", "");
        if (ret.equals("tck"))
            return validations(form.get("e"), form.get("ad"), decode(form.get("a")));
        if (ret.equals("newtck_sync") || ret.equals("newtckbol_sync")) {
            String[] countAndEvent = decode(form.get("a")).split("\\|\\|");
            return newTickets(countAndEvent[1], Integer.parseInt(countAndEvent[0]), ret.equals("newtckbol_sync"));
        }
        if (ret.equals("101_sync"))
            return attendance(form.get("e"), form.get("ad"), decode(form.get("a")));
        return "Error: ret " + ret;
    }

    /** Records each posted ticket (Base64 of Base64(hash)&&Base64(fv), joined by ||) as validated. */
    private String validations(String ev, String device, String posted) {
        if (!tickets.containsKey(ev))
            return "Error: evento " + ev;
        List<String> accepted = new ArrayList<String>();
        StringBuilder times = new StringBuilder();
        for (String segment : posted.split("\\|\\|")) {
            if (segment.isEmpty())
                continue;
            String[] fields = decode(segment).split("&&");
            String hash = decode(fields[0]);
            for (String[] ticket : tickets.get(ev)) {
                if (ticket[0].equals(hash)) {
                    ticket[3] = "1";
                    validated.get(ev).put(hash, device);
                    accepted.add(hash);
                    times.append(" ").append(hash).append(" at ").append(decode(fields[1]));
                }
            }
        }
        recorded.add("tck " + ev + " from " + device + ": validated" + (accepted.isEmpty() ? " none" : times));
        List<String> elsewhere = new ArrayList<String>();
        for (Map.Entry<String, String> v : validated.get(ev).entrySet()) {
            if (!v.getValue().equals(device))
                elsewhere.add(v.getKey());
        }
        return encode("OK@!@" + accepted.size() + "@!@" + (accepted.isEmpty() ? "NADA" : encode(String.join("&&", accepted)))
                + "@!@" + (elsewhere.isEmpty() ? "" : encode(String.join("&&", elsewhere))));
    }

    /** The event's (TB) tickets, or those neither (TF) nor (TB), past the first count that the device holds. */
    private String newTickets(String ev, int count, boolean boxOffice) {
        if (!tickets.containsKey(ev))
            return "Error: evento " + ev;
        List<String> sent = new ArrayList<String>();
        for (String[] ticket : tickets.get(ev)) {
            boolean tb = ticket[6].contains("(TB)");
            if (boxOffice ? tb : !tb && !ticket[6].contains("(TF)"))
                sent.add(String.join("&&", ticket));
        }
        sent = sent.subList(Math.min(count, sent.size()), sent.size());
        recorded.add((boxOffice ? "newtckbol_sync " : "newtck_sync ") + ev + ": device holds " + count + ", sent " + sent.size());
        return encode(encode(String.join("||", sent)) + "!:!");
    }

    /** Records the posted entries (rut&&estado, joined by ||) and sends those of other devices. */
    private String attendance(String ev, String device, String posted) {
        if (!tickets.containsKey(ev))
            return "ERROR: evento " + ev;
        List<String> accepted = new ArrayList<String>();
        for (String entry : posted.split("\\|\\|")) {
            String[] fields = entry.split("&&");
            if (fields.length < 2 || fields[0].trim().isEmpty())
                continue;
            attendanceOf(ev).add(new String[] {fields[0].trim(), fields[1].trim(), device});
            accepted.add(fields[0].trim());
        }
        recorded.add("101_sync " + ev + " from " + device + ": " + String.join(", ", accepted));
        List<String> others = new ArrayList<String>();
        for (String[] a : attendanceOf(ev)) {
            if (!a[2].equals(device))
                others.add(a[0] + "&&" + a[1]);
        }
        return encode(String.join("&&", accepted) + "!:!" + String.join("&!&", others));
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64 == null ? "" : base64.trim()), StandardCharsets.UTF_8);
    }
}
