/*
 * Measures a view group's natural height at its parent's current width; ExpandableLayout uses it
 * as the fully expanded content height.
 */
@file:JvmName("ExpandableLayoutKt")

package health.app.mrschak.myallergiesscanner.myClasses

import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.UNSPECIFIED
import android.view.ViewGroup

/**
 * This is an extension for ViewGroup to add measureWrapContentHeight()
 */
fun ViewGroup.measureWrapContentHeight(): Int {
    val frame = parent as View
    val parentWidth = frame.measuredWidth

    val widthSpec = MeasureSpec.makeMeasureSpec(parentWidth, EXACTLY)
    // UNSPECIFIED places no limit on height, so measuredHeight becomes the wrap-content height.
    val heightSpec = MeasureSpec.makeMeasureSpec(0, UNSPECIFIED)
    measure(widthSpec, heightSpec)
    return measuredHeight
}
