// Stand-in for HMS's com.huawei.hms.jos.games.ArchivesClient: the archive (saved game) calls.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.e.a.f;
import com.huawei.hms.jos.games.archive.Archive;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.archive.OperationResult;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.List;

/**
 * Declared as an abstract class extending GamesBaseClientImpl, whereas HMS's ArchivesClient is an
 * interface; every method here is abstract, so this stub gives no archive behaviour of its own.
 */
public abstract class ArchivesClient extends GamesBaseClientImpl {
    protected ArchivesClient(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    public abstract f<ArchiveSummary> addArchive(ArchiveDetails archiveDetails, ArchiveSummaryUpdate archiveUpdate,
                                                 boolean isSupportCache);

    public abstract f<String> removeArchive(ArchiveSummary archiveSummary);

    public abstract f<Integer> getLimitThumbnailSize();

    public abstract f<Integer> getLimitDetailsSize();

    public abstract f<Intent> getShowArchiveListIntent(String title, boolean allowAdd, boolean allowDelete,
                                                       int maxArchiveNum);

    public abstract f<List<ArchiveSummary>> getArchiveSummaryList(boolean isRealTime);

    public abstract f<ArchiveSummary> parseSummary(Bundle bundle);

    public abstract f<OperationResult> loadArchiveDetails(ArchiveSummary archiveSummary);

    public abstract f<Bitmap> getThumbnail(String archiveId);

    public abstract f<OperationResult> loadArchiveDetails(ArchiveSummary archiveSummary, int conflictPolicy);

    public abstract f<OperationResult> loadArchiveDetails(String archiveId, int conflictPolicy);

    public abstract f<OperationResult> loadArchiveDetails(String archiveId);

    public abstract f<OperationResult> updateArchive(String archiveId, ArchiveSummaryUpdate archiveSummaryUpdate,
                                                     ArchiveDetails details);

    public abstract f<OperationResult> updateArchive(Archive archive);
}
