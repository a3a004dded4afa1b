/*
 * Fetches a product list one page at a time from one of two endpoints, chosen once from the launch
 * extras. Each successful page is appended to a single list that the adapter shares, and the page
 * counter moves on only after a success. The adapter calls loadMore when it binds the last row.
 * isLoading and the server's total keep loadMore from stacking requests or going past the end. A
 * tap serializes all loaded items to JSON so the pager opens on the tapped one.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.gson.Gson;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.addToBasket.AddToBasketPager;
import com.torremex.www.eatdelivery.items.ProductsItems;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A category's items, or a brand's most popular items (IsMostPopular), page by page. A tap opens
 * the item in the add-to-basket pager.
 */
public class ItemsListActivity extends BaseActivity {

    private ListView listView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ProductsAdapter adapter;
    /**
     * Grows with every page and is the same list object the adapter holds, so restart(products)
     * only makes the new rows appear.
     */
    private final List<ProductsItems.ProductItems> products = new ArrayList<>();
    private String title, selectedBrandName;
    /**
     * currentPage starts at 1. totalNumberOfResult stays 0 until the first success, so loadMore
     * does nothing before then.
     */
    private int id, selectedBrandId, totalNumberOfResult, currentPage = 1;
    private double discount;
    private boolean isMostPopular, isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        title = intent.getStringExtra("Title");
        selectedBrandName = intent.getStringExtra("selectedBrandName");
        selectedBrandId = intent.getIntExtra("selectedBrandId", 0);
        id = intent.getIntExtra("id", 0);
        discount = intent.getDoubleExtra("Discount", 0);
        // Sent as a boolean by the brand menu and as the text "False" by notification links.
        Object mostPopular = intent.getExtras() == null ? null : intent.getExtras().get("IsMostPopular");
        // A Boolean is used as is; anything else goes through String.valueOf and parseBoolean, so
        // "False" gives false, "TRUE" gives true, and a missing extra becomes "null", which gives
        // false.
        isMostPopular = mostPopular instanceof Boolean ? (Boolean) mostPopular : Boolean.parseBoolean(String.valueOf(mostPopular));

        setContentView(R.layout.activity_items_list);
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.itemsListView);
        progressBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.emptyText);
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        // A missing "Title" extra shows as an empty title.
        initToolBar(getResources(), 0, title == null ? "" : title);
        toolbar.setNavigationOnClickListener(v -> finish());

        adapter = new ProductsAdapter(this, R.layout.product_item_header, products, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, rowId) -> openItem(position));
        loadPage();
    }

    private void loadPage() {
        // Set before the request goes out, so loadMore skips while this page is in flight.
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        // Most-popular mode queries by selectedBrandId; otherwise the query is by id. Both use the
        // same currentPage.
        Call<ProductsItems> call = isMostPopular
                ? RetrofitClient.getInstance(this).getAPIWorker().getGetMostPopularItems(selectedBrandId, currentPage)
                : RetrofitClient.getInstance(this).getAPIWorker().getCategoryItemsByCity(id, currentPage);
        call.enqueue(new Callback<ProductsItems>() {
            @Override
            public void onResponse(Call<ProductsItems> call, Response<ProductsItems> response) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                ProductsItems body = response.body();
                // A null body means the server gave no parsable reply, so ErrorUtils handles the
                // raw response.
                if (body == null) {
                    ErrorUtils.parseError(response, new WeakReference<>(ItemsListActivity.this));
                } else if (body.getIsSucceeded()) {
                    totalNumberOfResult = body.getTotalNumberofResult();
                    if (body.getProductItems() != null) {
                        products.addAll(body.getProductItems());
                    }
                    // Moves on only after success, so after an error or failure the next loadMore
                    // asks for the same page again.
                    currentPage++;
                    adapter.restart(products);
                } else if (body.getErrors() != null && !body.getErrors().isEmpty()) {
                    ErrorUtils.showErrorDialog(new WeakReference<>(ItemsListActivity.this), body.getErrors().get(0).getErrorCode(), body.getErrors().get(0).getErrorMessage());
                }
                // Runs on every response, so the empty message clears once any page has brought
                // items.
                emptyText.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<ProductsItems> call, Throwable t) {
                // No message is shown on failure, and the page counter does not move.
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Called by the adapter near the end of the list: fetches the next page while there is one.
     */
    public void loadMore() {
        // For example, with 45 results on the server and 20 loaded, the next page is fetched; once
        // 45 are loaded, calls stop.
        if (!isLoading && products.size() < totalNumberOfResult) {
            loadPage();
        }
    }

    private void openItem(int position) {
        // Wraps the loaded items, not the full server set, in a succeeded ProductsItems so the
        // pager can page through them starting at position.
        ProductsItems all = new ProductsItems();
        all.setProductItems(products);
        all.setTotalNumberofResult(totalNumberOfResult);
        all.setIsSucceeded(true);
        ProductsItems.ProductItems item = products.get(position);
        Intent intent = new Intent(this, AddToBasketPager.class);
        intent.putExtra("itemsObject", new Gson().toJson(all));
        intent.putExtra("position", position);
        intent.putExtra("CategoryName", title);
        intent.putExtra("selectedBrandName", selectedBrandName);
        intent.putExtra("selectedBrandId", selectedBrandId);
        // Falls back to the screen's id when the item has no category. In most-popular mode that
        // id may be the default 0.
        intent.putExtra("categoryId", item.getCategoryId() != null ? item.getCategoryId() : id);
        intent.putExtra("Discount", discount);
        intent.putExtra("minQuantity", item.getMinQuantity());
        intent.putExtra("quantityStep", item.getQuantityStep());
        startActivity(intent);
    }
}
