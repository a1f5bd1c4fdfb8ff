/*
 * Runs the shared web view activity checks against the phone activity: opening it, then clicking
 * close.
 */
package net.b737.huawei.phone;

import net.b737.huawei.WebViewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewPhoneActivityTest {

    @Test
    public void showsUrlUnderTitleAndBackCloses() {
        WebViewActivityTest.clickClose(WebViewActivityTest.open(WebViewPhoneActivity.class));
    }
}
