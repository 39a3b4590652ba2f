/*
 * Callback set for reporting a transfer's progress as bytes, item counts, speed and percent, along
 * with its finish, error and cancel outcomes.
 */
package unnamed;

public interface TransferListener {

    void onProgressBytes(long progress, long max);

    void onProgressCount(int progress, int max);

    void onProgressSpeed(long progress, long bytesCount, int speed);

    void onFinish();

    void onError(long errorCode, Throwable t, int speed);

    void onCancel();

    void onUpdate(long total, long downloadedBytesSize, int percent);

}
