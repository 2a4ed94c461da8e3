/*
 * Covers the inquiry form, the contact and about screens, and the drawer's actions. The inquiry
 * test registers MediaStoreProvider under the media store authority, so the image picker finds two
 * small PNG files written to the app's files directory. The picker's result is then handed back to
 * InquiryActivity by hand, and the data the test server recorded is inspected. The contact and
 * about tests store JSON in the "PRIBERIA_CONTACT" preferences and stop the Volley queue so that
 * only the cached copy can show. They then restart the queue and wait for the server's data to
 * replace it. WhatsApp is simulated by installing a package named com.whatsapp in the shadow
 * package manager.
 */
package com.priberia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.priberia.app.Activities.AboutUsActivity;
import com.priberia.app.Activities.ContactUsActivity;
import com.priberia.app.Activities.InquiryActivity;
import com.priberia.app.Activities.LoginActivity;
import com.priberia.app.Activities.MainActivity;
import com.priberia.app.Activities.ProductListActivity;
import com.priberia.app.Commons.Constants;
import com.priberia.app.Commons.MyApplication;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Controller.UserController;
import com.priberia.app.Fragments.FragmentDrawer;
import com.priberia.app.imagepicker.ui.imagepicker.ImagePickerActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Send inquiry, contact us, about us and the drawer's actions. */
public class InquiryAndInfoTest extends AppTestSupport {
    /**
     * Robolectric's application context, used for the cart, preferences, the package manager and
     * the files directory.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final CatalogueController controller = new CatalogueController();

    /**
     * Prefilled, checked form; two images picked from the media store, one removed; the
     * inquiry posts the products and the image left as base64, and OK empties the cart for Main.
     */
    @Test
    public void inquiryWithPickedImages() throws Exception {
        // The provider reads this static list on every query, so it must be set before the picker
        // asks for images.
        MediaStoreProvider.images = List.of(png("a.png"), png("b.png"));
        // Registered under MediaStore.AUTHORITY, so media store queries made during the test reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Granting the image permission up front keeps the picker from stopping to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = home();
        // One cart row (Gold Ring, quantity 2) gives the inquiry exactly one product to post.
        controller.addToCart(app, controller.getProduct(app, "1"), 2);
        main.findViewById(R.id.iv_cart).performClick();
        Activity cart = start(nextStarted(main));
        cart.findViewById(R.id.btn_inquiry).performClick();
        InquiryActivity inquiry = start(nextStarted(cart));
        // The form arrives prefilled. These values must match the user the test setup stored.
        assertEquals("Test User", text(inquiry, R.id.et_name));
        assertEquals("test@example.com", text(inquiry, R.id.et_email));
        assertEquals("9876543210", text(inquiry, R.id.et_mobile_no));

        // A five-digit number must be refused before anything is sent.
        fill(inquiry, R.id.et_mobile_no, "98765");
        // The latest dialog is captured before the submit. assertSame then proves no new dialog,
        // such as a progress one, was shown by a post.
        Dialog shown = ShadowDialog.getLatestDialog();
        inquiry.findViewById(R.id.tv_inquiry).performClick();
        assertEquals(View.VISIBLE, inquiry.findViewById(R.id.tv_error_mobile_no).getVisibility());
        assertEquals("Enter valid mobile number", text(inquiry, R.id.tv_error_mobile_no));
        assertSame("nothing is posted", shown, ShadowDialog.getLatestDialog());
        fill(inquiry, R.id.et_mobile_no, "9876543210");

        // The picker is started for a result. The captured intent is started by hand to get the
        // picker activity.
        inquiry.findViewById(R.id.tv_add_image).performClick();
        IntentForResult pick = shadowOf(inquiry).getNextStartedActivityForResult();
        ImagePickerActivity picker = start(pick.intent);
        RecyclerView list = picker.findViewById(R.id.imagepicker_list);
        assertEquals("Album", text(picker, R.id.imagepicker_title));
        // Every provider row has the bucket "Camera", so the picker offers that single album.
        assertEquals(List.of("Camera"), texts(list, R.id.imagepicker_name));
        // The first click opens the Camera album. The same list then shows its images, and rows 0
        // and 1 select both files.
        row(list, 0).performClick();
        row(list, 0).performClick();
        row(list, 1).performClick();
        picker.findViewById(R.id.imagepicker_done).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are passed back to the inquiry as if the system
        // returned them.
        shadowOf(inquiry).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        RecyclerView grid = inquiry.findViewById(R.id.rv_images);
        // Two thumbnails arrive. Cancelling the first leaves one image to attach.
        assertEquals(2, grid.getAdapter().getItemCount());
        row(grid, 0).findViewById(R.id.tv_cancel).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());

        inquiry.findViewById(R.id.tv_inquiry).performClick();
        // Sending is asynchronous, so the test waits for the success message instead of checking
        // at once.
        waitFor(() -> Utils.msgDialog.isShowing()
                && messageText().equals("Enquiry sent successfully"));
        // The first enquiry the test server received is checked for user id "1", one product and
        // one non-empty base64 image.
        Map<String, String> sent = server.getEnquiries().get(0);
        assertEquals("1", sent.get("user_id"));
        assertEquals(1, new JSONArray(sent.get("products")).length());
        JSONArray pics = new JSONArray(sent.get("attach_pic"));
        assertEquals(1, pics.length());
        assertTrue(Base64.decode(pics.getJSONObject(0).getString("image"), Base64.DEFAULT).length > 0);
        // The cart is not emptied until the success message's OK is pressed.
        assertEquals(1, controller.getCartProduct(app).size());

        Utils.btnYes.performClick();
        // OK empties the cart and starts MainActivity.
        assertEquals(0, controller.getCartProduct(app).size());
        assertEquals(MainActivity.class.getName(), nextStarted(inquiry).getComponent().getClassName());
    }

    /** Cached contact rows at once, then the server's in two columns; the WhatsApp row. */
    @Test
    public void contactUsCachedThenFresh() {
        // Cached JSON with an old address and one old number, as left by an earlier visit.
        cacheContact("{\"Contact_Data\":{\"address\":\"Old address\",\"mobile\":[{\"mobile_key\":\"Old: 5550000000\"}]}}");
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        // Stopping the queue keeps the server's reply away, so the first asserts can only see the
        // cached data.
        queue.stop();
        ContactUsActivity contact = start(new Intent(app, ContactUsActivity.class));
        RecyclerView rv = contact.findViewById(R.id.rv_contact_no);
        assertEquals("Old address", text(contact, R.id.tv_address));
        assertEquals(List.of("Old: 5550000000"), texts(rv, R.id.tv_mobile_no));
        queue.start();
        // After the queue restarts, the test waits until the address changes from the cached one.
        waitFor(() -> !text(contact, R.id.tv_address).equals("Old address"));
        assertEquals("12 Example Street, Market Road, Mumbai 400001", text(contact, R.id.tv_address));
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // The server's three numbers replace the cached one, shown in two columns.
        assertEquals(List.of("Sales: 5550100001", "WhatsApp: 5550100002", "Support: 5550100003"), texts(rv, R.id.tv_mobile_no));

        // A plain number row starts nothing.
        row(rv, 0).performClick();
        assertNull(shadowOf(contact).getNextStartedActivity());
        // The WhatsApp row without the app installed only shows a toast.
        row(rv, 1).performClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(contact).getNextStartedActivity());
        installWhatsApp();
        row(rv, 1).performClick();
        Intent chat = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The part after "WhatsApp: " is appended to the chat link after "+91 ".
        assertEquals("https://api.whatsapp.com/send?phone=+91 5550100002", chat.getDataString());
        // Worked example through the same handler: "WhatsApp: 09876543210" loses its leading 0 and
        // becomes "+91 9876543210".
        contact.onRowClicked("WhatsApp: 09876543210");
        assertEquals("https://api.whatsapp.com/send?phone=+91 9876543210", shadowOf(contact).getNextStartedActivity().getDataString());
    }

    /** The cached about-us HTML at once, then the server's, in the web view. */
    @Test
    public void aboutUsCachedThenFresh() {
        // Only the about-us HTML is cached here. The web view gets it wrapped in body tags.
        cacheContact("{\"Contact_Data\":{\"aboutus_description\":\"<p>Old story</p>\"}}");
        RequestQueue queue = MyApplication.getInstance().getRequestQueue();
        // With the queue stopped, the first load can only come from the cache.
        queue.stop();
        AboutUsActivity about = start(new Intent(app, AboutUsActivity.class));
        WebView web = about.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body><p>Old story</p></body>"));
        queue.start();
        // The server's HTML replaces the cached copy once the queue runs again.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("family jewellery house"));
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
    }

    /** All products, sync, about, contact, WhatsApp, the two links, and logout after asking. */
    @Test
    public void drawerActions() {
        MainActivity main = home();
        View drawer = fragment(main, FragmentDrawer.class).getView();
        // Each tap helper returns the intent the drawer item started, so only its target or data
        // is checked.
        assertEquals(ProductListActivity.class.getName(), tap(main, drawer, R.id.rl_all_products).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), tap(main, drawer, R.id.rl_about_us).getComponent().getClassName());
        assertEquals(ContactUsActivity.class.getName(), tap(main, drawer, R.id.rl_contact_us).getComponent().getClassName());
        assertEquals("http://www.developer-one.example/", tap(main, drawer, R.id.ll_link).getDataString());
        assertEquals("http://www.developer-two.example", tap(main, drawer, R.id.tv_open_link).getDataString());
        // Without the package installed, the WhatsApp item shows a toast instead of starting
        // anything.
        drawer.findViewById(R.id.rl_whatsapp_us).performClick();
        assertEquals("Whatsapp app not installed in your phone", ShadowToast.getTextOfLatestToast());
        installWhatsApp();
        assertEquals("https://api.whatsapp.com/send?phone=+91 5550100000", tap(main, drawer, R.id.rl_whatsapp_us).getDataString());

        // Deleting every product makes the count of 8 reachable only through the sync.
        app.getContentResolver().delete(Constants.CONTENT_PRODUCTS, null, null);
        drawer.findViewById(R.id.rl_sync).performClick();
        waitFor(() -> controller.getProductCount(app) == 8);

        drawer.findViewById(R.id.rl_logout).performClick();
        // Declining the logout question keeps user id "1".
        Utils.btnNo.performClick();
        assertEquals("1", new UserController().getUserId(app));
        drawer.findViewById(R.id.rl_logout).performClick();
        // Confirming clears the user id to "" and starts LoginActivity. Main is finished.
        Utils.btnYes.performClick();
        assertEquals("", new UserController().getUserId(app));
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static Intent tap(Activity activity, View parent, int id) {
        // Clicks the view with this id and returns the intent the activity started.
        parent.findViewById(id).performClick();
        return nextStarted(activity);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** Contact data as an earlier visit left it in the app's cache. */
    private void cacheContact(String json) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the cache exists before the
        // activity starts.
        app.getSharedPreferences("PRIBERIA_CONTACT", 0).edit().putString("data", json).commit();
    }

    private void installWhatsApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // The shadow package manager then reports com.whatsapp as installed, which changes what
        // the WhatsApp rows do.
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
    }

    private File png(String name) throws IOException {
        // Writes an 8x8 ARGB PNG into the app's files directory. Its path becomes a media store
        // row.
        File file = new File(app.getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media store: the images of one folder, "Camera". */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates reads the list the test set.
         */
        static List<File> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Built on the caller's projection. MatrixCursor.RowBuilder.add with a column name
            // ignores columns that are not in that projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < images.size(); i++) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                // Ids count up from 1 in list order, with the file name and path for each row.
                row.add(MediaStore.Images.Media._ID, i + 1L);
                row.add(MediaStore.Images.Media.DISPLAY_NAME, images.get(i).getName());
                row.add(MediaStore.Images.Media.DATA, images.get(i).getPath());
                // Every row goes in the same bucket, which is why the picker shows one album.
                row.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
