/*
 * Builds the navigation drawer's contents and wires each entry's click. It has a collapsible
 * category menu loaded from CatalogueController, two external links, product list, sync, logout,
 * contact, about, and a chat link. Entries that act through the host cast getActivity() to
 * MainActivity, so this fragment needs that activity as its host. Navigation entries start their
 * target at once and close the drawer 250 ms later through a delayed post on the clicked view.
 */
package com.priberia.app.Fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberia.app.Activities.AboutUsActivity;
import com.priberia.app.Activities.ContactUsActivity;
import com.priberia.app.Activities.LoginActivity;
import com.priberia.app.Activities.MainActivity;
import com.priberia.app.Activities.ProductListActivity;
import com.priberia.app.Adapter.CategoryMenuAdapter;
import com.priberia.app.Commons.Constants;
import com.priberia.app.Commons.Utils;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.CategoryMenuModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class FragmentDrawer extends Fragment {
    RecyclerView rv_category;
    RelativeLayout rl_category;
    LinearLayout rl_all_products, rl_sync, rl_logout, rl_about_us, rl_contact_us, rl_whatsapp_us;
    ImageView iv_category;
    CatalogueController controller = new CatalogueController();
    ArrayList<CategoryMenuModel> categoryModels;
    TextView tv_open_link;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drawer, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        rv_category = view.findViewById(R.id.rv_category);
        rl_all_products = view.findViewById(R.id.rl_all_products);
        iv_category = view.findViewById(R.id.iv_category);
        rl_category = view.findViewById(R.id.rl_category);
        rl_sync = view.findViewById(R.id.rl_sync);
        rl_about_us = view.findViewById(R.id.rl_about_us);
        rl_contact_us = view.findViewById(R.id.rl_contact_us);
        rl_whatsapp_us = view.findViewById(R.id.rl_whatsapp_us);
        LinearLayout ll_link=view.findViewById(R.id.ll_link);
        // The menu list is filled before any click can happen, so the toggle below only changes
        // whether it is visible.
        setCategory();
        rl_category.setOnClickListener(v -> {
            // Each click flips the menu: a visible list is hidden and shows the plus icon, a
            // hidden list is shown and shows the minus icon.
            if (rv_category.getVisibility() == View.VISIBLE) {
                rv_category.setVisibility(View.GONE);
                iv_category.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.plus_ic));
            } else {
                rv_category.setVisibility(View.VISIBLE);
                iv_category.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.minus_ic));
            }
        });
        ll_link.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://www.developer-one.example/"));
            startActivity(intent);
        });
        rl_all_products.setOnClickListener(v -> {
            // The drawer closes 250 ms after the click, while the product list activity starts
            // right away.
            v.postDelayed(() -> {
                ((MainActivity) getActivity()).drawer.closeDrawer(Gravity.LEFT);
            }, 250);
            Intent intent = new Intent(getActivity(), ProductListActivity.class);
            startActivity(intent);
        });
        rl_sync.setOnClickListener(v -> {
            v.postDelayed(() -> {
                ((MainActivity) getActivity()).drawer.closeDrawer(Gravity.LEFT);
            }, 250);
            ((MainActivity) getActivity()).getCatalogue();
        });
        rl_logout = view.findViewById(R.id.rl_logout);
        rl_logout.setOnClickListener(v -> {
            // showMessageBox fills the static Utils.btnYes, Utils.btnNo and Utils.msgDialog, so
            // the listeners below can only be set after this call.
            Utils.showMessageBox("Logout", "Are you sure, you want to logout?", "yes", "No", true, getActivity());
            Utils.btnYes.setOnClickListener(v12 -> {
                // Passing null for the selection and its arguments asks the provider to delete
                // every row under Constants.CONTENT_USER.
                getActivity().getContentResolver().delete(Constants.CONTENT_USER, null, null);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TOP with NEW_TASK starts login on top of a cleared task, and finishing
                // this activity takes the catalogue screen off the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
            });
            Utils.btnNo.setOnClickListener(v1 -> Utils.msgDialog.dismiss());
        });
        tv_open_link = view.findViewById(R.id.tv_open_link);
        tv_open_link.setOnClickListener(v -> {
            Uri uri = Uri.parse("http://www.developer-two.example"); // missing 'http://' will cause crashed
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        });
        rl_contact_us.setOnClickListener(v -> {
            v.postDelayed(() -> {
                ((MainActivity) getActivity()).drawer.closeDrawer(Gravity.LEFT);
            }, 250);
            Intent intent = new Intent(getActivity(), ContactUsActivity.class);
            startActivity(intent);
        });
        rl_about_us.setOnClickListener(v -> {
            v.postDelayed(() -> {
                ((MainActivity) getActivity()).drawer.closeDrawer(Gravity.LEFT);
            }, 250);
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        });
        // getPackageInfo throws NameNotFoundException when the chat app's package is absent. The
        // user then sees a toast, and the send link is never opened.
        rl_whatsapp_us.setOnClickListener(v -> {
            String url = "https://api.whatsapp.com/send?phone=" + "+91 5550100000";
            try {
                PackageManager pm = getContext().getPackageManager();
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(getContext(), "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fills the collapsible category menu as a vertical list, using the controller's menu entries
     * through a CategoryMenuAdapter.
     */
    public void setCategory() {
        // This empty list is replaced on the next line by the controller's result.
        categoryModels = new ArrayList<>();
        categoryModels = controller.getCategoryMenu(getActivity());
        CategoryMenuAdapter categoryMenuAdapter = new CategoryMenuAdapter(getActivity(), categoryModels);
        rv_category.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_category.setAdapter(categoryMenuAdapter);
    }
}
