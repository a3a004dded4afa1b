/*
 * Shows featured searches as square image tiles in a RecyclerView and opens a brand search for the
 * tapped one. onCreateViewHolder sizes each tile from the width passed in. onBindViewHolder loads
 * the image and sets a click listener that logs the choice through the Firebase and Facebook event
 * helpers before starting SearchBrandsActivity. The context must be an Activity, because the click
 * handler casts it.
 */
package com.torremex.www.eatdelivery.home.recycleradapters

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.home.SearchBrandsActivity
import com.torremex.www.eatdelivery.home.models.FeaturedSearch
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent
import com.torremex.www.eatdelivery.utils.RoundedCornersTransformation
import com.squareup.picasso.Picasso

class FeatureSearchAdapter(private val context: Context, private val children: List<FeaturedSearch>, private val width:Int):
    RecyclerView.Adapter<FeatureSearchAdapter.FeatureSearchViewHolder>() {

    inner class FeatureSearchViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val imageView = itemView.findViewById<ImageView>(R.id.search_background)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureSearchViewHolder {
        // size the item relative to the given width
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.featured_search_child,parent,false)

        // Tiles are square, with a side of width divided by 4.5 and truncated, so a width of 1080
        // gives tiles of 240 by 240.
        view.layoutParams =  RecyclerView.LayoutParams((width/4.5).toInt(), (width/4.5).toInt())

        return FeatureSearchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return children.size
    }

    override fun onBindViewHolder(holder: FeatureSearchViewHolder, position: Int) {
        val child = children[position]
        if(!child.imageURL.isNullOrEmpty())
            // Picasso's centerCrop needs a resize, here 300 by 300, before the rounded-corner
            // transform runs; without a URL only the placeholder is loaded.
            Picasso.get().load(child.imageURL).placeholder(R.drawable.place_holder).centerCrop().resize(300,300).transform(RoundedCornersTransformation(15,1))
                .into(holder.imageView)
        else
            Picasso.get().load(R.drawable.place_holder).into(holder.imageView)

        // Both event helpers get the name before navigation starts. The intent carries the id and
        // name with isKeyWord false and starts without transition options.
        holder.imageView.setOnClickListener {
            FirebaseAppEvent.cuisineClicked(context as Activity,child.name)
            FacebookAppEvent.cuisineClicked(context as Activity,child.name)
            //Go to search page
            val intent = Intent(context,SearchBrandsActivity::class.java)
            intent.putExtra("Id",child.id)
            intent.putExtra("Title",child.name)
            intent.putExtra("isKeyWord",false)

            context.startActivity(intent)
        }



    }

}
