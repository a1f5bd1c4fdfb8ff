package com.huawei.hms.jos.games.playerstats;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Snapshot of player statistics, built from the service's JSON response, a Parcel or another
 * instance; no setters.
 */
public final class GamePlayerStatistics implements Parcelable {
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GamePlayerStatistics> CREATOR = new Parcelable.Creator<GamePlayerStatistics>() {

        @Override
        public final GamePlayerStatistics createFromParcel(Parcel parcel) {
            return new GamePlayerStatistics(parcel);
        }

        @Override
        public final GamePlayerStatistics[] newArray(int size) {
            return new GamePlayerStatistics[size];
        }
    };

    private float averageOnLineMinutes;

    private int daysFromLastGame;

    private int paymentTimes;

    private int onlineTimes;

    private int totalPurchasesAmountRange;

    /**
     * If the JSON is malformed, only a log line is written and every field stays 0. Missing int
     * keys also read as 0.
     */
    GamePlayerStatistics(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // JSON keys differ from field names: averageSessionLength, daysSinceLastPlayed,
            // numberOfSessions and numberOfPurchases map to the four fields below. The length may
            // come as a number or a string, so "12.5" gives 12.5f; a missing or non-numeric one reads
            // as 0.
            this.averageOnLineMinutes = (float) jsonObject.optDouble("averageSessionLength", 0);
            this.daysFromLastGame = jsonObject.optInt("daysSinceLastPlayed");
            this.onlineTimes = jsonObject.optInt("numberOfSessions");
            this.paymentTimes = jsonObject.optInt("numberOfPurchases");
            this.totalPurchasesAmountRange = jsonObject.optInt("totalPurchasesAmountRange");
        } catch (JSONException e) {
            HMSLog.e("GamePlayerStatistics", "new GamePlayerStatistics meet exception");
        }
    }

    /**
     * Field-by-field copy; playerStats must be non-null.
     */
    public GamePlayerStatistics(GamePlayerStatistics playerStats) {
        this.averageOnLineMinutes = playerStats.getAverageOnLineMinutes();
        this.daysFromLastGame = playerStats.getDaysFromLastGame();
        this.paymentTimes = playerStats.getPaymentTimes();
        this.onlineTimes = playerStats.getOnlineTimes();
        this.totalPurchasesAmountRange = playerStats.getTotalPurchasesAmountRange();
    }

    /**
     * Reads in the exact order writeToParcel writes: float, then daysFromLastGame, onlineTimes,
     * paymentTimes, totalPurchasesAmountRange. Changing one order without the other shifts every
     * value.
     */
    private GamePlayerStatistics(Parcel parcel) {
        this.averageOnLineMinutes = parcel.readFloat();
        this.daysFromLastGame = parcel.readInt();
        this.onlineTimes = parcel.readInt();
        this.paymentTimes = parcel.readInt();
        this.totalPurchasesAmountRange = parcel.readInt();
    }

    /**
     * average online minutes
     *
     * @return average online minutes
     */
    public final float getAverageOnLineMinutes() {
        return this.averageOnLineMinutes;
    }

    /**
     * days from last game.
     *
     * @return days from last game
     */
    public final int getDaysFromLastGame() {
        return this.daysFromLastGame;
    }

    /**
     * payment times
     *
     * @return payment times
     */
    public final int getPaymentTimes() {
        return this.paymentTimes;
    }

    /**
     * online times
     *
     * @return online times
     */
    public final int getOnlineTimes() {
        return this.onlineTimes;
    }

    /**
     * the range of total purchases amount
     *
     * @return the range of total purchases amount
     */
    public final int getTotalPurchasesAmountRange() {
        return this.totalPurchasesAmountRange;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Order must match the Parcel constructor; onlineTimes comes before paymentTimes.
        parcel.writeFloat(this.averageOnLineMinutes);
        parcel.writeInt(this.daysFromLastGame);
        parcel.writeInt(this.onlineTimes);
        parcel.writeInt(this.paymentTimes);
        parcel.writeInt(this.totalPurchasesAmountRange);
    }
}
