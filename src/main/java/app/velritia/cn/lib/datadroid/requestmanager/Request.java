package app.velritia.cn.lib.datadroid.requestmanager;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.TreeSet;

import unnamed.RequestCreator;

/**
 * A request for the request service: its type picks the operation, the path is sent to the
 * server, the parameters travel in a Bundle, and the cache flags steer CachedRequestTask.
 */
public final class Request implements Parcelable {

    public static final Parcelable.Creator<Request> CREATOR = new RequestCreator();

    private final int requestType;
    private String requestPath;
    private final Bundle params = new Bundle();
    private boolean memoryCacheEnabled;
    private boolean dataCacheEnabled;
    private boolean clearCacheEnabled;
    private int cacheTime;
    private String cacheKey;
    private int retryTime = 1;
    private int errorCode;
    private String errorMessage;
    private String requestId;
    private String groupId;
    private String callerId;

    public Request(int requestType) {
        this.requestType = requestType;
    }

    public Request(Parcel in) {
        requestType = in.readInt();
        requestPath = in.readString();
        params.putAll(in.readBundle(getClass().getClassLoader()));
        memoryCacheEnabled = in.readInt() != 0;
        dataCacheEnabled = in.readInt() != 0;
        clearCacheEnabled = in.readInt() != 0;
        cacheTime = in.readInt();
        cacheKey = in.readString();
        retryTime = in.readInt();
        errorCode = in.readInt();
        errorMessage = in.readString();
        requestId = in.readString();
        groupId = in.readString();
        callerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestType);
        dest.writeString(requestPath);
        dest.writeBundle(params);
        dest.writeInt(memoryCacheEnabled ? 1 : 0);
        dest.writeInt(dataCacheEnabled ? 1 : 0);
        dest.writeInt(clearCacheEnabled ? 1 : 0);
        dest.writeInt(cacheTime);
        dest.writeString(cacheKey);
        dest.writeInt(retryTime);
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeString(requestId);
        dest.writeString(groupId);
        dest.writeString(callerId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getRequestPath() {
        return requestPath;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setClassLoader(ClassLoader classLoader) {
        params.setClassLoader(classLoader);
    }

    public Request put(String name, String value) {
        params.putString(name, value);
        return this;
    }

    public Request put(String name, int value) {
        params.putInt(name, value);
        return this;
    }

    public Request put(String name, long value) {
        params.putLong(name, value);
        return this;
    }

    public Request put(String name, boolean value) {
        params.putBoolean(name, value);
        return this;
    }

    public Request put(String name, Parcelable value) {
        params.putParcelable(name, value);
        return this;
    }

    public Request put(String name, String[] value) {
        params.putStringArray(name, value);
        return this;
    }

    public Request put(String name, ArrayList<? extends Parcelable> value) {
        params.putParcelableArrayList(name, value);
        return this;
    }

    public java.util.Set<String> keySet() {
        return params.keySet();
    }

    public Object get(String name) {
        return params.get(name);
    }

    public boolean contains(String name) {
        return params.containsKey(name);
    }

    public String getString(String name) {
        return params.getString(name);
    }

    public int getInt(String name) {
        return params.getInt(name);
    }

    public long getLong(String name) {
        return params.getLong(name);
    }

    public boolean getBoolean(String name) {
        return params.getBoolean(name);
    }

    public String getIntAsString(String name) {
        return String.valueOf(params.getInt(name));
    }

    public String getLongAsString(String name) {
        return String.valueOf(params.getLong(name));
    }

    public Parcelable getParcelable(String name) {
        return params.getParcelable(name);
    }

    public String[] getStringArray(String name) {
        return params.getStringArray(name);
    }

    public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String name) {
        return params.getParcelableArrayList(name);
    }

    public boolean isMemoryCacheEnabled() {
        return memoryCacheEnabled;
    }

    public void setMemoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
    }

    public boolean isDataCacheEnabled() {
        return dataCacheEnabled;
    }

    public void setDataCacheEnabled(boolean enabled) {
        this.dataCacheEnabled = enabled;
    }

    public boolean isClearCacheEnabled() {
        return clearCacheEnabled;
    }

    public void setClearCacheEnabled(boolean enabled) {
        this.clearCacheEnabled = enabled;
    }

    /** In seconds. */
    public int getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(int cacheTime) {
        this.cacheTime = cacheTime;
    }

    /** The key set by the factory, or else one made of the type, the path and the parameters. */
    public String getCacheKey() {
        if (cacheKey != null) {
            return cacheKey;
        }
        StringBuilder key = new StringBuilder().append(requestType).append(requestPath);
        for (String name : new TreeSet<String>(params.keySet())) {
            key.append('&').append(name).append('=').append(params.get(name));
        }
        return key.toString();
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /** How many times a failed fetch is tried again. */
    public int getRetryTime() {
        return retryTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }
}
