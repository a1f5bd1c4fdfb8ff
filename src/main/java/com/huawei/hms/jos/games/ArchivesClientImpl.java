/*
 * Implements the archive (saved game) client. Each public method checks access with checkAccess,
 * validates its input, builds a JSON request on top of attachBaseRequest and hands a named task
 * API call to doGameServiceBusiness. Early failures are passed to source.a and source.a is
 * returned, so they are not thrown. addArchive and updateArchive encode an optional thumbnail to
 * Base64 and check the raw content against a 3 MiB limit. They then rewrite the content in place
 * into a version-prefixed Base64 form, store it under a random UUID through
 * ArchiveRemoteAccessSupport, and send its read URI and SHA-256 hash instead of the bytes.
 * parseSummary instead chains two lookups, the current player and then the local game summary, and
 * builds an ArchiveSummary from a Bundle with whatever those returned.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.e.a.d_2;
import com.huawei.e.a.f;
import com.huawei.e.a.g;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.archive.Archive;
import com.huawei.hms.jos.games.archive.ArchiveAddTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveDeleteTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveDetails;
import com.huawei.hms.jos.games.archive.ArchiveLimitSizeTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveLoadTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveOperationResultTaskApiCall;
import com.huawei.hms.jos.games.archive.ArchiveRemoteAccessSupport;
import com.huawei.hms.jos.games.archive.ArchiveSummary;
import com.huawei.hms.jos.games.archive.ArchiveSummaryUpdate;
import com.huawei.hms.jos.games.archive.ArchiveThumbnailTaskApiCall;
import com.huawei.hms.jos.games.archive.OperationResult;
import com.huawei.hms.jos.games.archive.ShowArchiveListIntentTaskApiCall;
import com.huawei.hms.jos.games.gamesummary.GameSummary;
import com.huawei.hms.jos.games.gamesummary.GameSummaryClientImpl;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.game.c.e_2;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.HEX;
import com.huawei.hms.utils.SHA256;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the Activity and sign-in identity beside the superclass so that parseSummary can build
 * player and game-summary clients with the same pair.
 */
class ArchivesClientImpl extends ArchivesClient {

    private static final String TAG = "ArchivesClientImpl";

    /**
     * Upper bound of 3 * 1024 * 1024 = 3,145,728 bytes. It is applied to the raw content before
     * Base64 encoding, which grows the content by about a third plus the version prefix.
     */
    private static final int MAX_ARCHIVE_CONTENT_BYTES = 3 * 1024 * 1024;

    /**
     * Each API_ name is both the API name given to the task call and the entry reported to
     * HiAnalyticsClient, whose returned tag is passed into the same task call.
     */
    private static final String API_ADD_ARCHIVE = "game.addArchive";

    private static final String API_OPEN_ARCHIVE = "game.openArchive";

    private static final String API_DELETE_ARCHIVE = "game.deleteArchive";

    private static final String API_RESOLVE_CONFLICT = "game.resolveConflict";

    private static final String API_GET_ARCHIVE_MAX_SIZE = "game.getArchiveMaxSize";

    private static final String API_LOAD_ALL_ARCHIVES = "game.loadArchiveMetadataList";

    private static final String API_GET_SHOW_ARCHIVE_INTENT = "game.getSelectArchiveIntent";

    private static final String API_GET_THUMBNAIL = "game.getThumbnail";

    /**
     * Kept with authId only for parseSummary, which builds PlayersClientImpl and
     * GameSummaryClientImpl from them.
     */
    private Activity activity;

    private AuthHuaweiId authId;

    ArchivesClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
        authId = authHuaweiId;
        this.activity = activity;
    }

    @Override
    public f<ArchiveSummary> addArchive(ArchiveDetails archiveDetails, ArchiveSummaryUpdate archiveUpdate,
        boolean isSupportCache) {
        g<ArchiveSummary> source = new g<ArchiveSummary>();
        ApiException apiException = checkAccess();
        if (apiException != null) {
            source.a(apiException);
            return source.a;
        }

        // The thumbnail is checked before checkArchiveInput encodes the details, so a thumbnail
        // rejection leaves the caller's object unchanged.
        String thumbnail = null;
        // A missing update or thumbnail skips encoding here; a null update is still rejected
        // afterwards by checkArchiveInput.
        Bitmap thumbnailBmp = archiveUpdate == null ? null : archiveUpdate.getThumbnail();
        if (thumbnailBmp != null) {
            thumbnail = encodeThumbnail(thumbnailBmp, archiveUpdate.getThumbnailMimeType());
            // encodeThumbnail returns null only when the MIME type is not JPG or PNG in any letter
            // case, including null, and that case maps to status 7216.
            if (thumbnail == null) {
                Status status = new Status(7216, "mimeType can not be null or not support");
                ApiException exception = new ApiException(status);
                source.a(exception);
                return source.a;
            }
        }

        // Must run before buildArchiveRequest because it rewrites archiveDetails into the encoded
        // form; the stored copy and the SHA-256 are then taken from those encoded bytes.
        if (!checkArchiveInput(archiveDetails, archiveUpdate, source)) {
            return source.a;
        }
        // Reported only once input has passed validation, whereas removeArchive, getLimitSize and
        // the other calls report before checkAccess.
        String reqTag = HiAnalyticsClient.reportEntry(getContext(), API_ADD_ARCHIVE,
            e_2.b(getContext()));
        JSONObject jsonReq;
        try {
            jsonReq = buildArchiveRequest(archiveDetails, archiveUpdate, isSupportCache, thumbnail);
        } catch (JSONException jsonException) {
            HMSLog.e(TAG, "add archive parse json failed");
            source.a(new ApiException(new Status(7001, "add archive parse json failed")));
            return source.a;
        } catch (IOException ioException) {
            HMSLog.e(TAG, "add archive meet IO exception");
            source.a(new ApiException(new Status(7001, "add archive meet IO exception")));
            return source.a;
        }

        return doGameServiceBusiness(new ArchiveAddTaskApiCall(API_ADD_ARCHIVE, jsonReq.toString(), reqTag));
    }

    /**
     * Rejects null inputs, oversized content and content that fails to encode. On false, the
     * matching exception has already been passed to source.
     */
    private boolean checkArchiveInput(ArchiveDetails archiveDetails, ArchiveSummaryUpdate archiveUpdate,
        g<ArchiveSummary> source) {
        // Both are required here, while updateArchive accepts either one as null.
        if (archiveDetails == null || archiveUpdate == null) {
            source.a(new ApiException(new Status(7001, "input cannot be null")));
            return false;
        }
        // Size is checked on the raw bytes; for example, 3,145,728 bytes passes and 3,145,729
        // fails with 7214.
        if (!checkArchiveSize(archiveDetails)) {
            Status status = new Status(7214, "archive detail size is not support");
            ApiException exception = new ApiException(status);
            source.a(exception);
            return false;
        }
        // Mutates archiveDetails, so the caller's object holds the encoded bytes afterwards, even
        // if building or sending the request later fails.
        if (!encodeArchiveContent(archiveDetails)) {
            Status status = new Status(7001, "encode content fail");
            ApiException exception = new ApiException(status);
            source.a(exception);
            return false;
        }
        return true;
    }

    /**
     * Returns false for content over the limit and also when get() throws IOException, so both
     * cases reach callers as status 7214.
     */
    private boolean checkArchiveSize(ArchiveDetails archiveDetails) {
        try {
            if (archiveDetails.get().length > MAX_ARCHIVE_CONTENT_BYTES) {
                return false;
            }
        } catch (IOException e) {
            HMSLog.e(TAG, "add archive meet IO exception");
            return false;
        }
        return true;
    }

    // Replaces the content with a version-prefixed Base64 form of itself.
    private boolean encodeArchiveContent(ArchiveDetails archiveDetails) {
        try {
            // For example, raw bytes {1,2,3} become the string "version:40003300&AQID", whose
            // UTF-8 bytes replace the content; NO_WRAP keeps the Base64 on one line.
            String content = "version:40003300&" + Base64.encodeToString(archiveDetails.get(), Base64.NO_WRAP);
            archiveDetails.set(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            HMSLog.e(TAG, "add archive meet IO exception");
            return false;
        }
    }

    /**
     * Builds the add request: the metadata fields go under metadataChange, followed by the cache
     * flag, and then a read URI and SHA-256 for the content saved under a fresh UUID. A null
     * thumbnail makes org.json drop the bitmap key.
     */
    private JSONObject buildArchiveRequest(ArchiveDetails archiveDetails, ArchiveSummaryUpdate archiveUpdate,
        boolean isSupportCache, String thumbnail)
        throws JSONException, IOException {
        JSONObject jsonReq = attachBaseRequest(new JSONObject());

        JSONObject archiveMetadataChange = new JSONObject();
        archiveMetadataChange.put("bitmap", thumbnail);
        archiveMetadataChange.put("description", archiveUpdate.getDescInfo());
        archiveMetadataChange.put("progressValue", archiveUpdate.getCurrentProgress());
        archiveMetadataChange.put("playedTimeMillis", archiveUpdate.getActiveTime());
        archiveMetadataChange.put("coverImageMimeType", archiveUpdate.getThumbnailMimeType());
        jsonReq.put("metadataChange", archiveMetadataChange);
        jsonReq.put("supportCache", isSupportCache);

        // A new random UUID on each call names the stored content, and the same name is used to
        // generate the read URI.
        String uri = UUID.randomUUID().toString();
        ArchiveRemoteAccessSupport.get().saveArchiveContent(archiveDetails.get(), uri);
        // The hash covers the encoded bytes, the same bytes that were just saved under uri.
        String sha256 = HEX.encodeHexString(SHA256.digest(archiveDetails.get()), false);
        String readUri = ArchiveRemoteAccessSupport.get().generateRemoteReadUri(uri);
        jsonReq.put("readArchiveUri", readUri);
        jsonReq.put("sha256", sha256);
        return jsonReq;
    }

    /**
     * Compresses at quality 100 into memory and returns the bytes as single-line Base64; a null
     * result means the MIME type was not recognised.
     */
    private String encodeThumbnail(Bitmap thumbnail, String mimeType) {
        Bitmap.CompressFormat format = toCompressFormat(mimeType);
        if (format == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumbnail.compress(format, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Only "JPG" and "PNG" in any letter case are accepted; "jpeg", "webp" or null give null.
     */
    private Bitmap.CompressFormat toCompressFormat(String mimeType) {
        if ("JPG".equalsIgnoreCase(mimeType)) {
            return Bitmap.CompressFormat.JPEG;
        }
        if ("PNG".equalsIgnoreCase(mimeType)) {
            return Bitmap.CompressFormat.PNG;
        }
        return null;
    }

    @Override
    public f<String> removeArchive(ArchiveSummary archiveSummary) {
        // The entry is reported before access is checked, so calls that are then refused are still
        // reported.
        String reqTag = HiAnalyticsClient.reportEntry(getContext(), API_DELETE_ARCHIVE,
            e_2.b(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            g<String> source = new g<String>();
            source.a(apiException);
            return source.a;
        }

        // A null summary fails with getParamsInvalidException; otherwise its id and file name are
        // sent as fileId and uniqueName.
        if (archiveSummary == null) {
            g<String> source = new g<String>();
            source.a(getParamsInvalidException());
            return source.a;
        }

        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        try {
            jsonReq.put("fileId", archiveSummary.getId());
            jsonReq.put("uniqueName", archiveSummary.getFileName());
        } catch (JSONException e) {
            HMSLog.e(TAG, "add archive parse json failed");
        }
        return doGameServiceBusiness(
            new ArchiveDeleteTaskApiCall(API_DELETE_ARCHIVE, jsonReq.toString(), reqTag));
    }

    @Override
    public f<Integer> getLimitThumbnailSize() {
        return getLimitSize("maxThumbnailSize");
    }

    @Override
    public f<Integer> getLimitDetailsSize() {
        return getLimitSize("maxUploadSize");
    }

    /**
     * Both limit getters share this path: the request body is the same base request, and only
     * sizeType, maxThumbnailSize or maxUploadSize, differs in the task call.
     */
    private f<Integer> getLimitSize(String sizeType) {
        String reqTag = HiAnalyticsClient.reportEntry(getContext(), API_GET_ARCHIVE_MAX_SIZE,
            e_2.b(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            g<Integer> source = new g<Integer>();
            source.a(apiException);
            return source.a;
        }
        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        return doGameServiceBusiness(
            new ArchiveLimitSizeTaskApiCall(API_GET_ARCHIVE_MAX_SIZE, jsonReq.toString(), reqTag, sizeType));
    }

    @Override
    public f<Intent> getShowArchiveListIntent(String title, boolean allowAdd, boolean allowDelete, int maxArchiveNum) {
        String reqTag = HiAnalyticsClient.reportEntry(getContext(), API_GET_SHOW_ARCHIVE_INTENT,
            e_2.b(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            g<Intent> source = new g<Intent>();
            source.a(apiException);
            return source.a;
        }

        // Accepts any positive count or exactly -1; for example, 5 and -1 pass, while 0 and -2
        // fail with 7005.
        if (maxArchiveNum <= 0 && maxArchiveNum != -1) {
            g<Intent> source = new g<Intent>();
            Status status = new Status(7005, "input param is invalid");
            ApiException exception = new ApiException(status);
            source.a(exception);
            return source.a;
        }
        JSONObject jsonReq = new JSONObject();
        try {
            // Fields are put one at a time, so a JSON failure partway leaves the earlier fields in
            // place, and the request is still sent.
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("title", title);
            jsonReq.put("allowAddButton", allowAdd);
            jsonReq.put("allowDelete", allowDelete);
            jsonReq.put("maxArchive", maxArchiveNum);
        } catch (JSONException e) {
            HMSLog.e(TAG, "getShowArchiveListIntent create jsonReq failed");
        }
        return doGameServiceBusiness(
            new ShowArchiveListIntentTaskApiCall(API_GET_SHOW_ARCHIVE_INTENT, jsonReq.toString(), reqTag));
    }

    @Override
    public f<List<ArchiveSummary>> getArchiveSummaryList(boolean isRealTime) {
        String reqTag = HiAnalyticsClient.reportEntry(getContext(), API_LOAD_ALL_ARCHIVES,
            e_2.b(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            g<List<ArchiveSummary>> source = new g<List<ArchiveSummary>>();
            source.a(apiException);
            return source.a;
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            // The flag is forwarded unchanged; on a JSON failure it is logged and left out of the
            // request.
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException e) {
            HMSLog.e(TAG, "getArchiveSummaryList create jsonReq failed, isRealTime:" + isRealTime);
        }
        return doGameServiceBusiness(
            new ArchiveLoadTaskApiCall(API_LOAD_ALL_ARCHIVES, jsonReq.toString(), reqTag));
    }

    @Override
    public f<ArchiveSummary> parseSummary(final Bundle bundle) {
        ApiException apiException = checkAccess();
        if (apiException != null) {
            g<ArchiveSummary> source = new g<ArchiveSummary>();
            source.a(apiException);
            return source.a;
        }
        // result is completed later. The current player is requested first, and in both its
        // success and failure paths the local game summary is then requested. Each of the four
        // outcome pairs calls completeSummary once, with null for any lookup that failed.
        final g<ArchiveSummary> result = new g<ArchiveSummary>();
        new PlayersClientImpl(activity, authId)
            .getCurrentPlayer()
            .a(new com.huawei.e.a.e_2<Player>() {
                @Override
                public void onSuccess(Player player) {
                    handlePlayer(player);
                }

                public void handlePlayer(final Player player) {
                    new GameSummaryClientImpl(activity, authId)
                        .getLocalGameSummary()
                        .a(new com.huawei.e.a.e_2<GameSummary>() {
                            @Override
                            public void onSuccess(GameSummary gameSummary) {
                                handleSummary(gameSummary);
                            }

                            public void handleSummary(GameSummary summary) {
                                completeSummary(result, player, summary, bundle);
                            }
                        })
                        .a(new d_2() {
                            @Override
                            public void onFailure(Exception e) {
                                // Player known but game summary lookup failed, so the summary is
                                // built with the player only.
                                completeSummary(result, player, null, bundle);
                            }
                        });
                }
            })
            .a(new d_2() {
                @Override
                public void onFailure(Exception e) {
                    // The player lookup failed, but the game summary is still fetched so that the
                    // Bundle is parsed with whatever is available.
                    new GameSummaryClientImpl(activity, authId)
                        .getLocalGameSummary()
                        .a(new com.huawei.e.a.e_2<GameSummary>() {
                            @Override
                            public void onSuccess(GameSummary gameSummary) {
                                handleSummary(gameSummary);
                            }

                            public void handleSummary(GameSummary summary) {
                                completeSummary(result, null, summary, bundle);
                            }
                        })
                        .a(new d_2() {
                            @Override
                            public void onFailure(Exception e) {
                                completeSummary(result, null, null, bundle);
                            }
                        });
                }
            });
        return result.a;
    }

    private void completeSummary(final g<ArchiveSummary> result, final Player player,
        final GameSummary gameSummary, final Bundle bundle) {
        // Both branches complete result with fromBundle's output, so a Bundle that cannot be
        // parsed yields a null summary rather than a failure.
        ArchiveSummary archiveSummary = ArchiveSummary.fromBundle(bundle, player, gameSummary);
        if (archiveSummary != null) {
            result.a(archiveSummary);
        } else {
            result.a((ArchiveSummary) null);
        }
    }

    @Override
    public f<OperationResult> loadArchiveDetails(ArchiveSummary archiveSummary) {
        // -1 is the conflictPolicy used when the caller gives none; the String overload uses the
        // same default.
        return loadArchiveDetails(archiveSummary, -1);
    }

    @Override
    public f<Bitmap> getThumbnail(String archiveId) {
        String reqTag = HiAnalyticsClient.reportEntry(getContext(), API_GET_THUMBNAIL,
            e_2.b(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            g<Bitmap> source = new g<Bitmap>();
            source.a(apiException);
            return source.a;
        }

        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        try {
            // archiveId is not validated here; a JSON failure is only logged, and the request is
            // sent without it.
            jsonReq.put("archiveId", archiveId);
        } catch (JSONException e) {
            HMSLog.e(TAG, "getAchievementList cover image failed, archiveId:" + archiveId);
        }
        return doGameServiceBusiness(
            new ArchiveThumbnailTaskApiCall(API_GET_THUMBNAIL, jsonReq.toString(), reqTag));
    }

    @Override
    public f<OperationResult> loadArchiveDetails(ArchiveSummary archiveSummary, int conflictPolicy) {
        // A null summary fails with status 7005 before access or analytics are touched; otherwise
        // only its id is used.
        if (archiveSummary == null) {
            Status status = new Status(7005, "call signIn method first");
            ApiException exception = new ApiException(status);
            g<OperationResult> source = new g<OperationResult>();
            source.a(exception);
            return source.a;
        }
        return loadArchiveDetails(archiveSummary.getId(), conflictPolicy);
    }

    @Override
    public f<OperationResult> loadArchiveDetails(String archiveId, int conflictPolicy) {
        // Null or empty ids are rejected before reporting to HiAnalyticsClient, so they leave no
        // analytics entry.
        if (TextUtils.isEmpty(archiveId)) {
            g<OperationResult> source = new g<OperationResult>();
            source.a(getParamsInvalidException());
            return source.a;
        }

        String reqTag = HiAnalyticsClient.reportEntry(getContext(), API_OPEN_ARCHIVE,
            e_2.b(getContext()));
        ApiException apiException = checkAccess();
        if (apiException != null) {
            g<OperationResult> source = new g<OperationResult>();
            source.a(apiException);
            return source.a;
        }

        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        try {
            jsonReq.put("archiveId", archiveId);
            jsonReq.put("conflictPolicy", conflictPolicy);
        } catch (JSONException e) {
            HMSLog.e(TAG, "loadArchiveDetails archive meet exception");
        }
        return doGameServiceBusiness(
            new ArchiveOperationResultTaskApiCall(API_OPEN_ARCHIVE, jsonReq.toString(), reqTag));
    }

    @Override
    public f<OperationResult> loadArchiveDetails(String archiveId) {
        return loadArchiveDetails(archiveId, -1);
    }

    @Override
    public f<OperationResult> updateArchive(String archiveId, ArchiveSummaryUpdate archiveSummaryUpdate,
        ArchiveDetails details) {
        g<OperationResult> source = new g<OperationResult>();
        // Only archiveId is required, and only a null value is rejected here, so an empty string
        // passes on. A null archiveSummaryUpdate or null details just leaves those parts out of
        // the request.
        if (archiveId == null) {
            source.a(getParamsInvalidException());
            return source.a;
        }

        ApiException apiException = checkAccess();
        if (apiException != null) {
            source.a(apiException);
            return source.a;
        }

        // The thumbnail is encoded before the content, so an unsupported MIME type fails with 7216
        // before details are rewritten.
        String thumbnail = null;
        if (archiveSummaryUpdate != null && archiveSummaryUpdate.getThumbnail() != null) {
            thumbnail = encodeThumbnail(
                archiveSummaryUpdate.getThumbnail(), archiveSummaryUpdate.getThumbnailMimeType());
            if (thumbnail == null) {
                Status status = new Status(7216, "mimeType can not be null or not support");
                ApiException exception = new ApiException(status);
                source.a(exception);
                return source.a;
            }
        }
        String reqTag = HiAnalyticsClient.reportEntry(getContext(), API_RESOLVE_CONFLICT,
            e_2.b(getContext()));
        JSONObject jsonReq = attachBaseRequest(new JSONObject());
        try {
            jsonReq.put("archiveId", archiveId);
            if (archiveSummaryUpdate != null) {
                // Metadata is added as the JSON string built by buildMetadataChange, not as a
                // nested object as in addArchive; if that string is null, org.json drops the key.
                jsonReq.put("archiveMetadataChange", buildMetadataChange(archiveSummaryUpdate, thumbnail));
            }
            if (details != null) {
                // Same checks and statuses (7214 for size, 7001 for encoding) as
                // checkArchiveInput; encoding mutates the caller's details before they are stored
                // and hashed.
                if (!checkArchiveSize(details)) {
                    Status status = new Status(7214, "archive detail size is not support");
                    ApiException exception = new ApiException(status);
                    source.a(exception);
                    return source.a;
                }
                if (!encodeArchiveContent(details)) {
                    Status status = new Status(7001, "encode content fail");
                    ApiException exception = new ApiException(status);
                    source.a(exception);
                    return source.a;
                }
                String uri = UUID.randomUUID().toString();
                ArchiveRemoteAccessSupport.get().saveArchiveContent(details.get(), uri);
                String sha256 = HEX.encodeHexString(SHA256.digest(details.get()), false);
                String readUri = ArchiveRemoteAccessSupport.get().generateRemoteReadUri(uri);
                jsonReq.put("sha256", sha256);
                jsonReq.put("readArchiveUri", readUri);
            }
            // Success returns from inside the try; any JSONException or IOException falls through
            // to the generic 7001 failure below.
            return doGameServiceBusiness(
                new ArchiveOperationResultTaskApiCall(API_RESOLVE_CONFLICT, jsonReq.toString(), reqTag));
        } catch (JSONException e) {
            HMSLog.e(TAG, "updateArchive archive meet exception");
        } catch (IOException e) {
            HMSLog.e(TAG, "updateArchive archive meet IOException");
        }
        source.a(new ApiException(new Status(7001, "update archive failed")));
        return source.a;
    }

    @Override
    public f<OperationResult> updateArchive(Archive archive) {
        // Converts a whole Archive into an update: the summary supplies the id, progress,
        // description and active time, the builder is not given a thumbnail, and null details
        // leave the content out.
        if (archive != null && archive.getSummary() != null) {
            String archiveId = archive.getSummary().getId();
            ArchiveSummary summary = archive.getSummary();
            return updateArchive(archiveId,
                new ArchiveSummaryUpdate.Builder()
                    .setCurrentProgress(summary.getCurrentProgress())
                    .setDescInfo(summary.getDescInfo())
                    .setActiveTime(summary.getActiveTime())
                    .build(),
                archive.getDetails());
        }
        g<OperationResult> source = new g<OperationResult>();
        source.a(getParamsInvalidException());
        return source.a;
    }

    /**
     * Returns the metadata as a JSON string, or null on a JSONException; the bitmap key is added
     * only when a thumbnail was encoded.
     */
    private String buildMetadataChange(ArchiveSummaryUpdate archiveSummaryUpdate, String thumbnail) {
        if (archiveSummaryUpdate == null) {
            return null;
        }

        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("coverImageMimeType", archiveSummaryUpdate.getThumbnailMimeType());
            jsonReq.put("progressValue", archiveSummaryUpdate.getCurrentProgress());
            jsonReq.put("description", archiveSummaryUpdate.getDescInfo());
            jsonReq.put("playedTimeMillis", archiveSummaryUpdate.getActiveTime());
            if (thumbnail != null) {
                jsonReq.put("bitmap", thumbnail);
            }
        } catch (JSONException e) {
            HMSLog.e(TAG, "buildArchiveMetadataChange meet JSONException");
            return null;
        }

        return jsonReq.toString();
    }
}
