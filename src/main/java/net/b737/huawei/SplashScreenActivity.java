/*
 * Shows a splash layout chosen by device type, then after two seconds runs one task on the main
 * thread. On first launch only, that task deletes BOOK_01 to BOOK_05 under the app files directory
 * and resets download state in the "xreader" preferences. On every run it copies a fixed list of
 * asset folders into internal storage, skipping files already on disk, and then routes to the
 * welcome, disclaimer, or tablet or phone viewer screen based on the stored subscription expiry
 * and terms acceptance. onDestroy removes the pending task so it cannot start after the activity
 * is gone. ButterKnife binds rlContent, which onResume repaints for tablets according to
 * orientation.
 */
package net.b737.huawei;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import com.storage.DownloadStore;
import com.utils.AppInitializer;

import net.b737.huawei.phone.B737MRGViewerPhoneActivity;

public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Kept as a field so onDestroy can cancel it before it runs.
     */
    private Runnable launchTask;
    private Handler handler;
    private SharedPreferences prefs;
    /**
     * Decided once in onCreate; it picks both the splash layout and which viewer the task opens.
     */
    private boolean isTablet;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    private String filesDirPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        filesDirPath = getFilesDir().getPath() + "/xml/";

        isTablet = TabletChecker.isTablet(SplashScreenActivity.this);
        // Tablet and phone use different layouts; each must contain rlContent, or the binding
        // below throws.
        if (isTablet) {
            setContentView(R.layout.splash_screen);
        } else {
            setContentView(R.layout.splash_screen_phone);
        }
        // Binding must follow setContentView because it looks up rlContent in the inflated layout.
        ButterKnife.bind(SplashScreenActivity.this);

        AppInitializer.init(this);
        // Same "xreader" preference file that the notes and browser screens use.
        prefs = getSharedPreferences("xreader", MODE_PRIVATE);

        launchTask = new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences pref = prefs;
                    // A missing flag counts as first launch; it is set to false only after the old
                    // book folders are removed.
                    if (pref.getBoolean("app_first_launch", true)) {

                        // i runs from 1 to 5, giving BOOK_01 through BOOK_05; BOOK_00, which
                        // receives the copies below, is left alone.
                        for (int i = 1; i <= 5; i++) {
                            String strPath = getFilesDir().getPath() + "/BOOK_0" + i;
                            File fileDir = new File(strPath);

                            if (fileDir.exists()) {
                                deleteFiles(strPath);
                            }
                        }

                        // Hands DownloadStore an empty list under downloadedEdition before the
                        // first-launch flag is cleared.
                        new DownloadStore(SplashScreenActivity.this).put("downloadedEdition", new ArrayList<String>());
                        pref.edit().putBoolean("app_first_launch", false).apply();
                        // Each write opens its own editor and applies asynchronously; all six
                        // download keys get the same value.
                        pref.edit().putInt("downloadAssets", 100).apply();
                        pref.edit().putInt("downloadBook01", 100).apply();
                        pref.edit().putInt("downloadBook02", 100).apply();
                        pref.edit().putInt("downloadBook03", 100).apply();
                        pref.edit().putInt("downloadBook04", 100).apply();
                        pref.edit().putInt("downloadBook05", 100).apply();
                    }

                    //CÓPIA arquivos da pasta images do MRD na pasta BOOK_00
                    String folder_main = "images";
                    // Relative to the files directory, so an asset images/a.png is written to
                    // <filesDir>/BOOK_00/assets/images/a.png.
                    String fileName = "BOOK_00/assets/images";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager = getAssets();
                    String[] files = null;
                    // If listing fails, files stays null and the for-each throws; the outer catch
                    // takes it, so every later block is skipped, though routing below still runs.
                    try {
                        files = assetManager.list(folder_main);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    for (String filename : files) {
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            // mkdirs builds BOOK_00/assets/images with its parents on the first
                            // entry; later entries find it present.
                            String strPath = getFilesDir().getPath() + "/" + fileName;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file = new File(strPath + "/" + filename);
                            // Existing files are never overwritten, so running this again copies
                            // only entries not yet on disk.
                            if (file.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in = assetManager.open(folder_main + "/" + filename);
                                // The source path joins the asset folder and the entry name, for
                                // example images/a.png.
                                out = new FileOutputStream(strPath + "/" + filename);
                                copyStream(in, out);
                                // Any exception in this try, such as an entry that cannot be
                                // opened as a file, is logged and the loop moves on to the next
                                // entry.
                                in.close();
                                in = null;
                                out.flush();
                                out.close();
                                out = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta images/covers do MRD na pasta BOOK_00
                    String folder_main2 = "images/covers";
                    // list returns names only and nested folders are not walked, so each subfolder
                    // has its own block; covers/x.jpg ends up at
                    // <filesDir>/BOOK_00/assets/images/covers/x.jpg.
                    String fileName2 = "BOOK_00/assets/images/covers";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager2 = getAssets();
                    String[] files2 = null;
                    try {
                        files2 = assetManager2.list(folder_main2);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    // Same pattern as the block above: list the folder, create the target once,
                    // skip existing files and copy the rest.
                    for (String filename2 : files2) {
                        InputStream in2 = null;
                        OutputStream out2 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName2;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file2 = new File(strPath + "/" + filename2);
                            // The skip is logged at error level with the same message in every
                            // block.
                            if (file2.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in2 = assetManager2.open(folder_main2 + "/" + filename2);
                                out2 = new FileOutputStream(strPath + "/" + filename2);
                                copyStream(in2, out2);
                                // Input is closed before output is flushed and closed, and both
                                // references are cleared afterwards.
                                in2.close();
                                in2 = null;
                                out2.flush();
                                out2.close();
                                out2 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta images/help do MRD na pasta BOOK_00
                    String folder_main3 = "images/help";
                    // Files land under BOOK_00/assets/images/help, mirroring the asset path.
                    String fileName3 = "BOOK_00/assets/images/help";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager3 = getAssets();
                    String[] files3 = null;
                    try {
                        files3 = assetManager3.list(folder_main3);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    // An empty array from list skips this loop entirely and copies nothing.
                    for (String filename3 : files3) {
                        InputStream in3 = null;
                        OutputStream out3 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName3;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file3 = new File(strPath + "/" + filename3);
                            if (file3.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in3 = assetManager3.open(folder_main3 + "/" + filename3);
                                out3 = new FileOutputStream(strPath + "/" + filename3);
                                // copyStream moves the bytes and leaves closing both streams to
                                // this block.
                                copyStream(in3, out3);
                                in3.close();
                                in3 = null;
                                out3.flush();
                                out3.close();
                                out3 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta images/lights do MRD na pasta BOOK_00
                    String folder_main4 = "images/lights";
                    // Destination mirrors the asset path under BOOK_00/assets, here images/lights.
                    String fileName4 = "BOOK_00/assets/images/lights";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager4 = getAssets();
                    String[] files4 = null;
                    try {
                        files4 = assetManager4.list(folder_main4);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    for (String filename4 : files4) {
                        InputStream in4 = null;
                        OutputStream out4 = null;
                        try {
                            // strPath is rebuilt for each entry from getFilesDir and names the
                            // same directory every time.
                            String strPath = getFilesDir().getPath() + "/" + fileName4;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file4 = new File(strPath + "/" + filename4);
                            // Presence is checked by name only; size and content are not compared.
                            if (file4.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in4 = assetManager4.open(folder_main4 + "/" + filename4);
                                out4 = new FileOutputStream(strPath + "/" + filename4);
                                copyStream(in4, out4);
                                in4.close();
                                in4 = null;
                                out4.flush();
                                out4.close();
                                out4 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta images/global do MRD na pasta BOOK_00
                    String folder_main5 = "images/global";
                    // Last of the image subfolders; with the blocks above it fills
                    // BOOK_00/assets/images and its four subfolders.
                    String fileName5 = "BOOK_00/assets/images/global";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager5 = getAssets();
                    String[] files5 = null;
                    try {
                        files5 = assetManager5.list(folder_main5);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    // Entries are handled one at a time, and a failure on one does not stop the
                    // rest.
                    for (String filename5 : files5) {
                        InputStream in5 = null;
                        OutputStream out5 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName5;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file5 = new File(strPath + "/" + filename5);
                            if (file5.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in5 = assetManager5.open(folder_main5 + "/" + filename5);
                                // Opening the output creates the file, since the existence check
                                // above found none.
                                out5 = new FileOutputStream(strPath + "/" + filename5);
                                copyStream(in5, out5);
                                in5.close();
                                in5 = null;
                                out5.flush();
                                out5.close();
                                out5 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta css do MRD na pasta BOOK_00
                    String folder_main1 = "css";
                    // css sits beside images, so css/main.css goes to
                    // <filesDir>/BOOK_00/assets/css/main.css.
                    String fileName1 = "BOOK_00/assets/css";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager1 = getAssets();
                    String[] files1 = null;
                    try {
                        files1 = assetManager1.list(folder_main1);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    // Same list, skip and copy loop as the image blocks.
                    for (String filename1 : files1) {
                        InputStream in1 = null;
                        OutputStream out1 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName1;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file1 = new File(strPath + "/" + filename1);
                            // Files already copied on an earlier launch are left as they are.
                            if (file1.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in1 = assetManager1.open(folder_main1 + "/" + filename1);
                                out1 = new FileOutputStream(strPath + "/" + filename1);
                                copyStream(in1, out1);
                                in1.close();
                                in1 = null;
                                out1.flush();
                                out1.close();
                                out1 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta icons do MRD na pasta BOOK_00
                    String folder_main6 = "icons";
                    // Copied to <filesDir>/BOOK_00/assets/icons, one file per asset entry.
                    String fileName6 = "BOOK_00/assets/icons";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager6 = getAssets();
                    String[] files6 = null;
                    try {
                        files6 = assetManager6.list(folder_main6);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    // A failure to list icons leaves files6 null, which ends the whole copy
                    // sequence at this loop through the outer catch.
                    for (String filename6 : files6) {
                        InputStream in6 = null;
                        OutputStream out6 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName6;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file6 = new File(strPath + "/" + filename6);
                            if (file6.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in6 = assetManager6.open(folder_main6 + "/" + filename6);
                                out6 = new FileOutputStream(strPath + "/" + filename6);
                                copyStream(in6, out6);
                                in6.close();
                                in6 = null;
                                out6.flush();
                                out6.close();
                                out6 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta vendor/bootstrap do MRD na pasta BOOK_00
                    String folder_main7 = "vendor/bootstrap";
                    // vendor/bootstrap keeps its two-level path under BOOK_00/assets.
                    String fileName7 = "BOOK_00/assets/vendor/bootstrap";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager7 = getAssets();
                    String[] files7 = null;
                    try {
                        files7 = assetManager7.list(folder_main7);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    for (String filename7 : files7) {
                        InputStream in7 = null;
                        OutputStream out7 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName7;
                            File fileDir = new File(strPath);
                            // The vendor directory and its bootstrap child are created together by
                            // mkdirs on the first entry.
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file7 = new File(strPath + "/" + filename7);
                            if (file7.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in7 = assetManager7.open(folder_main7 + "/" + filename7);
                                out7 = new FileOutputStream(strPath + "/" + filename7);
                                // Any file type is copied byte for byte, so scripts and
                                // stylesheets arrive unchanged.
                                copyStream(in7, out7);
                                in7.close();
                                in7 = null;
                                out7.flush();
                                out7.close();
                                out7 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta vendor/font-awesome/css do MRD na pasta BOOK_00
                    String folder_main8 = "vendor/font-awesome/css";
                    // Only the css level of vendor/font-awesome is copied here; its sibling
                    // folders each get their own block below.
                    String fileName8 = "BOOK_00/assets/vendor/font-awesome/css";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager8 = getAssets();
                    String[] files8 = null;
                    try {
                        files8 = assetManager8.list(folder_main8);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    for (String filename8 : files8) {
                        InputStream in8 = null;
                        OutputStream out8 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName8;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file8 = new File(strPath + "/" + filename8);
                            // An entry already on disk is skipped before any stream is opened.
                            if (file8.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in8 = assetManager8.open(folder_main8 + "/" + filename8);
                                out8 = new FileOutputStream(strPath + "/" + filename8);
                                copyStream(in8, out8);
                                in8.close();
                                in8 = null;
                                out8.flush();
                                out8.close();
                                out8 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta vendor/font-awesome/fonts do MRD na pasta BOOK_00
                    String folder_main9 = "vendor/font-awesome/fonts";
                    // Font files are binary; the byte-for-byte copy writes them unchanged.
                    String fileName9 = "BOOK_00/assets/vendor/font-awesome/fonts";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager9 = getAssets();
                    String[] files9 = null;
                    try {
                        files9 = assetManager9.list(folder_main9);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    // Same loop shape: per-entry try, so one unreadable font does not stop the
                    // others.
                    for (String filename9 : files9) {
                        InputStream in9 = null;
                        OutputStream out9 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName9;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file9 = new File(strPath + "/" + filename9);
                            if (file9.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in9 = assetManager9.open(folder_main9 + "/" + filename9);
                                out9 = new FileOutputStream(strPath + "/" + filename9);
                                copyStream(in9, out9);
                                in9.close();
                                in9 = null;
                                out9.flush();
                                out9.close();
                                out9 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta vendor/font-awesome/less do MRD na pasta BOOK_00
                    String folder_main10 = "vendor/font-awesome/less";
                    // Mirrors vendor/font-awesome/less under BOOK_00/assets.
                    String fileName10 = "BOOK_00/assets/vendor/font-awesome/less";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager10 = getAssets();
                    String[] files10 = null;
                    try {
                        files10 = assetManager10.list(folder_main10);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    // An empty listing makes this loop a no-op.
                    for (String filename10 : files10) {
                        InputStream in10 = null;
                        OutputStream out10 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName10;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file10 = new File(strPath + "/" + filename10);
                            if (file10.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in10 = assetManager10.open(folder_main10 + "/" + filename10);
                                out10 = new FileOutputStream(strPath + "/" + filename10);
                                copyStream(in10, out10);
                                in10.close();
                                in10 = null;
                                out10.flush();
                                out10.close();
                                out10 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta vendor/font-awesome/scss do MRD na pasta BOOK_00
                    String folder_main11 = "vendor/font-awesome/scss";
                    // Mirrors vendor/font-awesome/scss under BOOK_00/assets.
                    String fileName11 = "BOOK_00/assets/vendor/font-awesome/scss";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager11 = getAssets();
                    String[] files11 = null;
                    try {
                        files11 = assetManager11.list(folder_main11);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    for (String filename11 : files11) {
                        InputStream in11 = null;
                        OutputStream out11 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName11;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file11 = new File(strPath + "/" + filename11);
                            // Presence by name only, as in the other blocks.
                            if (file11.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in11 = assetManager11.open(folder_main11 + "/" + filename11);
                                out11 = new FileOutputStream(strPath + "/" + filename11);
                                copyStream(in11, out11);
                                in11.close();
                                in11 = null;
                                out11.flush();
                                out11.close();
                                out11 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta vendor/unify do MRD na pasta BOOK_00
                    String folder_main12 = "vendor/unify";
                    // vendor/unify goes to <filesDir>/BOOK_00/assets/vendor/unify.
                    String fileName12 = "BOOK_00/assets/vendor/unify";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager12 = getAssets();
                    String[] files12 = null;
                    try {
                        files12 = assetManager12.list(folder_main12);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    for (String filename12 : files12) {
                        InputStream in12 = null;
                        OutputStream out12 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName12;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file12 = new File(strPath + "/" + filename12);
                            if (file12.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in12 = assetManager12.open(folder_main12 + "/" + filename12);
                                out12 = new FileOutputStream(strPath + "/" + filename12);
                                // copyStream reads until end of stream, so each file is copied
                                // whole regardless of its size.
                                copyStream(in12, out12);
                                in12.close();
                                in12 = null;
                                out12.flush();
                                out12.close();
                                out12 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta vendor/jquery do MRD na pasta BOOK_00
                    String folder_main13 = "vendor/jquery";
                    // vendor/jquery goes to <filesDir>/BOOK_00/assets/vendor/jquery.
                    String fileName13 = "BOOK_00/assets/vendor/jquery";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager13 = getAssets();
                    String[] files13 = null;
                    try {
                        files13 = assetManager13.list(folder_main13);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    for (String filename13 : files13) {
                        InputStream in13 = null;
                        OutputStream out13 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName13;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file13 = new File(strPath + "/" + filename13);
                            if (file13.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in13 = assetManager13.open(folder_main13 + "/" + filename13);
                                out13 = new FileOutputStream(strPath + "/" + filename13);
                                copyStream(in13, out13);
                                in13.close();
                                in13 = null;
                                out13.flush();
                                out13.close();
                                out13 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta vendor/popper do MRD na pasta BOOK_00
                    String folder_main14 = "vendor/popper";
                    // vendor/popper goes to <filesDir>/BOOK_00/assets/vendor/popper.
                    String fileName14 = "BOOK_00/assets/vendor/popper";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager14 = getAssets();
                    String[] files14 = null;
                    try {
                        files14 = assetManager14.list(folder_main14);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    // Last of the vendor blocks; same list, skip and copy loop.
                    for (String filename14 : files14) {
                        InputStream in14 = null;
                        OutputStream out14 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName14;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file14 = new File(strPath + "/" + filename14);
                            if (file14.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in14 = assetManager14.open(folder_main14 + "/" + filename14);
                                out14 = new FileOutputStream(strPath + "/" + filename14);
                                copyStream(in14, out14);
                                in14.close();
                                in14 = null;
                                out14.flush();
                                out14.close();
                                out14 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta xml do MRD na pasta xml
                    String folder_main15 = "xml";
                    // Unlike the others this goes to <filesDir>/xml, the same directory whose path
                    // onCreate keeps in filesDirPath.
                    String fileName15 = "xml";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager15 = getAssets();
                    String[] files15 = null;
                    try {
                        files15 = assetManager15.list(folder_main15);
                    } catch (IOException e) {
                        Log.e("tag", e.getMessage());
                    }
                    for (String filename15 : files15) {
                        InputStream in15 = null;
                        OutputStream out15 = null;
                        try {
                            String strPath = getFilesDir().getPath() + "/" + fileName15;
                            File fileDir = new File(strPath);
                            if (!fileDir.exists()) {
                                fileDir.mkdirs();
                            }

                            File file15 = new File(strPath + "/" + filename15);
                            // An xml file already on disk is kept even if the packaged asset
                            // differs.
                            if (file15.exists()) {
                                Log.e("tag", "Copy Free files -- Already Exist");
                                continue;
                            } else {
                                in15 = assetManager15.open(folder_main15 + "/" + filename15);
                                out15 = new FileOutputStream(strPath + "/" + filename15);
                                copyStream(in15, out15);
                                in15.close();
                                in15 = null;
                                out15.flush();
                                out15.close();
                                out15 = null;
                            }
                        } catch (Exception e) {
                            Log.e("tag", e.getMessage());
                        }
                    }

                    //CÓPIA arquivos da pasta Files MRD na pasta BOOK_00
                    String folder_main16 = "Files MRD";
                    // Entries land directly in <filesDir>/BOOK_00 rather than under its assets
                    // folder.
                    String fileName16 = "BOOK_00";
                    System.out.println("Copy free file into memory...");
                    AssetManager assetManager16 = getAssets();
                    String[] files16 = null;
                    try {
                    	files16 = assetManager16.list(folder_main16);
                    } catch (IOException e) {
                    	Log.e("tag", e.getMessage());
                    }
                    for (String filename16 : files16) {
                    	InputStream in16 = null;
                    	OutputStream out16 = null;
                    	try {
                    		String strPath = getFilesDir().getPath() + "/" + fileName16;
                    		File fileDir = new File(strPath);
                    		if (!fileDir.exists()) {
                    			fileDir.mkdirs();
                    		}
              
                    		File file16 = new File(strPath + "/" + filename16);
                    		if (file16.exists()) {
                    			Log.e("tag", "Copy Free files -- Already Exist");
                    			continue;
                    		} else {
                    			// The asset path includes the folder name with its space, for
                    			// example "Files MRD/name".
                    			in16 = assetManager16.open(folder_main16 + "/" + filename16);
                    			out16 = new FileOutputStream(strPath + "/" + filename16);
                    			copyStream(in16, out16);
                    			in16.close();
                    			in16 = null;
                    			out16.flush();
                    			out16.close();
                    			out16 = null;
                    		}
                    	} catch (Exception e) {
                    		Log.e("tag", e.getMessage());
                    	}
                    }
                }
                
                 catch (Exception e) {
                    // A failure anywhere in the first-launch or copy steps is printed here, and
                    // routing below still runs.
                    e.printStackTrace();
                }
                try {
                    // The subscription check comes first, so an invalid value stored under
                    // "expired" sends the user to WelcomeActivity before terms are considered.
                    if (!SubscriptionUtils.isSubscriptionValid(prefs.getString("expired", ""))) {
                        startActivity(new Intent(SplashScreenActivity.this, WelcomeActivity.class));
                        finish();
                    } else if (TextUtils.isEmpty(prefs.getString("acceptTerms", ""))) {
                        // Terms count as accepted only when the "acceptTerms" entry is non-empty.
                        Intent intent = new Intent(SplashScreenActivity.this, DisclaimerActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // With a valid subscription and accepted terms, the isTablet value from
                        // onCreate picks the viewer.
                        if (isTablet) {
                            Intent intent = new Intent(SplashScreenActivity.this, B737MRGViewerActivity.class);
                            startActivity(intent);
                            finish();
                            // Zero animation resources after finish switch to the viewer without a
                            // transition.
                            overridePendingTransition(0, 0);
                        } else {
                            Intent intent = new Intent(SplashScreenActivity.this, B737MRGViewerPhoneActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            // Handler() binds to the looper of the calling thread, here the main thread, so
            // launchTask with all its copying runs on the UI thread.
            handler = new Handler();
            /* postDelayed(Runnable, long) method will execute runnable with
            specified number of millisecond duration. */
            handler.postDelayed(launchTask, 2000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // Only tablets switch background by orientation; phones keep whatever background their
        // layout defines.
        if (TabletChecker.isTablet(this)) {
            Configuration config = getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                rlContent.setBackgroundResource(R.drawable.splash_tablet);
            } else {
                rlContent.setBackgroundResource(R.drawable.splash);
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the delayed task, so leaving within two seconds skips both copying and
        // navigation.
        handler.removeCallbacks(launchTask);
    }


    /**
     * Deletes a folder tree by running rm -r; Runtime.exec splits the command string on
     * whitespace, so the path must contain no spaces.
     */
    public static void deleteFiles(String path) {

        File file = new File(path);
        if (file.exists()) {
            String deleteCmd = "rm -r " + path;
            Runtime runtime = Runtime.getRuntime();
            try {
                Process process = runtime.exec(deleteCmd);
                // Waits for rm to exit so the deletion has finished before the caller continues;
                // errors are only logged.
                process.waitFor();
                process.destroy();
            } catch (IOException | InterruptedException e) {
                Log.d("", "deleteFiles: " + e);
            }
        }
    }


    /**
     * Copies until read returns -1 and writes only the bytes read, so a 2500-byte file goes out as
     * 1024, 1024 and 452; neither stream is closed here.
     */
    private static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

}
