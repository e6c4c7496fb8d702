/*
 * Prepares a signed-in app with MainActivity open and its start-up requests finished. Its helpers
 * then reach into that state: they walk the fragment tree, edit the cached current project, decode
 * QR bitmaps with ZXing and call the local API server with the project token. openMain() has to
 * run first, because tab() reads main and the other helpers rely on the project it caches.
 */
package com.brirolor.wirelesstalk;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.code.utils.GsonUtil;
import com.brirolor.global.bean.LicenseCode;
import com.brirolor.global.user.PeopleCache;
import com.brirolor.global.user.ProjectCache;
import com.brirolor.wirelesstalk.page.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.time.Instant;
import java.time.temporal.ChronoUnit;

import static org.robolectric.Shadows.shadowOf;

/** Signed in, MainActivity open and the home chain done (the stand-in refuses the licence). */
public abstract class ProjectTestBase extends AppTestBase {
    protected MainActivity main;

    protected void openMain() throws Exception {
        signIn();
        // Dropping the sign-in request means lastRequest() sees only what MainActivity sends.
        api.requests().clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity counts as ready once people data is cached, a licence-codes request has
        // been made and no shown dialog is still open.
        waitFor(() -> PeopleCache.get().getCurrentPeople() != null && lastRequest("licensecodes") != null
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Forgets activities launched during start-up so that tests see only the ones they cause.
        shadowOf(main).clearNextStartedActivities();
    }

    /** The main tab fragment of the class. */
    protected <T extends Fragment> T tab(Class<T> c) {
        // Tabs are child fragments of the first fragment in MainActivity's manager. The result is
        // null when no tab has the class.
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return c.cast(f);
            }
        }
        return null;
    }

    /** Gives the current project a licence code valid from/to the given hours from now (null: none). */
    protected static void licence(Integer from, Integer to) {
        // For example, from=-1 and to=1 give a code valid from one hour ago to one hour ahead,
        // which CheckAuthUtil accepts, while from=1 and to=2 give one not yet started.
        // Instant.toString is ISO-8601 ending in Z, a form ZonedDateTime.parse reads.
        LicenseCode code = from == null ? null : GsonUtil.getGson().fromJson("{effectiveTime:'" + Instant.now().plus(from, ChronoUnit.HOURS)
                + "',expirationTime:'" + Instant.now().plus(to, ChronoUnit.HOURS) + "'}", LicenseCode.class);
        ProjectCache.get().getCurrentProject().setLicenseCode(code);
    }

    protected static void clickRow(RecyclerView rcv, int position, int id) {
        rcv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    protected static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the QR image the dialog shows. */
    protected static String qrText(Dialog dialog, int imageId) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) dialog.findViewById(imageId)).getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with the width as stride, which is the layout
        // RGBLuminanceSource expects.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return qrText(b.getWidth(), b.getHeight(), px);
    }

    protected static String qrText(BufferedImage image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        // getRGB with scansize w yields the same row-major ARGB array as the Bitmap path.
        return qrText(w, h, image.getRGB(0, 0, w, h, null, 0, w));
    }

    private static String qrText(int w, int h, int[] px) throws Exception {
        // ZXing's decode throws when it finds no code, so an unreadable image fails the test
        // rather than returning null.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /** Calls the stand-in with the current project's token; returns its reply. */
    protected static JsonObject call(String method, String path, String json) throws Exception {
        // The path is appended to the mobile API root, and the request is authorised with the
        // current project's token, so a project must already be cached.
        return request(method, "/acs/mobileapi/" + path, ProjectCache.get().getCurrentProject().getProjectToken().getAccess_token(), json);
    }
}
