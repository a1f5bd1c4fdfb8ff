// Part of the HMS games stand-in: a local stand-in for the game and sign-in server that
// GamesBaseClientImpl sends its task calls to. One per application, kept in memory: for each
// account (package and open id) its player id, play sessions and archives. It answers
// each request in the JSON shape its task call reads. Not the real service: no network, no identity
// or age checks, no purchases.
package com.huawei.hms.jos.games;

import android.content.Context;
import android.util.Base64;

import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.jos.games.archive.ArchiveRemoteAccessSupport;
import com.huawei.hms.utils.HEX;
import com.huawei.hms.utils.SHA256;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GameService {
    static final int BAD_REQUEST = 7001;
    static final int INVALID_PARAM = 7005;
    static final int NOT_FOUND = 7006;
    static final int MAX_UPLOAD_SIZE = 3 * 1024 * 1024;
    static final int MAX_THUMBNAIL_SIZE = 512 * 1024;
    private static final long MINUTE = 60 * 1000L;
    private static final long DAY = 24 * 60 * MINUTE;

    private static final Map<Context, GameService> SERVICES = new WeakHashMap<>();

    static synchronized GameService of(Context context) {
        Context app = context.getApplicationContext();
        GameService service = SERVICES.get(app);
        if (service == null) {
            service = new GameService();
            SERVICES.put(app, service);
        }
        return service;
    }

    static final class Reply {
        final ResponseErrorCode code;
        final String body;

        private Reply(int errorCode, String reason, String body) {
            this.code = new ResponseErrorCode(0, errorCode, reason);
            this.body = body;
        }
    }

    private static final class Account {
        final String playerId;
        boolean playerCached;
        final Map<String, long[]> sessions = new LinkedHashMap<>(); // transaction id -> begin, end (0: open)
        final Map<String, String> sessionOfEvent = new HashMap<>();
        final Map<String, JSONObject> archives = new LinkedHashMap<>();
        final Map<String, String> contents = new HashMap<>();
        final Map<String, String> thumbnails = new HashMap<>();
        int archiveCount;

        Account(String playerId) {
            this.playerId = playerId;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();

    synchronized Reply handle(String uri, String json) {
        try {
            JSONObject req = new JSONObject(json);
            String packageName = req.optString("packageName");
            String openId = req.optString("openId");
            if (packageName.isEmpty() || openId.isEmpty()) {
                return error(BAD_REQUEST, "request lacks packageName or openId");
            }
            String key = packageName + "/" + openId;
            Account account = accounts.get(key);
            if (account == null) {
                byte[] digest = SHA256.digest(key.getBytes(StandardCharsets.UTF_8));
                account = new Account(HEX.encodeHexString(digest, true).substring(0, 16));
                accounts.put(key, account);
            }
            switch (uri) {
                case "game.getCurrentPlayer":
                    account.playerCached = true;
                    return ok(new JSONObject().put("playerId", account.playerId));
                case "game.getCachePlayerId":
                    return account.playerCached ? ok(new JSONObject().put("playerId", account.playerId))
                            : error(NOT_FOUND, "no player cached, get the current player first");
                case "game.savePlayerInfo":
                    JSONObject info = req.getJSONObject("playerInfo");
                    if (!account.playerId.equals(info.optString("playerId"))) {
                        return error(INVALID_PARAM, "playerId is not the signed-in player's");
                    }
                    return ok(new JSONObject());
                case "game.submitPlayerEvent":
                    return submitPlayerEvent(account, req);
                case "game.getPlayerExtraInfo":
                    long[] session = account.sessions.get(req.optString("transactionId"));
                    if (session == null) {
                        return error(NOT_FOUND, "no play session with this transactionId");
                    }
                    return ok(new JSONObject().put("playerId", account.playerId)
                            .put("playerDuration", minutes(session)));
                case "game.loadGamePlayerStats":
                    return playerStats(account);
                case "game.cancelGameService":
                    accounts.remove(key);
                    return ok(new JSONObject().put("result", true));
                case "game.getArchiveMaxSize":
                    return ok(new JSONObject().put("maxThumbnailSize", MAX_THUMBNAIL_SIZE)
                            .put("maxUploadSize", MAX_UPLOAD_SIZE));
                case "game.getSelectArchiveIntent":
                    return ok(new JSONObject().put("title", req.optString("title", null))
                            .put("allowAddButton", req.getBoolean("allowAddButton"))
                            .put("allowDelete", req.getBoolean("allowDelete"))
                            .put("maxArchive", req.getInt("maxArchive")));
                case "game.loadArchiveMetadataList":
                    return ok(new JSONArray(account.archives.values()));
                case "game.addArchive":
                    return addArchive(account, req);
                default:
                    return archiveCall(uri, account, req);
            }
        } catch (JSONException e) {
            return error(BAD_REQUEST, "bad request: " + e.getMessage());
        }
    }

    private Reply submitPlayerEvent(Account account, JSONObject req) throws JSONException {
        if (!account.playerId.equals(req.optString("playerId"))) {
            return error(INVALID_PARAM, "playerId is not the signed-in player's");
        }
        String eventId = req.getString("eventId");
        String transactionId;
        if ("GAMEBEGIN".equals(req.getString("eventType"))) {
            transactionId = UUID.randomUUID().toString();
            account.sessions.put(transactionId, new long[] {System.currentTimeMillis(), 0});
            account.sessionOfEvent.put(eventId, transactionId);
        } else if ("GAMEEND".equals(req.getString("eventType"))) {
            transactionId = account.sessionOfEvent.get(eventId);
            if (transactionId == null) {
                return error(NOT_FOUND, "no GAMEBEGIN event with this eventId");
            }
            account.sessions.get(transactionId)[1] = System.currentTimeMillis();
        } else {
            return error(INVALID_PARAM, "eventType must be GAMEBEGIN or GAMEEND");
        }
        return ok(new JSONObject().put("transactionId", transactionId));
    }

    private Reply playerStats(Account account) throws JSONException {
        long total = 0;
        long lastBegin = -1;
        for (long[] session : account.sessions.values()) {
            total += minutes(session);
            lastBegin = Math.max(lastBegin, session[0]);
        }
        int count = account.sessions.size();
        return ok(new JSONObject()
                .put("averageSessionLength", String.valueOf(count == 0 ? 0f : (float) total / count))
                .put("daysSinceLastPlayed", lastBegin < 0 ? -1 : (System.currentTimeMillis() - lastBegin) / DAY)
                .put("numberOfSessions", count)
                .put("numberOfPurchases", 0)
                .put("totalPurchasesAmountRange", 0));
    }

    private static long minutes(long[] session) {
        long end = session[1] == 0 ? System.currentTimeMillis() : session[1];
        return (end - session[0]) / MINUTE;
    }

    private Reply addArchive(Account account, JSONObject req) throws JSONException {
        String content = readContent(req);
        if (content == null) {
            return error(INVALID_PARAM, "archive content is unreadable or does not match its sha256");
        }
        String id = UUID.randomUUID().toString();
        JSONObject summary = new JSONObject().put("archiveId", id)
                .put("uniqueName", "archive_" + (++account.archiveCount));
        Reply rejected = applyChange(account, id, summary, req.getJSONObject("metadataChange"));
        if (rejected != null) {
            return rejected;
        }
        account.archives.put(id, summary);
        account.contents.put(id, content);
        return ok(summary);
    }

    private Reply archiveCall(String uri, Account account, JSONObject req) throws JSONException {
        String id = req.optString("game.deleteArchive".equals(uri) ? "fileId" : "archiveId");
        JSONObject summary = account.archives.get(id);
        if (summary == null) {
            return error(NOT_FOUND, "no archive " + id);
        }
        switch (uri) {
            case "game.openArchive":
                return ok(new JSONObject().put("summary", summary).put("content", account.contents.get(id)));
            case "game.resolveConflict":
                String content = null;
                if (req.has("readArchiveUri") && (content = readContent(req)) == null) {
                    return error(INVALID_PARAM, "archive content is unreadable or does not match its sha256");
                }
                String change = req.optString("archiveMetadataChange", null);
                Reply rejected = change == null ? null : applyChange(account, id, summary, new JSONObject(change));
                if (rejected != null) {
                    return rejected;
                }
                if (content != null) {
                    account.contents.put(id, content);
                }
                return ok(new JSONObject().put("summary", summary).put("content", account.contents.get(id)));
            case "game.deleteArchive":
                account.archives.remove(id);
                account.contents.remove(id);
                account.thumbnails.remove(id);
                return ok(new JSONObject().put("archiveId", id));
            case "game.getThumbnail":
                String bitmap = account.thumbnails.get(id);
                return bitmap == null ? error(NOT_FOUND, "archive " + id + " has no thumbnail")
                        : ok(new JSONObject().put("bitmap", bitmap));
            default:
                return error(BAD_REQUEST, "unknown api " + uri);
        }
    }

    /** The content behind the request's readArchiveUri, or null if none or it fails its sha256. */
    private static String readContent(JSONObject req) {
        byte[] content = ArchiveRemoteAccessSupport.get().readRemoteContent(req.optString("readArchiveUri", null));
        if (content == null || !HEX.encodeHexString(SHA256.digest(content), false).equals(req.optString("sha256"))) {
            return null;
        }
        return new String(content, StandardCharsets.UTF_8);
    }

    private static Reply applyChange(Account account, String id, JSONObject summary, JSONObject change)
            throws JSONException {
        String bitmap = change.optString("bitmap", null);
        if (bitmap != null && Base64.decode(bitmap, Base64.NO_WRAP).length > MAX_THUMBNAIL_SIZE) {
            return error(INVALID_PARAM, "thumbnail is larger than " + MAX_THUMBNAIL_SIZE + " bytes");
        }
        for (String field : new String[] {"description", "progressValue", "playedTimeMillis"}) {
            if (change.has(field)) {
                summary.put(field, change.get(field));
            }
        }
        summary.put("recentUpdateTime", System.currentTimeMillis());
        if (bitmap != null) {
            account.thumbnails.put(id, bitmap);
        }
        return null;
    }

    private static Reply ok(Object body) {
        return new Reply(0, null, body.toString());
    }

    private static Reply error(int errorCode, String reason) {
        return new Reply(errorCode, reason, null);
    }
}
