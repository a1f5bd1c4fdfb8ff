/*
 * Drives ArchivesClientImpl under Robolectric: adding a save, listing, loading, updating and
 * removing it, storing a thumbnail, rejecting bad input with ApiException status codes, and
 * parsing a chosen summary from a Bundle. Each test reads a task's outcome with getResult, or with
 * statusCode when a failure is expected.
 */
package com.huawei.hms.jos.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.e.a.f;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.archive.OperationResult;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchivesClientImplTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Built for an account whose display name Pilot reappears in the parsed summary.
     */
    private final ArchivesClientImpl archives = new ArchivesClientImpl(activity, new AuthHuaweiId("open-1", "Pilot"));

    /**
     * Wraps raw bytes in an ArchiveDetails, the content form that addArchive and updateArchive
     * take.
     */
    private static ArchiveDetails details(byte[] content) {
        ArchiveDetails details = new ArchiveDetails();
        details.set(content);
        return details;
    }

    /**
     * The exception the task holds must be an ApiException, or the cast throws.
     */
    private static int statusCode(f<?> task) {
        return ((ApiException) task.getException()).getStatusCode();
    }

    @Test
    public void addListOpenUpdateRemove() throws Exception {
        ArchiveSummaryUpdate level1 = new ArchiveSummaryUpdate.Builder()
                .setDescInfo("level 1").setCurrentProgress(10).setActiveTime(60000).build();
        ArchiveSummary added = archives.addArchive(details("save-1".getBytes(StandardCharsets.UTF_8)), level1, false)
                .getResult();
        // With one save added, the first listed summary must carry the id that addArchive
        // returned.
        assertEquals(added.getId(), archives.getArchiveSummaryList(true).getResult().get(0).getId());

        OperationResult opened = archives.loadArchiveDetails(added).getResult();
        assertEquals("save-1", new String(opened.getArchive().getDetails().get(), StandardCharsets.UTF_8));

        ArchiveSummaryUpdate level2 = new ArchiveSummaryUpdate.Builder().setDescInfo("level 2").build();
        // updateArchive replaces both summary and content, and the reload by id checks both
        // changes.
        archives.updateArchive(added.getId(), level2, details("save-2".getBytes(StandardCharsets.UTF_8)));
        OperationResult reopened = archives.loadArchiveDetails(added.getId()).getResult();
        assertEquals("level 2", reopened.getArchive().getSummary().getDescInfo());
        assertEquals("save-2", new String(reopened.getArchive().getDetails().get(), StandardCharsets.UTF_8));

        // removeArchive answers with the removed id, and the list is empty afterwards.
        assertEquals(added.getId(), archives.removeArchive(added).getResult());
        assertTrue(archives.getArchiveSummaryList(true).getResult().isEmpty());
    }

    @Test
    public void thumbnailIsStoredWithTheArchive() {
        Bitmap cover = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        ArchiveSummaryUpdate update = new ArchiveSummaryUpdate.Builder()
                .setThumbnail(cover).setThumbnailMimeType("png").build();
        ArchiveSummary added = archives.addArchive(details(new byte[] {1, 2, 3}), update, false).getResult();

        Bitmap thumbnail = archives.getThumbnail(added.getId()).getResult();
        // An 8 by 4 bitmap must come back with the same size, so width and height are not swapped.
        assertEquals(8, thumbnail.getWidth());
        assertEquals(4, thumbnail.getHeight());
    }

    @Test
    public void rejectsMissingOrOversizedContentAndUnsupportedThumbnailType() throws Exception {
        ArchiveSummaryUpdate update = new ArchiveSummaryUpdate.Builder().build();
        // Null content fails with 7001, and content one byte over 3 MiB (3 × 1024 × 1024 + 1 =
        // 3145729 bytes) fails with 7214.
        assertEquals(7001, statusCode(archives.addArchive(null, update, false)));
        assertEquals(7214, statusCode(archives.addArchive(details(new byte[3 * 1024 * 1024 + 1]), update, false)));
        ArchiveSummaryUpdate jpeg = new ArchiveSummaryUpdate.Builder()
                .setThumbnail(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)).setThumbnailMimeType("image/jpeg")
                .build();
        ArchiveDetails retried = details("save-1".getBytes(StandardCharsets.UTF_8));
        // With the MIME type image/jpeg the add fails with 7216, while the png type in the
        // thumbnail test is stored.
        assertEquals(7216, statusCode(archives.addArchive(retried, jpeg, false)));
        // The same details object rejected above is added again and read back unchanged, so a
        // failed add leaves it usable.
        ArchiveSummary added = archives.addArchive(retried, update, false).getResult();
        assertEquals("save-1", new String(archives.loadArchiveDetails(added).getResult().getArchive().getDetails().get(), StandardCharsets.UTF_8));
    }

    @Test
    public void rejectsEmptyIdAndNullSummary() {
        assertEquals(7005, statusCode(archives.loadArchiveDetails("")));
        assertEquals(7005, statusCode(archives.loadArchiveDetails((ArchiveSummary) null)));
    }

    @Test
    public void parsesSummaryChosenFromTheArchiveList() {
        Bundle result = new Bundle();
        // The selection arrives as JSON under ARCHIVE_SELECT, and its archiveId becomes the
        // summary's id.
        result.putString(ArchiveSummary.ARCHIVE_SELECT, "{\"archiveId\":\"a-1\",\"description\":\"level 3\"}");
        ArchiveSummary summary = archives.parseSummary(result).getResult();
        assertEquals("a-1", summary.getId());
        assertEquals("Pilot", summary.getPlayer().getDisplayName());
        // Neither the player nor the game name is in the JSON; parseSummary fills them in itself.
        assertEquals("B737 MRG", summary.getGameSummary().getGameName());

        // A Bundle without the key gives null as the result.
        assertNull(archives.parseSummary(new Bundle()).getResult());
    }
}
