/*
 * Drives the app through its start, login, forgot-password and sign-up screens under Robolectric.
 * It uses AppTestSupport to build each activity from the intent the previous one fired and to run
 * the main looper until Volley's answers arrive. Each test gets a fresh StubServer with ApiUrl
 * pointed at it. Tests of form rules first record every queued request URL, so an empty list
 * proves a refused form never reached the network. The last test repoints ApiUrl at other
 * endpoints and at a bare HttpServer to feed the controllers answers that lack expected fields.
 */
package com.priberia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.priberia.app.Activities.LoginActivity;
import com.priberia.app.Activities.MainActivity;
import com.priberia.app.Activities.SignUpActivity;
import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Constants;
import com.priberia.app.Commons.MyApplication;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Controller.UserController;
import com.priberia.app.FCM.MyFirebaseMessagingService;
import com.priberia.app.Models.CategoryMenuModel;
import com.priberia.app.Models.ProductModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Start and sync, log in, forgot password and sign-up with OTP, against the server stand-in. */
public class StartAndAccountTest extends AppTestSupport {

    /**
     * Used as the Context for the controllers, for direct content resolver queries and for looking
     * up the launch intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The launcher's splash syncs the whole catalogue into SQLite, then opens Login. */
    @Test
    public void launcherSyncsCatalogueThenOpensLogin() {
        // nextStarted keeps idling the looper until the splash fires its next intent, which it
        // does once the sync has finished, so the catalogue reads below see the rows the sync
        // wrote.
        assertEquals(LoginActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
        CatalogueController catalogue = new CatalogueController();
        List<CategoryMenuModel> categories = catalogue.getCategories(app);
        assertEquals(3, categories.size()); // Bangles is inactive
        assertTrue(categories.get(0).isIs_sub()); // Rings has sub-categories
        assertFalse(categories.get(1).isIs_sub());
        assertEquals(2, count(Constants.CONTENT_SUB_CATEGORY));
        assertEquals(8, catalogue.getProductCount(app));
        // Stored image paths come back prefixed with the server's base URL, so the expected value
        // is built from getBaseUrl rather than a fixed address.
        assertEquals(server.getBaseUrl() + "images/product/solitaire1.png",
                catalogue.getAllProductImages(app, "2").get(0).getImage());
        assertEquals(3, catalogue.getAllProductImages(app, "2").size());
        assertEquals("Bridal Collection", catalogue.getCollections(app).get(0).getName());
        assertEquals(3, catalogue.getProductsCollection(app, "1").size());
        assertEquals(2, catalogue.getBanners(app).size()); // banner 3 has status 0
        assertEquals("Gold Ring", catalogue.getBanners(app).get(0).getAction_name());
        assertEquals("Chains", catalogue.getBanners(app).get(1).getAction_name());

        // Sorting by name descending must put the alphabetically last of the eight names first,
        // which shows the products provider applies the sortOrder it is given.
        try (Cursor byName = app.getContentResolver().query(Constants.CONTENT_PRODUCTS, null, null, null, Constants.PRODUCTS_NAME + " DESC")) {
            assertTrue(byName.moveToFirst());
            assertEquals("the sort order is kept", "Silver Chain", byName.getString(byName.getColumnIndex(Constants.PRODUCTS_NAME)));
        }
        // a product whose image rows are gone is still listed everywhere, with no image
        app.getContentResolver().delete(Constants.CONTENT_PRODUCTS_IMAGES, Constants.PRODUCTS_ID + " = ?", new String[]{"1"});
        ProductModel ring = catalogue.getProduct(app, "1");
        assertEquals("Gold Ring", ring.getName());
        assertEquals("", ring.getImage());
        // Every listing keeps its count from before the delete (8 products, 3 in category 1 for
        // type "C", 3 in collection 1), so removing a product's images doesn't shrink any of them.
        assertEquals(8, catalogue.getAllProducts(app).size());
        assertEquals(3, catalogue.getProductsCategory(app, "1", "C").size());
        assertEquals(3, catalogue.getProductsCollection(app, "1").size());
        // addToCart writes the first cart row, so a direct insert of product 4 must come back as
        // CONTENT_CART with id 2 appended, and the cart then lists both products.
        catalogue.addToCart(app, ring, 1);
        ContentValues chain = new ContentValues();
        chain.put(Constants.PRODUCTS_ID, "4");
        chain.put(Constants.PRODUCTS_QTY, "1");
        assertEquals("the new row's address", ContentUris.withAppendedId(Constants.CONTENT_CART, 2),
                app.getContentResolver().insert(Constants.CONTENT_CART, chain));
        assertEquals(2, catalogue.getCartProduct(app).size());
    }

    /** Offline: with a stored user, an unreachable server and then no network still open Main. */
    @Test
    public void offlineStartOpensMainForStoredUser() {
        storeUser();
        server.stop(); // Volley's error answer
        // With a user stored, the splash's failed sync still leads to Main rather than Login.
        assertEquals(MainActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
        // Marks the default network inactive so the second launch takes the no-network path, which
        // must also open Main.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        assertEquals(MainActivity.class.getName(), nextStarted(launch()).getComponent().getClassName());
        // Neither start wrote any product row.
        assertEquals(0, new CatalogueController().getProductCount(app));
    }

    /** The seeded user logs in; the user is stored, the device token sent and Main opened. */
    @Test
    public void loginStoresUserSendsTokenAndOpensMain() {
        // The token is handed over before login so that the login flow has one to send; the last
        // line waits until the server has received it.
        new MyFirebaseMessagingService().onNewToken("device-token-1");
        LoginActivity login = openLogin();
        fill(login, R.id.et_mobile_no, "9876543210");
        fill(login, R.id.et_password, "password1");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        // After a successful login, the stored user's id is the seeded account's "1".
        assertEquals("1", new UserController().getUserId(app));
        waitFor(() -> server.getTokens().contains("device-token-1"));
    }

    /** Login rules: each bad input shows its label and sends nothing; a wrong password toasts the server's msg. */
    @Test
    public void loginRefusesBadInputAndWrongPassword() {
        LoginActivity login = openLogin();
        // Recording starts only once Login is open, so requests made during start-up are not in
        // the list.
        List<String> sent = recordRequests();
        View button = login.findViewById(R.id.tv_login);
        button.performClick();
        assertLabel(login, R.id.tv_error_mobile_no, "Enter mobile no");
        assertLabel(login, R.id.tv_error_password, "Enter password");
        // Nine digits fail the mobile check while a valid password hides its label, which shows
        // each field is checked on its own.
        fill(login, R.id.et_mobile_no, "987654321");
        fill(login, R.id.et_password, "password1");
        button.performClick();
        assertLabel(login, R.id.tv_error_mobile_no, "Enter valid mobile no.");
        assertEquals(View.GONE, login.findViewById(R.id.tv_error_password).getVisibility());
        fill(login, R.id.et_mobile_no, "9876543210");
        // A single space is refused like an empty password.
        fill(login, R.id.et_password, " ");
        button.performClick();
        assertEquals(View.GONE, login.findViewById(R.id.tv_error_mobile_no).getVisibility());
        assertLabel(login, R.id.tv_error_password, "Enter password");
        // None of the three refused clicks queued a request.
        assertEquals(Arrays.asList(), sent);

        fill(login, R.id.et_password, "wrong-pass");
        button.performClick();
        // The wrong password does reach the server, and its refusal text is shown as a toast;
        // waitFor idles the looper until Volley delivers it.
        waitFor(() -> "Invalid password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // getUserId gives an empty string, not null, when no user is stored.
        assertEquals("", new UserController().getUserId(app));
    }

    /** Forgot password refuses a short number, keeps the dialog on a refusal, closes on success. */
    @Test
    public void forgotPasswordDialog() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forgot_password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.tv_register);
        ((TextView) dialog.findViewById(R.id.et_mobile_no)).setText("987654321");
        send.performClick();
        // The short number is refused before any request is sent, so the toast is checked at once,
        // without waiting.
        assertEquals("Please enter valid mobile no.", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_mobile_no)).setText("9000000000");
        send.performClick();
        // A well-formed but unknown number gets the server's refusal as a toast, and the dialog
        // stays open for another try.
        waitFor(() -> "Mobile number not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_mobile_no)).setText("9876543210");
        send.performClick();
        waitFor(() -> "Password sent to your mobile number".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        Answer fixed = new Answer();
        // The controller is called directly, with an Answer callback, so the exact error text can
        // be compared.
        new UserController().loginApiCall(app, "9876543210", "12345678", fixed);
        waitFor(() -> fixed.text != null);
        assertEquals("no fixed password is set", "error:Invalid password", fixed.text);
    }

    /** Sign-up from Login registers, then the OTP dialog refuses empty/wrong OTPs and the right one opens Main. */
    @Test
    public void signUpWithOtpStoresUserAndOpensMain() {
        SignUpActivity signUp = openSignUp();
        // fillForm fixes name, company and city, so only the mobile number and the passwords vary
        // between calls.
        fillForm(signUp, "9123456780", "secret123", "secret123");
        signUp.findViewById(R.id.tv_register).performClick();
        // A successful registration shows the OTP toast and opens the OTP dialog instead of
        // starting Main.
        waitFor(() -> "OTP sent to your mobile number".equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View verify = dialog.findViewById(R.id.tv_register);
        // An empty OTP is refused before any request is sent, so its toast is checked without
        // waiting.
        verify.performClick();
        assertEquals("Please enter OTP", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_otp_code)).setText("0000"); // OTPs are 1000..9999
        verify.performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_otp_code)).setText(server.getPendingOtp("9123456780"));
        // The code typed just above comes from server.getPendingOtp, the one issued at
        // registration, so this verification succeeds and Main starts.
        verify.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
        assertEquals("OTP verified", ShadowToast.getTextOfLatestToast());
        // The stored user is the one from the form: the fixed name and the mobile number used at
        // registration.
        assertEquals("Asha", new UserController().getUserDetail(app).getName());
        assertEquals("9123456780", new UserController().getUserDetail(app).getMobile_no());
    }

    /** Sign-up rules: each required field's label, each length/match check alone, and the server's refusal. */
    @Test
    public void signUpRefusesBadFormAndKnownNumber() {
        SignUpActivity signUp = openSignUp();
        List<String> sent = recordRequests();
        View register = signUp.findViewById(R.id.tv_register);
        // An empty form shows all five required-field labels at once.
        register.performClick();
        assertLabel(signUp, R.id.tv_error_name, "Enter name");
        assertLabel(signUp, R.id.tv_error_company_name, "Enter company name");
        assertLabel(signUp, R.id.tv_error_mobile_no, "Enter mobile no.");
        assertLabel(signUp, R.id.tv_error_password, "Enter password");
        assertLabel(signUp, R.id.tv_error_confirm_password, "Enter confirm password");
        // Each fillForm call below keeps every field valid except one, so each label is checked
        // alone.
        fillForm(signUp, "912345678", "secret123", "secret123");
        register.performClick();
        assertEquals(View.GONE, signUp.findViewById(R.id.tv_error_name).getVisibility());
        assertLabel(signUp, R.id.tv_error_mobile_no, "Enter valid mobile no.");
        fillForm(signUp, "9123456780", "short", "short");
        register.performClick();
        assertLabel(signUp, R.id.tv_error_password, "Enter password length should be greater than 8");
        // The passwords differ in one character, so only the match rule fails.
        fillForm(signUp, "9123456780", "secret123", "secret124");
        register.performClick();
        assertLabel(signUp, R.id.tv_error_confirm_password, "Password mismatch");
        assertEquals(Arrays.asList(), sent);

        // The seeded account's number passes every local check, but the server refuses it.
        fillForm(signUp, "9876543210", "password1", "password1");
        register.performClick();
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        // No dialog at all was shown in this test, so getLatestDialog is null.
        assertNull(ShadowDialog.getLatestDialog()); // no OTP dialog
    }

    /** Rule: answers without the expected fields reach onError; the stored catalogue and user stay. */
    @Test
    public void answersWithoutExpectedFieldsReachOnError() throws IOException {
        Answer sync = new Answer();
        // A first, normal sync fills the tables and succeeds, giving the rows that the failing
        // resync must leave in place.
        new CatalogueController().getCatalogueApiCall(app, sync);
        waitFor(() -> sync.text != null);
        assertEquals("ok:success", sync.text);

        // Repointing ApiUrl sends the next request to a different endpoint of the same server.
        MyApplication.ApiUrl = server.getBaseUrl() + "get_contact?"; // 200 JSON, no category_path
        Answer resync = new Answer();
        new CatalogueController().getCatalogueApiCall(app, resync);
        waitFor(() -> resync.text != null);
        assertEquals("error:Something went wrong please try again.", resync.text);
        // The failed resync left the earlier rows in place: still 8 products and 3 categories.
        assertEquals(8, new CatalogueController().getProductCount(app));
        assertEquals(3, new CatalogueController().getCategories(app).size());

        MyApplication.ApiUrl = server.getBaseUrl() + "savetoken?"; // {"success":true}, no msg or user
        Answer login = new Answer();
        new UserController().loginApiCall(app, "9876543210", "password1", login);
        waitFor(() -> login.text != null);
        // A success flag without msg or user is treated as an error, and no user is stored.
        assertEquals("error:Something went wrong.", login.text);
        assertEquals("", new UserController().getUserId(app));

        // A user is stored first so the test can show that a bad login answer leaves it in place.
        storeUser();
        // A bare JDK HttpServer on a free loopback port (port 0) answers every path with a success
        // body whose user has no email field.
        HttpServer noEmail = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        noEmail.createContext("/", exchange -> {
            byte[] body = "{\"success\":true,\"msg\":\"Success\",\"user\":{\"id\":\"2\",\"name\":\"Asha\",\"mobile_no\":\"9123456780\"}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noEmail.start();
        // The URL is built from the port the server actually bound.
        MyApplication.ApiUrl = "http://127.0.0.1:" + noEmail.getAddress().getPort() + "/"; // a user without email
        Answer partial = new Answer();
        new UserController().loginApiCall(app, "9123456780", "secret123", partial);
        waitFor(() -> partial.text != null);
        // The server is stopped only after the answer has arrived.
        noEmail.stop(0);
        assertEquals("error:Something went wrong.", partial.text);
        assertEquals("the stored user stays", "1", new UserController().getUserId(app));
    }

    /**
     * Starts the manifest's launcher activity, the splash, through AppTestSupport.start.
     */
    private Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Follows the splash's next intent; with no stored user that is Login, as the first test
     * checks.
     */
    private LoginActivity openLogin() {
        return start(nextStarted(launch()));
    }

    /**
     * Opens Login, taps its register link and builds the activity that the resulting intent names.
     */
    private SignUpActivity openSignUp() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_register).performClick();
        return start(nextStarted(login));
    }

    /**
     * Fills every sign-up field; name, company and city are fixed.
     */
    private static void fillForm(Activity a, String mobile, String password, String confirm) {
        fill(a, R.id.et_name, "Asha");
        fill(a, R.id.et_company_name, "Asha Gems");
        fill(a, R.id.et_mobile_no, mobile);
        fill(a, R.id.et_city, "Pune");
        fill(a, R.id.et_password, password);
        fill(a, R.id.et_confirm_password, confirm);
    }

    /**
     * Checks that the error label is both visible and has exactly the expected text.
     */
    private static void assertLabel(Activity a, int id, String text) {
        TextView label = a.findViewById(id);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(text, label.getText().toString());
    }

    /** Records the address of every request the app queues from now on. */
    private static List<String> recordRequests() {
        List<String> urls = new CopyOnWriteArrayList<>();
        // The listener stays on the application's request queue for the rest of the test.
        MyApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Only REQUEST_QUEUED events are kept, so each request is listed once, whatever
            // happens to it afterwards.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                urls.add(request.getUrl());
            }
        });
        return urls;
    }

    private int count(Uri uri) {
        // Counts every row of the table; try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Records a controller's answer as "ok:..." or "error:...". */
    private static class Answer implements CallBackResult<String> {
        /**
         * Stays null until a callback fires; tests poll it with waitFor.
         */
        volatile String text;

        @Override
        public void onSuccess(String result) {
            // The prefix keeps success and error apart in one string: onError("Invalid password")
            // gives "error:Invalid password".
            text = "ok:" + result;
        }

        @Override
        public void onError(String message) {
            text = "error:" + message;
        }
    }
}
