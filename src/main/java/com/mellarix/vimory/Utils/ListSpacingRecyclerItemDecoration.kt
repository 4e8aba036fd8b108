/*
 * Adds fixed pixel gaps around RecyclerView items through getItemOffsets, which RecyclerView calls
 * for each child during layout. Both axes are offset for every item, and the two flags decide
 * whether the outer edges also get space.
 */
package com.mellarix.vimory.Utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ListSpacingRecyclerItemDecoration(val horizontalSpace: Int, val verticalSpace: Int) : RecyclerView.ItemDecoration() {
    var isIncludeHorizontalEdge = false
    var isIncludeVerticalEdge = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A removed item can report -1, which matches neither position test.
        val position = parent.getChildAdapterPosition(view)
        // For example, three items with verticalSpace 8 get 8 above the first, 8 between each pair
        // and 8 after the last.
        if (isIncludeVerticalEdge) {
            if (position == 0) {
                outRect.top = verticalSpace
            }
            outRect.bottom = verticalSpace
        } else {
            // Only items after the first get a top gap, so space appears between items but not at
            // either end.
            if (position > 0) {
                outRect.top = verticalSpace
            }
        }
        // Uses the same rules as the vertical case, applied to left and right.
        if (isIncludeHorizontalEdge) {
            if (position == 0) {
                outRect.left = horizontalSpace
            }
            outRect.right = horizontalSpace
        } else {
            if (position > 0) {
                outRect.left = horizontalSpace
            }
        }
    }

}
