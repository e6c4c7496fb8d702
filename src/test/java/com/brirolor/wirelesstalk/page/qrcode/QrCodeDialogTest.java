/*
 * Opens the main screen, taps the QR code entry and follows the dialog from the POST that creates
 * a person code through to saving its image. The code text is read from the dialog's image and
 * looked for among the codes that GET qrcodes returns. Saving is captured by registering an output
 * stream on the MediaStore row URI that the shadow content resolver hands out. The JPEG written
 * there is decoded again and must hold the same text.
 */
package com.brirolor.wirelesstalk.page.qrcode;

import android.app.Dialog;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.brirolor.wirelesstalk.ProjectTestBase;
import com.brirolor.wirelesstalk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QrCodeDialogTest extends ProjectTestBase {

    @Test
    public void myQrCodeShowsCodeAndSavesToGallery() throws Exception {
        openMain();
        main.findViewById(R.id.vgQrcode).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QrCodeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("POST", lastRequest("qrcodes/person")[0]);
        String text = qrText(dialog, R.id.imvQrCode);
        // substring(6) drops the six-character prefix checked first, and the rest must appear as a
        // codeId. The assertion message is the text read from the image.
        assertTrue(text, text.startsWith("tc.qr:") && call("GET", "qrcodes", null).toString().contains("\"codeId\":\"" + text.substring(6) + "\""));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        // The first insert into the shadow resolver yields the row ending in 1, and the stream
        // registered for that URI collects the bytes written.
        resolver.registerOutputStream(uri.buildUpon().appendPath("1").build(), saved);
        dialog.findViewById(R.id.btnDownload).performClick();
        // The main looper stays still until the view has been drawn off the main thread and the
        // encoding has begun, so that no main-thread work runs on the view during the drawing.
        for (long end = System.currentTimeMillis() + 15000; saved.size() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        waitToast(main.getString(R.string.download_success));
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(uri, insert.getUri());
        ContentValues v = insert.getContentValues();
        assertEquals("image/jpeg", v.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals("Pictures", v.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The display name must be img_qrcode_, digits and .jpg.
        assertTrue(v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("img_qrcode_\\d+\\.jpg"));
        assertEquals(text, qrText(ImageIO.read(new ByteArrayInputStream(saved.toByteArray()))));
    }
}
