/*
 * Checks three SDK helpers: reading the channel extension from an APK's zip comment, showing a
 * toast that was requested on a worker thread, and looking up resource ids the test app lacks. The
 * apk helper writes a real one-entry zip to a temp file, so the reader parses actual archive
 * bytes.
 */
package com.ixbevan.common;

import com.ixbevan.SdkTestCase;
import com.ixbevan.pay.util.PayUtils;
import com.zenvoza.usdk.core.ContextProvider;
import com.zenvoza.usdk.ui.ResourceHelper;
import com.zenvoza.usdk.ui.ToastHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class HelpersTest extends SdkTestCase {

    @Test
    public void channelExtensionIsTheApkComment() throws Exception {
        assertEquals("ixid=7788", ApkChannelReader.readExtension(apk("ixid=7788").getPath()));
        // A zip written without a comment and a path that does not exist both give a string
        // starting with the error label, not an exception.
        assertTrue(ApkChannelReader.readExtension(apk(null).getPath()).startsWith(IxConstants.errorLabel));
        assertTrue(ApkChannelReader.readExtension("/no/such.apk").startsWith(IxConstants.errorLabel));
        // For the test app's own package the extension data is expected to be "default".
        assertEquals("default", PayUtils.getExtensionData(app));
    }

    @Test
    public void toastFromAnyThreadShowsOnTheMainLooper() throws Exception {
        ContextProvider.setContext(app);
        Thread worker = new Thread(() -> ToastHelper.showShortToast("关卡完成"));
        worker.start();
        worker.join();
        // The join proves the worker has finished, yet no toast exists: the helper only posts the
        // toast to the main looper, so the test has to wait for it.
        assertNull(ShadowToast.getLatestToast());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("关卡完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingResourceIdsAreZero() {
        ResourceHelper.setContext(app);
        // Neither name exists in the test app's resources, so both lookups are expected to give 0,
        // which Android never uses as a real resource id.
        assertEquals(0, ResourceHelper.IdRes.okButton);
        assertEquals(0, ResourceHelper.LayoutRes.dialogLayout);
    }

    private File apk(String comment) throws Exception {
        File file = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
            zip.closeEntry();
            // The comment goes into the archive's end record when the stream closes, so it must be
            // set inside the try; a null comment writes none.
            zip.setComment(comment);
        }
        return file;
    }
}
