/*
 * Keeps at most one helper per RecyclerView, reached through addTo; the helper sets one shared
 * click listener on each row as it attaches and forwards taps to the listener given to
 * setOnItemClickListener.
 */
package health.app.mrschak.myallergiesscanner.myClasses

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports a tap on any row of one RecyclerView with the row's adapter position.
 */
class ItemClickSupport private constructor(private val recyclerView: RecyclerView) {

    interface OnItemClickListener {
        fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View)
    }

    private var onItemClickListener: OnItemClickListener? = null

    private val onClickListener = View.OnClickListener { v ->
        val position = recyclerView.getChildAdapterPosition(v)
        // A row being removed can report NO_POSITION; such taps are dropped.
        if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClicked(recyclerView, position, v)
    }

    init {
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Replaces any click listener the row view already had.
                view.setOnClickListener(onClickListener)
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    /**
     * Null stops forwarding; returns this for chaining.
     */
    fun setOnItemClickListener(listener: OnItemClickListener?): ItemClickSupport {
        onItemClickListener = listener
        return this
    }

    companion object {
        /**
         * Weak keys let a discarded RecyclerView and its helper be collected; addTo on the same
         * view returns the same helper, so the attach listener is added only once.
         */
        private val supports = java.util.WeakHashMap<RecyclerView, ItemClickSupport>()

        fun addTo(view: RecyclerView): ItemClickSupport = supports.getOrPut(view) { ItemClickSupport(view) }
    }
}
