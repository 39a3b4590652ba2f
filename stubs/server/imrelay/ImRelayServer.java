// Stand-in for the IM server: a loopback relay that passes chat messages between logged-in users (line JSON, see stubs/native/imcore.c).
package imrelay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Protocol, one JSON object a line: a client opens with {"LOGIN":uid,...} and may send
 * {"LOGOFF":1}, {"BACKGROUND":0|1} and actions {"SEQ":n,"ACTIONID":a,"DATA":{...}}. Action 101
 * (send) is answered with {"SEQ":n,"ACTIONID":101,"DATA":{"server_msg_id","send_time"}} and
 * delivered as push {"SEQ":0,"ACTIONID":200,"DATA":{...,"server_msg_id"}} to the single-chat
 * target or to the group's members (msg_type 1); pushes for users who are not logged in wait
 * until they log in. Actions 102/104 are receipts. A refused send gets {"SEQ":n,"ERRNO":e,"ERRMSG":m}.
 * A second login of a user who is online kicks the older connection: {"SEQ":0,"ERRNO":101,"ERRMSG":m}.
 * Other stand-ins call joinGroup/leaveGroup/setGagged/pushCommonData on the same instance.
 */
public class ImRelayServer implements Runnable {

    private final ServerSocket server;
    private final Map<Long, Writer> online = new HashMap<Long, Writer>();
    private final Map<Long, List<String>> offline = new HashMap<Long, List<String>>();
    private final Map<Long, Set<Long>> groups = new HashMap<Long, Set<Long>>();
    private final Map<Long, Long> gagged = new HashMap<Long, Long>();
    private final List<JSONObject> delivered = new ArrayList<JSONObject>();
    private long nextServerId = 1;

    public ImRelayServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server.setReuseAddress(true);
    }

    public static ImRelayServer start(int port) throws IOException {
        ImRelayServer relay = new ImRelayServer(port);
        Thread t = new Thread(relay, "im-relay");
        t.setDaemon(true);
        t.start();
        return relay;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "im-relay-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        long uid = 0;
        Writer out = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject json = new JSONObject(line);
                if (json.has("LOGIN")) {
                    uid = json.getLong("LOGIN");
                    login(uid, out);
                } else if (json.has("LOGOFF")) {
                    break;
                } else if (json.has("ACTIONID") && uid != 0) {
                    handle(uid, out, json);
                }
            }
        } catch (Exception e) {
            // a broken connection ends this client
        } finally {
            synchronized (this) {
                if (uid != 0 && online.get(uid) == out) {
                    online.remove(uid);
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private synchronized void login(long uid, Writer out) throws IOException {
        Writer older = online.put(uid, out);
        if (older != null && older != out) {
            // the same user logged in elsewhere: the older connection is told it was kicked out
            try {
                write(older, "{\"SEQ\":0,\"ERRNO\":101,\"ERRMSG\":\"logged in on another device\"}");
            } catch (IOException e) {
                // that connection is already gone
            }
        }
        List<String> waiting = offline.remove(uid);
        if (waiting != null) {
            for (String line : waiting) {
                write(out, line);
            }
        }
    }

    private synchronized void handle(long uid, Writer out, JSONObject json) throws Exception {
        int seq = json.optInt("SEQ");
        if (json.optInt("ACTIONID") != 101) {
            return;
        }
        JSONObject data = json.getJSONObject("DATA");
        long target = data.optLong("target_id");
        boolean group = data.optInt("msg_type") == 1;
        Long gagUntil = gagged.get(gagKey(target, uid));
        if (group && gagUntil != null && gagUntil > System.currentTimeMillis()) {
            write(out, new JSONObject().put("SEQ", seq).put("ERRNO", 5000030).put("ERRMSG", "you are gagged in this group").toString());
            return;
        }
        long serverId = nextServerId++;
        long now = System.currentTimeMillis();
        data.put("uid", uid);
        data.put("send_time", now);
        data.put("server_msg_id", serverId);
        write(out, new JSONObject().put("SEQ", seq).put("ACTIONID", 101)
                .put("DATA", new JSONObject().put("server_msg_id", serverId).put("send_time", now)).toString());
        delivered.add(data);
        String push = new JSONObject().put("SEQ", 0).put("ACTIONID", 200).put("DATA", data).toString();
        if (group) {
            Set<Long> members = groups.get(target);
            Set<Long> to = members != null ? members : new HashSet<Long>(online.keySet());
            for (Long member : to) {
                if (member != uid) {
                    send(member, push);
                }
            }
        } else {
            send(target, push);
        }
    }

    private void send(long uid, String line) throws IOException {
        Writer out = online.get(uid);
        if (out != null) {
            try {
                write(out, line);
                return;
            } catch (IOException e) {
                online.remove(uid);
            }
        }
        List<String> waiting = offline.get(uid);
        if (waiting == null) {
            waiting = new ArrayList<String>();
            offline.put(uid, waiting);
        }
        waiting.add(line);
    }

    private static void write(Writer out, String line) throws IOException {
        out.write(line);
        out.write('\n');
        out.flush();
    }

    private static Long gagKey(long groupId, long uid) {
        return groupId * 1000003L + uid;
    }

    public synchronized void joinGroup(long groupId, long uid) {
        Set<Long> members = groups.get(groupId);
        if (members == null) {
            members = new HashSet<Long>();
            groups.put(groupId, members);
        }
        members.add(uid);
    }

    public synchronized void leaveGroup(long groupId, long uid) {
        Set<Long> members = groups.get(groupId);
        if (members != null) {
            members.remove(uid);
        }
    }

    /** untilMillis 0 lifts the gag. */
    public synchronized void setGagged(long groupId, long uid, long untilMillis) {
        gagged.put(gagKey(groupId, uid), untilMillis);
    }

    /** Pushes common data (action 202), e.g. type "im-friend-add-request-inform". */
    public synchronized void pushCommonData(long uid, String type, JSONObject payload) throws Exception {
        JSONObject data = new JSONObject().put("target_id", uid).put("server_msg_id", nextServerId++)
                .put("send_time", System.currentTimeMillis())
                .put("data", new JSONObject().put("type", type).put("data", payload));
        send(uid, new JSONObject().put("SEQ", 0).put("ACTIONID", 202).put("DATA", data).toString());
    }

    /** The chat messages passed on so far (DATA of each send, with uid, send_time and server_msg_id). */
    public synchronized List<JSONObject> getDelivered() {
        return new ArrayList<JSONObject>(delivered);
    }

    public synchronized boolean isOnline(long uid) {
        return online.containsKey(uid);
    }
}
