package cn.brivovia.imcore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.brivovia.imcore.coreapi.CoreApi;

import unnamed.NetworkUtil;

/**
 * Tells the IM core about connectivity changes. Registered by MessageBroker while logged in.
 */
public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CoreApi.setNetworkType(NetworkUtil.getNetworkType(context.getApplicationContext()));
    }
}
