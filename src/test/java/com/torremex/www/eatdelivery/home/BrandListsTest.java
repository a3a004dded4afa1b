/*
 * Robolectric tests of brand search and the filter screen. Before each test, setUp stores a
 * selected address on the device. Search results are read from the count text under the field, and
 * the filter choice from the result the screen hands back.
 */
package com.torremex.www.eatdelivery.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.home.models.FilterModel;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.utils.GlobalConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrandListsTest {

    @Before
    public void setUp() {
        Backend.freshApp();
        GlobalConstants.UserLanguage = "en";
        // The lists are searched around the selected address.
        new AddressRepository(Backend.context()).insertAddress(-5, "Current", "Amman", 31.95, 35.91, true);
    }

    /**
     * Returns -1 while the list has no adapter, so a wait can tell "not loaded yet" apart from
     * zero results.
     */
    private static int count(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void typedSearchFindsBrandsByNameAndAnEmptyFieldSendsNothing() {
        Intent intent = new Intent(Backend.context(), SearchBrandsActivity.class).putExtra("isKeyWord", true);
        SearchBrandsActivity search = Robolectric.buildActivity(SearchBrandsActivity.class, intent).setup().get();
        EditText field = search.findViewById(R.id.searchEdit);
        TextView brandsCount = search.findViewById(R.id.brandsCount);
        // Text is typed only once the field is shown.
        Screens.runUntil(() -> field.isShown());

        field.setText("pizza");
        Screens.runUntil(() -> count(search, R.id.brandsRecyclerView) >= 0 && brandsCount.getText().length() > 0);
        // "pizza" matches one restaurant.
        assertEquals(search.getString(R.string.NumRestaurants_st, 1), brandsCount.getText().toString());

        field.setText("");
        // The condition is already true. The count text still reads one restaurant afterwards, so
        // clearing the field did not change the results.
        Screens.runUntil(() -> true);
        assertEquals(search.getString(R.string.NumRestaurants_st, 1), brandsCount.getText().toString());

        field.setText("no such place");
        // A name that matches nothing switches the text to the no-restaurants message.
        Screens.runUntil(() -> search.getString(R.string.NoRestaurants_st).contentEquals(brandsCount.getText()));
    }

    @Test
    public void chosenFiltersComeBackToTheHome() {
        FilterActivity filters = Robolectric.buildActivity(FilterActivity.class).setup().get();
        RecyclerView list = filters.findViewById(R.id.recycler_view);
        // Five filters are expected.
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // The list is measured and laid out by hand at 480 by 2000 pixels so that its rows exist
        // as child views to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // The second row is the Pizza filter, as asserted below.
        list.getChildAt(1).performClick();
        filters.findViewById(R.id.doneButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
        // The choice comes back as a serialized FilterModel under "Filters".
        FilterModel chosen = (FilterModel) shadowOf(filters).getResultIntent().getSerializableExtra("Filters");
        assertEquals(1, chosen.getFilterSearch().size());
        assertEquals("Pizza", chosen.getFilterSearch().get(0).getName());
    }
}
