/*
 * Binds each BrandModel in a list to an AllViewHolder inflated from child_all_recycler, and leaves
 * all filling of the views to the holder's setBrandDetails.
 */
package com.torremex.www.eatdelivery.home.recycleradapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.home.models.BrandModel

class ChildAdapterAll(private val context: Context,private val children: List<BrandModel>):
    RecyclerView.Adapter<AllViewHolder>() {





    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AllViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.child_all_recycler,parent,false)



        return AllViewHolder(view)
    }

    override fun getItemCount(): Int {
        return children.size
    }

    /**
     * Every position passes the full list size as totalCount, so that value is the same for all
     * items.
     */
    override fun onBindViewHolder(holder: AllViewHolder, position: Int) {
        val brand = children[position]
        // These lists are not the home list, so no item shows the home's "all restaurants" header.
        holder.setBrandDetails(context = context
            , child = brand, fromHome = false, totalCount = children.size)

    }

}
