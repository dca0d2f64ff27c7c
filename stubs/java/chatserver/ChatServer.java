// Stand-in for the chat server the MIDlet talks to: the real server cannot be had, so this one speaks
// the same wire protocol and keeps everything (accounts, friends, rooms, groups, pictures) in memory,
// lost when it stops. Regions, rooms, news and the splash image are read from the data folder
// (system property chatserver.data, default "stubs"). Plain Java 8, no libraries.
package chatserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.*;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ChatServer {
    static final String SEP = "\u0001", BRAND = "kestrel";
    static final int PAGE = 10, MAX_FRAME = 1 << 20, UPLOAD_LIMIT = 100000;

    /** A registered user; lives as long as the server. */
    static class User {
        String id, userName, displayName, pin, token, mobile, email, country, lang;
        long joined;
        String[] settings = {"0", "", "1", "0", "0", "2", "1", "0"}, device;
        String presence = "A"; // last presence the user chose
        byte[] picture;
        final Set<User> friends = new LinkedHashSet<>();
        final Map<User, String> customNames = new HashMap<>();
        final Set<String> blocked = new HashSet<>();
        Conn conn; // non-null while connected and logged in

        String shownPresence() { return conn != null ? presence : "U"; }
    }

    /** A public room (r1, r2, ... from rooms.txt) or a user-made group (g1, g2, ...). */
    static class Conv {
        final String id;
        String name;
        User owner; // groups only
        final List<User> members = new ArrayList<>();
        final Map<User, User> invites = new HashMap<>(); // invitee -> inviter

        Conv(String id, String name) { this.id = id; this.name = name; }
        boolean isGroup() { return id.startsWith("g"); }
    }

    final Object lock = new Object(); // guards all state below
    final File dataDir = new File(System.getProperty("chatserver.data", "stubs"));
    final ServerSocket server = new ServerSocket();
    final List<Conv> rooms = new ArrayList<>();
    final Map<String, Conv> convs = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Set<Conn> conns = new HashSet<>();
    final SecureRandom random = new SecureRandom();
    int lastUser = 1000, lastGroup;
    Thread acceptThread;
    volatile boolean stopped;

    ChatServer(int port) throws IOException {
        for (String name : lines("rooms.txt")) {
            Conv r = new Conv("r" + (rooms.size() + 1), name);
            rooms.add(r);
            convs.put(r.id, r);
        }
        server.setReuseAddress(true);
        try {
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            server.close();
            throw e;
        }
    }

    public static void main(String[] args) throws Exception {
        ChatServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 6595);
        System.out.println("ChatServer listening on 127.0.0.1:" + s.port() + " (data: " + s.dataDir + ")");
        s.acceptThread.join();
    }

    /** Starts a fresh, empty server on a daemon thread; returns once the socket is bound. */
    public static ChatServer start(int port) throws IOException {
        ChatServer s = new ChatServer(port);
        s.acceptThread = new Thread(s::serve, "chatserver-" + port);
        s.acceptThread.setDaemon(true);
        s.acceptThread.start();
        return s;
    }

    public int port() { return server.getLocalPort(); }

    /** Closes the server socket and every client connection. */
    public void stop() {
        stopped = true;
        try { server.close(); } catch (IOException ignored) { }
        synchronized (lock) { for (Conn c : conns) c.close(); }
        try { acceptThread.join(2000); } catch (InterruptedException ignored) { }
    }

    void serve() {
        while (true) {
            Socket s;
            try {
                s = server.accept();
            } catch (IOException e) {
                if (!stopped) e.printStackTrace();
                return;
            }
            try {
                s.setTcpNoDelay(true);
                Conn c = new Conn(s);
                synchronized (lock) {
                    if (stopped) { c.close(); continue; }
                    conns.add(c);
                }
                Thread t = new Thread(c, "chatclient-" + s.getPort());
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                e.printStackTrace();
                try { s.close(); } catch (IOException ignored) { }
            }
        }
    }

    // ---- data files, read at each use (rooms at start) ----

    List<String> lines(String file) {
        List<String> out = new ArrayList<>();
        try {
            for (String l : Files.readAllLines(new File(dataDir, file).toPath(), UTF_8))
                if (!l.trim().isEmpty()) out.add(l.trim());
        } catch (IOException ignored) { } // a missing file means no entries
        return out;
    }

    /** {code, name, "*" if listed first else ""} per line of regions.txt. */
    List<String[]> regions() {
        List<String[]> out = new ArrayList<>();
        for (String l : lines("regions.txt")) {
            String[] p = l.split("\t", 2);
            if (l.startsWith("#") || p.length < 2) continue;
            boolean first = p[0].startsWith("*");
            out.add(new String[] {p[0].substring(first ? 1 : 0).trim(), p[1].trim(), first ? "*" : ""});
        }
        return out;
    }

    // ---- helpers on shared state (caller holds lock) ----

    User byName(String name) {
        for (User u : users.values()) if (u.userName.equalsIgnoreCase(name)) return u;
        return null;
    }

    User byMobile(String number) { // numbers match with or without the leading '+'
        for (User u : users.values()) if (u.mobile.replace("+", "").equals(number.replace("+", ""))) return u;
        return null;
    }

    Conv group(String id) {
        Conv c = convs.get(id);
        return c != null && c.isGroup() ? c : null;
    }

    static void to(User u, String... fields) { if (u.conn != null) u.conn.send(fields); }

    static void toAll(Conv c, String... fields) { for (User m : c.members) to(m, fields); }

    static void toOthers(Conv c, User me, String... fields) { for (User m : c.members) if (m != me) to(m, fields); }

    static String[] mpg(User viewer, User friend) {
        String name = viewer.customNames.get(friend);
        return new String[] {"MPG", friend.id, name != null ? name : friend.displayName, friend.shownPresence(),
                "Friends", friend.picture != null ? "1" : "0"};
    }

    /** Adds a member to a room or group and tells everyone. */
    static void join(Conv c, User u) {
        c.members.add(u);
        toOthers(c, u, "RE", c.id, "J", u.userName);
        toAll(c, "CRM", c.id, "*", u.userName + " has joined.");
    }

    /** Removes a member ("has left." / "was kicked.") and tells the remaining members. */
    void remove(Conv c, User u, String what) {
        c.members.remove(u);
        toAll(c, "RE", c.id, "L", u.userName);
        toAll(c, "CRM", c.id, "*", u.userName + " " + what);
        if (!c.isGroup()) return;
        if (c.members.isEmpty()) convs.remove(c.id);
        else if (c.owner == u) c.owner = c.members.get(0);
    }

    /** The connection no longer is its user: friends see it offline (if announce), it leaves all rooms. */
    void logout(Conn c, boolean announce) {
        User u = c.user;
        if (u == null) return;
        c.user = null;
        if (u.conn == c) u.conn = null;
        if (announce) for (User f : u.friends) to(f, "P", u.id, "U");
        for (Conv r : rooms) if (r.members.contains(u)) remove(r, u, "has left.");
    }

    /** Null if the sign-up field is valid, else what is wrong. */
    String check(String key, String v) {
        switch (key) {
            case "userName":
                if (!v.matches("[A-Za-z][A-Za-z0-9_]{2,15}"))
                    return "A user name has 3 to 16 letters, digits or _ and starts with a letter.";
                return byName(v) != null ? "The user name " + v + " is already taken." : null;
            case "mobileNumber":
                return v.matches("\\+?[0-9]{7,15}") ? null : "The mobile number you entered is invalid.";
            case "pin":
                return v.matches("[0-9]{4}") ? null : "The PIN must be exactly 4 digits.";
            case "displayName":
                return v.trim().isEmpty() || v.length() > 30 ? "The display name must have 1 to 30 characters." : null;
            case "email":
                return v.isEmpty() || v.contains("@") && v.contains(".") ? null : "The email address is invalid.";
            default:
                return v.trim().isEmpty() ? "Please fill in " + key + "." : null;
        }
    }

    String token() { return Long.toString(random.nextLong() & Long.MAX_VALUE, 36); }

    static String str(long n) { return String.valueOf(n); }

    static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return dflt; }
    }

    /** PNG of the image scaled so that its larger side is 32 pixels; null if the bytes are no image. */
    static byte[] thumbnail(byte[] image) {
        try {
            BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
            if (src == null) return null;
            int w = src.getWidth(), h = src.getHeight(), max = Math.max(w, h);
            int tw = Math.max(1, Math.round(w * 32f / max)), th = Math.max(1, Math.round(h * 32f / max));
            BufferedImage dst = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = dst.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, tw, th, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(dst, "png", out);
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** One client connection: reads frames and handles them under the lock. */
    class Conn implements Runnable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        User user;
        String mobile, country = "", lang = "";
        String[] f; // fields of the request being handled

        Conn(Socket s) throws IOException {
            socket = s;
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        }

        public void run() {
            try {
                for (int b = in.read(); b >= 0; b = in.read()) {
                    if (b == 2) {
                        int n = in.readInt();
                        if (n < 0 || n > MAX_FRAME) throw new IOException("frame too large: " + n);
                        byte[] p = new byte[n];
                        in.readFully(p);
                        int z = 0;
                        while (z < n && p[z] != 0) z++;
                        String[] header = new String(p, 0, z, UTF_8).split(SEP, -1);
                        byte[] data = Arrays.copyOfRange(p, Math.min(z + 1, n), n);
                        synchronized (lock) { binary(header, data); }
                    } else {
                        ByteArrayOutputStream buf = new ByteArrayOutputStream();
                        for (; b != 0; b = in.read()) {
                            if (b < 0 || buf.size() > MAX_FRAME) throw new EOFException();
                            buf.write(b);
                        }
                        String[] fields = new String(buf.toByteArray(), UTF_8).split(SEP, -1);
                        synchronized (lock) { f = fields; handle(); }
                    }
                }
            } catch (IOException ignored) { // the client went away
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                synchronized (lock) { logout(this, true); conns.remove(this); }
                close();
            }
        }

        void close() { try { socket.close(); } catch (IOException ignored) { } }

        synchronized void send(String... fields) {
            try {
                out.write(String.join(SEP, fields).getBytes(UTF_8));
                out.write(0);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        synchronized void sendBinary(byte[] data, String... header) {
            byte[] h = String.join(SEP, header).getBytes(UTF_8);
            try {
                out.write(2);
                out.writeInt(h.length + 1 + data.length);
                out.write(h);
                out.write(0);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void error(String text) { send("E", BRAND, text); }

        void info(String text) { send("I", BRAND, text); }

        /** Field i of the current request, "" if absent. */
        String a(int i) { return i < f.length ? f[i] : ""; }

        void binary(String[] header, byte[] data) {
            if (!header[0].equals("PU") || user == null) return;
            if (data.length > UPLOAD_LIMIT) error("The picture is too large.");
            else if (thumbnail(data) == null) error("The picture could not be read.");
            else {
                user.picture = data;
                info("Your picture was saved.");
            }
        }

        void handle() {
            switch (f[0]) {
                case "CTID": send("CTID"); return;
                case "W": splash(); return;
                case "REGCLG":
                case "REGCD": {
                    List<String> out = new ArrayList<>(Collections.singletonList(f[0]));
                    for (String[] r : regions()) if (f[0].equals("REGCLG") || r[2].equals("*")) { out.add(r[1]); out.add(r[0]); }
                    send(out.toArray(new String[0]));
                    return;
                }
                case "REGCS": country = a(2); return;
                case "REGLS": lang = a(2); return;
                case "REGFV": send("REGFV", a(2), check(a(2), a(3)) == null ? "1" : "0"); return;
                case "REGRC": {
                    String m = a(2), err = check("mobileNumber", m);
                    User u = err == null ? byMobile(m) : null;
                    if (err != null) error(err);
                    else if (u != null) send("REGRC", "3", u.id);
                    else { mobile = m; send("REGRC", "2", ""); }
                    return;
                }
                case "REGSLG":
                    send("REGSLG", "userName", "User Name", "T", "displayName", "Display Name", "T", "pin", "PIN", "P");
                    return;
                case "REGSU": signUp(); return;
                case "PFR": send("PFR", a(2)); return;
                case "REGPV": {
                    User u = a(1).isEmpty() ? byName(a(2)) : users.get(a(1));
                    if (u == null || !u.pin.equals(a(3))) {
                        error("The PIN you entered is incorrect. Please try again.");
                        return;
                    }
                    u.token = token();
                    send("REGOK", u.id, u.token, u.pin, u.userName);
                    return;
                }
                case "0L": login(); return;
            }
            if (user != null) handleSession(user);
        }

        void splash() {
            File png = new File(dataDir, "splash.png");
            if (!png.isFile()) return;
            String id = png.length() + "-" + png.lastModified();
            if (id.equals(a(20))) return;
            try {
                sendBinary(Files.readAllBytes(png.toPath()), "SPL", id, "http://chatnow.example/");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        void signUp() {
            Map<String, String> v = new LinkedHashMap<>();
            for (int i = 2; i + 1 < f.length; i += 2) v.put(f[i], f[i + 1]);
            for (String k : new String[] {"userName", "displayName", "pin"}) v.putIfAbsent(k, "");
            v.putIfAbsent("email", "");
            if (v.containsKey("mobileNumber")) mobile = v.remove("mobileNumber");
            String err = mobile == null ? "Please enter your mobile number first." : byMobile(mobile) != null
                    ? "This mobile number is already registered." : null;
            for (Map.Entry<String, String> e : v.entrySet())
                if (err == null) err = check(e.getKey(), e.getValue());
            if (err != null) { error(err); return; }
            User u = new User();
            u.id = str(++lastUser);
            u.userName = v.get("userName");
            u.displayName = v.get("displayName").trim();
            u.pin = v.get("pin");
            u.email = v.get("email");
            u.mobile = mobile;
            u.country = country;
            u.lang = lang;
            u.joined = System.currentTimeMillis();
            u.token = token();
            users.put(u.id, u);
            send("REGOK", u.id, u.token, u.pin, u.userName);
        }

        void login() {
            User u = users.get(a(1));
            if (u == null || !u.token.equals(a(2)) || !u.pin.equals(a(5))) {
                error("Your login details are incorrect. Please sign in again.");
                return;
            }
            if (user != null && user != u) logout(this, true);
            Conn old = u.conn;
            if (old != null && old != this) {
                logout(old, false);
                old.close();
            }
            user = u;
            u.conn = this;
            if (!u.presence.equals("B")) u.presence = "A";
            send("L", "", u.id, u.userName, u.displayName, u.email, u.settings[1], "",
                    u.picture != null ? u.id : "0", str(u.joined), "0", "100", "10", "10", str(UPLOAD_LIMIT));
            List<String> ses = new ArrayList<>(Arrays.asList(u.settings));
            ses.add(0, "SES");
            send(ses.toArray(new String[0]));
            send("V");
            for (User fr : u.friends) to(fr, "P", u.id, u.presence);
        }

        /** Adds the friendship both ways (as RQ); false (with a message) if that is not possible. */
        boolean befriend(User me, User fr) {
            if (fr == null) error("There is no such user.");
            else if (fr == me) error("You cannot add yourself.");
            else if (me.friends.contains(fr)) info(fr.displayName + " is already your friend.");
            else {
                me.friends.add(fr);
                fr.friends.add(me);
                send(mpg(me, fr));
                to(fr, mpg(fr, me));
                return true;
            }
            return false;
        }

        void handleSession(User me) {
            User other = users.get(a(1));
            boolean friend = other != null && me.friends.contains(other);
            Conv conv = convs.get(a(1)), grp = group(a(1));
            boolean member = conv != null && conv.members.contains(me);
            switch (f[0]) {
                case "V": me.device = f; return;
                case "SSI": send("SSI", "Friends"); return;
                case "MPG": for (User fr : me.friends) send(mpg(me, fr)); return;
                case "P":
                    if (f.length >= 3) {
                        Conv c = convs.get(a(2));
                        if (c != null && c.members.contains(me))
                            toOthers(c, me, "CRM", c.id, "*", me.userName + " is typing...");
                    } else if (a(1).matches("[ABU]")) {
                        me.presence = a(1);
                        for (User fr : me.friends) to(fr, "P", me.id, me.presence);
                    }
                    return;
                case "M": {
                    if (!friend) {
                        error((other != null ? other.displayName : a(1)) + " is not on your friends list.");
                        return;
                    }
                    String body = a(2), prefix = "";
                    if (body.length() >= 2 && body.charAt(0) == '`' && body.charAt(1) >= '0' && body.charAt(1) <= '9') {
                        prefix = body.substring(0, 2);
                        body = body.substring(2);
                    }
                    to(other, "M", me.id, prefix + me.displayName, body);
                    return;
                }
                case "MTC": if (friend) to(other, "MTC", me.id, ""); return;
                case "RC":
                    if (!friend) return;
                    if (a(2).trim().isEmpty()) me.customNames.remove(other);
                    else me.customNames.put(other, a(2));
                    return;
                case "RF":
                    if (!friend) return;
                    me.friends.remove(other);
                    other.friends.remove(me);
                    me.customNames.remove(other);
                    other.customNames.remove(me);
                    to(other, "RF", me.id);
                    return;
                case "RQ": befriend(me, other); return;
                case "AFF": send("FRM", "Add Friends", "T", "Username", "30", "B", "Add", "AF"); return;
                case "AF": {
                    User u = byName(a(1));
                    if (u == null) error("There is no user named " + a(1) + ".");
                    else if (befriend(me, u)) info(u.displayName + " was added to your friends.");
                    return;
                }
                case "PG": {
                    if (other == null) { error("There is no such user."); return; }
                    String countryName = other.country;
                    for (String[] r : regions()) if (r[0].equalsIgnoreCase(other.country)) countryName = r[1];
                    send("PG", other.id, "Name", other.displayName, "Username", other.userName, "Status",
                            other.settings[1], "Country", countryName, "Member Since", String.format("%tF", other.joined));
                    return;
                }
                case "CSD":
                    if (a(1).equals("31")) roomPage(1);
                    if (a(1).equals("32")) for (String l : lines("news.txt")) {
                        String[] p = l.split("\t", 2);
                        send("NW", p[0].trim(), p.length > 1 ? p[1].trim() : "");
                    }
                    return;
                case "CRPG": roomPage(toInt(a(1), 1)); return;
                case "CRJ": {
                    if (conv == null || conv.isGroup()) { error("There is no such room."); return; }
                    if (me.blocked.contains(conv.id)) { error("You have blocked " + conv.name + "."); return; }
                    send("RI", conv.id, str(System.currentTimeMillis()), conv.name, "Welcome to " + conv.name,
                            str(conv.members.size() + (member ? 0 : 1)), me.userName);
                    if (!member) join(conv, me);
                    return;
                }
                case "CRM":
                    if (member) toAll(conv, "CRM", conv.id, me.userName, a(2));
                    else error("You are not in this room.");
                    return;
                case "CRP": if (member) remove(conv, me, "has left."); return;
                case "RB":
                    if (conv == null) { error("There is no such room."); return; }
                    if (member) remove(conv, me, "has left.");
                    conv.invites.remove(me);
                    me.blocked.add(conv.id);
                    send("CRP", conv.id);
                    info(conv.name + " is blocked.");
                    return;
                case "RR": info("Thank you. Your report was sent."); return;
                case "CPC": {
                    Conv g = new Conv("g" + ++lastGroup, "Group " + lastGroup);
                    g.owner = me;
                    g.members.add(me);
                    convs.put(g.id, g);
                    send("CPC", g.id);
                    return;
                }
                case "GI":
                    if (grp == null || !member) { error("You are not in this group."); return; }
                    for (int i = 2; i < f.length; i++) {
                        User fr = users.get(f[i]);
                        if (fr == null || !me.friends.contains(fr) || fr.conn == null || grp.members.contains(fr)
                                || fr.blocked.contains(grp.id)) continue;
                        grp.invites.put(fr, me);
                        to(fr, "GI", me.id, grp.id);
                    }
                    info("Your invitation was sent.");
                    return;
                case "GA":
                    if (grp == null || grp.invites.remove(me) == null) error("This invitation is no longer valid.");
                    else if (!member) join(grp, me);
                    return;
                case "GD": {
                    User inviter = grp == null ? null : grp.invites.remove(me);
                    if (inviter != null) to(inviter, "I", BRAND, me.userName + " declined your invitation.");
                    return;
                }
                case "GU": {
                    List<String> out = new ArrayList<>(Arrays.asList("GU", a(1)));
                    if (conv != null) for (User m : conv.members) out.add(m.userName);
                    send(out.toArray(new String[0]));
                    return;
                }
                case "GR":
                    if (grp == null || !member) { error("You are not in this group."); return; }
                    if (a(2).trim().isEmpty()) { error("Please enter a name for the group."); return; }
                    grp.name = a(2).trim();
                    toOthers(grp, me, "GR", grp.id, grp.name);
                    toAll(grp, "CRM", grp.id, "*", me.userName + " renamed the group to " + grp.name + ".");
                    return;
                case "RA": {
                    if (!a(3).equals("K")) return;
                    if (grp == null || grp.owner != me) { error("Only the owner can kick users."); return; }
                    User kicked = null;
                    for (User m : grp.members) if (m.userName.equalsIgnoreCase(a(2))) kicked = m;
                    if (kicked == null) error(a(2) + " is not in this group.");
                    else {
                        to(kicked, "CRP", grp.id);
                        remove(grp, kicked, "was kicked.");
                    }
                    return;
                }
                case "SES":
                    for (int i = 0; i < me.settings.length && i + 1 < f.length; i++) me.settings[i] = f[i + 1];
                    return;
                case "GP": sendPicture(a(1), a(2), toInt(a(3), 0)); return;
            }
        }

        void roomPage(int page) {
            int pages = Math.max(1, (rooms.size() + PAGE - 1) / PAGE);
            page = Math.min(Math.max(page, 1), pages);
            int from = (page - 1) * PAGE, n = Math.min(PAGE, rooms.size() - from);
            for (int i = 0; i < n; i++) {
                Conv r = rooms.get(from + i);
                send("CRPG", r.id, str(r.members.size()), r.name, str(i), str(n), str(page), str(pages));
            }
        }

        void sendPicture(String id, String tab, int pageSize) {
            User u = users.get(id);
            byte[] data = u == null || u.picture == null ? null : tab.equals("A") ? thumbnail(u.picture) : u.picture;
            if (data == null) {
                if (!tab.equals("A")) error("No picture.");
                return;
            }
            int size = Math.max(Math.max(pageSize, 256), (data.length + 63) / 64);
            int count = Math.max(1, (data.length + size - 1) / size);
            for (int i = 0; i < count; i++)
                sendBinary(Arrays.copyOfRange(data, i * size, Math.min(data.length, (i + 1) * size)),
                        "PIC", id, tab, str(i), str(count));
        }
    }
}
