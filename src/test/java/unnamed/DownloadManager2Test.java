package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.velritia.cn.model.pojo.DownloadRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    private static DownloadRecord record(int type, int id) {
        DownloadRecord r = new DownloadRecord();
        r.gameId = 21;
        r.id = id;
        r.type = type;
        r.pkgName = "com.rain";
        r.fileLength = 1000;
        r.downloadedBytes = 300;
        r.downloadState = DownloadRecord.STATE_DOWNLOADING;
        return r;
    }

    /** A game's apk record and its data package record are kept apart; -1 keeps the stored byte counts. */
    @Test
    public void apkAndDataPackageRecordsAreKeptApart() {
        DownloadManager2 dm = ServiceLocator.get(DownloadManager2.class);
        assertTrue(dm.addDownloadRecord(record(0, 210)));
        assertTrue(dm.addPatchRecord(record(1, 211)));

        dm.updateState(21, "com.rain", -1L, -1L, DownloadRecord.STATE_PAUSE);
        dm.updateState(211, 1000L, 1000L, DownloadRecord.STATE_COMPLETE);

        DownloadRecord apk = dm.getDownloadRecord(21, "com.rain");
        assertEquals(DownloadRecord.STATE_PAUSE, apk.downloadState);
        assertEquals(300, apk.downloadedBytes);
        assertEquals(DownloadRecord.STATE_COMPLETE, dm.getPatchRecord(21, "com.rain").downloadState);
        assertEquals(211, dm.getRecord(21, "com.rain").id);
        assertTrue(dm.hasRecordInStates(new int[] { DownloadRecord.STATE_PAUSE }));
        assertFalse(dm.hasRecordInStates(new int[] { DownloadRecord.STATE_ERROR }));
        assertEquals(1, dm.getDownloadCount());

        dm.deleteDownloadRecord(21, "com.rain");
        assertNull(dm.getDownloadRecord(21, "com.rain"));
    }
}
