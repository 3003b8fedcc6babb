/*
 * A CardView that shows or hides its content section when its title is tapped. On inflation it
 * takes the title and content from its single child, collects sixteen arrow images by id, and
 * collapses the content to zero height unless expanded. A single 0-to-1 ValueAnimator drives both
 * the content height and the arrow rotation. Clicks start the animator to expand or reverse it to
 * collapse. The animating flag, set by the animator's listener, lets a tap in mid-animation turn
 * it around.
 */
package health.app.mrschak.myallergiesscanner.myClasses

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import health.app.mrschak.myallergiesscanner.R

class ExpandableLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    CardView(context, attrs) {

    /**
     * Filled in onFinishInflate in a fixed order. An entry is null when its id is not in this
     * card's layout, which checkArrowImage tolerates.
     */
    private val arrow = ArrayList<View?>()
    private var expanded: Boolean = false
    /**
     * True from animation start to end; the click handler reads it to reverse a running animation.
     */
    private var animating: Boolean = false
    /**
     * Declared above expandAnimator because property initializers run in order. It is read once
     * when the animator is built, so changing it later does not alter the duration.
     */
    private var animDuration = 500L

    private lateinit var titleView: View
    private lateinit var contentLayout: ViewGroup

    @SuppressLint("Recycle")
    private val expandAnimator = ValueAnimator.ofFloat(0f, 1f).apply {

        duration = animDuration
        // The height is re-measured every frame, so content changes show. For example, a
        // wrap-content height of 300 px at value 0.5 gives 150 px, and the arrows rotate 90
        // degrees.
        addUpdateListener {
            val value = it.animatedValue as Float

            // resize contentLayout to the given proportion of its wrap-content height
            val contentHeight = contentLayout.measureWrapContentHeight()
            val contentLayoutLP = contentLayout.layoutParams
            contentLayoutLP.height = (contentHeight * value).toInt()
            contentLayout.layoutParams = contentLayoutLP

            for (i in 0 until arrow.size) {
                checkArrowImage(i, 180 * value)
            }
        }

        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                animating = true
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                animating = false
            }
        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The card's first child must be a ViewGroup, with the title at index 0 and a ViewGroup
        // content at index 1. Otherwise the casts throw.
        val rootLayout = getChildAt(0) as ViewGroup

        titleView = rootLayout.getChildAt(0)
        contentLayout = rootLayout.getChildAt(1) as ViewGroup
        arrow.add(rootLayout.findViewById(R.id.arrowImageView0Gluten))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView1Milk))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView2Fish))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView3Crustaceans))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView4Nuts))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView5Peanuts))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView6Eggs))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView7Soybeans))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView8Celery))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView9Mustard))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView10Sesame))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView11Lupin))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView12Molluscs))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView13Sulfites))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView14Corn))
        arrow.add(rootLayout.findViewById(R.id.arrowImageView15Buckwheat))

        // Sets the starting state without animating: zero height with arrows at 0 degrees, or
        // arrows at 180 degrees.
        if (!expanded) {
            // expandedLayout not visible menus
            val contentLayoutLP = contentLayout.layoutParams
            contentLayoutLP.height = 0
            contentLayout.layoutParams = contentLayoutLP
            for (i in 0 until arrow.size) {
                checkArrowImage(i, 0f)
            }
        } else {
            for (i in 0 until arrow.size) {
                checkArrowImage(i, 180f)
            }
        }

        // title layout click motion
        titleView.setOnClickListener {

            // reverse() on a running animator plays back from its current fraction, so a second
            // tap shrinks from the current height. The expanded flag flips to follow the new
            // direction.
            if (animating) {
                // a change from expanded to non-expanded or viceversa if the
                // previous change is an ongoing animation
                expandAnimator.reverse()
                expanded = !expanded
            } else if (expanded) {
                // Expandable Item is expanded, so we now collapse it
                expandAnimator.reverse()
                expanded = false
            } else {
                // Expandable Item is not expanded, so we now expand it
                expandAnimator.start()
                expanded = true
            }
        }
    }


    /**
     * 0 means the collapsed position and 180 the expanded position; null arrows are skipped.
     */
    private fun checkArrowImage(index: Int, rotation: Float) {
        arrow[index]?.rotation = rotation
    }

}
