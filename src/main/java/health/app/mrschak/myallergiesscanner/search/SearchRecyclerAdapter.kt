/*
 * Shows a fixed list of SearchObj as rows inflated from activity_search_list_products_item, each
 * with name, store and brand text and a thumbnail loaded by Picasso. The list is taken once in the
 * constructor, and each bind reads the item at its position.
 */
package health.app.mrschak.myallergiesscanner.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import health.app.mrschak.myallergiesscanner.R

class SearchRecyclerAdapter(private val searchObjsList: List<SearchObj>) : RecyclerView.Adapter<SearchRecyclerAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return searchObjsList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.activity_search_list_products_item, parent, false)
        return ViewHolder(view)
    }



    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nomProduitTv: TextView = itemView.findViewById(R.id.tv_nom_produit)
        var storeTv: TextView = itemView.findViewById(R.id.tv_store)
        var brandTv: TextView = itemView.findViewById(R.id.tv_brand)
        var image: ImageView = itemView.findViewById(R.id.image_produit)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val searchObj: SearchObj = searchObjsList[position]

        holder.nomProduitTv.text = searchObj.nomProduit
        holder.storeTv.text = searchObj.store
        holder.brandTv.text = searchObj.brand

        // The check looks at the full imagePath but loads imagePathSmall. When the full path
        // contains "image_non_disponible", the bundled placeholder drawable is shown and no
        // network load is made.
        if (searchObj.imagePath.contains("image_non_disponible")) {
            Picasso.get().load(R.drawable.image_non_disponible_piti).into(holder.image)
        } else {
            Picasso.get().load(searchObj.imagePathSmall).into(holder.image)
        }


    }




}
