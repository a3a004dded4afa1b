/*
 * Shows banner images in a RecyclerView, each row full width and one third of the screen width
 * tall. Images load through Picasso with a placeholder and rounded corners. Tapping a banner with
 * assign type 2 or 3 starts a GetProductFullDetails request for the product item id or the brand
 * id; other types do nothing. restart swaps the banner list and redraws all rows.
 */
package com.torremex.www.eatdelivery.landing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.SliderModel;
import com.torremex.www.eatdelivery.restful.GetProductFullDetails;
import com.torremex.www.eatdelivery.utils.RoundedCornersTransformation;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.MyViewHolder>{

    /**
     * The list is stored by reference by the constructor and by restart; getItemCount needs it to
     * be non-null.
     */
    private List<SliderModel.Datum> items;
    private Context context;
    private int screenWidth;
    private int sliderHeight;

    public void restart(List<SliderModel.Datum> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public SliderAdapter(Context context, List<SliderModel.Datum> items) {
        this.context = context;
        this.items = items;

        screenWidth = UtilityHelper.getScreenWidth();
        // The height is fixed once, in the constructor, by integer division, e.g. a 1080 px screen
        // gives 360 px and 1081 px also gives 360 px.
        this.sliderHeight = screenWidth / 3;

    }


    @NonNull
    @Override
    public SliderAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, parent, false);
        // New params replace the ones from inflation, so MATCH_PARENT width and the fixed height
        // override whatever the slider_item layout sets.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, sliderHeight));
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull final SliderAdapter.MyViewHolder holder, int position) {

        final SliderModel.Datum sliderModel = items.get(position);

        // A banner with no URL shows the placeholder in place of a recycled holder's image.
        if(sliderModel.getImageUrl() != null && !sliderModel.getImageUrl().isEmpty()){

            // Calling into again on the same ImageView cancels Picasso's earlier request for it,
            // so a recycled holder does not later receive an old banner.
            Picasso.get()
                    .load(sliderModel.getImageUrl())
                    .placeholder(R.drawable.long_place_holder)
                    .transform(new RoundedCornersTransformation(15, 2))
                    .into(holder.sliderImage);
        } else {
            Picasso.get().load(R.drawable.long_place_holder).into(holder.sliderImage);
        }

        // The listener captures the banner bound now. A new WeakReference to the context is made
        // on each tap.
        holder.sliderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // 24 and 22 are the same trigger type codes that Notifications passes to
                // GetProductFullDetails, paired here with a product item id or a brand id.
                if(sliderModel.getAssignTypeId() == 2){
                    //When Item
                    new GetProductFullDetails(new WeakReference<>(context),
                            24, sliderModel.getProductItemId());
                }else if(sliderModel.getAssignTypeId() == 3){
                    //When Brand
                    new GetProductFullDetails(new WeakReference<>(context),
                            22, sliderModel.getBrandId());
                }



            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{


        private ImageView sliderImage;

        private MyViewHolder(View view){
            super(view);

            sliderImage = view.findViewById(R.id.sliderImage);


        }
    }
}
