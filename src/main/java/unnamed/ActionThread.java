/*
 * Sends request actions to the native core as JSON and matches the replies to them by sequence
 * number. submit tags each action's JSON with a fresh SEQ and its ACTIONID, records the action in
 * pending and hands the text to CoreApi.nat_DoInvoke. Later, onResponse or onError removes the
 * action by SEQ and posts its callbacks to the main thread, while run does the same with a timeout
 * once a second for actions past their deadline. Whichever path removes an action first delivers
 * its one outcome. SEQ 0 marks traffic with no pending action: sendPush sends with it, and
 * incoming messages carrying it go to the listener.
 */
package unnamed;

import android.os.Looper;
import android.os.SystemClock;

import cn.brivovia.imcore.coreapi.CoreApi;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionThread extends Thread {
    public interface ActionListener {
        void onResult(int actionId, JSONObject data);
        void onError(int code, String message);
    }

    /**
     * Actions waiting for a reply, keyed by the SEQ they were sent with; only the path that wins
     * remove handles an action.
     */
    private ConcurrentHashMap<Integer, ImAction> pending;
    /**
     * Last SEQ handed out. It starts at 100 and is pre-incremented, so the first tracked request
     * carries SEQ 101 and stays clear of the 0 used for pushes.
     */
    private int seqCounter;
    private boolean running;
    private ActionListener listener;

    private static volatile ActionThread instance = null;

    /**
     * Lazily creates the single instance with double-checked locking on the class; the volatile
     * field makes other threads see a fully built object. Creating it also starts the timeout
     * loop.
     */
    public static ActionThread getInstance() {
        if (instance == null) {
            synchronized (ActionThread.class) {
                if (instance == null) {
                    instance = new ActionThread();
                }
            }
        }
        return instance;
    }

    private ActionThread() {
        pending = new ConcurrentHashMap<Integer, ImAction>(15, 0.90f, 1);
        seqCounter = 100;
        setName("IMCore_ActionThread");
        start();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // setDaemon and setPriority must come before super.start, because a started thread rejects
        // setDaemon; as a daemon, the loop does not keep the process alive.
        running = true;
        setDaemon(true);
        setPriority(MIN_PRIORITY);
        super.start();
    }

    @Override
    public void run() {
        while (running) {
            SystemClock.sleep(1000);

            // The key view of a ConcurrentHashMap is weakly consistent, so removing entries inside
            // the loop is allowed, and get can return null when a reply removed the action
            // meanwhile.
            for (Integer seq : ((AbstractMap<Integer, ImAction>) pending).keySet()) {
                ImAction action = pending.get(seq);
                if (action != null) {
                    if (action.isTimedOut()) {
                        Integer key = Integer.valueOf(seq);
                        pending.remove(key);
                        ThreadUtil.postToMainThread((Runnable)new TimeoutRunnable(this, action));
                    }
                }
            }
        }
    }

    public void onResponse(JSONObject json) {
        int seq = json.optInt("SEQ");
        JSONObject data = json.optJSONObject("DATA");
        // SEQ 0, or a missing SEQ that optInt reads as 0, is an unsolicited message; it goes to
        // the listener with its ACTIONID instead of to a pending action.
        if (seq == 0) {
            int actionId = json.optInt("ACTIONID");
            if (listener != null) {
                listener.onResult(actionId, data);
            }
        } else {
            Integer seqInt = Integer.valueOf(seq);
            // remove rather than get, so a late timeout or a duplicate reply for the same SEQ
            // finds nothing and is dropped.
            ImAction action = pending.remove(seqInt);
            if (action != null) {
                ThreadUtil.postToMainThread((Runnable)new ResponseRunnable(this, action, data));
            }
        }
    }

    public void onError(int sequence, int errorCode, String message) {
        if (sequence == 0) {
            if (listener != null) {
                listener.onError(errorCode, message);
            }
        } else {
            Integer seqInt = Integer.valueOf(sequence);
            ImAction action = pending.remove(seqInt);
            if (action != null) {
                ThreadUtil.postToMainThread((Runnable)new ErrorRunnable(this, action, errorCode, message));
            }
        }
    }

    public void submit(ImAction action) {
        send(action);
    }

    private void send(final ImAction action) {
        int actionId = action.getActionId();
        // action 101 is sent even when the network is unavailable
        if (actionId == 101 || NetworkUtil.getNetworkType(SdkConfig.appContext) != NetworkType.UNAVAILABLE) {
            JSONObject request = action.getData();

            // Taking the SEQ, registering and stamping happen under the lock so two callers can't
            // share a SEQ; registering before the native call lets a fast reply find its action.
            synchronized (this) {
                Integer newSeq = Integer.valueOf(++seqCounter);
                pending.put(newSeq, action);
                action.markSent(seqCounter);
                try {
                    // This writes into the action's own data object, so the SEQ and ACTIONID stay
                    // on it after the send.
                    request.putOpt("SEQ", seqCounter);
                    request.putOpt("ACTIONID", actionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            CoreApi.nat_DoInvoke(request.toString());
        } else {
            // With no network the action is neither sent nor tracked and fails with code 1. On the
            // main thread the callbacks run at once; from any other thread they are posted there.
            Looper mainLooper = Looper.getMainLooper();
            Looper curLooper = Looper.myLooper();
            if (mainLooper == curLooper) {
                action.onPrepare();
                action.onFailure(1, "network is unavailable");
                action.onFinish();
            } else {
                ThreadUtil.postToMainThread((Runnable)new UnavailableRunnable(this, action));
            }
        }
    }

    /**
     * SEQ 0 keeps the request out of pending, so no reply or timeout is routed back to a caller.
     */
    public static void sendPush(int actionId, JSONObject request) {
        try {
            request.putOpt("SEQ", 0);
            request.putOpt("ACTIONID", actionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CoreApi.nat_DoInvoke(request.toString());
    }

}
