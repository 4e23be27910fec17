// Stand-in for the drag-and-swipe helper library's view holder hook,
// written from its use in ClipBoardActivity.SortAdapter.SortViewHolder.
package dragswipe;

public interface DragSwipeViewHolder {

    /**
     * The drag or swipe of this item has ended.
     */
    void onItemClear();

    /**
     * This item was picked up for a drag or swipe.
     */
    void onItemSelected();
}
