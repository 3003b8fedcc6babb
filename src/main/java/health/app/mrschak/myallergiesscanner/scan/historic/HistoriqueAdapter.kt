/*
 * Binds each entry of the scan history to a list row showing its image, name, date, favorite and
 * unwanted icons, and a delete button. The list passed in is held by reference, so
 * HistoryScanActivity and this adapter change the same list. Deleting a row removes the entry from
 * the database and from that list, then notifies the RecyclerView. ViewHolder looks up the row
 * views once, and onBindViewHolder fills them and attaches click handlers that capture the bound
 * entry. Tapping a row opens TransitionClass with the product number, and deleting the last row
 * starts HistoryScanActivity again.
 */
package health.app.mrschak.myallergiesscanner.scan.historic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import health.app.mrschak.myallergiesscanner.R
import health.app.mrschak.myallergiesscanner.dataBase.HistoriqueObj
import health.app.mrschak.myallergiesscanner.dataBase.MyHistoriqueDatabaseHandler
import health.app.mrschak.myallergiesscanner.myClasses.MyFunctions
import health.app.mrschak.myallergiesscanner.scan.detailsPageViewer.TransitionClass

class HistoriqueAdapter(private val historiqueObjsList: MutableList<HistoriqueObj>) : RecyclerView.Adapter<HistoriqueAdapter.ViewHolder>() {

    /**
     * Set on every bind from the row's image view and read later by the click handlers. Being
     * lateinit, it must not be read before the first bind.
     */
    private lateinit var context: Context
    /**
     * Created again on each delete click rather than when the adapter is built.
     */
    private lateinit var db:MyHistoriqueDatabaseHandler

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.activity_histoyique_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        context = holder.imageProduit.context
        val obj = historiqueObjsList[position]

        // loading product image if not fount using default image from drawable
        if (obj.imagePathSmall!!.contains("non")) {
            // Any small image path containing "non" is treated as having no image, and the bundled
            // placeholder is shown. The !! throws if the path is null.
            Picasso.get().load(R.drawable.image_non_disponible_piti).into(holder.imageProduit)

        } else {
            Picasso.get().load(obj.imagePathSmall).into(holder.imageProduit)

        }

        // set product name
        holder.nomProduitTv.text = obj.name

        // set date
        holder.dateTv.text = context.getString(R.string.date_ajout) + obj.date

        // checking favorite and unwanted states to display icons whether activated or not
        var myFunctions = MyFunctions(context)
        // The same check runs for both pairs of favorite and unwanted views, so both pairs are set
        // from the same product number.
        myFunctions.checkFavoriteAndUnwanted(holder.imageAddFavorite, holder.imageAddUnwanted, obj.num)
        myFunctions.checkFavoriteAndUnwanted(holder.imageAddFavorite2, holder.imageAddUnwanted2, obj.num)

        holder.imageAddFavorite.setOnClickListener {
            myFunctions.addFavorite(context, holder.imageAddFavorite, holder.imageAddFavorite2, obj.num)
        }
        holder.imageAddUnwanted.setOnClickListener {
            myFunctions.addUnwanted(context, holder.imageAddUnwanted, holder.imageAddUnwanted2, obj.num)
        }

        // deleting product from database and removing it from view
        holder.imageDelete.setOnClickListener {
            // the bound position goes stale once earlier rows are removed
            val currentPosition = holder.adapterPosition
            // NO_POSITION means the holder is no longer bound to an item, for example while its
            // removal is in progress. A quick second tap is therefore ignored instead of indexing
            // the list with -1.
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            db = MyHistoriqueDatabaseHandler(context)
            val message = obj.name + "  " + context.getString(R.string.deleted)
            myFunctions.showToast(holder.nomProduitTv, message, R.drawable.ok)
            // The product is deleted from the database using the number at currentPosition, then
            // removed with removeAt, then reported with notifyItemRemoved, in that order. This
            // keeps the database, the list and the shown rows in step. For example, deleting row 2
            // of 5 leaves 4 rows, and the later rows move up by one.
            db.deleteProduct(historiqueObjsList[currentPosition].num)
            historiqueObjsList.removeAt(currentPosition)
            notifyItemRemoved(currentPosition)
            // When the last row is deleted, HistoryScanActivity is started again with no extras.
            if (historiqueObjsList.size == 0) {
                context.startActivity(Intent(context, HistoryScanActivity::class.java))
            }
        }

        // sending current product number to details page with transitionclass page to allow data to load before going to product details page
        holder.framClickable.setOnClickListener {

            val detailsPageIntent = Intent(context, TransitionClass::class.java)
            val bundle = Bundle()
            bundle.putString("produit_code", obj.num)
            detailsPageIntent.putExtras(bundle)
            context.startActivity(detailsPageIntent)
        }
    }

    override fun getItemCount(): Int {
        // Reads the shared list each time, so deletions here and clearing in the activity both
        // change the count.
        return historiqueObjsList.size
    }

    /**
     * Inner, so it can reach adapter members. Its nine views are found once for each inflated row
     * and reused each time the row is bound again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nomProduitTv: TextView
        var dateTv: TextView
        var imageDelete: ImageView
        var imageProduit: ImageView
        var imageAddFavorite: ImageView
        var imageAddFavorite2: ImageView
        var imageAddUnwanted: ImageView
        var imageAddUnwanted2: ImageView
        var framClickable: FrameLayout

        init {
            nomProduitTv = itemView.findViewById(R.id.nom_produit)
            dateTv = itemView.findViewById(R.id.date_ajout)
            imageDelete = itemView.findViewById(R.id.image_delete)
            imageProduit = itemView.findViewById(R.id.image_produit)
            imageAddFavorite = itemView.findViewById(R.id.favorite_button)
            imageAddFavorite2 = itemView.findViewById(R.id.favorite_button2)
            imageAddUnwanted = itemView.findViewById(R.id.unwanted_button)
            imageAddUnwanted2 = itemView.findViewById(R.id.unwanted_button2)
            framClickable = itemView.findViewById(R.id.fram_clickable)
        }


    }

}
