/*
 * Shows a list of filters as plain text rows, using the same FilterModel.FilterSearch items but a
 * different row layout. Rows are inflated once in onCreateViewHolder and filled in
 * onBindViewHolder.
 */
package com.torremex.www.eatdelivery.home.recycleradapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.home.models.FilterModel

class HomeFilterAdapter(private val children:List<FilterModel.FilterSearch>):
    RecyclerView.Adapter<HomeFilterAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.home_filter_item, parent, false)
         return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return children.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        children[position].also {
            // Only the name is bound. The brand count and the selection state of the item are not
            // shown in this list.
            holder.filter_title.text = it.name
        }
    }
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val filter_title: TextView = itemView.findViewById(R.id.filter_title)
    }
}
