/*
 * Lists the subcategories of one category, whose id and display name arrive as intent extras.
 * getExtra must run before init and setupSubCategoryList, because the title and the local
 * CatalogueController lookup read those fields.
 */
package com.priberia.app.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.priberia.app.Adapter.SubCategoryAdapter;
import com.priberia.app.Controller.CatalogueController;
import com.priberia.app.Models.CategoryMenuModel;
import com.priberia.app.R;

import java.util.ArrayList;

public class CategoryActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView iv_back;
    TextView tv_title, tv_no_data;
    RecyclerView rv_sub_category;
    SubCategoryAdapter adapter;
    /**
     * The empty defaults remain when there is no extras bundle, so the title is blank and the
     * lookup uses an empty id.
     */
    String category_id = "", category_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        getExtra();
        init();
        setupSubCategoryList();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_no_data = findViewById(R.id.tv_no_data);
        tv_title.setText(category_name);
        setSupportActionBar(toolbar);
        iv_back.setOnClickListener(
                view -> finish()
        );

        rv_sub_category = findViewById(R.id.rv_sub_category);


    }

    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras must be Strings, because they are cast directly.
            category_id = (String) bundle.get("category_id");
            category_name = (String) bundle.get("category_name");

        }
    }


    private void setupSubCategoryList() {
        // The list comes from local storage through CatalogueController; no empty-state handling
        // is done here, so tv_no_data keeps its layout visibility.
        ArrayList<CategoryMenuModel> subCategoryList = new CatalogueController().getSubCategories(this,category_id);
        adapter = new SubCategoryAdapter(this, subCategoryList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_sub_category.setLayoutManager(mLayoutManager);
        rv_sub_category.setAdapter(adapter);
    }
}
