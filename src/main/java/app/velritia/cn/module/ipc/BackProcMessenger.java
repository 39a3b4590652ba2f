/*
 * Bound service that sets up two-way Messenger IPC with a foreground process. On bind it reads the
 * foreground Messenger from the binding intent and stores it in a static field. It then replies
 * with a message whose what is 10002, carrying its own Messenger backed by BackProcMessageHandler,
 * so the foreground side can send messages back. The static send helpers wrap one value under the
 * key "data" and deliver it through that stored Messenger. They return false when none is stored
 * or delivery throws. Unbinding clears the stored Messenger.
 */
package app.velritia.cn.module.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;

import unnamed.AppDataBridge;
import unnamed.BackProcMessageHandler;
import unnamed.Logger;
import unnamed.MessageReceiver;

public class BackProcMessenger extends Service {
	private IBinder binder;
	private Handler incomingHandler = new BackProcMessageHandler(this);
	/**
	 * Static so the send helpers can reach it without an instance; set in onBind and cleared in
	 * onUnbind, so it holds only the latest binding's messenger.
	 */
	private static Messenger foreMessenger;
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	private MessageReceiver messageReceiver;
	/**
	 * Returns the receiver it assigns, so a caller can assign and use it in one expression.
	 */
	public static MessageReceiver setMessageReceiver(BackProcMessenger messenger, MessageReceiver receiver) {
		return messenger.messageReceiver = receiver;
	}
	public static MessageReceiver getMessageReceiver(BackProcMessenger messenger) {
		return messenger.messageReceiver;
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Lifecycle Related
	@Override
	public void onCreate() {
		Logger.debug("Ipc#BackProcMessage onCreate", new Object[0]);
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug("Ipc#BackProcMessage onBind", new Object[0]);
		// A new bridge is built on every bind; the field keeps only the latest one.
		binder = new AppDataBridge();
		// If the binding intent lacks this extra the field becomes null, and sendBackMessenger
		// then sends nothing.
		foreMessenger = intent.getParcelableExtra("fore_messenger");
		sendBackMessenger();
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		binder = null;
		// Clearing the static field makes isForegroundConnected return false, and every send
		// helper returns false until the next bind.
		foreMessenger = null;
		Logger.info("IPC#BackProcMessenger onUnbind", new Object[0]);
		return super.onUnbind(intent);
	}

	/**
	 * Hands this process's messenger to the foreground process so that it can
	 * send messages back here.
	 */
	private void sendBackMessenger() {
		if (foreMessenger != null) {
			Message msg = Message.obtain(null, 10002);
			Bundle b = new Bundle();
			b.putParcelable("back_messenger", new Messenger(incomingHandler));
			msg.setData(b);
			// A failed send is only logged; the stored foreground messenger is kept, so later
			// sends still try it.
			try {
				foreMessenger.send(msg);
			} catch (RemoteException e) {
				Logger.error("Ipc#Messenger:onBind error in background process# exception: " + e);
			}
		}
	}

	/**
	 * Whether the foreground process has handed over its messenger.
	 */
	public static boolean isForegroundConnected() {
		return (foreMessenger != null);
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Data transfer related
	public static boolean sendParcelable(int msgId, Parcelable message) {
		boolean result = false;
		// This check skips building the bundle when nothing is connected; sendMessage checks
		// again, because the field can be cleared in between.
		if (foreMessenger != null) {
			Message msg = Message.obtain(null, msgId);
			Bundle b = new Bundle();
			b.putParcelable("data", message);
			msg.setData(b);
			result = sendMessage(msg);
		}
		return result;
	}

	public static boolean sendParcelableList(int msgId, ArrayList<? extends Parcelable> list) {
		boolean result = false;
		if (foreMessenger != null) {
			Message msg = Message.obtain(null, msgId);
			Bundle b = new Bundle();
			b.putParcelableArrayList("data", list);
			msg.setData(b);
			result = sendMessage(msg);
		}
		return result;
	}

	/**
	 * Same pattern as sendParcelable; the receiving side must read the value with the matching
	 * Bundle getter under the key "data".
	 */
	public static boolean sendInt(int msgId, int value) {
		boolean result = false;
		if (foreMessenger != null) {
			Message msg = Message.obtain(null, msgId);
			Bundle b = new Bundle();
			b.putInt("data", value);
			msg.setData(b);
			result = sendMessage(msg);
		}
		return result;
	}

	public static boolean sendBoolean(int msgId, boolean value) {
		boolean result = false;
		if (foreMessenger != null) {
			Message msg = Message.obtain(null, msgId);
			Bundle b = new Bundle();
			b.putBoolean("data", value);
			msg.setData(b);
			result = sendMessage(msg);
		}
		return result;
	}
	
	public static boolean sendString(int msgId, String content) {
		boolean result = false;
		if (foreMessenger != null) {
			Message msg = Message.obtain(null, msgId);
			Bundle b = new Bundle();
			b.putString("data", content);
			msg.setData(b);
			result = sendMessage(msg);
		}
		return result;
	}

	private static boolean sendMessage(Message msg) {
		boolean result = false;
		// Copying the static field to a local means an onUnbind that nulls the field between the
		// check and the send cannot cause a NullPointerException.
		Messenger messenger = foreMessenger;
		if (messenger != null) {
			try {
				messenger.send(msg);
				result = true;
			} catch (RemoteException e) {
				Logger.error("Ipc#Messenger:send error in background process# exception: " + e);
			}
		}
		return result;
	}
}
