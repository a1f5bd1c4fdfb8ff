/*
 * Shows a bottom-anchored prompt with three rating choices and follows each choice with a second
 * dialog. The best choice leads to a store link, and the other two lead to a prefilled feedback
 * email. The constructor is private, so showIfDue is the only way to open the prompt. It does so
 * only when the stored subscription is active with days still left, the network is up, the last
 * saved choice was not the best one and enough time has passed since it. Each choice is recorded
 * as "rating,millis" in rate.log under the app's external files dir. readRateLog fixes that file
 * in a static field, and saveRating writes through it. The expiry comes from the "expired" entry
 * of the "xreader" preferences and is read as epoch seconds.
 */
package net.b737.huawei;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.norronex.huawei.util.AppUtils;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public final class AppRatingDialog extends Dialog implements
        View.OnClickListener {
    /**
     * Assigned in onCreate. The email listeners read "expired" through it, so they depend on
     * onCreate having run first.
     */
    SharedPreferences preferences;
    /**
     * Must be an Activity. onCreate casts it to reach the window manager, and the follow-up
     * dialogs and intents are started from it.
     */
    Context context;

    /**
     * Null until readRateLog first runs, and saveRating writes nothing while it is null. showIfDue
     * calls readRateLog before creating the dialog, so the file is set by the time a choice is
     * saved.
     */
    private static File rateLogFile;

    private AppRatingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView. Android throws if a feature is
        // requested after the content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_rating_dialog_layout);

        preferences = context.getSharedPreferences("xreader", Context.MODE_PRIVATE);

        // Side margin for phones. At 480 dpi, 40 dp gives 40 × 3 = 120 px.
        int marginHorizontal = (int) dpToPx(40, getContext());

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;

            // Raw pixel counts and physical dpi are read here so the screen size in inches can be
            // derived below.
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            // screens with a diagonal of 7 inches or more are treated as tablets
            float widthInches = metrics.widthPixels / metrics.xdpi;
            float heightInches = metrics.heightPixels / metrics.ydpi;
            // For example, 1080 × 2340 px at 400 dpi on both axes gives 2.7 × 5.85 inches. The
            // diagonal is about 6.44 inches, so the phone rule applies.
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
            boolean isTablet = diagonalInches >= 7;

            if (isTablet) {
                // Tablets get a fixed width. At 320 dpi, 400 dp is 800 px.
                lp.width = (int) dpToPx(400, getContext());
            } else {
                // Phones fill the screen width less the margin on both sides. A 1080 px screen at
                // 480 dpi gives 1080 − 240 = 840 px.
                lp.width = context.getResources().getDisplayMetrics().widthPixels - 2 * marginHorizontal;
            }

            // The edited gravity and width take effect only once the params are set back on the
            // window.
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(R.drawable.dialog_app_rating_background);
        }

        // All three choices share this dialog as listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.dialog_app_rating_tv_very_good).setOnClickListener(this);
        findViewById(R.id.dialog_app_rating_tv_just_okay).setOnClickListener(this);
        findViewById(R.id.dialog_app_rating_tv_not_happy).setOnClickListener(this);
    }

    /**
     * 160 dpi is Android's baseline density, so one dp equals densityDpi/160 pixels. For example,
     * 400 dp at 320 dpi is 800 px.
     */
    private static float dpToPx(float dpValue, Context context) {
        return dpValue * ((float) context.getResources().getDisplayMetrics().densityDpi / 160);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Best choice: builds the store dialog on the Activity, saves rating 1, then dismisses
            // this prompt. The follow-up is not owned by this dialog, so it stays visible. Because
            // showIfDue requires the last rating to differ from 1, this choice stops all later
            // prompts.
            case R.id.dialog_app_rating_tv_very_good:
                new AlertDialog.Builder(context).setTitle(R.string.dialog_app_rating_that_great)
                        .setMessage(R.string.dialog_app_rating_good_message)
                        .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final String appPackageName = context.getPackageName();
                                // The market scheme is handled by an installed store app. With
                                // none present, startActivity throws ActivityNotFoundException,
                                // and the catch shows a toast instead.
                                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException anf) {
                                    Toast.makeText(getContext(), R.string.dialog_app_rating_unable_find_market, Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .create()
                        .show();

                saveRating(1);

                dismiss();
                break;
            // Middle choice: saved as 2. Cancel only closes the follow-up, while the positive
            // button composes a feedback email.
            case R.id.dialog_app_rating_tv_just_okay:
                new AlertDialog.Builder(context).setTitle(R.string.dialog_app_rating_thank_you)
                        .setMessage(R.string.dialog_app_rating_just_okay_message)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.str_email, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] recipients = {"support@mail.example"};
                                // The body lists app and version, platform, and subscription
                                // state, followed by two string resources. The email app is picked
                                // by resolveActivity below.
                                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                emailIntent.setType("message/rfc822");
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "B737 MRG - App Rating - Just Okay");
                                StringBuilder textMessage = new StringBuilder();

                                try {
                                    // If the package lookup fails, the app and version lines are
                                    // left out and the rest of the body is still built.
                                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                    String version = pInfo.versionName;
                                    long versionCode = pInfo.getLongVersionCode();

                                    textMessage.append("App:  #B737MRG\n");
                                    textMessage.append("Version: ").append(version).append("  (").append(versionCode).append(")\n");
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                textMessage.append("Platform: Android ").append(Build.VERSION.RELEASE).append(" (");
                                String manufacturer = Build.MANUFACTURER;
                                String model = Build.MODEL;

                                // Avoids naming the maker twice. Manufacturer "acme" with model
                                // "X1" gives "Acme X1", and model "acme X1" gives "Acme x1" via
                                // capitalize. An empty or "unknown" manufacturer shows only the
                                // model.
                                if (TextUtils.isEmpty(manufacturer) || manufacturer.equals("unknown")) {
                                    textMessage.append(Build.MODEL);
                                } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                                    textMessage.append(capitalize(model));
                                } else {
                                    textMessage.append(capitalize(manufacturer)).append(" ").append(model);
                                }

                                textMessage.append(")\n");

                                // An empty value reports no subscription. Otherwise the stored
                                // epoch seconds are compared with the current UTC second to pick
                                // Expired or Valid, and the raw value is shown in brackets.
                                String expired = preferences.getString("expired", "");

                                if (TextUtils.isEmpty(expired)) {
                                    textMessage.append("Subscription: none\n");
                                } else if (!SubscriptionUtils.isSubscriptionValid(expired)) {
                                    textMessage.append("Subscription: Expired (").append(expired).append(")\n");
                                } else {
                                    textMessage.append("Subscription: Valid (").append(expired).append(")\n");
                                }

                                emailIntent.putExtra(Intent.EXTRA_TEXT, textMessage.append(context.getString(R.string.under_text)).append("\n").append(context.getString(R.string.user_message)).append("\n\n").toString());
                                // resolveActivity returns null when no installed app can take the
                                // intent. In that case a toast is shown rather than starting an
                                // activity that would throw.
                                if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(emailIntent);
                                } else {
                                    Toast.makeText(context, "Can not sent email", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .create()
                        .show();

                // Saved before dismissing, so the choice is recorded whether or not the follow-up
                // button is pressed.
                saveRating(2);

                dismiss();
                break;
            // Lowest choice: same email flow as the middle one, with a different subject, saved as
            // 3.
            case R.id.dialog_app_rating_tv_not_happy:
                new AlertDialog.Builder(context).setTitle(R.string.dialog_app_rating_so_sorry)
                        .setMessage(R.string.dialog_app_rating_not_happy_message)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(R.string.str_email, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String[] recipients = {"support@mail.example"};
                                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                emailIntent.setType("message/rfc822");
                                emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "B737 MRG - App Rating - Not Happy");

                                StringBuilder textMessage = new StringBuilder();

                                try {
                                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                    String version = pInfo.versionName;
                                    long versionCode = pInfo.getLongVersionCode();

                                    textMessage.append("App:  #B737MRG\n");
                                    textMessage.append("Version: ").append(version).append("  (").append(versionCode).append(")\n");
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                textMessage.append("Platform: Android ").append(Build.VERSION.RELEASE).append(" (");
                                String manufacturer = Build.MANUFACTURER;
                                String model = Build.MODEL;

                                if (TextUtils.isEmpty(manufacturer) || manufacturer.equals("unknown")) {
                                    textMessage.append(Build.MODEL);
                                } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                                    textMessage.append(capitalize(model));
                                } else {
                                    textMessage.append(capitalize(manufacturer)).append(" ").append(model);
                                }

                                textMessage.append(")\n");

                                String expired = preferences.getString("expired", "");

                                if (TextUtils.isEmpty(expired)) {
                                    textMessage.append("Subscription: none\n");
                                } else if (!SubscriptionUtils.isSubscriptionValid(expired)) {
                                    textMessage.append("Subscription: Expired (").append(expired).append(")\n");
                                } else {
                                    textMessage.append("Subscription: Valid (").append(expired).append(")\n");
                                }

                                emailIntent.putExtra(Intent.EXTRA_TEXT, textMessage.append(context.getString(R.string.under_text)).append("\n").append(context.getString(R.string.user_message)).append("\n\n").toString());
                                if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(emailIntent);
                                } else {
                                    Toast.makeText(context, "Can not sent email", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .create()
                        .show();

                saveRating(3);

                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Only the first character changes. "acme" becomes "Acme", "X1" is returned as is, and null or
     * empty input gives "".
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Replaces the whole log with one record, so only the latest choice and its time survive. For
     * example, rating 2 writes "2," followed by the current epoch milliseconds. An IOException is
     * logged and otherwise ignored.
     */
    private static void saveRating(int rating) {
        StringBuilder rateLog = new StringBuilder();
        rateLog.append(rating).append(",").append(System.currentTimeMillis()+"");

        if (rateLogFile != null) {
            try {
                // Opened without append mode, so any earlier content is truncated.
                FileOutputStream fOut = new FileOutputStream(rateLogFile);
                OutputStreamWriter myOutWriter =
                        new OutputStreamWriter(fOut);
                myOutWriter.write(rateLog.toString());

                myOutWriter.close();

                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                Log.e("log.Rating", "File write failed: " + e.toString());
            }
        }
    }

    /**
     * Reads everything it needs from preferences, the network state and rate.log each time, and
     * opens the prompt only when every condition below holds. The context must be an Activity,
     * because the dialog's onCreate casts it.
     */
    public static void showIfDue(Context context) {
        // An empty "expired" value is not valid. isSubscriptionValid short-circuits before parsing
        // it.
        boolean activeSubs = SubscriptionUtils.isSubscriptionValid(context.getSharedPreferences("xreader", Context.MODE_PRIVATE).getString("expired", ""));
        int daysLeft = 0;
        String expiredStr = context.getSharedPreferences("xreader", Context.MODE_PRIVATE).getString("expired", "");

        if (!TextUtils.isEmpty(expiredStr)) {
            // The stored value is epoch seconds, so it is scaled to milliseconds for Date.
            // Non-numeric text makes Long.parseLong throw NumberFormatException.
            long expiredUrl = Long.parseLong(expiredStr);
            Date expiredDate = new Date(expiredUrl * 1000L);

            // Formats in the default time zone to get the calendar year, month and day of expiry.
            // These are rebuilt as a Joda LocalDate for a day-granular difference.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            String expired = dateFormat.format(expiredDate);

            if (!TextUtils.isEmpty(expired)) {
                // A four-digit year always yields eight characters here, so the three substrings
                // cover the whole string.
                if (expired.length() > 7) {
                    int expiredYear = Integer.parseInt(expired.substring(0, 4));
                    int expiredMonth = Integer.parseInt(expired.substring(4, 6));
                    int expiredDay = Integer.parseInt(expired.substring(6, 8));

                    LocalDate expiredDate2 = LocalDate.now();
                    LocalDate expiredDate1 = new LocalDate(expiredYear, expiredMonth, expiredDay);

                    // The period runs from today to expiry in whole days. Only a positive day count
                    // passes the check below, so an expiry today or earlier suppresses the prompt.
                    Period period = new Period(expiredDate2, expiredDate1, PeriodType.days());

                    PeriodFormatterBuilder formatBuilder = new PeriodFormatterBuilder();
                    formatBuilder.appendDays();
                    PeriodFormatter formatter = formatBuilder
                            .appendSuffix(" day", " days")
                            .toFormatter();

                    // Takes the number before the first space. A 30-day period prints "30 days",
                    // giving "30" and daysLeft 30. Without a space, daysLeft stays 0 and the
                    // prompt is suppressed.
                    String daysLeftStr = "";
                    if (!TextUtils.isEmpty(formatter.print(period)) &&
                            formatter.print(period).length() > 0 && formatter.print(period).contains(" ")) {
                        daysLeftStr = formatter.print(period).substring(0, formatter.print(period).indexOf(" "));
                    }

                    if (!TextUtils.isEmpty(daysLeftStr)) {
                        daysLeft = Integer.parseInt(daysLeftStr);
                    }
                }
            }
        }

        boolean connection = AppUtils.isNetworkAvailable(context);
        int lastRating = 0;
        long nextTime = 0;
        // Also fixes rateLogFile on first call, which must happen before any saveRating can write.
        String logRate = readRateLog(context);

        // A log of "2,T" yields lastRating 2 and nextTime T. An empty log on first run leaves both
        // at 0, and a nextTime of 0 passes the time check.
        if (!TextUtils.isEmpty(logRate) && logRate.contains(",")) {
            String[] arr = logRate.split(",");
            if (AppUtils.isNumeric(arr[0].trim())) {
                lastRating = Integer.parseInt(arr[0].trim());
            }
            if (AppUtils.isNumeric(arr[1].trim())) {
                nextTime = Long.parseLong(arr[1].trim());
            }
        }

        // ask again at most once every 120 days
        if (activeSubs && connection && daysLeft > 0 && lastRating != 1 && (nextTime == 0 || (System.currentTimeMillis() - nextTime) >= 10368000000L)) {
            // 10368000000 ms is 120 × 86,400,000. A rating saved 100 days ago fails the check,
            // while one saved 121 days ago passes.
            new AppRatingDialog(context).show();
        }
    }

    /**
     * Fixes rateLogFile on first use to rate.log in the app's external files dir. Lines are joined
     * with no separator. A missing, empty or unreadable file returns "".
     */
    private static String readRateLog(Context context) {
        String rateLog = "";

        if (rateLogFile == null) {
            rateLogFile = new File(context.getExternalFilesDir(null), "rate.log");

            // Creating an empty file lets the first read return "". If creation fails, the trace
            // is printed and the FileReader below throws, which also yields "".
            if (!rateLogFile.exists()) {
                try {
                    rateLogFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(rateLogFile));
            String line;

            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        } catch (IOException e) {
            // Any partial text is dropped on a read error, so callers never parse half a record.
            text.setLength(0);
        }

        if (!TextUtils.isEmpty(text.toString())) {
            rateLog = text.toString();
        }

        return rateLog;
    }
}
