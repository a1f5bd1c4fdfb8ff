/*
 * Shows the terms screen: loads disclaimer text from the assets and waits for one of two buttons.
 * Agreeing stores the acceptance date under acceptTerms in the xreader preferences and replaces
 * this screen with the tablet or phone viewer, as TabletChecker decides. Declining shows a message
 * dialog whose OK button closes the screen.
 */
package net.b737.huawei;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.b737.huawei.phone.B737MRGViewerPhoneActivity;

public class DisclaimerActivity extends AppCompatActivity
    implements View.OnClickListener
{

    private TextView termsView;
    private TextView descriptionView;
    private LayoutInflater inflater;
    private SharedPreferences prefs;
    /**
     * Computed once in onCreate and used to pick the viewer activity after the user agrees.
     */
    private boolean isTablet;

    public DisclaimerActivity()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The policy detects all violations but permits all, so disk reads on the main thread,
        // like the asset read below, bring no penalty.
        android.os.StrictMode.ThreadPolicy policy = (new android.os.StrictMode.ThreadPolicy.Builder()).detectAll().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = getSharedPreferences("xreader", MODE_PRIVATE);
        isTablet = TabletChecker.isTablet(DisclaimerActivity.this);
        setContentView(R.layout.disclaimer_view);
        descriptionView = (TextView)findViewById(R.id.tvTermsConditionsDescription);
        termsView = (TextView)findViewById(R.id.tvTerms);
        termsView.setText("\u6761\u6b3e\u4e0e\u534f\u8bae");
        AssetManager am = getAssets();
        try
        {
            InputStream is = am.open("disclaimer.txt");
            int bufferSize = is.available();
            byte buffer[] = new byte[bufferSize];
            is.read(buffer);
            is.close();
            // Decoded with the platform default charset.
            String termsAndConditions = new String(buffer);
            descriptionView.setText(termsAndConditions);
        }
        catch(IOException ex)
        {
            // On failure the description keeps its layout text, but the buttons are still wired,
            // so the user can still agree.
            ex.printStackTrace();
        }
        ((Button)findViewById(R.id.btnNotAgree)).setOnClickListener(this);
        ((Button)findViewById(R.id.btnAgree)).setOnClickListener(this);
    }

    public void closeActivity(View view)
    {
        finish();
    }

    public void onBackPressed()
    {
        // Leaving by back stores no acceptance, so the disclaimer will be offered again.
        finish();
        super.onBackPressed();
    }

    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Both buttons share this handler and are told apart by view id; any other id does nothing.
     */
    public void onClick(View v)
    {
        String message = null;
        int id = v.getId();
        if(id == R.id.btnAgree)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("acceptTerms", formatAcceptDate());
            // commit writes synchronously, so the date is saved before the viewer starts.
            editor.commit();
            if(isTablet)
            {
                startActivity(new Intent(DisclaimerActivity.this, B737MRGViewerActivity.class));
                // Finishing removes the disclaimer from the back stack, so back from the viewer
                // won't return to it.
                finish();
            } else
            {
                startActivity(new Intent(DisclaimerActivity.this, B737MRGViewerPhoneActivity.class));
                finish();
            }
        } else if(id == R.id.btnNotAgree)
        {
            message = getString(R.string.msg_cannot_useapp);
            final Dialog dialog = new Dialog(this);
            // The dialog is cancelable, so back dismisses it and
            // leaves this screen open.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.message_dialog);
            TextView tvMessage = (TextView)dialog.findViewById(R.id.tvMessage);
            TextView tvOk = (TextView)dialog.findViewById(R.id.tvErrorOk);
            tvMessage.setText(message);
            tvOk.setOnClickListener(new DisclaimerActivity$1(this));
            dialog.show();
        }

    }

    /**
     * Builds today's local date as a zero-padded yyyy-MM-dd string, parses it back and formats it
     * as MMM-dd-yyyy; e.g. month index 2 and day 7 give "03" and "07", so the result reads Mar-07
     * followed by the year.
     */
    private static String formatAcceptDate()
    {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        String monthString = null;
        String dayString = null;
        String dateString = null;
        if(mDay < 10)
            dayString = (new StringBuilder()).append("0").append(String.valueOf(mDay)).toString();
        else
            dayString = String.valueOf(mDay);
        // Calendar.MONTH starts at 0, so an index below 9 means a displayed month below 10, which
        // needs the leading zero.
        if(mMonth < 9)
            monthString = (new StringBuilder()).append("0").append(String.valueOf(mMonth + 1)).toString();
        else
            monthString = String.valueOf(mMonth + 1);
        dateString = (new StringBuilder()).append(mYear).append("-").append(monthString).append("-").append(dayString).toString();
        SimpleDateFormat networkFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        networkFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat fromServer = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Locale.ENGLISH keeps the month abbreviation in English whatever the device locale.
        SimpleDateFormat newFormat = new SimpleDateFormat("MMM-dd-yyyy", Locale.ENGLISH);
        String result = null;
        try
        {
            Date date = fromServer.parse(dateString);
            result = (new StringBuilder()).append("").append(newFormat.format(date)).toString();
        }
        catch(ParseException e)
        {
            e.printStackTrace();
        }
        // Returns null if parsing failed, and that null is then stored under acceptTerms.
        return result;
    }

    public void onResume()
    {
        super.onResume();
    }
}
