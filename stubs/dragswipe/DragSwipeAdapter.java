// Stand-in for the drag-and-swipe helper library's adapter hook, written
// from its use in ClipBoardActivity.SortAdapter: the adapter is told about moves and swipes.
package dragswipe;

public interface DragSwipeAdapter {

    /**
     * An item was dragged from one position to another. Returns true when the adapter moved it.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The item at this position was swiped away.
     */
    void onItemDismiss(int position);
}
