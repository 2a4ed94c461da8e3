package com.priberia.app.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.CollectionModel;
import com.priberia.app.R;

import java.util.ArrayList;

/**
 * Home screen. It holds the banner child fragment declared in the layout, plus one child
 * FragmentCollocation per collection.
 */
public class FragmentHome extends Fragment {
    FragmentBanner fragmentBanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        init(view);
        // The collection fragments are this fragment's children: when its view is made again they
        // come back with it, so they are added only once.
        if (getChildFragmentManager().findFragmentById(R.id.ll_home_main) == null) {
            addCollectionFragment();
        }
        return view;
    }

    private void addCollectionFragment() {
        CatalogueController controller = new CatalogueController();
        ArrayList<CollectionModel> collections = controller.getCollections(getActivity());
        // One fragment is added into ll_home_main per collection, in the controller's order. No
        // collections means nothing is added. The "id" and "name" keys must match
        // FragmentCollocation.getExtra.
        for (int i = 0; i < collections.size(); i++) {
            FragmentCollocation fragmentCollocation = new FragmentCollocation();
            Bundle bundle = new Bundle();
            bundle.putString("id", collections.get(i).getId());
            bundle.putString("name", collections.get(i).getName());
            fragmentCollocation.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.ll_home_main, fragmentCollocation).commit();
        }
    }

    private void init(View view) {
        // The banner is declared in this fragment's layout, so it is looked up through the child
        // fragment manager.
        fragmentBanner = (FragmentBanner) getChildFragmentManager().findFragmentById(R.id.fg_banner);
    }
}
