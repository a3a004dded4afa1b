/*
 * Lists delivery areas for the city id passed in, lets the user filter them by text, and returns
 * the picked area's id and name. Areas are fetched once in onCreate through AreasCallback, which
 * stores the response in items. setAdapterList copies the area names into names, and searchList
 * fills searchNames with case-insensitive substring matches. A tap maps the shown text back to an
 * area by its position in names, so names must stay index-aligned with items.getAreasList().
 */
package com.torremex.www.eatdelivery.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.AreaItems;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AreaActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText searchEdit;
    private ListView listView;
    private Intent myIntent;
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> searchAdapter;
    private ProgressBar progressBar;
    /**
     * Holds area names in the same order as items.getAreasList(); the click handler and searchList
     * index both by the same position.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> searchNames = new ArrayList<>();
    private MaterialMenuDrawable materialMenu;

    private AreaItems items;
    /**
     * A single callback instance serves the one areas request.
     */
    private AreasCallback areasCallback = new AreasCallback();
    private int CityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to -1 when the CityId extra is absent.
        CityId = getIntent().getExtras().getInt("CityId", -1);
        initUI();
        getAllCountries();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text restores the full list; any other text filters it.
                if (searchEdit.getText().toString().length() == 0) {
                    setAdapterList();
                } else {
                    if (!searchEdit.getText().toString().matches("")) {
                        searchList(searchEdit.getText().toString());
                    }
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int clickedPos, long id) {
                // Reads the text from whichever adapter is showing, full or filtered.
                String txt = parent.getAdapter().getItem(clickedPos).toString();

                // The first equal name wins, so two areas both named "North" always resolve to the
                // earlier one. The id is turned into a string with "" + to match the caller's
                // AreaId field.
                for (int i = 0, namesSize = names.size(); i < namesSize; i++) {
                    if (names.get(i).equals(txt)) {
                        Intent intent = new Intent();
                        intent.putExtra("AreaId", "" + items.getAreasList().get(i).getId());
                        intent.putExtra("AreaName", "" + items.getAreasList().get(i).getName());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;

                    }
                }
            }
        });
    }

    /**
     * ViewPump wraps the base context so its inflation interceptors apply to this screen's views.
     */
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private class AreasCallback implements Callback<AreaItems> {

        @Override
        public void onResponse(@NonNull Call<AreaItems> call, @NonNull Response<AreaItems> response) {
            // The progress bar is hidden on every outcome, success or error.
            progressBar.setVisibility(View.GONE);
            if (response.body() != null) {
                items = response.body();
                if (items.getIsSucceeded()) {
                    setAdapterList();
                } else {
                    ErrorUtils.showErrorDialog(new WeakReference<Activity>(AreaActivity.this),
                            items.getErrors().get(0).getErrorCode(),
                            items.getErrors().get(0).getErrorMessage());
                }


            } else {
                ErrorUtils.parseError(response, new WeakReference<Activity>(AreaActivity.this));
            }
        }

        @Override
        public void onFailure(@NonNull Call<AreaItems> call, @NonNull Throwable t) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the delivery areas for CityId. When offline, no request is made and the progress bar
     * is never shown.
     */
    private void getAllCountries() {
        if (Dialogs.isConnectedDialog(new WeakReference<Activity>(AreaActivity.this), true)) {
            progressBar.setVisibility(View.VISIBLE);
            RetrofitClient.getInstance(this).getAPIWorker().getDeliveryAreasByCityId(CityId).enqueue(areasCallback);
        }
    }

    private void setAdapterList() {
        // Names are cleared before refilling so repeated calls don't duplicate entries. The
        // adapter is created once over names; later calls notify it and reattach it, which
        // switches the list back from the search adapter.
        if (items != null && items.getAreasList() != null) {
            if (names != null)
                names.clear();
            for (int i = 0, areasSize = items.getAreasList().size(); i < areasSize; i++) {
                names.add(items.getAreasList().get(i).getName());
            }

            if (adapter == null) {
                adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, names);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }
        }
    }

    private void initUI() {

        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, AreaActivity.class, "AreaActivity"));
        setContentView(R.layout.activity_countries);
        //Find controls by id.
        toolbar = findViewById(R.id.toolbar);
        searchEdit = findViewById(R.id.searchEdit);
        listView = findViewById(R.id.searchList);
        progressBar = findViewById(R.id.progressBar);
        materialMenu = new MaterialMenuDrawable(this, -1, MaterialMenuDrawable.Stroke.THIN);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        // Arabic turns on RTL for the menu icon and English turns it off; any other value leaves
        // the icon's default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar"))
                materialMenu.setRTLEnabled(true);
            else if (GlobalConstants.UserLanguage.equals("en"))
                materialMenu.setRTLEnabled(false);
        }
        // The divider is a 1-pixel gradient, transparent at both ends with the list color in the
        // middle.
        int[] colors = new int[]{0, UiConstants.Colors.colorCountries, 0};
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
        listView.setDividerHeight(1);

    }

    /**
     * Rebuilds searchNames on each text change. For example, "nor" matches both "North" and
     * "Sanora" because both sides are lower-cased before the contains check.
     */
    private void searchList(String text) {
        if (items != null && items.getAreasList() != null) {
            if (searchNames != null)
                searchNames.clear();

            for (int i = 0, namesSize = items.getAreasList().size(); i < namesSize; i++) {
                // Indexes names by area position, which relies on setAdapterList having filled
                // names from the same items.
                if (names.get(i).toLowerCase().contains(text.toLowerCase())) {
                    searchNames.add(items.getAreasList().get(i).getName());
                }
            }

            if (searchAdapter == null) {
                searchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, searchNames);
                listView.setAdapter(searchAdapter);
            } else {
                searchAdapter.notifyDataSetChanged();
                listView.setAdapter(searchAdapter);
            }
        }
    }
}
