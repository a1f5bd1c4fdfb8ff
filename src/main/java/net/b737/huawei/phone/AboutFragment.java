/*
 * Shows an About screen: a WebView with a local HTML page restyled for night or day, plus website
 * and contact texts that open a browser or compose an email. onCreateView first writes the stored
 * transaction detail to a log file in the app's external files folder. It then picks the HTML
 * source, reads it into htmlContent, rewrites its body tag for the current theme and loads it. A
 * contact tap later attaches that same log file to the email. applyTheme can re-skin the page and
 * the texts afterwards, but it relies on the views, colours and aboutUrl that onCreateView sets,
 * so it must run only after onCreateView.
 */
package net.b737.huawei.phone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;

import net.b737.huawei.R;
import net.b737.huawei.SubscriptionUtils;
import net.norronex.huawei.util.AppUtils;

import org.apache.commons.io.FileUtils;

/**
 * Registered as the click listener of the website text, the contact text and the contact button;
 * onClick acts only on the two text ids.
 */
@SuppressLint("SetJavaScriptEnabled") public final class AboutFragment extends Fragment implements View.OnClickListener {
    private SharedPreferences prefs;
    /**
     * Resolved once from colour resources near the end of onCreateView; until then they are 0
     * (transparent), so updateColors and applyTheme depend on onCreateView having run.
     */
    private int buttonBgNight, grayColor, whiteColor, ios7Color, lineNightColor, lineDayColor;
    private View aboutButtonLine;
    private AVLoadingIndicatorView loadingIndicator;
    private WebView webView;
    /**
     * Replaced in onCreateView by one of two about_CN.html locations; it is both the base URL
     * handed to the WebView and the source used to find the file or asset to read.
     */
    private String aboutUrl = "file:///android_asset/about.html";
    /**
     * Cached page text, already rewritten for the last theme applied; applyTheme treats an empty
     * value as "not read yet" and reads the source again.
     */
    private String htmlContent = "";
    private TextView websiteText;
    private TextView contactText;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview_about_phone, container, false);
        // The same "xreader" preferences are read again in onClick for the "expired" value.
        prefs = getActivity().getSharedPreferences("xreader", Context.MODE_PRIVATE);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        websiteText = (TextView) rootView.findViewById(R.id.tvWebsite);
        contactText = (TextView) rootView.findViewById(R.id.tvContact);
        websiteText.setOnClickListener(this);
        contactText.setOnClickListener(this);

        // Every theme check below treats 1 as night and any other value as day.
        int currentTheme = AppUtils.getThemeMode(getActivity());

        // The request is asynchronous; the log write below runs straight away without waiting for
        // the user's answer.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 111);

        try {
            File folder = new File(getActivity().getExternalFilesDir(null) + "/order");
            if (!folder.exists()) folder.mkdirs();

            // A child name with a leading slash still resolves inside folder, giving
            // order/purchase_infor.log, the same path onClick attaches.
            File file = new File(folder, "/purchase_infor.log");

            // Opening without append truncates the file, so it holds only the record from the
            // latest view creation.
            FileOutputStream stream = new FileOutputStream(file);
            PrintWriter writer = new PrintWriter(stream);
            // Even when no transaction detail is stored, the separator and label are written, so
            // after a successful write the file is never empty and onClick will attach it.
            writer.println("=======================\r\n" + "Purchase Infor:" + prefs.getString("transaction_detail", "") + "\n");
            writer.flush();
            writer.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
            prefs.getString("ActiveProductId", "");
            if (AppUtils.isXmlReady(getActivity())) {
                aboutUrl = "file:///" + getActivity().getFilesDir().getPath() + "/assets/about_CN.html";
            } else {
                aboutUrl = "file:///android_asset/about_CN.html";
            }

            webView = (WebView) rootView.findViewById(R.id.webView);
            webView.getSettings().setJavaScriptEnabled(true);
            // With initial scale 1, overview mode and wide viewport, the page opens zoomed out to
            // fit the screen width.
            webView.setInitialScale(1);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Hides the spinner on both success and failure, since a failed load also ends
                    // in onPageFinished.
                    loadingIndicator.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // If loading fails, the WebView shows the public website in place of the local
                    // page, unless the website itself failed.
                    if (!"http://www.aircraft-guide.example/".equals(failingUrl))
                        view.loadUrl("http://www.aircraft-guide.example/");

                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });


            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

            //============ Contact ========================================================
            Button contactBtn = (Button) rootView.findViewById(R.id.btnContact);
            contactBtn.setOnClickListener(this);

            //=========== Title ==========================================================
            TextView titleText = (TextView) rootView.findViewById(R.id.webview_title_text);
            titleText.setText("About");

            try {
                if (AppUtils.isXmlReady(getActivity())) {
                    File file = new File(aboutUrl.replace("file:///", ""));
                    if (!file.exists()) {
                        // A missing file is created empty, so the read below yields an empty
                        // string instead of throwing and the page shows blank.
                        file.createNewFile();
                    }
                    // Without a charset argument this read uses the platform default encoding.
                    htmlContent = FileUtils.readFileToString(file);
                } else {
                    // The asset name is the text after the last slash, for example about_CN.html.
                    InputStream stream = getActivity().getAssets().open(aboutUrl.substring(aboutUrl.lastIndexOf("/") + 1, aboutUrl.length()));
                    int size = stream.available();
                    byte[] buffer = new byte[size];
                    stream.read(buffer);
                    stream.close();
                    htmlContent = new String(buffer);
                }

                // Switch the page body between the night and day styles
                if (currentTheme == 1) {
                    // Night: a plain g-ptb-30 body gains the night class, otherwise a bare body
                    // tag is rewritten; a page with neither tag stays unchanged. Day only removes
                    // the night class.
                    if (htmlContent.contains("<body class=\"g-ptb-30\">")) {
                        htmlContent = htmlContent.replace("<body class=\"g-ptb-30\">", "<body class=\"mrg-bg-night g-ptb-30\">");
                    } else {
                        htmlContent = htmlContent.replace("<body>", "<body class=\"mrg-bg-night g-ptb-30\">");
                    }
                } else {
                    if (htmlContent.contains("<body class=\"mrg-bg-night g-ptb-30\">")) {
                        htmlContent = htmlContent.replace("<body class=\"mrg-bg-night g-ptb-30\">", "<body class=\"g-ptb-30\">");
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // The base URL lets relative links in the HTML resolve against the folder of the
            // chosen file. If the read failed, htmlContent keeps its previous value, which starts
            // out empty.
            webView.loadDataWithBaseURL(aboutUrl, htmlContent, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //============== Line ================================================================
        aboutButtonLine = rootView.findViewById(R.id.lineAboutButton);
        buttonBgNight = ContextCompat.getColor(getActivity(), R.color.about_button_bg_night);
        grayColor = ContextCompat.getColor(getActivity(), R.color.common_gray);
        whiteColor = ContextCompat.getColor(getActivity(), R.color.white);
        ios7Color = ContextCompat.getColor(getActivity(), R.color.ios7_color);
        lineDayColor = ContextCompat.getColor(getActivity(), R.color.ios7_line);
        lineNightColor = ContextCompat.getColor(getActivity(), R.color.white);

        // Sets the button and divider colours to match the page theme just applied.
        updateColors(currentTheme);
        return rootView;
    }

    /**
     * Rewrites the cached page in place, so switching works both ways: night turns g-ptb-30 into
     * mrg-bg-night g-ptb-30, and day turns it back. A page that began with a bare body tag comes
     * back as g-ptb-30, not bare. The cache is reread only when it is empty.
     */
    public final void applyTheme(int currentTheme) {
        if (TextUtils.isEmpty(htmlContent)) {
            try {
                if (AppUtils.isXmlReady(getActivity())) {
                    File file = new File(aboutUrl.replace("file:///", ""));
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    htmlContent = FileUtils.readFileToString(file);
                } else {
                    InputStream stream = getActivity().getAssets().open(aboutUrl.substring(aboutUrl.lastIndexOf("/") + 1, aboutUrl.length()));
                    int size = stream.available();
                    byte[] buffer = new byte[size];
                    stream.read(buffer);
                    stream.close();
                    htmlContent = new String(buffer);
                }

                if (currentTheme == 1) {
                    if (htmlContent.contains("<body class=\"g-ptb-30\">")) {
                        htmlContent = htmlContent.replace("<body class=\"g-ptb-30\">", "<body class=\"mrg-bg-night g-ptb-30\">");
                    } else {
                        htmlContent = htmlContent.replace("<body>", "<body class=\"mrg-bg-night g-ptb-30\">");
                    }
                } else {
                    if (htmlContent.contains("<body class=\"mrg-bg-night g-ptb-30\">")) {
                        htmlContent = htmlContent.replace("<body class=\"mrg-bg-night g-ptb-30\">", "<body class=\"g-ptb-30\">");
                    }
                }

                // The page is reloaded only when the WebView exists; the text colours below are
                // applied either way.
                if (webView != null) {
                    webView.loadDataWithBaseURL(aboutUrl, htmlContent, "text/html", "UTF-8", null);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            if (currentTheme == 1) {
                if (htmlContent.contains("<body class=\"g-ptb-30\">")) {
                    htmlContent = htmlContent.replace("<body class=\"g-ptb-30\">", "<body class=\"mrg-bg-night g-ptb-30\">");
                } else {
                    htmlContent = htmlContent.replace("<body>", "<body class=\"mrg-bg-night g-ptb-30\">");
                }
            } else {
                if (htmlContent.contains("<body class=\"mrg-bg-night g-ptb-30\">")) {
                    htmlContent = htmlContent.replace("<body class=\"mrg-bg-night g-ptb-30\">", "<body class=\"g-ptb-30\">");
                }
            }

            if (webView != null)
                webView.loadDataWithBaseURL(aboutUrl, htmlContent, "text/html", "UTF-8", null);
        }

        if (currentTheme == 1) {
            websiteText.setBackgroundColor(buttonBgNight);
            websiteText.setTextColor(whiteColor);
            aboutButtonLine.setBackgroundColor(lineNightColor);
        }

        updateColors(currentTheme);
    }

    /**
     * Night (1) gives both texts the night button background with white text and a white divider;
     * any other value gives a gray background, ios7 text and the day divider.
     */
    private void updateColors(int currentTheme) {
        if (currentTheme != 1) {
            websiteText.setBackgroundColor(grayColor);
            websiteText.setTextColor(ios7Color);

            contactText.setBackgroundColor(grayColor);
            contactText.setTextColor(ios7Color);
            aboutButtonLine.setBackgroundColor(lineDayColor);
        } else {
            websiteText.setBackgroundColor(buttonBgNight);
            websiteText.setTextColor(whiteColor);

            contactText.setBackgroundColor(buttonBgNight);
            contactText.setTextColor(whiteColor);
            aboutButtonLine.setBackgroundColor(lineNightColor);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void cancelAction(View v) {
    }

    public void contact(View v) {
    }

    /**
     * Ids other than the two texts fall through without action.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvContact: {
                String[] recipients = new String[]{"guide@aircraft-guide.example"};

                // The message/rfc822 type limits the chooser to email apps. SEND_MULTIPLE takes
                // its attachments as a list in EXTRA_STREAM.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                intent.setType("message/rfc822");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "B737 MRG - Question");

                StringBuilder body = new StringBuilder();

                try {
                    // If the package lookup fails, the App and Version lines are left out and the
                    // email is still built.
                    PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    body.append("App:  #B737MRG").append("\n");
                    body.append("Version: ").append(info.versionName).append("  (").append(info.versionCode).append(")").append("\n");
                } catch (PackageManager.NameNotFoundException ex) {
                    ex.printStackTrace();
                }

                body.append("Platform: Android ").append(Build.VERSION.RELEASE).append(" (").append(Build.MODEL).append(")").append("\n");

                // An empty value reports no subscription. Otherwise the value is passed to
                // SubscriptionUtils and, parsed as a long, formatted into the Expired or Valid
                // line.
                String expiredValue = prefs.getString("expired", "");

                if (expiredValue.equalsIgnoreCase("")) {
                    body.append("Subscription: none").append("\n");
                } else if (!SubscriptionUtils.isSubscriptionValid(expiredValue)) {
                    body.append("Subscription: Expired (").append(SubscriptionUtils.formatExpiry(Long.parseLong(expiredValue))).append(")").append("\n");
                } else {
                    body.append("Subscription: Valid (").append(SubscriptionUtils.formatExpiry(Long.parseLong(expiredValue))).append(")").append("\n");
                }

                // The body ends with two string resources after the device and subscription lines.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, body.append(getString(R.string.under_text)).append("\n").append(getString(R.string.user_message)).append("\n\n").toString());

                File file = new File(getActivity().getExternalFilesDir(null) + "/order/purchase_infor.log");
                // A mail app cannot read the app's own folder, so the file goes out as a
                // content:// URI of the app's FileProvider, readable through the grant below.
                Uri uri = FileProvider.getUriForFile(getActivity(), "net.b737.huawei.provider", file);

                ArrayList<Uri> uris = new ArrayList<>();
                // length() is 0 for a missing file as well as an empty one, so in both cases no
                // attachment is sent and EXTRA_STREAM is left off.
                if (file.length() != 0) {
                    uris.add(uri);
                }

                if (uris.size() > 0) {
                    intent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);
                }

                // Grants the receiving app read access to the content URI in EXTRA_STREAM.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Shows a toast instead of starting the intent when no installed app handles it.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Can not sent email", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tvWebsite: {

                Uri uri = Uri.parse("http://www.aircraft-guide.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);


                break;
            }
        }
    }
}
