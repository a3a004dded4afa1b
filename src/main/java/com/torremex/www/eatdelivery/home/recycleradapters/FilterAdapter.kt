/*
 * Shows a list of search filters, one row per FilterModel.FilterSearch, each row with a label and
 * a checkbox. RecyclerView calls onCreateViewHolder to inflate and cache the row views, then calls
 * onBindViewHolder to copy an item's name, brand count and selection state into them.
 */
package com.torremex.www.eatdelivery.home.recycleradapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.torremex.www.eatdelivery.R
import com.torremex.www.eatdelivery.home.models.FilterModel

class FilterAdapter(private val children:List<FilterModel.FilterSearch>):
    RecyclerView.Adapter<FilterAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_item_row, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return children.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        children[position].also {
            // The brand count is appended in parentheses with no space, so name "Pizza" with
            // numberOfBrands 12 shows "Pizza(12)".
            holder.filterTitle.text = it.name+"(${it.numberOfBrands})"
            // This is set on every bind because row views are recycled. No listener is attached,
            // so taps are not written back to isSelected here.
            holder.filterCheckBox.isChecked = it.isSelected
        }
    }
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val filterTitle: TextView = itemView.findViewById(R.id.filterTitle)
        val filterCheckBox: AppCompatCheckBox = itemView.findViewById(R.id.filterCheckBox)
    }
}
