// Stand-in for a second IM user: a plain client of the loopback relay (the same line protocol as stubs/native/imcore.c).
package imrelay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ImRelayClient {

    private final Socket socket;
    private final Writer out;
    private final LinkedBlockingQueue<JSONObject> received = new LinkedBlockingQueue<JSONObject>();
    private int seq = 1000;

    public ImRelayClient(int port, long uid) throws IOException {
        socket = new Socket(InetAddress.getLoopbackAddress(), port);
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        received.add(new JSONObject(line));
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        }, "im-relay-peer");
        t.setDaemon(true);
        t.start();
        write("{\"LOGIN\":" + uid + "}");
    }

    /** Sends a text message (content type 1) to a user (msgType 2) or a group (msgType 1). */
    public synchronized void sendText(long targetId, int msgType, String text) throws Exception {
        JSONObject data = new JSONObject().put("target_id", targetId).put("content", text).put("type", 1)
                .put("msg_type", msgType).put("send_time", System.currentTimeMillis()).put("target_id_type", 1);
        write(new JSONObject().put("SEQ", ++seq).put("ACTIONID", 101).put("DATA", data).toString());
    }

    /** The next line the relay sent this user, or null after the timeout. */
    public JSONObject next(long timeoutMillis) throws InterruptedException {
        return received.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void close() throws IOException {
        write("{\"LOGOFF\":1}");
        socket.close();
    }

    private synchronized void write(String line) throws IOException {
        out.write(line);
        out.write('\n');
        out.flush();
    }
}
