/*
 * Shows the catalogue categories as one horizontal scrolling row: onCreateView finds the
 * RecyclerView, then getCategory loads the list from CatalogueController and setupCategory binds
 * it with a CategoryAdapter. The calls run in that order, because setupCategory needs both the
 * view and the list.
 */
package com.priberia.app.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberia.app.Adapter.CategoryAdapter;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.CategoryMenuModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class FragmentCategory extends Fragment {
    RecyclerView rv_category;
    CatalogueController controller = new CatalogueController();
    ArrayList<CategoryMenuModel> list;
    CategoryAdapter categoryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        init(view);
        getCategory();
        return view;
    }

    private void init(View view) {
        rv_category = view.findViewById(R.id.rv_category);
    }

    private void getCategory() {
        // This empty list is replaced on the next line, so the adapter always receives the
        // controller's result.
        list = new ArrayList<>();
        list = controller.getCategories(getActivity());
        setupCategory();
    }

    private void setupCategory() {
        categoryAdapter = new CategoryAdapter(getActivity(), list);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_category.setLayoutManager(horizontalLayoutManager);
        // Auto-measure lets the RecyclerView size itself around its item views when its layout
        // wraps its content.
        horizontalLayoutManager.setAutoMeasureEnabled(true);
        rv_category.setAdapter(categoryAdapter);

    }
}
