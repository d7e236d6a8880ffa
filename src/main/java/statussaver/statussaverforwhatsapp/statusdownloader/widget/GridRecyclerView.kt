/*
 * Lets a RecyclerView with a GridLayoutManager run grid layout animations. Each child gets grid
 * animation parameters holding its row and column, so a GridLayoutAnimationController can stagger
 * items by position. Any other layout manager, or a missing adapter, falls back to RecyclerView's
 * own handling.
 */
package statussaver.statussaverforwhatsapp.statusdownloader.widget

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController

class GridRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    override fun attachLayoutAnimationParameters(
        child: View,
        params: ViewGroup.LayoutParams,
        index: Int,
        count: Int
    ) {
        val layoutManager = layoutManager
        val adapter = adapter
        if (adapter != null && layoutManager is GridLayoutManager) {
            var animationParams =
                params.layoutAnimationParameters as GridLayoutAnimationController.AnimationParameters?
            if (animationParams == null) {
                animationParams = GridLayoutAnimationController.AnimationParameters()
                params.layoutAnimationParameters = animationParams
            }
            animationParams.count = count
            animationParams.index = index
            val columns = layoutManager.spanCount
            animationParams.columnsCount = columns
            // Integer division drops a partial row, so 10 items in 3 columns give 3 rows.
            animationParams.rowsCount = count / columns

            // Place the item in the grid counting back from the last item
            val invertedIndex = count - 1 - index
            // Counting back from the last item keeps the bottom row full. The last of 10 items in
            // 3 columns has invertedIndex 0, so it lands in column 2, row 2, the bottom-right
            // cell.
            animationParams.column = columns - 1 - invertedIndex % columns
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }
    }
}
