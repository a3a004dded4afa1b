/*
 * Lets the user pick a country from a list fetched without authentication and hands the choice to
 * the sign-up screen. getAllCountries fills items, and setAdapterList copies its names into names
 * for display. Typing in the search box filters into searchNames through searchList, and clearing
 * the box restores the full list. Both adapters wrap those lists directly, so the lists are
 * cleared and refilled in place and then notified. A tap maps the shown text back to its index in
 * names and starts SignUp with that country's id, calling code and name.
 */
package com.torremex.www.eatdelivery;

import android.content.Intent;
import android.graphics.Color;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.CountriesItems;
import com.torremex.www.eatdelivery.regestration.SignUp;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.CountriesAPI;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountriesActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private MaterialMenuDrawable materialMenu;
    private EditText searchEdit;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Null until a reply with a body arrives; each list operation checks it, so nothing is listed
     * or filtered before then.
     */
    private CountriesItems items;
    private Intent myIntent;

    private ArrayAdapter<String> adapter, searchAdapter;
    /**
     * Mirrors items.getCountriesList() index for index; searchList and the click handler both rely
     * on that alignment.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> searchNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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
                // Zero-length text restores the full list, and any other text runs the filter, so
                // a single space shows names that contain a space.
                if (searchEdit.getText().toString() != null) {
                    if (searchEdit.getText().toString().length() == 0) {
                        setAdapterList();
                    } else if (!searchEdit.getText().toString().matches("")) {
                        searchList(searchEdit.getText().toString());
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text is matched against names because, while a filter is active, position
                // counts rows of searchNames and not the full list. For example, typing "ger" may
                // show Germany at position 0 while its index in names is much higher.
                String itemSelected = parent.getAdapter().getItem(position).toString();
                int namesSize = names.size();
                for (int i = 0; i < namesSize; i++) {
                    if (names.get(i).equals(itemSelected)) {
                        myIntent = new Intent(CountriesActivity.this, SignUp.class);
                        // REORDER_TO_FRONT brings an existing SignUp instance forward instead of
                        // stacking a new one, so that instance receives these extras as a new
                        // intent.
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // The id is turned into a String by appending "", so SignUp receives it as
                        // a string extra.
                        myIntent.putExtra("CountryId", items.getCountriesList().get(i).getId() + "");
                        myIntent.putExtra("CallingCode", items.getCountriesList().get(i).getCallingCode());
                        myIntent.putExtra("CountryName", items.getCountriesList().get(i).getName());
                        startActivity(myIntent);
                        finish();
                    }
                }

            }
        });
    }

    private void getAllCountries() {
        // If the connectivity check fails, nothing loads and the progress bar stays hidden.
        if (Dialogs.isConnectedDialog(new WeakReference<>(CountriesActivity.this), false)) {
            progressBar.setVisibility(View.VISIBLE);
            // Uses the client without authentication.
            RetrofitNoAuthentication.getClient().create(CountriesAPI.class).getCountries().enqueue(new Callback<CountriesItems>() {
                @Override
                public void onResponse(Call<CountriesItems> call, Response<CountriesItems> response) {
                    if (response.body() != null) {
                        items = response.body();
                    }
                    // setAdapterList runs even when the body is null; it then changes nothing
                    // because items is still null or still holds an earlier list.
                    setAdapterList();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<CountriesItems> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    // On a network failure the spinner is hidden and the not-connected dialog is
                    // shown.
                    Dialogs.notConnectedDialog(new WeakReference<>(CountriesActivity.this), false);
                }
            });
        }
    }


    /**
     * Rebuilds names from items. The adapter is created once over names and only notified
     * afterward. Setting it on the list view again switches the display back from searchAdapter
     * once the search is cleared.
     */
    private void setAdapterList() {
        if (items != null && items.getCountriesList() != null) {
            if (names != null) {
                names.clear();
            }
            for (int i = 0; i < items.getCountriesList().size(); i++) {
                names.add(items.getCountriesList().get(i).getName());
            }
            if (adapter == null) {
                adapter = new ArrayAdapter<>(
                        this, android.R.layout.simple_list_item_1, android.R.id.text1, names);
                // Assign adapter to ListView
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
                listView.setAdapter(adapter);
            }
        }


    }

    private void initUI() {
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), CountriesActivity.class, "CountriesActivity"));
        setContentView(R.layout.activity_countries);

        toolbar = findViewById(R.id.toolbar);
        searchEdit = findViewById(R.id.searchEdit);
        listView = findViewById(R.id.searchList);
        progressBar = findViewById(R.id.progressBar);

        materialMenu = new MaterialMenuDrawable(CountriesActivity.this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        // Arabic mirrors the navigation icon for right-to-left; English keeps it left-to-right;
        // any other or null language leaves the icon's default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }

        // The divider is a 1-pixel line that fades from transparent at both ends to colorCountries
        // in the middle.
        int[] colors = {0, UiConstants.Colors.colorCountries, 0};
        listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
        listView.setDividerHeight(1);

    }


    /**
     * Case-insensitive substring match, so "AN" matches both "France" and "Japan". Each hit is
     * taken from the same index in the country list, which requires names to have been filled from
     * the current items.
     */
    private void searchList(String search) {
        if (items != null && items.getCountriesList() != null) {
            if (searchNames != null) {
                searchNames.clear();
            }
            for (int i = 0; i < items.getCountriesList().size(); i++) {
                if (names.get(i).toLowerCase().contains(search.toLowerCase())) {
                    searchNames.add(items.getCountriesList().get(i).getName());
                }
            }
            if (searchAdapter == null) {
                searchAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, searchNames);
                listView.setAdapter(searchAdapter);
            } else {
                searchAdapter.notifyDataSetChanged();
                listView.setAdapter(searchAdapter);
            }

        }
    }

}
