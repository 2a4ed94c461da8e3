/*
 * Feeds MyFirebaseMessagingService with hand-built data messages and reads the resulting
 * notifications back through the shadow NotificationManager. For each one it checks which activity
 * its PendingIntent would open. It also opens CatalogDetailsActivity the way a notification does,
 * calls the rates API through CatalogueController with a capturing callback, and hosts
 * FragmentTopSwipe in a bare FragmentActivity. Steps that hit the network wait with waitFor until
 * the asynchronous result appears.
 */
package com.priberia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.priberia.app.Activities.CatalogDetailsActivity;
import com.priberia.app.Activities.MainActivity;
import com.priberia.app.Activities.SplashScreenActivity;
import com.priberia.app.Commons.CallBackResult;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.FCM.MyFirebaseMessagingService;
import com.priberia.app.Fragments.FragmentTopSwipe;
import com.priberia.app.Models.RateModel;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.stream.Collectors;

/** Push notifications, the product they open, the gold and silver rates and the sample pager. */
public class PushRatesAndPagerTest extends AppTestSupport {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A data message becomes a notification that opens the splash, or its own product once logged in. */
    @Test
    public void pushShowsNotificationOpeningSplashOrProduct() {
        // create runs the service's onCreate, so onMessageReceived can be called directly with a
        // built message.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Before storeUser, the notification opens the splash screen, not the product.
        service.onMessageReceived(goldRingMessage());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Gold Ring", shadowOf(shown).getContentText());
        // EXTRA_PICTURE shows that the image at the message's url was downloaded and attached.
        assertTrue("the picture from url", shown.extras.containsKey(Notification.EXTRA_PICTURE));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        // Cancelling clears the list, so the map below sees only the two notifications posted
        // after login.
        manager.cancelAll();
        storeUser();
        service.onMessageReceived(goldRingMessage());
        // Two notifications with the same id would replace each other, leaving one entry and
        // failing the map check.
        SystemClock.sleep(1); // the notification id comes from the clock
        service.onMessageReceived(message("{\"name\":\"Silver Chain\",\"description\":\"\",\"id\":4}"));
        // Each message's JSON id (1, 4) becomes the "product_id" extra as a string in that
        // notification's intent.
        assertEquals("each notification opens its own product", Map.of("Gold Ring", "1", "Silver Chain", "4"),
                shadowOf(manager).getAllNotifications().stream().collect(Collectors.toMap(
                        each -> shadowOf(each).getContentText().toString(),
                        each -> shadowOf(each.contentIntent).getSavedIntent().getStringExtra("product_id"))));
        // Once logged in, a notification opens CatalogDetailsActivity with the fromNotification
        // flag set.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(CatalogDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("fromNotification", false));
    }

    /** From a notification the catalogue is fetched first; an unknown product says so and OK opens Main. */
    @Test
    public void notificationProductFetchesCatalogueFirst() {
        // Opened as a notification would open it. The title only appears after the catalogue is
        // fetched, and the 8 stored products confirm the fetch.
        CatalogDetailsActivity details = start(fromNotification("1"));
        CollapsingToolbarLayout title = details.findViewById(R.id.collapsing_toolbar);
        waitFor(() -> "Gold Ring".equals(String.valueOf(title.getTitle())));
        assertEquals(8, new CatalogueController().getProductCount(app));

        // Id 99 is not among the 8 products, so a message says so. OK then starts Main and
        // finishes the details screen.
        CatalogDetailsActivity missing = start(fromNotification("99"));
        waitFor(() -> Utils.msgDialog.isShowing() && "This product is not available.".equals(messageText()));
        Utils.btnYes.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(missing).getComponent().getClassName());
        assertTrue(missing.isFinishing());
    }

    /** 22 and 24 carat gold per 10 g and silver per kg, as the rates service gives them. */
    @Test
    public void ratesComeFromTheRatesService() {
        // A one-element array lets the anonymous callback hand its result out, since captured
        // locals must be effectively final.
        RateModel[] rates = new RateModel[1];
        new CatalogueController().getRatesApiCall(app, new CallBackResult<RateModel>() {
            @Override
            public void onSuccess(RateModel result) {
                rates[0] = result;
            }

            @Override
            public void onError(String message) {
                // Turns an error callback into a test failure.
                throw new AssertionError(message);
            }
        });
        waitFor(() -> rates[0] != null);
        // Rates arrive as strings exactly as the service sends them.
        assertEquals("61500", rates[0].getGold22CRate());
        assertEquals("67100", rates[0].getGold24CRate());
        assertEquals("74800", rates[0].getSilverRate());
    }

    /** Five sample pages with their dots; a page's image comes from the configured server. */
    @Test
    public void sampleSwipePagerShowsFivePages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its pager and indicator can be found right
        // away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentTopSwipe()).commitNow();
        ViewPager pager = host.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertDots(host.findViewById(R.id.indicator), 5);

        // Pages are created by the pager adapter after layout, so the test waits for the view
        // tagged 0.
        waitFor(() -> pager.findViewWithTag(0) != null);
        pager.findViewWithTag(0).performClick(); // the zoom dialog downloads the page's image
        View progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress_bar);
        // The dialog's progress bar goes GONE once the image download finishes.
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    private RemoteMessage goldRingMessage() {
        return message("{\"name\":\"Gold Ring\",\"description\":\"A plain ring.\",\"id\":1}");
    }

    /**
     * The title data is itself a JSON string with name, description and id. The url points at the
     * test server's ring image.
     */
    private RemoteMessage message(String title) {
        Bundle data = new Bundle();
        data.putString("title", title);
        data.putString("url", server.getBaseUrl() + "images/product/ring1.png");
        return new RemoteMessage(data);
    }

    /**
     * Builds the intent a notification produces: the fromNotification flag plus the product id as
     * a string.
     */
    private Intent fromNotification(String productId) {
        return new Intent(app, CatalogDetailsActivity.class)
                .putExtra("fromNotification", true).putExtra("product_id", productId);
    }
}
