/*
 * Shows one product collection as a titled horizontal row. The creator passes the collection's id
 * and name as "id" and "name" arguments, as FragmentHome does. onCreateView reads them, then finds
 * the views and sets the title, loads that collection's products from CatalogueController, and
 * binds them to a CollectionAdapter. The order matters, because each step reads fields that the
 * step before it set.
 */
package com.priberia.app.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberia.app.Adapter.CollectionAdapter;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.ProductModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class FragmentCollocation extends Fragment {
    RecyclerView rv_collection;
    TextView tv_collection_name;
    ArrayList<ProductModel> arrayList;
    CollectionAdapter collectionAdapter;
    String collection_id;
    String collection_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collocation, container, false);
        // This must run before init, which puts collection_name into the title, and before
        // getCollectionList, which uses collection_id.
        getExtra();
        init(view);
        getCollectionList();
        setUpRecyclerView();
        return view;
    }

    private void getExtra() {
        // Without arguments, both fields stay null. The null id goes to the controller, and the
        // title is set to null.
        if (getArguments()!=null)
        {
            collection_id=getArguments().getString("id");
            collection_name=getArguments().getString("name");
        }
    }

    private void getCollectionList() {
        CatalogueController controller = new CatalogueController();
        // The result goes straight to the adapter in setUpRecyclerView, so whatever the controller
        // returns is what the row shows.
        arrayList = controller.getProductsCollection(getActivity(), collection_id);
    }

    private void init(View view) {
        rv_collection = view.findViewById(R.id.rv_collection);
        tv_collection_name = view.findViewById(R.id.tv_collection_name);
        tv_collection_name.setText(collection_name);
    }

    private void setUpRecyclerView() {
        collectionAdapter = new CollectionAdapter(getActivity(), arrayList);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rv_collection.setLayoutManager(horizontalLayoutManager);
        // This lets the horizontal list measure its children, so its height fits the item views.
        horizontalLayoutManager.setAutoMeasureEnabled(true);
        rv_collection.setAdapter(collectionAdapter);
    }
}
