/*
 * Binds each cart entry, a CartItem with its chosen options, to an order_items row. Each row shows
 * the name, brand with an optional discount label, price and offer price, image, options,
 * instructions, exclusion badge and pre-order time. Row buttons change no data themselves: delete,
 * edit and quantity clicks go, with the row position, to the OnCustomListClicked listener given
 * through setListener. getCount, getItem and getView read the adapter's own items field, so
 * restart changes what is shown. Rows are recycled through a viewHolder kept in the view tag,
 * which is why each optional part is explicitly shown or hidden on every bind.
 */
package com.torremex.www.eatdelivery.cart;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.roomdatabase.CartItem;
import com.torremex.www.eatdelivery.roomdatabase.CartItemOption;
import com.torremex.www.eatdelivery.roomdatabase.CartItemWithOptions;
import com.torremex.www.eatdelivery.utils.CircleTransform;
import com.torremex.www.eatdelivery.utils.DateHelper;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CartAdapter extends ArrayAdapter<CartItemWithOptions> {
    /**
     * Null until setListener is called; until then, button clicks do nothing.
     */
    private OnCustomListClicked listener;
    private final Context context;
    /**
     * Backing list for getCount, getItem and getView, replaced by restart.
     */
    private List<CartItemWithOptions> items;
    public CartAdapter(Context context, int textViewResourceId, List<CartItemWithOptions> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
    }


    /**
     * Swaps the displayed list and redraws every row.
     */
    public void restart(List<CartItemWithOptions> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void setListener(OnCustomListClicked listener) {
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is the row position, not a database id.
        return position;
    }

    @NonNull
    @Override
    public  CartItemWithOptions getItem(int position) {
        return items.get(position);
    }


    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {

        viewHolder holder;

        // A row's first use inflates order_items and caches its child views in a viewHolder;
        // recycled rows reuse that holder.
        if(convertView == null){
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.order_items, parent, false);
            holder = new viewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.price = convertView.findViewById(R.id.price);
            holder.offerPrice = convertView.findViewById(R.id.offerPrice);
            holder.delete = convertView.findViewById(R.id.delete);

            holder.edit = convertView.findViewById(R.id.editOrder);
            holder.image = convertView.findViewById(R.id.image);
            holder.addOnes = convertView.findViewById(R.id.addOnes);
            holder.brandName = convertView.findViewById(R.id.brandName);
            holder.separatorView = convertView.findViewById(R.id.separatorViewaaa);

            holder.quantityPlay = convertView.findViewById(R.id.quantityPlay);
            holder.Plus = convertView.findViewById(R.id.Plus);
            holder.Minus = convertView.findViewById(R.id.Minus);

            holder.specialInstructions = convertView.findViewById(R.id.specialInstructions);
            holder.excludedLayout = convertView.findViewById(R.id.excludedLayout);
            holder.preTimeLayout = convertView.findViewById(R.id.preTimeLayout);
            holder.preTimeLabel  = convertView.findViewById(R.id.preTimeLabel);

            convertView.setTag(holder);
        }else{
            holder = (viewHolder) convertView.getTag();
        }

        // Each entry pairs one CartItem with its list of selected options.
        CartItem cartItem = items.get(position).cartItem;
        List<CartItemOption> options = items.get(position).options;
        holder.title.setText(cartItem.getName());

        // The discount is a fraction turned into a whole percent, so 0.25 becomes 25 in the brand
        // label. UtilityHelper.colorized is given the brand name and the accent color.
        if(cartItem.getDiscount() > 0){
            int discount = (int)(cartItem.getDiscount() * 100);
            String brandLabel = cartItem.getBrandName()+" / "+context.getResources().getString(R.string.CheckoutBrandDiscount_st, discount);
            holder.brandName.setText(UtilityHelper.colorized(brandLabel, cartItem.getBrandName(), UiConstants.Colors.colorAccent));
        }else {
            // A null brand name shows as empty text.
            holder.brandName.setText((cartItem.getBrandName() != null ? cartItem.getBrandName() : ""));
        }
        holder.brandName.setVisibility(View.VISIBLE);



        //////////////////////////////////price/////////////////////////////////////////////////
        if(cartItem.getTotalOfferPrice() > 0){
            // Adds strike-through to the paint flags. The else branch clears just that bit, which
            // matters for recycled rows.
            holder.price.setPaintFlags(holder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The offer price appears beside the struck-through price, prefixed with the price
            // unit and passed through roundCEILING with 2.
            holder.offerPrice.setText(String.format("%s %s",cartItem.getPriceUnit(), UtilityHelper.roundCEILING(cartItem.getTotalOfferPrice(), 2)));
            holder.offerPrice.setVisibility(View.VISIBLE);
        }else{
            holder.offerPrice.setVisibility(View.GONE);
            holder.price.setPaintFlags(holder.price.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // The regular total is always set; it is struck through only when an offer price exists.
        holder.price.setText(String.format("%s %s",cartItem.getPriceUnit(), UtilityHelper.roundCEILING(cartItem.getTotalPrice(), 2)));
        holder.quantityPlay.setText(String.valueOf(cartItem.getQuantity()));

        /////////////////////////////////Images////////////////////////////////////////////////////
        if(cartItem.getUrl() != null && !cartItem.getUrl().isEmpty()){
            // Remote images are resized to 300 by 300 and passed through CircleTransform. A
            // missing or empty URL loads the placeholder, so a recycled row never keeps the
            // previous image.
            Picasso.get().load(cartItem.getUrl()).resize(300, 300).transform(new CircleTransform()).into(holder.image);
        }else {
            Picasso.get().load(R.drawable.place_holder).into(holder.image);
        }

        /////////////////////////////special Instructions///////////////////////////////
        if(cartItem.getInstucutions() != null && !cartItem.getInstucutions().matches("")){
            String instructions = context.getResources().getString(R.string.orderSpecialInstructions_st,  cartItem.getInstucutions());
            holder.specialInstructions.setText(instructions);
            holder.specialInstructions.setVisibility(View.VISIBLE);
        }else{
            holder.specialInstructions.setVisibility(View.GONE);
        }



        // Listeners are reattached on every bind, so each one reports this row's current position.
        holder.delete.setOnClickListener(v -> {
            if(listener != null){
                listener.OnClickDeleteFromBasket(position);
            }
        });
        holder.edit.setOnClickListener(v -> {
            if(listener != null){
                listener.OnClickEditItemFromBasket(position);
            }
        });
        holder.Plus.setOnClickListener(v -> {
            // Quantity moves by the item's step, and the lambda uses the cartItem bound when the
            // row was drawn. Results of 100 or more, or below 1, are dropped: 98 with step 2 gives
            // 100 and is ignored, while 97 gives 99 and is sent.
            int newQuantity = cartItem.getQuantity() + cartItem.getStepQuantity();
            if(newQuantity >= 100){
                return;
            }
            if(newQuantity < 1){
                return;
            }
            if(listener != null){
                listener.onClickChangeQuantity(position, newQuantity);
            }
        });
        holder.Minus.setOnClickListener(v -> {
            // With quantity 1 and step 1 the result is 0 and is ignored, so Minus never goes below
            // 1; removal goes through the delete button.
            int newQuantity = cartItem.getQuantity() - cartItem.getStepQuantity();
            if(newQuantity < 1){
                return;
            }
            if(listener != null){
                listener.onClickChangeQuantity(position, newQuantity);
            }
        });
        // Options are listed only when the item has options and at least one is stored; otherwise
        // the text and the separator are hidden.
        if(cartItem.isHasOptions()){
            if(options.size() > 0){
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                for(int i = 0; i < options.size(); i++){

                    // Each line reads "parent : option" with the parent name in bold; for "Size :
                    // Large", the span covers the 4 characters of "Size". Every line, the last
                    // included, ends with a newline.
                    SpannableString spannableString = new SpannableString(options.get(i).getParentName()+
                            " : "+options.get(i).getName());

                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0,
                            options.get(i).getParentName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append(spannableString);
                    spannableStringBuilder.append("\n");

                }
                holder.addOnes.setText(spannableStringBuilder);
                holder.addOnes.setVisibility(View.VISIBLE);
                holder.separatorView.setVisibility(View.VISIBLE);

            } else {
                holder.addOnes.setVisibility(View.GONE);
                holder.separatorView.setVisibility(View.GONE);
            }

        }else{
            holder.addOnes.setVisibility(View.GONE);
            holder.separatorView.setVisibility(View.GONE);
        }

        // The badge is reset first, so a recycled row does not keep it.
        holder.excludedLayout.setVisibility(View.GONE);

        if(cartItem.isExcludedFromDiscount()){
            holder.excludedLayout.setVisibility(View.VISIBLE);
        }

        // The pre-order area is reset the same way. Non-empty period text takes precedence over
        // the minute count.
        holder.preTimeLayout.setVisibility(View.GONE);
        if(cartItem.getPreOrderPeriodText() != null && !cartItem.getPreOrderPeriodText().isEmpty()){
            holder.preTimeLayout.setVisibility(View.VISIBLE);
            holder.preTimeLabel.setText(cartItem.getPreOrderPeriodText());
        }else {
            if(cartItem.getPreOrderTime() > 0){
                holder.preTimeLayout.setVisibility(View.VISIBLE);
                // 60 minutes or more use the hour wording, fewer use the minute wording: 90 picks
                // PreTimeDescHOUR_st and 45 picks PreTimeDescMIN_st, both fed
                // DateHelper.fromMinutesToHHmm. Zero or less shows nothing.
                if(cartItem.getPreOrderTime() >= 60){
                    holder.preTimeLabel.setText(context.getResources().getString(R.string.PreTimeDescHOUR_st,
                            DateHelper.fromMinutesToHHmm(cartItem.getPreOrderTime())));
                }else{
                    holder.preTimeLabel.setText(context.getResources().getString(R.string.PreTimeDescMIN_st,
                            DateHelper.fromMinutesToHHmm(cartItem.getPreOrderTime())));
                }
            }
        }
        return convertView;
    }

    /**
     * Cached child views of one row, stored in that row's tag.
     */
    static private class viewHolder{
        private TextView title;
        private TextView brandName;
        private TextView price;
        private TextView offerPrice;
        private ImageView delete;
        private ImageView edit;

        private TextView addOnes;
        private TextView quantityPlay;
        private TextView Plus;
        private TextView Minus;
        private TextView specialInstructions;
        private LinearLayout excludedLayout;
        private LinearLayout preTimeLayout;
        private TextView preTimeLabel;
        private View separatorView;
        private ImageView image;
    }
    /**
     * Every method receives the row position; onClickChangeQuantity also gets the new quantity,
     * already kept between 1 and 99.
     */
    public interface OnCustomListClicked {
        void OnClickDeleteFromBasket(int p);
        void OnClickEditItemFromBasket(int p);
        void onClickChangeQuantity(int p, int quantity);
    }
}
