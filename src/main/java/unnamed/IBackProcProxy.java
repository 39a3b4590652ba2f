/*
 * Declares a Binder interface whose calls pass string keys with int, long, boolean, float or
 * string values, or a package name that returns a parcelable record, and the two classes that
 * carry those calls between processes. A caller gets an IBackProcProxy from Stub.asInterface. In
 * the serving process that is the Stub subclass itself and calls run directly; elsewhere it is a
 * Proxy2 that writes the interface token and arguments into a Parcel and sends them with a fixed
 * transaction code. Stub.onTransact reads the arguments back in the same order, calls the abstract
 * method, and writes a no-exception header and then the result. The codes 1 to 28 and each
 * argument order form the wire format, so Stub and Proxy2 must always change together.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.velritia.cn.model.parcel.usercenter.UserCenterInfo;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.Map;

/**
 * Every method can throw RemoteException because a remote call may fail in transport. The order of
 * declarations here does not decide transaction codes: those are fixed by the case labels in
 * Stub.onTransact and the literal codes in Proxy2, which is why, for example, isEnabled is
 * declared last but travels as code 16.
 */
public interface IBackProcProxy extends IInterface {
    /**
     * The map returned to a remote caller is rebuilt by Parcel.readHashMap on the proxy side, so
     * its keys and values must be types Parcel.writeMap can write. A remote caller receives a
     * HashMap even if the implementation returns another Map type.
     */
    Map getAll() throws RemoteException;

    /**
     * A null result crosses processes as a single 0 int and comes back as null, so implementations
     * may return null for an unknown package.
     */
    InstalledGameInfo getInstalledGameInfo(String pkgName) throws RemoteException;

    /**
     * pid is written before pkgName and read back in that order. Reordering the parameters in only
     * one of Stub or Proxy2 would misread the parcel.
     */
    boolean checkProcess(int pid, String pkgName) throws RemoteException;

    void putString2(String key, String value) throws RemoteException;

    /**
     * Across processes defValue is only carried to the server as an argument. The proxy returns
     * whatever string the server writes and applies no fallback of its own; the same holds for
     * every get method here that takes a default.
     */
    String getString3(String key, String defValue) throws RemoteException;

    void putInt2(String key, int value) throws RemoteException;

    int getInt2(String key, int defValue) throws RemoteException;

    void putLong3(String key, long value) throws RemoteException;

    long getLong3(String key, long defValue) throws RemoteException;

    void putBoolean2(String key, boolean value) throws RemoteException;

    /**
     * A boolean travels as an int, 1 for true and 0 for false. On reading, any nonzero int counts
     * as true.
     */
    boolean getBoolean2(String key, boolean defValue) throws RemoteException;

    void putFloat2(String key, float value) throws RemoteException;

    float getFloat2(String key, float defValue) throws RemoteException;

    void clear2() throws RemoteException;

    boolean getBooleanOrDefault(String key, boolean defValue) throws RemoteException;

    long getLongOrDefault(String key, long defValue) throws RemoteException;

    String getStringOrDefault(String key, String defValue) throws RemoteException;

    /**
     * The record comes back through the same 1/0 presence marker as getInstalledGameInfo, so null
     * is a legal result.
     */
    UserCenterInfo getUserCenterInfo(String packageName) throws RemoteException;

    int getIntOrDefault(String key, int defValue) throws RemoteException;

    String getStringValue(String key) throws RemoteException;

    void remove2(String key) throws RemoteException;

    void commit2() throws RemoteException;

    void storeInt(String key, int value) throws RemoteException;

    void storeString(String key, String value) throws RemoteException;

    void storeLong(String key, long value) throws RemoteException;

    void storeBoolean(String key, boolean value) throws RemoteException;

    /**
     * userCenterInfo may be null. The proxy then sends a 0 marker and no object body, and the
     * server receives null.
     */
    void putUserCenterInfo(String key, UserCenterInfo userCenterInfo) throws RemoteException;

    boolean isEnabled() throws RemoteException;

    /**
     * Base class for the serving side. A subclass implements the interface methods, and onTransact
     * turns each incoming transaction into one of those calls. As a Binder it can be returned from
     * a bound service, and clients turn it back into the interface with asInterface.
     */
    public static abstract class Stub extends Binder implements IBackProcProxy {
        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface return it directly when the caller shares the process. Without it every
            // in-process caller would get a Proxy2 and pay for parceling.
            attachInterface(this, "app.velritia.cn.module.ipc.IBackProcProxy");
        }

        /**
         * Returns null for a null binder. It returns the local Stub when the binder lives in this
         * process and implements the interface, and otherwise wraps the binder in a new Proxy2. A
         * new proxy is created on each call, so callers that compare identity should keep one
         * instance.
         */
        public static IBackProcProxy asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface("app.velritia.cn.module.ipc.IBackProcProxy");
            // queryLocalInterface yields null for a binder from another process, and the
            // instanceof test rejects a local object registered under the same descriptor that
            // does not implement this interface. In both cases calls must go through transactions.
            if (iin == null || !(iin instanceof IBackProcProxy)) {
                return new Proxy2(binder);
            }
            return (IBackProcProxy) iin;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own Binder, so handing out asBinder() gives remote processes the
            // object they transact on.
            return this;
        }

        /**
         * Dispatches on code. Each case checks the interface token, reads the arguments in the
         * exact order Proxy2 wrote them, calls the implementation, and writes writeNoException
         * before any result, because the proxy calls readException before reading results.
         * Returning true tells Binder the code was handled. For example, getInt2("k", 5) arrives
         * as code 7 with the token, "k" and 5; the case reads "k" then 5, and the reply holds the
         * exception header followed by the returned int.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared outside the switch so case 28 can assign it in either branch of its
            // presence check. No other case uses it.
            UserCenterInfo userCenterInfo;
            switch (code) {
                case 1:
                    // enforceInterface consumes the token the proxy wrote first and throws
                    // SecurityException when it does not match this descriptor. Only after that is
                    // the parcel positioned at the first argument.
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    Map _all = getAll();
                    reply.writeNoException();
                    // writeMap writes the map's entries with type tags for each value, which
                    // Proxy2.getAll reads back with readHashMap.
                    reply.writeMap(_all);
                    return true;
                case 2:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    // The single argument is the package name string written by
                    // Proxy2.getInstalledGameInfo.
                    InstalledGameInfo _installedGameInfo = getInstalledGameInfo(data.readString());
                    reply.writeNoException();
                    if (_installedGameInfo != null) {
                        reply.writeInt(1);
                        // The preceding 1/0 marker tells the proxy whether an object follows,
                        // which is how a null result survives the trip.
                        _installedGameInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 3:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    // Java evaluates method arguments left to right, so readInt runs before
                    // readString, matching the proxy's writeInt(pid) then writeString(pkgName).
                    // Inlining reads this way only works while the parameter order equals the wire
                    // order.
                    boolean _checkResult = checkProcess(data.readInt(), data.readString());
                    reply.writeNoException();
                    // The boolean result travels as an int, and Proxy2.checkProcess treats any
                    // nonzero value as true.
                    reply.writeInt(_checkResult ? 1 : 0);
                    return true;
                case 4:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    // Both strings may be null. Parcel carries a null string distinctly from an
                    // empty one, so the implementation may receive null for either argument.
                    putString2(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    String _stringResult = getString3(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_stringResult);
                    return true;
                case 6:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    putInt2(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    int _intResult = getInt2(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_intResult);
                    return true;
                case 8:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    putLong3(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    long _longResult = getLong3(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(_longResult);
                    return true;
                case 10:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    // The proxy sends 1 or 0, and this reads any nonzero int as true. A caller
                    // writing a raw int such as 2 would still arrive as true.
                    putBoolean2(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    // The default arrives the same way as a stored boolean value: as an int
                    // decoded with != 0.
                    boolean _booleanResult = getBoolean2(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_booleanResult ? 1 : 0);
                    return true;
                case 12:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    // Floats are written and read as 4-byte values on both sides, so the value
                    // arrives bit for bit.
                    putFloat2(data.readString(), data.readFloat());
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    float _floatResult = getFloat2(data.readString(), data.readFloat());
                    reply.writeNoException();
                    reply.writeFloat(_floatResult);
                    return true;
                case 14:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    // clear2, commit2 and isEnabled (codes 14 to 16) take no arguments, so their
                    // parcels hold only the interface token.
                    clear2();
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    commit2();
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    boolean _enabled = isEnabled();
                    reply.writeNoException();
                    reply.writeInt(_enabled ? 1 : 0);
                    return true;
                case 17:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    remove2(data.readString());
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    // Unlike getString3 and getStringOrDefault, no default travels with code 18,
                    // and a null string may come back.
                    String _stringValue = getStringValue(data.readString());
                    reply.writeNoException();
                    reply.writeString(_stringValue);
                    return true;
                case 19:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    storeInt(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 20:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    int _intOrDefault = getIntOrDefault(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_intOrDefault);
                    return true;
                case 21:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    storeString(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 22:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    String _stringOrDefault = getStringOrDefault(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(_stringOrDefault);
                    return true;
                case 23:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    storeBoolean(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 24:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    boolean _booleanOrDefault = getBooleanOrDefault(data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(_booleanOrDefault ? 1 : 0);
                    return true;
                case 25:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    long _longOrDefault = getLongOrDefault(data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeLong(_longOrDefault);
                    return true;
                case 26:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    storeLong(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case 27:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    UserCenterInfo _userCenterInfo = getUserCenterInfo(data.readString());
                    reply.writeNoException();
                    if (_userCenterInfo != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // method result, the same flag used for getInstalledGameInfo in case 2.
                        _userCenterInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 28:
                    data.enforceInterface("app.velritia.cn.module.ipc.IBackProcProxy");
                    // The key is read before the presence marker because Proxy2.putUserCenterInfo
                    // writes the string first, then the marker, then the object body.
                    String key = data.readString();
                    // A zero marker means the proxy sent no object. Reading an object body then
                    // would consume bytes that were never written.
                    if (data.readInt() != 0) {
                        // CREATOR rebuilds the record from the bytes that writeToParcel wrote on
                        // the client side, so both ends must agree on UserCenterInfo's field
                        // layout.
                        userCenterInfo = UserCenterInfo.CREATOR.createFromParcel(data);
                    } else {
                        userCenterInfo = null;
                    }
                    putUserCenterInfo(key, userCenterInfo);
                    reply.writeNoException();
                    return true;
                // Binder reserves this code for asking a binder which descriptor it serves. The request carries no interface token, so this case
                // has no enforceInterface check. It writes only the descriptor, with no exception
                // header.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("app.velritia.cn.module.ipc.IBackProcProxy");
                    return true;
                default:
                    // Codes this switch does not handle go to Binder's default handling, which
                    // serves the platform's own transactions and reports other codes as not
                    // handled by returning false.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * obtains a request and a reply Parcel, writes the interface token and arguments, calls
         * transact with its fixed code, checks for an exception and then reads the result.
         */
        static class Proxy2 implements IBackProcProxy {
            /**
             * The binder every call is sent through, handed in by Stub.asInterface. It is never
             * replaced after construction.
             */
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this proxy, so callers can link death
                // notifications to it or pass it on to other processes.
                return this.remote;
            }

            @Override
            public Map getAll() throws RemoteException {
                // Both parcels come from the platform pool. The finally block returns them even
                // when transact or readException throws, so they are never leaked.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because Stub.onTransact's enforceInterface reads
                    // it before any argument.
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    // Flags 0 makes this a two-way call: the calling thread blocks until the
                    // server has written the reply. These methods should therefore not be called
                    // where blocking matters.
                    this.remote.transact(1, _data, _reply, 0);
                    // readException consumes the header written by writeNoException. If the server
                    // side instead recorded an exception, it is rethrown here, and no result is
                    // read.
                    _reply.readException();
                    // A class loader is passed because map values may be Parcelable types that
                    // need to be found by class name. The proxy's own loader is used, so those
                    // classes must be visible to it.
                    return _reply.readHashMap(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public InstalledGameInfo getInstalledGameInfo(String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(pkgName);
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Reads the 1/0 presence marker written by case 2. For 0 nothing else follows
                    // and null is returned; for 1 the object body comes next in the reply.
                    if (_reply.readInt() != 0) {
                        return InstalledGameInfo.CREATOR.createFromParcel(_reply);
                    }
                    return null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkProcess(int pid, String pkgName) throws RemoteException {
                // Starts false and becomes true only on a nonzero reply, so it decodes the same
                // way as the server's != 0 reading.
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeInt(pid);
                    _data.writeString(pkgName);
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    // The finally block still recycles both parcels after this return, because the
                    // return value is computed before finally runs.
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putString2(String key, String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    _data.writeString(value);
                    // Code 4 matches case 4 in onTransact. The server reads key then value, the
                    // order written above.
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getString3(String key, String defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    _data.writeString(defValue);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    // Returns exactly what the server wrote, which may be null; defValue was only
                    // sent as an argument.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putInt2(String key, int value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    _data.writeInt(value);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getInt2(String key, int defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    _data.writeInt(defValue);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putLong3(String key, long value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    _data.writeLong(value);
                    this.remote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getLong3(String key, long defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    _data.writeLong(defValue);
                    this.remote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putBoolean2(String key, boolean value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    // Booleans are sent as 1 or 0 because the server decodes them with readInt()
                    // != 0.
                    _data.writeInt(value ? 1 : 0);
                    this.remote.transact(10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getBoolean2(String key, boolean defValue) throws RemoteException {
                // The result starts as true and becomes false only on a zero reply, so any nonzero
                // int decodes as true, matching the server's "!= 0" reading. defValue is only
                // sent; the returned value is whatever the server chose.
                boolean _result = true;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    _data.writeInt(defValue ? 1 : 0);
                    this.remote.transact(11, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() == 0) {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void putFloat2(String key, float value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    _data.writeFloat(value);
                    this.remote.transact(12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public float getFloat2(String key, float defValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    _data.writeFloat(defValue);
                    this.remote.transact(13, _data, _reply, 0);
                    _reply.readException();
                    // Reads the 4-byte float that case 13 wrote after the exception header.
                    return _reply.readFloat();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void clear2() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    // No arguments follow the token; case 14 reads nothing further before calling
                    // clear2.
                    this.remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void commit2() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    this.remote.transact(15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isEnabled() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    this.remote.transact(16, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int from case 16 decodes as true; a zero leaves the initial
                    // false.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void remove2(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    // Code 17 carries only the key, and case 17 reads exactly one string.
                    this.remote.transact(17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getStringValue(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    _data.writeString(key);
                    this.remote.transact(18, _data, _reply, 0);
                    _reply.readException();
                    // Unlike getString3, no default is sent with code 18. A null key or a null
                    // result may pass in either direction.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void storeInt(String key, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(key);
                    data.writeInt(value);
                    // Code 19 is a separate transaction from putInt2's code 6, even though both
                    // send a string and an int. Server implementations receive these as different
                    // method calls.
                    this.remote.transact(19, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getIntOrDefault(String key, int defValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(key);
                    data.writeInt(defValue);
                    this.remote.transact(20, data, reply, 0);
                    reply.readException();
                    // The server decides what to return when the key is absent; this proxy just
                    // relays the int from case 20.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void storeString(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(key);
                    data.writeString(value);
                    // Code 21 pairs with case 21, which reads key then value and calls storeString
                    // rather than putString2.
                    this.remote.transact(21, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getStringOrDefault(String key, String defValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(key);
                    data.writeString(defValue);
                    this.remote.transact(22, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void storeBoolean(String key, boolean value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(key);
                    data.writeInt(value ? 1 : 0);
                    this.remote.transact(23, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean getBooleanOrDefault(String key, boolean defValue) throws RemoteException {
                // Starts true and drops to false only when case 24 returns 0, so any nonzero int
                // decodes as true, as in the server's own != 0 reading.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(key);
                    data.writeInt(defValue ? 1 : 0);
                    this.remote.transact(24, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getLongOrDefault(String key, long defValue) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(key);
                    data.writeLong(defValue);
                    // Code 25 is sent here while storeLong below uses 26; the numbering does not
                    // follow this method order, so a code must be checked against the case label,
                    // not its position.
                    this.remote.transact(25, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void storeLong(String key, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(key);
                    data.writeLong(value);
                    // The value is written as a full 8-byte long, matching case 26's readLong.
                    this.remote.transact(26, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public UserCenterInfo getUserCenterInfo(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(packageName);
                    this.remote.transact(27, data, reply, 0);
                    reply.readException();
                    // Same presence check as getInstalledGameInfo, for the marker written by case
                    // 27: 0 means null, 1 means a record body follows.
                    if (reply.readInt() != 0) {
                        return UserCenterInfo.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void putUserCenterInfo(String packageName, UserCenterInfo userCenterInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("app.velritia.cn.module.ipc.IBackProcProxy");
                    data.writeString(packageName);
                    // The 1/0 marker lets a null record cross processes. Case 28 reads it and
                    // skips object decoding for 0.
                    if (userCenterInfo != null) {
                        data.writeInt(1);
                        // Flags 0 here because the object is written as an argument, not as a
                        // return value as the server does in case 27.
                        userCenterInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(28, data, reply, 0);
                    // The call has no result, but readException still runs so any exception the
                    // server recorded reaches the caller.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
