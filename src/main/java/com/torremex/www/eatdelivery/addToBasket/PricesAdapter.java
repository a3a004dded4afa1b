/*
 * Binds a horizontal list of a product's size prices, each card showing the size, the price with
 * tax and, when there is one, a struck-through price next to the offer price. Card width is a
 * fixed fraction of the screen width. Each radio button mirrors the model's isPriceSelected flag;
 * this adapter attaches no click handling, so a selection change means updating the models and
 * notifying the adapter.
 */
package com.torremex.www.eatdelivery.addToBasket;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.addToBasket.models.ProductItemPriceModel;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.util.List;

public class PricesAdapter extends RecyclerView.Adapter<PricesAdapter.MyViewHolder> {

    private List<ProductItemPriceModel> items;
    private Context context;

    /**
     * Divisor for the card width; the constructor sets it to 3.5, so three and a half cards fit
     * the screen width.
     */
    private double NUMBERS_OF_ITEM_TO_DISPLAY =1 ;
    /**
     * Tax as a fraction added on top of each price, e.g. 0.15 for fifteen percent.
     */
    private final double tax;

    public PricesAdapter(List<ProductItemPriceModel> items, Context context, double tax) {
        this.items = items;
        this.context = context;
        this.tax = tax;
        NUMBERS_OF_ITEM_TO_DISPLAY = 3.5;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.prices_recycler_item, viewGroup, false);
        // Width is the screen width divided by 3.5 and truncated, e.g. 1080 px gives 308 px.
        v.getLayoutParams().width = (int) (UtilityHelper.getScreenWidth()/NUMBERS_OF_ITEM_TO_DISPLAY);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ProductItemPriceModel productItemPriceModel = items.get(position);

        holder.priceText.setText(productItemPriceModel.getSize());

        // Price with tax is price times (1 + tax), e.g. 10 with tax 0.15 gives 11.5 before the
        // two-place round. The double is concatenated directly, so no trailing zeros are added. A
        // null price leaves the price text as it was.
        if (productItemPriceModel.getPrice() != null) {
           double priceWithTax =  productItemPriceModel.getPrice() + (productItemPriceModel.getPrice() * tax);
            priceWithTax = UtilityHelper.round(priceWithTax,2);
            String priceValue = productItemPriceModel.getCurrancyDisplayName() + " "+priceWithTax;
            holder.priceValueText.setText(priceValue);
        }

        // A positive offer strikes through the normal price, keeping the text's other paint flags.
        if (productItemPriceModel.getOfferPrice() > 0) {
            holder.priceValueText.setPaintFlags(holder.priceValueText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
           double offerPriceWithTax =   productItemPriceModel.getOfferPrice() + (productItemPriceModel.getOfferPrice() * tax);
            offerPriceWithTax = UtilityHelper.round(offerPriceWithTax,2);
            String offerPriceValue = productItemPriceModel.getCurrancyDisplayName() + " " + offerPriceWithTax;
            holder.offerPriceValueText.setText(offerPriceValue);
            holder.offerPriceValueText.setVisibility(View.VISIBLE);
        }else {
            // Only the strike bit is cleared, because a recycled holder may still carry it from a
            // row with an offer, and the other paint flags must stay.
            holder.priceValueText.setPaintFlags(holder.priceValueText.getPaintFlags()& (~ Paint.STRIKE_THRU_TEXT_FLAG));
            holder.offerPriceValueText.setVisibility(View.GONE);
        }

        // Set on every bind, so recycled radio buttons always follow the current model.
        holder.selectedPriceRB.setChecked(productItemPriceModel.isPriceSelected());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one price card's widgets, looked up once when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView priceValueText, offerPriceValueText,priceText;
        private AppCompatRadioButton selectedPriceRB;

        private MyViewHolder(View view) {
            super(view);
            priceValueText = view.findViewById(R.id.priceValueText);
            offerPriceValueText = view.findViewById(R.id.offerPriceValueText);
            priceText = view.findViewById(R.id.priceText);
            selectedPriceRB = view.findViewById(R.id.selectedPriceRB);

        }
    }

}
