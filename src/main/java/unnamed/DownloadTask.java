/*
 * Downloads a URL into a file in up to three concurrent byte-range chunks. A memory-mapped
 * "<path>.cfg" sidecar records the total length, the allocated ranges and the seconds spent, so a
 * later start can resume. When DownloadInfo provides them, the file's size, head MD5 and tail
 * CRC32 are checked. start opens the sidecar and schedules chunk 0, whose first ranged response
 * supplies the length; that chunk then plans the slots and spawns the others, and each chunk keeps
 * claiming 300 KiB ranges through splitNextChunk until none are left. Stop, restart and reset
 * change shared flags under mLock and hand the follow-up work to executor tasks. Each start opens
 * a new stopped flag in mTaskStoppedStateList, and every chunk of that run polls it through
 * isDone.
 */
package unnamed;

import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask {

    /**
     * Total size in bytes; -1 until a Content-Range header or the sidecar supplies it, and a value
     * of 0 keeps onComplete from finishing.
     */
    long mFileLength = -1;
    /**
     * Chunk downloaders of the current run; cleared on stop, restart and reset.
     */
    List<ChunkDownloader> mTasks = new ArrayList<>(0);
    /**
     * One stopped flag per start() call, indexed by mTaskCount. Every ChunkDownloader of a run
     * shares that index, so setting its entry to true makes isDone() true for all of them and
     * their read loops exit.
     */
    private List<Boolean> mTaskStoppedStateList = new ArrayList<>(1);

    /**
     * Index of the newest run in mTaskStoppedStateList; starts at -1 so the first start() uses
     * entry 0.
     */
    private volatile int mTaskCount = -1;
    /**
     * True from a successful start() until stopTask or resetTask; restart acts only while it is
     * false, and SpeedUpdater reports only while it is true.
     */
    private boolean mRunning;
    /**
     * Guards the run flags across start, stopTask, restart and resetTask; onComplete and
     * splitNextChunk lock the instance itself instead.
     */
    private final Object mLock = new Object();
    /**
     * Set once a run is stopped; it blocks onComplete unless the call is forced.
     */
    boolean mReset = false;
    /**
     * True from restart or resetTask until start() clears it. A stopTask in that window sets
     * mRestartScheduled instead, and that start() then returns without downloading.
     */
    private boolean mStartScheduled = false;
    private boolean mRestartScheduled = false;
    boolean mSwitchedToHttps = false; // 是否切换到https

    TransferListener mListener;
    /**
     * URL whose host goes into the Host header when mUrl's host is an IP address.
     */
    URL mOrigUrl;
    private URL mInitUrl; // 最初传入的下载地址
    private URL mUrlOld;  // 保存切换到https前的url
    /**
     * URL that connect actually opens; it comes from UcdnsHelper.toCachedIpUrl in the constructor
     * and is set back to mOrigUrl or mInitUrl on restart and reset.
     */
    URL mUrl;

    private FileChannel mChannelForLongBuffer;
    /**
     * The 72-byte sidecar viewed as nine longs. Index 1 holds the total length and index 2 the end
     * of the furthest allocated range. Indices 3+2i and 4+2i hold the start and end of chunk slot
     * i, so only slots 0 to 2 fit.
     */
    LongBuffer mPositions;
    /**
     * The first 8 bytes of the same file, overlapping long 0: bytes 0-1 hold elapsed seconds
     * big-endian, and byte 7 holds the chunk count.
     */
    private ByteBuffer mShorts;
    private File mCfgFile;

    /**
     * High-water mark: every byte below it has been handed to some chunk slot, and splitNextChunk
     * allocates from here.
     */
    private long mLastTaskEndPos;
    /**
     * Bytes counted as downloaded. It is seeded from the sidecar and then grown by
     * SpeedUpdater.addBytes; onComplete(false) finishes only when it equals mFileLength.
     */
    long mDownloaded;
    /**
     * Wall-clock millis when the current run started, or 0 once addElapsedTime has recorded it.
     */
    private long mStartElapse;
    private int mDetectStatus = -1; // 检测结果 -1未定义，0文件大小检测不通过 1首部md5检测不通过 2crc32检测不通过
    private String mDetectMessage = ""; // 检测message
    private DownloadInfo mDownloadExtraInfo; // 下载返回的附加信息

    private ExecutorSource mExecutorSource;
    SpeedUpdater speedUpdater;

    private String mFullPath;

    /**
     * One 32 KiB read buffer per thread; see obtainBuffer.
     */
    private static ThreadLocal<byte[]> sBuffer = new ThreadLocal<byte[]>();

    /**
     * Only records its arguments; start does all of the file and network work.
     */
    public DownloadTask(ExecutorSource source, URL url, String filePath, TransferListener listener, DownloadInfo extra) {
        mExecutorSource = source;
        mOrigUrl = url;
        mInitUrl = mOrigUrl;
        mUrl = UcdnsHelper.toCachedIpUrl(url);
        mFullPath = filePath;
        mListener = listener;
        mDownloadExtraInfo = extra;
    }

    public TransferListener getListener() {
        return mListener;
    }

    /**
     * Does nothing but clear mRestartScheduled when a stop arrived while this start was queued.
     * Otherwise it reads the sidecar if shouldCheckCfg is true, so mLastTaskEndPos and mDownloaded
     * resume from it. It creates a new SpeedUpdater if fromScratch is true, opens a new run flag
     * and schedules chunk 0 with a ranged request. Any exception goes to onError, with the task if
     * it was created.
     */
    public void start(boolean shouldCheckCfg, boolean fromScratch) {
        synchronized (mLock) {
            // stopTask saw this start still queued and asked for it to be skipped; consuming the
            // flag lets the next start run.
            if (mRestartScheduled) {
                mRestartScheduled = false;
            } else {
                if(mDownloadExtraInfo!=null && mTaskStoppedStateList!=null){
                    Logger.debug("Download#hijack - [runTask] runTask called this:%d, mSwitchedToHttps:%b,mLastChunkEndOffset:%d,mTaskStoppedStateList.size:%d,mFileLength:%d, fileSize:%d, hashSize %d ,headMd5:%s, crc32:%s", hashCode(),mSwitchedToHttps, mLastTaskEndPos, mTaskStoppedStateList.size(), mFileLength, mDownloadExtraInfo.fileLength, mDownloadExtraInfo.hashSize,mDownloadExtraInfo.headMd5,mDownloadExtraInfo.tailCrc);
                }
                ChunkDownloader task = null;
                try {
                    if (mListener != null) {
                        mListener.onFinish();
                    }
                    if (shouldCheckCfg) {
                        openCfgFile();
                        readCfgFile();
                    }
                    // A first estimate; prepareRange corrects it by subtracting the ranges still
                    // unfinished.
                    mDownloaded = mLastTaskEndPos;

                    // the speed updater is there before the first chunk runs (its reads count their bytes in it)
                    mStartElapse = System.currentTimeMillis();
                    if (fromScratch) {
                        speedUpdater = new SpeedUpdater();
                        if (mListener != null) {
                            // The thread is only started when there is a listener, but addBytes
                            // still counts bytes into mDownloaded without it.
                            speedUpdater.start();
                        }
                    }

                    // Writes entry mTaskCount after incrementing it, e.g. the third start writes
                    // index 2; earlier entries are never cleared, so their chunks stay stopped.
                    mTaskStoppedStateList.add(++mTaskCount, false);
                    task = new ChunkDownloader(0, mTaskCount);
                    mTasks.add(task);
                    // Chunk 0 always starts at slot 0 with a Range request, and its response
                    // decides the file length.
                    task.schedule(true, shouldCheckCfg);

                    // Clears the flag that restart or resetTask set, now that the scheduled start
                    // has run.
                    mStartScheduled = false;
                    mRunning = true;

                } catch (Exception e) {
                    Logger.error(e);
                    onError(task, e);
                }
            }
        }
    }

    /**
     * Opens or creates "<path>.cfg" read-write and maps 72 bytes, which grows a shorter file to
     * that size. Both views share the file, and the byte view at offset 0 overlaps long 0.
     */
    private void openCfgFile() throws IOException {
        JsonUtils.getApksDir(BrivoViaClientApplication.getAppInstance());
        mCfgFile = new File(mFullPath + ".cfg");
        RandomAccessFile cfgFile = new RandomAccessFile(mCfgFile, "rw");
        mChannelForLongBuffer = cfgFile.getChannel();
        mPositions = mChannelForLongBuffer.map(FileChannel.MapMode.READ_WRITE, 0, 72).asLongBuffer();
        mShorts = mChannelForLongBuffer.map(FileChannel.MapMode.READ_WRITE, 0, 8);
    }

    /**
     * Recomputes the high-water mark as the largest slot end among the recorded chunk count (byte
     * 7), and writes it back if long 2 disagrees. Example: long 2 = 900000 with slot ends 307200,
     * 614400 and 921600 stores 921600. When long 2 is 0 or less, the run starts from 0.
     */
    private void readCfgFile() {
        long pos = mPositions.get(2);
        long maxPos = 0;

        if (pos > 0) {
            final int chunkCount = mShorts.get(8 - 1) & 0xff;

            for (int i = 0; i < chunkCount; ++i) {
                final long end = getEndPos(i);
                if (maxPos < end) maxPos = end;
            }

            if (maxPos != pos) mPositions.put(2, maxPos);
        }

        mLastTaskEndPos = maxPos;
    }

    /**
     * Finishes when forced, or when a run that was not stopped has counted exactly mFileLength
     * bytes; it never finishes for zero length or zero bytes. && binds tighter than ||, so force
     * alone skips both the count and the mReset test. A tail CRC mismatch resets the task instead
     * of finishing. Being synchronized, calls from different chunk threads run one after another.
     */
    private synchronized void onComplete(boolean force) {
        if ((force || !mReset && mDownloaded == mFileLength) && mFileLength != 0 && mDownloaded != 0) {
            // 在走https过程中不做crc校验
            if(HijackDefense.getInstance().isEnabled() && !mSwitchedToHttps && mDownloadExtraInfo!=null && mDownloadExtraInfo.hashSize > 0 && !TextUtils.isEmpty(mDownloadExtraInfo.tailCrc)) {
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(mFullPath, "rw");
                    // hashSize is in KiB; e.g. hashSize 4 takes the CRC32 of the file's last 4096
                    // bytes.
                    int MD5_SIZE_BYTE = mDownloadExtraInfo.hashSize * 1024;
                    if(raf.length() >= MD5_SIZE_BYTE) { // 总体来说不可能出现文件大小却不够npk校验头部空间的情况，但预防意外先提前做了处理
                        raf.seek(raf.length() - MD5_SIZE_BYTE); // 从结尾数起npk
                        byte[] md5ByteCount = new byte[MD5_SIZE_BYTE];
                        raf.readFully(md5ByteCount);
                        String cmpCrc = HashUtils.crc32Hex(md5ByteCount, 0, MD5_SIZE_BYTE);
                        if(!mDownloadExtraInfo.tailCrc.equals(cmpCrc)){
                            Logger.debug("Download#hijack - [onComplete] check crc not passed - crc:%s local crc:%s", mDownloadExtraInfo.tailCrc, cmpCrc);
                            mDetectStatus = 2;
                            mDetectMessage = String.format("check crc not passed - crc:%s local crc:%s", mDownloadExtraInfo.tailCrc, cmpCrc);
                            // Sends the restart message to the other process before resetTask
                            // starts the local reset.
                            BackProcMessenger.sendParcelable(Message3.MessageType.ANTI_HIJACK_RESTART_DOWNLOADTASK.ordinal(), (Parcelable) null);
                            resetTask();
                            return;
                        }else {
                            Logger.debug("Download#hijack - [onComplete] check crc pass");
                        }
                    }
                } catch (FileNotFoundException e) {
                    // Read failures skip the check, and the download still completes.
                    Logger.error(e);
                } catch (IOException e) {
                    Logger.error(e);
                } finally {
                    JsonUtils2.closeQuietly(raf);
                }
            }

            // Stops the run first; the mapped header stays readable afterwards because a mapping
            // does not depend on its channel staying open.
            stopTask();
            mCompleted = true;
            mRunning = false;
            if (mListener != null) {
                try {
                    // Does nothing if stopTask just recorded the time, since stopTask zeroes
                    // mStartElapse.
                    addElapsedTime();
                    mListener.onProgressSpeed(mDownloaded, mFileLength, 0);
                    mListener.onUpdate(mDownloaded, mFileLength, readHeaderValue());
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            // The report's fifth argument is 1 here, 0 in resetTask and 2 in onError. After a
            // reset, the report also carries the URL in use before it and the detection result.
            if (FeatureSwitch.getInstance().isEnabled("netHijack")) {
                if (mSwitchedToHttps) { // 已切换到https
                    FeatureSwitch.getInstance().report(NetEventBuilder.netHijack(mInitUrl == null ? "" : mInitUrl.toString(), mUrlOld == null ? "" : mUrlOld.toString(), 1, mDetectStatus, 1, "", mDetectMessage));
                } else { // 未切换
                    FeatureSwitch.getInstance().report(NetEventBuilder.netHijack(mInitUrl == null ? "" : mInitUrl.toString(), "", 0, -1, 1, "", ""));
                }
            }
        }
    }

    /**
     * Once true, onError no longer notifies the listener.
     */
    private boolean mCompleted = false;

    /**
     * Stops the run before telling the listener.
     */
    public void pause() {
        stopTask();
        if (mListener != null) mListener.onCancel();
    }

    /**
     * If a start is still queued, only marks it to be skipped. If running, it records elapsed
     * time, stops the speed thread, closes the sidecar channel and flags the run stopped so every
     * chunk's isDone turns true. It also sets mReset so onComplete(false) no longer fires, and
     * queues StopTask.
     */
    private void stopTask() {
        synchronized (mLock) {
            if (mStartScheduled) {
                mRestartScheduled = true;
            } else {
                if (mRunning) {
                    mRunning = false;
                    addElapsedTime();
                    releaseResources();
                    mTaskStoppedStateList.set(mTaskCount, true);
                    mReset = true;

                    TaskExecutor.execute(new StopTask(this));

                    JsonUtils2.closeQuietly(mChannelForLongBuffer);
                }
            }
        }
    }

    /**
     * Adds whole seconds of this run to the 16-bit header. Example: a run of 125400 ms adds 125,
     * turning 300 into 425. Runs under a second add nothing, and totals above 65535 lose their
     * high bits in writeHeaderValue.
     */
    private void addElapsedTime() {
        if (mStartElapse > 0) {
            int elapse = (int) ((System.currentTimeMillis() - mStartElapse) / 1000);
            if (elapse > 0)
                writeHeaderValue(elapse + readHeaderValue());

            mStartElapse = 0;
        }
    }

    /**
     * Later checks read the new values as they go; the log line dereferences info.
     */
    public void setExtraInfo(DownloadInfo info) { // 获取到下载额外的返回信息
        this.mDownloadExtraInfo = info;
        Logger.debug("Download#hijack - [setDownloadExtraInfo] setDownloadExtraInfo called mFileLength:%d, fileSize:%d, hashSize %d ,headMd5:%s, crc32:%s", mFileLength, mDownloadExtraInfo.fileLength, mDownloadExtraInfo.hashSize, mDownloadExtraInfo.headMd5, mDownloadExtraInfo.tailCrc);
    }

    /**
     * Only acts when not running: it clears the chunks, sets mUrl back to mOrigUrl, marks a start
     * as scheduled and queues RestartTask with the flag.
     */
    public void restart(boolean restart) {
        synchronized (mLock) {
            if (!mRunning) {
                mReset = false;
                mStartScheduled = true;
                mTasks.clear();
                mUrl = mOrigUrl;
                mExecutorSource.get().execute(new RestartTask(this, restart));
            }
        }
    }

    /**
     * Called when a size, head MD5 or tail CRC check fails. It stops the current run, releases
     * resources, deletes the sidecar so the next run starts from byte 0, and points both URLs back
     * to mInitUrl. It then reports and queues ResetRestartTask.
     */
    public void resetTask() {

        Logger.debug("Download#hijack - ***  resetTask called mDetectStatus:" + mDetectStatus);

        synchronized (mLock) {
            mRunning = false;
            // Makes isDone true for every chunk of this run, so the other chunks' read loops stop
            // at their next buffer.
            mTaskStoppedStateList.set(mTaskCount, true);
            mReset = true;
            releaseResources();
            mExecutorSource.get().execute(new CleanupTask(this));
            // Drops the views so nothing writes into the deleted sidecar; openCfgFile maps new
            // ones.
            mPositions = null;
            mShorts = null;
            if(mChannelForLongBuffer != null)
            {
                try {
                    mChannelForLongBuffer.close();
                } catch (IOException e) {
                    Logger.debug(e);
                }
            }
            File cfgFile = new File(mFullPath + ".cfg");
            if (cfgFile.exists()) {
                boolean del = cfgFile.delete();
                Logger.debug("Download#hijack - [resetTask] cfgfile delete " + del);

            } else {
                Logger.debug("Download#hijack - [resetTask] cfgfile not exists");
            }
            // Every hijack check requires this flag to be false, so the restarted run downloads
            // without them.
            mSwitchedToHttps = true;
            Logger.debug("Download#hijack - *** resetTask called mSwitchedToHttps:" + mSwitchedToHttps);

            mReset = false;
            mStartScheduled = true;
            mTasks.clear();
            // Keeps the URL in use when the problem was detected, for the reports.
            mUrlOld = mUrl;
            mOrigUrl = mInitUrl;
            mUrl = mInitUrl; // 回到最初的地址，确保不会再走ip
            if (FeatureSwitch.getInstance().isEnabled("netHijack")) {
                FeatureSwitch.getInstance().report(NetEventBuilder.netHijack(mInitUrl == null ? "" : mInitUrl.toString(), mUrlOld == null ? "" : mUrlOld.toString(), 1, mDetectStatus, 0, "", mDetectMessage)); // 劫持信息重新下载
            }
            Logger.debug("Download#hijack - [resetTask]mOrigUrl:%s, mUrl:%s", mOrigUrl, mUrl);
            mExecutorSource.get().execute(new ResetRestartTask(this));
        }
    }

    /**
     * Acts only when there is no task or the task's run is still live. Once the first failing
     * chunk has paused the run, errors from its sibling chunks are dropped by isDone. It notifies
     * the listener unless the download already completed, and reports with result code 2.
     */
    void onError(ChunkDownloader task, Throwable e)
    {
        if(task == null || !task.isDone())
        {
            if(task != null)
            {
                // pause marks the run stopped, which is what silences the sibling errors.
                pause();
            }
            if(mListener != null && !mCompleted)
            {
                if(task != null)
                {
                    mListener.onError(mDownloaded, e, task.getStatusCode());
                }
                else
                {
                    mListener.onError(mDownloaded, e, 0);
                }
            }

            if (FeatureSwitch.getInstance().isEnabled("netHijack")) {
                // e.g. "206_Read timed out" for a chunk, or "_" followed by the message when there
                // is no task.
                String errorMsg = (task != null ? String.valueOf(task.getStatusCode()) : "") + "_" + e.getMessage();
                if (mSwitchedToHttps) { // 已切换到https
                    FeatureSwitch.getInstance().report(NetEventBuilder.netHijack(mInitUrl == null ? "" : mInitUrl.toString(), mUrlOld == null ? "" : mUrlOld.toString(), 1, mDetectStatus, 2, errorMsg, mDetectMessage));
                } else { // 未切换
                    FeatureSwitch.getInstance().report(NetEventBuilder.netHijack(mInitUrl == null ? "" : mInitUrl.toString(), "", 0, -1, 2, errorMsg, ""));
                }
            }
        }
    }

    /**
     * Reuses one 32 KiB array per thread, so chunks on different executor threads never share a
     * buffer, and no thread reallocates for each range.
     */
    private static byte[] obtainBuffer() {
        byte[] buffer = sBuffer.get();
        if (buffer == null) {
            buffer = new byte[32 * 1024];
            sBuffer.set(buffer);
        }
        return buffer;
    }

    /**
     * Hands the next unallocated range, at most 300 KiB, to slot chunkPos and advances the
     * high-water mark in memory and in long 2. It returns false once everything below mFileLength
     * is allocated. Example: length 1000000 with the mark at 900000 gives min(100000, 307200) =
     * 100000, so the slot becomes [900000, 1000000). Being synchronized, concurrent chunks never
     * claim the same bytes.
     */
    private synchronized boolean splitNextChunk(int chunkPos) {
        if (mLastTaskEndPos < mFileLength) {
            int size = (int) Math.min(mFileLength - mLastTaskEndPos, 300 * 1024);
            // Slot i occupies longs 3+2i and 4+2i.
            int pos = 3 + 2 * chunkPos;
            mPositions.put(pos, mLastTaskEndPos);
            mPositions.put(1 + pos, mLastTaskEndPos + size);
            mLastTaskEndPos += size;
            mPositions.put(2, mLastTaskEndPos);

            return true;
        }

        return false;
    }

    /**
     * Stores the low 16 bits big-endian in bytes 0 and 1.
     */
    private void writeHeaderValue(int time) {
        mShorts.put(0, (byte) (time >> 8));
        mShorts.put(1, (byte) time);
    }

    private int readHeaderValue() {
        // Masks each byte to undo sign extension; e.g. bytes 0x01 and 0xA9 read as 425.
        return (mShorts.get(0) << 8) & 0xff00 | mShorts.get(1) & 0xff;
    }

    private void setChunkCount(int nchunk) {
        // Byte 7; prepareRange never stores more than 3, the number of slots the 72-byte map
        // holds.
        mShorts.put(7, (byte) nchunk);
    }

    public int getChunkCount() {
        return mShorts.get(7) & 0xff;
    }

    private void setStartPos(int pos, long offset) {
        mPositions.put(3 + 2 * pos, offset);
    }

    private void setEndPos(int pos, long offset) {
        mPositions.put(1 + 3 + 2 * pos, offset);
    }

    private long getStartPos(int pos) {
        return mPositions.get(3 + 2 * pos);
    }

    private long getEndPos(int pos) {
        return mPositions.get(1 + 3 + 2 * pos);
    }

    /**
     * Ends the speed thread, closes the sidecar channel and drops the chunk list. clear() on the
     * buffers only resets position and limit, so the absolute get and put calls this class uses
     * still reach the mapped bytes.
     */
    private void releaseResources() {
        if (speedUpdater != null) {
            speedUpdater.terminate();
            // SystemClock.sleep does not end early on interrupt, so the thread leaves its loop
            // after the current 3-second sleep, once it sees running is false.
            speedUpdater.interrupt();
            speedUpdater = null;
        }

        if (mChannelForLongBuffer != null) {
            try {
                mChannelForLongBuffer.close();
            } catch (IOException e) {
                Logger.debug(e);
            }
        }

        if (mPositions != null) mPositions.clear();
        if (mShorts != null) mShorts.clear();

        mTasks.clear();
    }

    /**
     * Background thread that turns bytes counted by addBytes into a speed every 3 seconds, using
     * three 3-second buckets. For the first 9 seconds it averages over all time since the thread
     * started. After that it reports the sum of the last three buckets over 9 seconds and shifts
     * the buckets.
     */
    class SpeedUpdater extends Thread {

        /**
         * Bucket that addBytes fills: 0, 1 or 2.
         */
        private int position;
        private volatile boolean running = true;
        /**
         * Set by pause and cleared by unpause, which each read calls; while set, the loop skips
         * reporting.
         */
        private boolean paused = false;

        /**
         * Bytes received in each 3-second bucket.
         */
        private long[] speeds = new long[3];

        public SpeedUpdater() {
            setName(this.getClass().getSimpleName());
        }

        void pause() {
            paused = true;
        }

        void unpause() {
            paused = false;
        }

        void terminate() {
            running = false;
        }

        @Override
        public void run() {

            setPriority(Thread.MIN_PRIORITY);

            long startElapse =  System.currentTimeMillis();
            while (running) {
                try {
                    Logger.debug("Download#DownloadProgressAndSpeedUpdater running");
                    SystemClock.sleep(3000);
                    // Skipping leaves the buckets untouched, so their bytes carry into the next
                    // report.
                    if(paused || mDownloaded <= 0) continue;

                    int speed;

                    // e.g. buckets of 300000, 450000 and 150000 sum to 900000, giving 900000 *
                    // 1000 / 9000 = 100000 bytes per second; the buckets then hold 450000, 150000
                    // and 0.
                    if (position == 2) {
                        long total = 0;
                        // Shares the lock with addBytes, so a byte count never lands in a bucket
                        // while it is being shifted.
                        synchronized (this) {
                            for (int i = 0; i < 2; ++i) {
                                total += speeds[i];
                                speeds[i] = speeds[1 + i];
                            }
                            total += speeds[2];
                            speeds[2] = 0;
                        }
                        speed = (int) (total * 1000 / 9000);
                    } else {
                        long total = 0;

                        for (int i = 0; i <= position; ++i) {
                            total += speeds[i];
                        }

                        // At least 3000 ms have passed after the sleep, so the divisor is never
                        // zero.
                        final long elapse = System.currentTimeMillis() - startElapse;

                        speed = (int) (total * 1000 / elapse);

                        if (elapse > 9000) {
                            position = 2;
                        } else {
                            // e.g. 4200 ms elapsed sends the next bytes to bucket 1; past 9000 ms
                            // the bucket stays 2 and the sliding branch takes over.
                            position = (int) (elapse / 3000);
                        }
                    }
                    try {
                        // mListener is non-null here because start only starts this thread when a
                        // listener exists.
                        if(mRunning) {
                            mListener.onProgressSpeed(mDownloaded, mFileLength, speed);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

        /**
         * Called by chunk threads after each write; it is how both partial and full reads grow
         * mDownloaded.
         */
        synchronized void addBytes(int len) {
            speeds[position] += len;
            mDownloaded += len;
        }
    }
    
    /**
     * Thrown by readPartialContent and readFullContent when isCorrectContentType rejects the
     * response.
     */
    public static class InvalidContentTypeException extends RuntimeException {

        private static final long serialVersionUID = 178268877309938933L;
        
    }
    
    /**
     * Thrown by checkStatusCode when a ranged request does not get 206.
     */
    public static class BadStatusException extends RuntimeException {

        private static final long serialVersionUID = 1993527299811166227L;
        
    }
    
    public static class WrappedException extends RuntimeException {

        private static final long serialVersionUID = 8493035725274498348L;
        
        public WrappedException(Throwable throwable) {
            super(throwable);
        }
        
    }
    
    class AbortException extends RuntimeException {

        private static final long serialVersionUID = -6537360708511199076L;
        
    }

    /**
     * Downloads one chunk slot at a time over HTTP ranges and writes at the matching file offset.
     * It records progress in the sidecar after each write so a later run can resume. Chunks
     * started by one start() share mChunkPos and stop together through isDone.
     */
    class ChunkDownloader {

        /**
         * Slot index 0 to 2 in the sidecar; connect can move it forward when a slot is exhausted.
         */
        private int mPos;
        /**
         * Run index into mTaskStoppedStateList, not a slot.
         */
        private int mChunkPos;
        /**
         * Current range is [mStartPos, mEndPos); mStartPos advances with each write.
         */
        private long mStartPos;
        private long mEndPos;
        int mStatusCode;
        int timeout = 5000;
        boolean md5Checked = false; // md5已校验过
        private boolean fileSizeChecked = false; // 文件大小监测
        HttpURLConnection conn;
        RandomAccessFile raf;
        boolean mStarted;
        boolean ready;
        /**
         * True once stopTask or resetTask has flagged the run this chunk belongs to.
         */
        public boolean isDone(){
            return mTaskStoppedStateList.get(mChunkPos);
        }

        DownloadTask getOwner() {
            return DownloadTask.this;
        }

        int retry;

        private ChunkDownloader(int pos, int chunkpos) {
            mPos = pos;
            mChunkPos = chunkpos;
            mStarted = true;
        }

        /**
         * Prepares a GET for the slot's remaining range, or for the whole resource when
         * partialContent is false, without sending it. Returns false only when this slot and every
         * later one have nothing left.
         */
        boolean connect(boolean partialContent) throws IOException {

            
            if (partialContent) {
                mStartPos = getStartPos(mPos);
                mEndPos = getEndPos(mPos);

                // A start past the end means the slot record is inconsistent, so the range
                // restarts 300 KiB before the end, clamped at 0.
                if (mStartPos > mEndPos) {
                    // someone or something deserted the progress

                    mStartPos = mEndPos - 5 * 60 * 1024;
                    if (mStartPos < 0) mStartPos = 0;
                }

                // A fresh sidecar has slot 0 at [0, 0), so the first 100 KiB are requested, and
                // their Content-Range gives the total length.
                if (mEndPos == 0 && mPos == 0) {
                    mEndPos = 100 * 1024;
                } else if (mStartPos == mEndPos) {
                    if (!splitNextChunk(mPos)) {
                        ++mPos;
                        if (mPos >= getChunkCount())
                            return false;
                        return connect(true);
                    } else {
                        mStartPos = getStartPos(mPos);
                        mEndPos = getEndPos(mPos);
                    }
                }

                if (raf == null) {
                    raf = new RandomAccessFile(mFullPath, "rw");
                }

                // Writes land at the file offset where the range starts.
                raf.seek(mStartPos);
                conn = (HttpURLConnection) mUrl.openConnection();

                // HTTP ranges include their end, hence end - 1: [307200, 614400) is sent as
                // bytes=307200-614399.
                conn.addRequestProperty("Range", "bytes=" + mStartPos + '-' + (mEndPos - 1));
            } else {
                conn = (HttpURLConnection) mUrl.openConnection();
            }
            Logger.debug("UCDNSHelper# request add Host "+mOrigUrl.getHost());
            // When mUrl's host is an IP, the Host header carries mOrigUrl's host name.
            if(UcdnsHelper.isIpAddress(mUrl.getHost())) {
                conn.setRequestProperty("Host", mOrigUrl.getHost());
            }
            // Identity encoding keeps the bytes received equal to the file's bytes, so offsets and
            // counts match.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            return true;
        }

        /**
         * append is not read; the ChunkTask is queued only while this run is live.
         */
        private void schedule(boolean partialContent, boolean append) {
            if (!this.isDone())
                mExecutorSource.get().execute(new ChunkTask(this, partialContent));
        }

        /** Completes a resumed download whose chunks are all on disk, at the length its .cfg keeps. */
        void completeFromCfg() {
            // The length comes from long 1 of the sidecar; onComplete(false) then finishes only if
            // mDownloaded already equals it and the run was not stopped.
            mFileLength = mPositions.get(1);
            onComplete(false);
        }

        /**
         * With restart true it learns the total length, falling back to an unranged full read when
         * the length is unknown. It then plans the slots, reports progress and spawns the other
         * chunks. Finally it reads this chunk's range unless the run was stopped meanwhile.
         */
        void startDownload(boolean restart) throws IOException {
            if (restart) {
                mStarted = true;

                parseContentRange();

                // parseContentRange leaves mFileLength unchanged on failure, so a missing header
                // keeps whatever it held, initially -1, and leads here.
                if (mFileLength <= 0) {
                    readFullContent();
                    return;
                }

                int chunkCount = prepareRange();

                if (mListener != null) {
                    mListener.onProgressBytes(mDownloaded, mFileLength);
                }

                spawnRemaining(chunkCount);
            }

            if(!this.isDone())
                readPartialContent();
        }

        /**
         * Stores the new start into the slot after each write, so a resume continues from the last
         * written byte.
         */
        private void advance(int len) {
            mStartPos += len;
            setStartPos(mPos, mStartPos);
        }

        /**
         * Takes the number after the last '/', e.g. "bytes 0-102399/5242880" gives 5242880. A
         * missing header or a non-numeric total is logged and leaves mFileLength unchanged.
         */
        private void parseContentRange() {
            try {
                String contentRange = conn.getHeaderField("Content-Range");
                int slash = contentRange.lastIndexOf('/');
                mFileLength = Long.parseLong(contentRange.substring(1 + slash));
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        /**
         * Resumes from the sidecar when it has a chunk count and its stored length is 0 or
         * matches; otherwise it writes a new plan for this length. Returns the chunk count that
         * spawnRemaining uses.
         */
        private int prepareRange() {
            int chunkCount = getChunkCount();

            long fs0 = mPositions.get(1);
            if (chunkCount != 0 && (fs0 == 0 || fs0 == mFileLength)) {
                mLastTaskEndPos = mPositions.get(2);
                // Subtracts what is still unfetched in this and later slots. Example: a mark of
                // 900000 with remaining slots [250000, 307200), [600000, 614400) and [880000,
                // 900000) leaves 900000 - 91600 = 808400.
                mDownloaded = mLastTaskEndPos;

                for (int i = mPos; i < chunkCount; ++i) {
                    mDownloaded -= getEndPos(i) - getStartPos(i);
                }
            } else {

                // Starts from three chunks and drops one while each would be under 100 KiB. A
                // 250000-byte file gives 83333 per chunk at 3, then 125000 at 2, so 2 chunks; a
                // 150000-byte file ends at 1.
                chunkCount = 3;

                while (chunkCount > 1 && mFileLength / chunkCount < 100 * 1024) --chunkCount;

                // Handles files shorter than the first 100 KiB request, e.g. a 50000-byte file
                // ends slot 0 at 50000.
                if (mEndPos > mFileLength) mEndPos = mFileLength;

                setEndPos(mPos, mEndPos);

                mLastTaskEndPos = mEndPos;
                mPositions.put(2, mLastTaskEndPos);
                mPositions.put(1, mFileLength);
                setChunkCount(chunkCount);
            }

            ready = true;
            return chunkCount;
        }

        /**
         * Starts a downloader, in the same run, for each later slot that still has a range or can
         * get one. It stops at the first slot with neither. Example: a 5 MiB file with a new
         * sidecar and slot 0 at [0, 102400) gets slot 1 [102400, 409600) and slot 2 [409600,
         * 716800).
         */
        private void spawnRemaining(int chunkCount) {
            for (int i = 1 + mPos; i < chunkCount; ++i) {

                final long chunkStart = getStartPos(i), chunkEnd = getEndPos(i);

                if (chunkStart < chunkEnd || chunkStart == chunkEnd && splitNextChunk(i)) {

                    ChunkDownloader task = new ChunkDownloader(i, mChunkPos);
                    mTasks.add(task);
                    task.schedule(false, true);
                } else
                    break;
            }
        }

        /**
         * Fills the 32 KiB buffer from this chunk's response and writes only when it is full or
         * the stream ends. After each range it reconnects for what is left of the slot or for a
         * newly allocated range, or else finishes. While checks are active it compares the
         * expected size once and the head MD5 on the first buffer at offset 0; a failure resets
         * the whole task and returns.
         */
        private void readPartialContent() throws IOException {

            Logger.debug("Download#hijack - [readPartialContent] called mFileLength:%d", mFileLength);

            if (!isCorrectContentType()) throw new InvalidContentTypeException();
            retry = 0;
            timeout = 5000;
            speedUpdater.unpause();

            // hashSize is in KiB, so the head MD5 can only be computed when hashSize * 1024 fits
            // the 32768-byte buffer, i.e. hashSize up to 32.
            final byte[] buffer = obtainBuffer();
            InputStream in = null;

            // 当前块读完后，若还有可分配的块则继续请求，否则完成下载
            while (true) {
                int read = 0;
                int len = 1;
                try {
                    // Sends the request; any status other than 206 throws and ends this chunk.
                    checkStatusCode();
                    in = conn.getInputStream();

                    if (raf == null) {
                        raf = new RandomAccessFile(mFullPath, "rw");
                    }

                    while (len > 0) {

                        // Fills the rest of the buffer; read is how much it already holds.
                        len = in.read(buffer, read, buffer.length - read);

                        if (len > 0) {
                            read += len;

                            if(HijackDefense.getInstance().isEnabled() && !mSwitchedToHttps && mDownloadExtraInfo != null){ // 还未切https
                                if(mDownloadExtraInfo.fileLength > 0 && !fileSizeChecked){ // 未检测过才检测
                                    if(mDownloadExtraInfo.fileLength != mFileLength){
                                        Logger.debug("Download#hijack - *** [readPartialContent] hijack check size not passed - size:%d local size:%d", mDownloadExtraInfo.fileLength, mFileLength);
                                        mDetectStatus = 0;
                                        mDetectMessage = String.format("check size not passed - size:%d local size:%d", mDownloadExtraInfo.fileLength, mFileLength);
                                        // Cleared so the finally block does not write bytes from
                                        // the rejected response.
                                        read = 0;
                                        resetTask(); // 重新下载并上报
                                        return;
                                    }else{
                                        Logger.debug("Download#hijack - *** [readPartialContent] hijack check size pass tid:" + Thread.currentThread().getId());
                                        fileSizeChecked = true;
                                    }
                                }
                                // 读取到头部指定大小后再做头部md5校验
                                if(mStartPos == 0 && mDownloadExtraInfo.hashSize > 0 && !md5Checked && !TextUtils.isEmpty(mDownloadExtraInfo.headMd5) && read >= mDownloadExtraInfo.hashSize * 1024){   // 从第一块任务开始做md5校验
                                    String headMd5 = HashUtils.md5Hex(buffer, 0, mDownloadExtraInfo.hashSize * 1024);
                                    if(!mDownloadExtraInfo.headMd5.equals(headMd5)){
                                        Logger.debug("Download#hijack - *** [readPartialContent] hijack check md5 not passed - md5:%s local md5:%s", mDownloadExtraInfo.headMd5,headMd5);

                                        // md5校验没通过重新下载
                                        mDetectStatus = 1;
                                        mDetectMessage = String.format("check headMd5 not passed - md5:%s,local md5:%s", mDownloadExtraInfo.headMd5, headMd5);
                                        read = 0;
                                        resetTask();

                                        return;
                                    }else{
                                        md5Checked = true;
                                        Logger.debug("Download#hijack - *** [readPartialContent] hijack check md5 pass");
                                    }
                                }
                            }

                            // Keeps filling until the buffer is full; at end of stream (len -1)
                            // the code falls through and writes what is held.
                            if (read < buffer.length)
                                continue;
                        }
                        raf.write(buffer, 0, read);

                        advance(read);
                        if (speedUpdater != null)
                            speedUpdater.addBytes(read);

                        read = 0;

                        // Stops between buffers once the run has been stopped or reset.
                        if (this.isDone()) break;
                    }
                } finally {
                    // Writes out bytes still held when an exception or return leaves the loop
                    // early.
                    if (read > 0) {
                        raf.write(buffer, 0, read);
                        advance(read);

                        if (speedUpdater != null)
                            speedUpdater.addBytes(read);
                    }

                    JsonUtils2.closeQuietly(raf);
                    raf = null;
                    JsonUtils2.closeQuietly((Closeable) in);
                    conn.disconnect();
                }

                // splitted is true only when this range is used up and no new range is left. If
                // the server ended before mEndPos, the start is still below the end and connect
                // asks for the rest.
                boolean splitted = mStartPos >= mEndPos && !splitNextChunk(mPos);

                if (!splitted && !this.isDone())
                {
                    // connect rereads the slot, which splitNextChunk may just have refilled.
                    connect(true);
                    continue;
                }

                // Only a chunk that finds nothing left to allocate tries to finish.
                // onComplete(false) still needs the full byte count, so while other chunks are in
                // flight the last one to end completes the download.
                if (splitted)
                    onComplete(false);
                return;
            }
        }

        /**
         * Rejects a missing connection and any Content-Type containing one of the listed words,
         * e.g. "text/html; charset=utf-8". An empty type or "application/octet-stream" passes.
         */
        private boolean isCorrectContentType() {
            String type;
            boolean isCorrectContentType = false; // 无连接时不接受
            Logger.debug("isCorrectContentType");
            if (conn != null) {
                type = conn.getContentType();
                isCorrectContentType = true;
                if (!TextUtils.isEmpty(type)) {                         // 对js、图片、文本、音视频类型不做接受
                    if (type.contains("application/javascript") ||
                            type.contains("application/x-javascript") ||
                            type.contains("image") ||
                            type.contains("text") ||
                            type.contains("audio") ||
                            type.contains("video")
                            ) {
                        isCorrectContentType = false;
                    }
                }

            }
            return isCorrectContentType;
        }

        /**
         * getResponseCode sends the request and waits for the headers. Only 206 Partial Content is
         * accepted, so a server answering 200 to a Range request fails the chunk; with no
         * connection nothing is checked.
         */
        private void checkStatusCode() throws IOException {
            long startTime = System.currentTimeMillis();
            Logger.debug("Download#DT HTTP REQUEST starts" + Thread.currentThread().getName());
            if (conn != null) {
                mStatusCode = conn.getResponseCode();
                if (mStatusCode != HttpURLConnection.HTTP_PARTIAL) {
                    Logger.debug("Download#checkStatusCodeForPartialContent: %s, wrong status code: %d",
                            Thread.currentThread().getName(), mStatusCode);
                    throw new BadStatusException();
                }
            }
            long endTime = System.currentTimeMillis();
            long wasteTime = endTime - startTime;
            Logger.debug("Download#DT HTTP REQUEST ends: %d, %s", wasteTime, Thread.currentThread().getName());
        }

        /**
         * Used when the length is unknown: streams the whole body into the file from offset 0,
         * counting from 0, and checks the head MD5 on the first buffer. Reaching end of stream
         * forces completion, since there is no length to compare; stopping through isDone ends
         * without completing.
         */
        final void readFullContent() throws IOException {
            Logger.debug("Download#hijack - [readFullContent] mFileLength:%d", mFileLength);
            if (!isCorrectContentType()) throw new InvalidContentTypeException();
            retry = 0;

            timeout = 5000;

            speedUpdater.unpause();

            if (mListener != null) {
                mListener.onProgressBytes(0L, mFileLength);

            }
            mDownloaded = 0;

            // Replaces any existing file content; no sidecar offsets are used here.
            FileOutputStream out = new FileOutputStream(mFullPath);
            final byte[] buffer = obtainBuffer();
            InputStream in = null;
            int read = 0;
            int len = 1;
            try {
                long totalBytesRead = 0;
                in = conn.getInputStream();
                while (len > 0) {

                    len = in.read(buffer, read, buffer.length - read);
                    if (len > 0) {
                        read += len;

                        if(HijackDefense.getInstance().isEnabled() && !mSwitchedToHttps && mDownloadExtraInfo != null){
                            if(mDownloadExtraInfo.fileLength > 0 && !fileSizeChecked){ // 未检测过才检测
                                if(mDownloadExtraInfo.fileLength != mFileLength){
                                    Logger.debug("Download#hijack - *** [readFullContent] hijack check size not passed - size:%d,local size:%d", mDownloadExtraInfo.fileLength, mFileLength);
                                    mDetectStatus = 0;
                                    mDetectMessage = String.format("check size not passed - size:%d local size:%d", mDownloadExtraInfo.fileLength, mFileLength);
                                    resetTask(); // 重新下载并上报
                                    return;
                                }else{
                                    Logger.debug("Download#hijack - *** [readFullContent] hijack check size pass");
                                    fileSizeChecked = true;
                                }
                            }

                            // totalBytesRead is 0 only before the first write, so only the first
                            // buffer is hashed.
                            if(totalBytesRead == 0 && mDownloadExtraInfo.hashSize > 0&& !md5Checked && !TextUtils.isEmpty(mDownloadExtraInfo.headMd5) && read >= mDownloadExtraInfo.hashSize*1024){   // 从文件开头做md5校验
                                String headMd5 = HashUtils.md5Hex(buffer, 0, mDownloadExtraInfo.hashSize * 1024);
                                if(!mDownloadExtraInfo.headMd5.equals(headMd5)){
                                    Logger.debug("Download#hijack - *** [readFullContent] hijack check headMd5 not passed - md5:%s,local md5:%s", mDownloadExtraInfo.headMd5, headMd5);
                                    // md5校验没通过重新下载
                                    mDetectStatus = 1;
                                    mDetectMessage = String.format("check headMd5 not passed - md5:%s,local md5:%s", mDownloadExtraInfo.headMd5, headMd5);
                                    resetTask();
                                    return;
                                }else{
                                    Logger.debug("Download#hijack - *** [readFullContent] hijack check headMd5 pass");
                                    md5Checked = true;
                                }
                            }
                        }

                        if (read < buffer.length)
                            continue;
                    }

                    out.write(buffer, 0, read);
                    
                    totalBytesRead += read;

                    if (speedUpdater != null) speedUpdater.addBytes(read);

                    read = 0;

                    if (this.isDone()) break;
                }

                // len is -1 only when the stream ended, not when the run was stopped.
                if (len < 0)
                {
                    Logger.debug("Download#hijack - [readFullContent] len:%d onComplete called", len);
                    onComplete(true);
                }
            } finally {
                // Writes out bytes still held when an exception or return leaves the loop.
                if (read > 0) {
                    out.write(buffer, 0, read);
                    if (speedUpdater != null) speedUpdater.addBytes(read);
                }
                JsonUtils2.closeQuietly((Closeable) in);
                JsonUtils2.closeQuietly(out);
                conn.disconnect();
            }
        }

        /**
         * getContentLength returns -1 when the header is absent, so an unknown length gives false.
         */
        final boolean readContentLength() {
            mFileLength = conn.getContentLength();
            return mFileLength > 0;
        }

        /**
         * Last status seen by checkStatusCode, or 0 if it never ran.
         */
        public int getStatusCode() {
            return mStatusCode;
        }
    }
}
