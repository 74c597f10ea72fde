/*
 * Stand-in for the queuing machine (the ticket device with its CGI endpoints) that the app drives
 * over HTTP. It is not the real machine: it keeps accounts, service lines and tickets in memory,
 * read at start from a small data file (see queue_data.txt beside it), and answers
 * /cgi-bin/queuing_call.cgi and /cgi-bin/ticket_register.cgi as the app reads them.
 *
 * Run: java stubs/QueueServer.java PORT stubs/queue_data.txt   (PORT 0 takes any free port)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class QueueServer {

    static class Account {
        String id, name, calltype, overNumber, barcode, cancelPreCall, enableHex, disableRestore;
        List<String> sns = new ArrayList<>();
        String desk = "";
    }

    static class Ticket {
        int number;
        String ticketTime, phone, comment, state, callTime = "---", desk = "";
    }

    static class Call {
        final String number, phone;
        Call(String number, String phone) { this.number = number; this.phone = phone; }
    }

    static class Line {
        String sn, guest, serviceCounter;
        int initial, minutesPerTicket, pointer;
        Call current;
        List<Call> history = new ArrayList<>();
        List<Ticket> tickets = new ArrayList<>();

        Ticket ticket(int number) {
            for (Ticket t : tickets) if (t.number == number) return t;
            return null;
        }

        List<Ticket> waiting() {
            List<Ticket> list = new ArrayList<>();
            for (Ticket t : tickets) if ("waiting".equals(t.state) && t.number > pointer) list.add(t);
            list.sort((a, b) -> a.number - b.number);
            return list;
        }

        void show(Call call) {
            if (current != null) history.add(0, current);
            current = call;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Line> lines = new LinkedHashMap<>();
    private final Map<String, Ticket> keys = new HashMap<>();
    /** Path and query of every request, in the order they came. */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        QueueServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("queuing machine stand-in on 127.0.0.1:" + server.port());
    }

    public static QueueServer start(int port, Path data) throws IOException {
        QueueServer server = new QueueServer();
        server.load(Files.readAllLines(data, StandardCharsets.UTF_8));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/cgi-bin/queuing_call.cgi", ex -> server.answer(ex, false));
        server.http.createContext("/cgi-bin/ticket_register.cgi", ex -> server.answer(ex, true));
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Data file: one record a line, fields split by '|'; '#' starts a comment. */
    private void load(List<String> rows) {
        Map<Line, List<Ticket>> called = new HashMap<>();
        for (String row : rows) {
            row = row.trim();
            if (row.isEmpty() || row.startsWith("#")) continue;
            String kind = row.substring(0, row.indexOf(' '));
            String[] f = row.substring(kind.length()).trim().split("\\|", -1);
            if (kind.equals("account")) {
                Account a = new Account();
                a.id = f[0]; a.name = f[1]; a.calltype = f[2]; a.overNumber = f[3]; a.barcode = f[4];
                a.cancelPreCall = f[5]; a.enableHex = f[6]; a.disableRestore = f[7];
                for (String sn : f[8].split(",")) a.sns.add(sn.trim());
                accounts.put(a.id, a);
            } else if (kind.equals("line")) {
                Line l = new Line();
                l.sn = f[0]; l.guest = f[1]; l.initial = Integer.parseInt(f[2]); l.serviceCounter = f[3];
                l.minutesPerTicket = Integer.parseInt(f[4]);
                l.pointer = l.initial;
                l.current = new Call(String.valueOf(l.initial), "---");
                lines.put(l.sn, l);
                called.put(l, new ArrayList<>());
            } else if (kind.equals("ticket")) {
                Line l = lines.get(f[0]);
                Ticket t = new Ticket();
                t.number = Integer.parseInt(f[1]); t.ticketTime = f[2]; t.phone = f[3]; t.comment = f[4];
                t.state = f[5];
                if (t.state.equals("called")) {
                    t.callTime = f[6];
                    called.get(l).add(t);
                }
                l.tickets.add(t);
            }
        }
        for (Map.Entry<Line, List<Ticket>> e : called.entrySet()) {
            if (!e.getValue().isEmpty()) e.getKey().current = null;
            for (Ticket t : e.getValue()) {
                e.getKey().show(new Call(String.valueOf(t.number), t.phone));
                e.getKey().pointer = Math.max(e.getKey().pointer, t.number);
            }
        }
    }

    private void answer(HttpExchange ex, boolean register) throws IOException {
        Map<String, String> q = new HashMap<>();
        requests.add(ex.getRequestURI().toString());
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String body;
        synchronized (this) {
            body = register ? register(q) : queuing(q);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(body.isEmpty() ? 404 : 200, body.isEmpty() ? -1 : bytes.length);
        if (!body.isEmpty()) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private String queuing(Map<String, String> q) {
        String which = q.getOrDefault("q", "");
        if (which.equals("0")) return login(q.get("p"), q.get("desknum"));
        Account a = accounts.get(q.get("id"));
        if (a == null) return "";
        Line l = lines.get(q.get("sn"));
        if (l != null && !a.sns.contains(l.sn)) l = null;
        if (q.containsKey("desknum") && !q.get("desknum").isEmpty()) a.desk = q.get("desknum");
        switch (which) {
            case "1": return l == null ? "" : call(a, l, q.get("number"), q.get("call_count"));
            case "2": return reset(a);
            case "3": return queue(a, l);
            case "4": return l == null ? "" : overNumber(l, q.get("number"));
            case "5":
                if (l == null) return "";
                if ("pre call".equals(l.current.phone)) {
                    Ticket t = l.ticket(parseInt(l.current.number));
                    if (t != null) t.phone = "---";
                    l.current = new Call(l.current.number, "---");
                }
                return "<queuing_call><status>1</status></queuing_call>";
            case "6":
                if (l == null) return "";
                List<Ticket> next = l.waiting();
                String comment = next.isEmpty() ? "" : next.get(0).comment;
                return "<queuing_call>" + (comment.isEmpty() ? "" : leaf("comment", comment)) + "</queuing_call>";
            default: return "";
        }
    }

    private String login(String id, String desk) {
        Account a = accounts.get(id);
        if (a == null) return "<queuing_call><login>0</login></queuing_call>";
        if (desk != null && !desk.isEmpty()) a.desk = desk;
        StringBuilder x = new StringBuilder("<queuing_call>");
        x.append(leaf("login", "1")).append(leaf("id", a.id)).append(leaf("name", a.name))
                .append(leaf("calltype", a.calltype)).append(leaf("over_number", a.overNumber))
                .append(leaf("barcode", a.barcode)).append(leaf("cancel_pre_call", a.cancelPreCall))
                .append(leaf("disable_app_restore_initial", a.disableRestore))
                .append(leaf("enable_hex_display", a.enableHex));
        for (String sn : a.sns) {
            Line l = lines.get(sn);
            int waiting = l.waiting().size();
            x.append("<sn_info>").append(leaf("sn", l.sn)).append(leaf("guest", l.guest))
                    .append(leaf("initial_number", String.valueOf(l.initial)))
                    .append(leaf("wait_number", String.valueOf(waiting)))
                    .append(leaf("wait_time", String.valueOf(waiting * l.minutesPerTicket)))
                    .append(leaf("service_counter", l.serviceCounter))
                    .append("<number_curr>").append(leaf("number", l.current.number))
                    .append(leaf("phone", l.current.phone)).append("</number_curr>");
            for (Call c : l.history) {
                x.append("<number_pre>").append(leaf("number", c.number)).append(leaf("phone", c.phone))
                        .append("</number_pre>");
            }
            x.append("</sn_info>");
        }
        return x.append("</queuing_call>").toString();
    }

    /** Next (no number: call_count tickets, default 1) or a call of one given number. */
    private String call(Account a, Line l, String number, String count) {
        if (number == null) {
            List<Ticket> next = l.waiting();
            int k = count == null ? 1 : parseInt(count);
            if (next.isEmpty() || k < 1) return "<queuing_call></queuing_call>";
            for (Ticket t : next.subList(0, Math.min(k, next.size()))) {
                mark(a, t);
                l.show(new Call(String.valueOf(t.number), t.phone));
                l.pointer = t.number;
            }
        } else if (!number.equals(l.current.number)) {
            Ticket t = l.ticket(parseInt(number));
            if (t == null && !a.calltype.equals("5")) return "<queuing_call></queuing_call>";
            if (t != null && "waiting".equals(t.state)) mark(a, t);
            l.show(new Call(number, t == null ? "---" : t.phone));
        }
        return "<queuing_call>" + leaf("number", l.current.number) + leaf("phone", l.current.phone)
                + "</queuing_call>";
    }

    private void mark(Account a, Ticket t) {
        t.state = "called";
        t.callTime = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        t.desk = a.desk;
    }

    private String reset(Account a) {
        StringBuilder x = new StringBuilder("<queuing_call><reset>1</reset>");
        for (String sn : a.sns) {
            Line l = lines.get(sn);
            l.current = new Call(String.valueOf(l.initial), "---");
            l.history.clear();
            l.tickets.clear();
            l.pointer = l.initial;
            x.append("<sn_info>").append(leaf("sn", sn)).append(leaf("number", l.current.number)).append("</sn_info>");
        }
        return x.append("</queuing_call>").toString();
    }

    private String queue(Account a, Line only) {
        StringBuilder x = new StringBuilder("<queuing_call>");
        x.append(leaf("name", a.name)).append(leaf("calltype", a.calltype));
        for (String sn : a.sns) {
            Line l = lines.get(sn);
            if (only != null && l != only) continue;
            for (Ticket t : l.tickets) {
                if (t.state.equals("booked")) continue;
                x.append("<_entry>").append(leaf("number", String.valueOf(t.number)))
                        .append(leaf("ticket_time", t.ticketTime)).append(leaf("call_time", t.callTime))
                        .append(leaf("wait_time", waited(t))).append(leaf("phone", t.phone));
                if (!t.comment.isEmpty()) x.append(leaf("comment", t.comment));
                x.append("</_entry>");
            }
        }
        return x.append("</queuing_call>").toString();
    }

    private static String waited(Ticket t) {
        if (t.callTime.equals("---")) return "---";
        int m = minutes(t.callTime) - minutes(t.ticketTime);
        if (m < 0) m += 24 * 60;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** Answers 1 for an issued number at or below the sequence pointer, and shows it again. */
    private String overNumber(Line l, String number) {
        int n = parseInt(number);
        Ticket t = l.ticket(n);
        boolean passed = t != null && n <= l.pointer && !t.state.equals("booked");
        if (passed) l.show(new Call(String.valueOf(n), t.phone));
        return "<queuing_call>" + leaf("status", passed ? "1" : "0") + "</queuing_call>";
    }

    private String register(Map<String, String> q) {
        Account a = accounts.get(q.get("appid"));
        Line l = a == null ? null : lines.get(q.get("sn"));
        if (l == null || !a.sns.contains(l.sn)) return ret("-1");
        if (q.containsKey("key")) {
            Ticket t = keys.remove(q.get("key"));
            if (t == null || !l.tickets.contains(t)) return ret("1");
            if (t.number <= l.pointer) return ret("2");
            t.state = "waiting";
            t.desk = q.getOrDefault("desknum", "");
            return ret("3");
        }
        Ticket t = l.ticket(parseInt(q.get("number")));
        if (t == null) return ret("-1");
        if (!t.state.equals("booked")) return ret("0");
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, t);
        return "<ticket_register><ret value=\"1\"/><key value=\"" + key + "\"/></ticket_register>";
    }

    private static String ret(String value) {
        return "<ticket_register><ret value=\"" + value + "\"/></ticket_register>";
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static String leaf(String tag, String text) {
        String t = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + tag + ">" + t + "</" + tag + ">";
    }
}
