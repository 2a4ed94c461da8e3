/*
 * Drives the catalogue screens under Robolectric: each test opens the home screen through
 * AppTestSupport helpers, clicks through views and checks what they show or start. A click is
 * usually followed by taking the intent that nextStarted returns for the activity that was
 * clicked. Where the next screen matters, that intent is passed to start to get the new activity,
 * so each step builds on the one before. Cart state is also read back through a
 * CatalogueController with the application context, so the tests compare stored quantities and
 * rows with what the screens show. Quantity and message dialogs are driven through the static
 * fields of Utils: qtyBox, et_qty, btn_yes_qty, msgDialog, btnYes and btnNo.
 */
package com.priberia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.priberia.app.Activities.CartActivity;
import com.priberia.app.Activities.CatalogDetailsActivity;
import com.priberia.app.Activities.CategoryActivity;
import com.priberia.app.Activities.InquiryActivity;
import com.priberia.app.Activities.MainActivity;
import com.priberia.app.Activities.ProductListActivity;
import com.priberia.app.Adapter.ProductListAdapter;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Fragments.FragmentDrawer;
import com.priberia.app.Fragments.FragmentHome;
import com.priberia.app.Models.CartModel;
import com.priberia.app.Models.ProductModel;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The catalogue screens: home, browsing, product list and search, details, add to cart and the cart. */
public class CatalogueTest extends AppTestSupport {
    /**
     * Robolectric's application context, which every controller call in this class takes as its
     * context.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Seeds and reads the cart directly, without the screens, so assertions can check the stored
     * rows as well as the views.
     */
    private final CatalogueController controller = new CatalogueController();

    /** Banner carousel of the 2 active banners, category strip, one row per collection, badge hidden. */
    @Test
    public void homeShowsBannersCategoriesAndCollections() {
        MainActivity main = home();
        View home = fragment(main, FragmentHome.class).getView();

        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertDots(home.findViewById(R.id.indicator), 2);
        // Pins the carousel's automatic advance to a window: after 2900 ms of idle time on the
        // main looper it is still on page 0, and after 3000 ms in total it is on page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, pager.getCurrentItem());
        // the second banner is a category banner: it opens that category's list
        pager.findViewWithTag(1).performClick();
        // The extras carry the category name and the "C" type. browseByCategoryAndSubCategory
        // checks the "S" type used for sub-categories.
        Intent banner = nextStarted(main);
        assertEquals(ProductListActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("Chains", banner.getStringExtra("category_name"));
        assertEquals("C", banner.getStringExtra("type"));

        // Strip order matters to the other tests: index 0 is Rings and index 1 is Chains.
        assertEquals(List.of("Rings", "Chains", "Earrings"), texts(strip(main), R.id.tv_name));

        LinearLayout rows = home.findViewById(R.id.ll_home_main);
        // One row per collection, holding 3 and 2 products, in this order.
        assertEquals(2, rows.getChildCount());
        assertEquals("Bridal Collection", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_collection_name)).getText().toString());
        assertEquals(3, ((RecyclerView) rows.getChildAt(0).findViewById(R.id.rv_collection)).getAdapter().getItemCount());
        assertEquals("Everyday Silver", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_collection_name)).getText().toString());
        assertEquals(2, ((RecyclerView) rows.getChildAt(1).findViewById(R.id.rv_collection)).getAdapter().getItemCount());

        // Nothing has been added to the cart yet, so the badge is GONE.
        // addToCartFromDetailsListAndCollection checks it turning VISIBLE with a count.
        assertEquals(View.GONE, main.findViewById(R.id.tv_cart_count).getVisibility());

        // recreate destroys and rebuilds the activity from saved state. Fragments restored from
        // that state could end up doubled if creation also adds them again. The asserts below
        // count exactly one child in fl_home and fl_drawer, and still 2 collection rows rather
        // than 4.
        MainActivity turned = Robolectric.buildActivity(MainActivity.class).setup().recreate().get(); // a rotation
        // Runs the work posted during re-creation before the children are counted, so late
        // additions would be caught too.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup frame = turned.findViewById(R.id.fl_home);
        assertEquals("one home", 1, frame.getChildCount());
        assertEquals("one drawer", 1, ((ViewGroup) turned.findViewById(R.id.fl_drawer)).getChildCount());
        assertEquals("collection rows not added again", 2, ((ViewGroup) frame.findViewById(R.id.ll_home_main)).getChildCount());
    }

    /** The "C" versus "S" filter: strip category, its sub-categories, and the drawer menu. */
    @Test
    public void browseByCategoryAndSubCategory() {
        MainActivity main = home();
        RecyclerView strip = strip(main);

        // Strip row 1 (Chains) leads straight to a product list, while row 0 (Rings) leads to a
        // CategoryActivity of sub-categories. Each start result is assigned to the expected
        // activity class, so a different target fails the test.
        row(strip, 1).performClick();
        ProductListActivity chains = start(nextStarted(main));
        assertEquals("Chains", ((TextView) chains.findViewById(R.id.tv_title)).getText().toString());
        // Only the two chain products are listed, in name order.
        assertEquals(List.of("Rope Necklace", "Silver Chain"), names(chains));

        row(strip, 0).performClick();
        CategoryActivity rings = start(nextStarted(main));
        RecyclerView subs = rings.findViewById(R.id.rv_sub_category);
        assertEquals(List.of("Engagement Rings", "Daily Wear Rings"), texts(subs, R.id.tv_category_name));
        row(subs, 0).performClick();
        Intent engagement = nextStarted(rings);
        // "S" marks a sub-category filter, as "C" marks a category in the banner intent.
        assertEquals("S", engagement.getStringExtra("type"));
        assertEquals(List.of("Diamond Solitaire", "Gold Ring"), names(start(engagement)));

        // The drawer's category menu is one flat list. Row 0 is the Rings main row, rows 1 and 2
        // are its sub-categories, and row 3 is the next category's main row. Each row shows either
        // its ll_main or its ll_sub part.
        View drawer = fragment(main, FragmentDrawer.class).getView();
        drawer.findViewById(R.id.rl_category).performClick();
        RecyclerView menu = drawer.findViewById(R.id.rv_category);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Sub-category rows stay collapsed (ll_sub GONE) until their category's main row is
        // tapped.
        assertEquals(View.GONE, row(menu, 1).findViewById(R.id.ll_sub).getVisibility());
        row(menu, 0).findViewById(R.id.ll_main).performClick();
        // Tapping the main row expands both of its sub-rows. The main row of the next category,
        // row 3, keeps showing.
        assertEquals(View.VISIBLE, row(menu, 1).findViewById(R.id.ll_sub).getVisibility());
        assertEquals("Daily Wear Rings", ((TextView) row(menu, 2).findViewById(R.id.tv_sub_category)).getText().toString());
        assertEquals(View.VISIBLE, row(menu, 2).findViewById(R.id.ll_sub).getVisibility());
        assertEquals(View.VISIBLE, row(menu, 3).findViewById(R.id.ll_main).getVisibility());
    }

    /** All products by name in two columns; search ignores vowels, dots, spaces and dashes. */
    @Test
    public void productListAndSearch() {
        // The home search icon opens the unfiltered list of all 8 products.
        ProductListActivity list = allProducts(home());
        RecyclerView rv = list.findViewById(R.id.rv_cat_list);
        // A span count of 2 is the two-column grid.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // The expected order is alphabetical by name. Later tests rely on it: position 0 is
        // Diamond Solitaire, 1 is Gold Ring and 6 is Silver Band.
        assertEquals(List.of("Diamond Solitaire", "Gold Ring", "Hoop Earrings", "Kada Bangle",
                "Pearl Studs", "Rope Necklace", "Silver Band", "Silver Chain"), names(list));

        EditText search = list.findViewById(R.id.et_search);
        // Worked match: dropping vowels, dots, spaces and dashes turns "G.L-D rng" into GLDRNG,
        // and "Gold Ring" into GLDRNG as well. "SLVR" below then matches both names that start
        // with Silver.
        search.setText("G.L-D rng");
        assertEquals(List.of("Gold Ring"), names(list));
        search.setText("SLVR");
        assertEquals(List.of("Silver Band", "Silver Chain"), names(list));
        // With no match, the empty message replaces the hidden list.
        search.setText("xyz");
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        // Clearing the query brings back all 8 products and hides the empty message again.
        search.setText("");
        assertEquals(View.GONE, list.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(8, names(list).size());
    }

    /** Title, description, zoom dialog, image pager arrows and the detail rows ("null" key skipped). */
    @Test
    public void productDetails() {
        ProductListActivity list = allProducts(home());
        CatalogDetailsActivity details = open(list, 0); // Diamond Solitaire, 3 images
        assertEquals("Diamond Solitaire", ((CollapsingToolbarLayout) details.findViewById(R.id.collapsing_toolbar)).getTitle());
        assertEquals("A single diamond set in white gold.", ((TextView) details.findViewById(R.id.tv_desc)).getText().toString());
        // Only these two keys appear as detail rows, in this order.
        assertEquals(List.of("Stone", "Metal"), texts(details.findViewById(R.id.rv_details), R.id.tv_key));

        // Tapping the main image opens the zoom dialog. It is dismissed afterwards so it does not
        // stay over the activity during the pager checks.
        details.findViewById(R.id.iv_product).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertTrue(zoom.findViewById(R.id.iv_image) instanceof SubsamplingScaleImageView);
        zoom.dismiss();

        ViewPager pager = details.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // On page 0 of 3 images the right arrow shows. Right moves the pager 0 to 1, and left
        // moves it back to 0.
        assertEquals(View.VISIBLE, details.findViewById(R.id.rl_right).getVisibility());
        details.findViewById(R.id.iv_right).performClick();
        assertEquals(1, pager.getCurrentItem());
        details.findViewById(R.id.iv_left).performClick();
        assertEquals(0, pager.getCurrentItem());

        CatalogDetailsActivity band = open(list, 6); // Silver Band, 1 image
        // A single image shows neither arrow.
        assertEquals(View.GONE, band.findViewById(R.id.rl_left).getVisibility());
        assertEquals(View.GONE, band.findViewById(R.id.rl_right).getVisibility());
    }

    /** Quantity dialog from details, list row and collection row; bad input refused, quantities add up. */
    @Test
    public void addToCartFromDetailsListAndCollection() {
        MainActivity main = home();
        ProductListActivity list = allProducts(main);
        CatalogDetailsActivity details = open(list, 1); // Gold Ring
        details.findViewById(R.id.tv_cart).performClick();
        // Blank and 0 are tried first in the same quantity box. Only then is a valid value
        // accepted.
        assertQuantityRefused();
        enterQuantity("2");
        assertEquals("Add to Cart Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.qtyBox.isShowing());
        // A successful add from the details screen closes the box and finishes the activity.
        assertTrue(details.isFinishing());

        RecyclerView rv = list.findViewById(R.id.rv_cat_list);
        // Row 1 is Gold Ring again. Adding 3 to the stored 2 gives one row with quantity 5, not a
        // second row, so the badge still reads 1.
        row(rv, 1).findViewById(R.id.iv_cart).performClick();
        assertQuantityRefused();
        enterQuantity("3");
        assertEquals("5", cart().get(0).getQty());
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_cart_count)).getText().toString());

        LinearLayout rows = fragment(main, FragmentHome.class).getView().findViewById(R.id.ll_home_main);
        // Collection row 1 is Everyday Silver, and its first item is Silver Band.
        row(rows.getChildAt(1).findViewById(R.id.rv_collection), 0).findViewById(R.id.iv_cart).performClick();
        assertQuantityRefused();
        enterQuantity("4"); // Silver Band
        // A different product gets its own row. The badge counts rows, 2, not the summed quantity
        // 5 + 4 = 9.
        assertEquals(2, cart().size());
        assertEquals("4", cart().get(1).getQty());
        TextView badge = main.findViewById(R.id.tv_cart_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("cart rows, not quantities", "2", badge.getText().toString());
    }

    /**
     * Edit quantity (set, not added), inquiry refused for quantity 0, remove asks first and,
     * even after a refused inquiry, takes the row shown off the list; a quantity typed in the other
     * row stays shown and stored.
     */
    @Test
    public void cartEditInquiryAndRemove() {
        MainActivity main = home();
        // Product ids "1" and "4" are Gold Ring and Silver Chain. The cart lists them in the order
        // they were added.
        controller.addToCart(app, controller.getProduct(app, "1"), 2);
        controller.addToCart(app, controller.getProduct(app, "4"), 1);
        main.findViewById(R.id.iv_cart).performClick();
        CartActivity cart = start(nextStarted(main));
        RecyclerView rv = cart.findViewById(R.id.rv_cart);
        assertEquals(List.of("Gold Ring", "Silver Chain"), texts(rv, R.id.tv_name));

        EditText qty = row(rv, 0).findViewById(R.id.et_qty);
        // Typing replaces the stored quantity instead of adding to it (2 becomes 7), and each text
        // change is stored at once.
        qty.setText("7");
        assertEquals("7", cart().get(0).getQty());
        // An empty field is stored as "0".
        qty.setText("");
        assertEquals("0", cart().get(0).getQty());
        // Quantity 0 blocks the inquiry. A message names the product, and nothing is started.
        cart.findViewById(R.id.btn_inquiry).performClick();
        assertTrue(Utils.msgDialog.isShowing());
        assertEquals("Enter valid quantity for 'Gold Ring'.", messageText());
        assertNull(shadowOf(cart).getNextStartedActivity());
        // OK closes the message. The second row's quantity is then typed as 3 before any removal.
        Utils.btnYes.performClick();
        ((EditText) row(rv, 1).findViewById(R.id.et_qty)).setText("3");

        // Remove asks first. No keeps both rows.
        row(rv, 0).findViewById(R.id.tv_remove).performClick();
        Utils.btnNo.performClick();
        assertEquals(2, cart().size());
        row(rv, 0).findViewById(R.id.tv_remove).performClick();
        // Yes removes Gold Ring. The list rebinds, and Silver Chain keeps the typed 3 both on
        // screen and in storage.
        Utils.btnYes.performClick();
        assertEquals("Silver Chain", cart().get(0).getProduct_name());
        assertEquals(List.of("Silver Chain"), texts(rv, R.id.tv_name));
        assertEquals("the typed quantity survives the rebind", List.of("3"), texts(rv, R.id.et_qty));
        assertEquals("3", cart().get(0).getQty());

        // With a valid quantity left, the inquiry now starts InquiryActivity.
        cart.findViewById(R.id.btn_inquiry).performClick();
        assertEquals(InquiryActivity.class.getName(), nextStarted(cart).getComponent().getClassName());

        // Removing the last row shows the empty message and hides the inquiry button.
        row(rv, 0).findViewById(R.id.tv_remove).performClick();
        Utils.btnYes.performClick();
        assertEquals(0, cart().size());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.btn_inquiry).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static ProductListActivity allProducts(MainActivity main) {
        // The home search icon is the route to the full product list used by several tests.
        main.findViewById(R.id.iv_search).performClick();
        return start(nextStarted(main));
    }

    private static CatalogDetailsActivity open(ProductListActivity list, int position) {
        // Clicks the list row at this position and starts the details screen that row opens.
        row(list.findViewById(R.id.rv_cat_list), position).performClick();
        return start(nextStarted(list));
    }

    /** FragmentCategory's rv_category is its root view, so it carries the fragment tag's id. */
    private static RecyclerView strip(MainActivity main) {
        return fragment(main, FragmentHome.class).getView().findViewById(R.id.fg_category);
    }

    private ArrayList<CartModel> cart() {
        return controller.getCartProduct(app);
    }

    private static void enterQuantity(String qty) {
        // Fills the shared quantity field and presses its confirm button, whether the value is
        // valid or not.
        Utils.et_qty.setText(qty);
        Utils.btn_yes_qty.performClick();
    }

    /** Blank and 0 are refused with a toast and the quantity box stays open. */
    private void assertQuantityRefused() {
        // The cart size taken before the attempts proves the refusals stored nothing.
        int before = cart().size();
        for (String bad : new String[]{"", "0"}) {
            // Clearing earlier toasts makes each check read the toast raised by this attempt.
            ShadowToast.reset();
            enterQuantity(bad);
            assertEquals("Enter valid Quantity", ShadowToast.getTextOfLatestToast());
            assertTrue(Utils.qtyBox.isShowing());
        }
        assertEquals(before, cart().size());
    }

    private static List<String> names(ProductListActivity list) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list.findViewById(R.id.rv_cat_list);
        // Reads the adapter's list field rather than the child views. It therefore reflects the
        // filtered data, including rows the RecyclerView has not laid out.
        for (ProductModel p : ((ProductListAdapter) rv.getAdapter()).list) {
            out.add(p.getName());
        }
        return out;
    }
}
