// Stand-in for the obfuscated drag-and-swipe helper library's adapter hook (c.a.a.a.a.a), written
// from its use in ClipBoardActivity.SortAdapter: the adapter is told about moves and swipes.
package c.a.a.a.a;

public interface a {

    /**
     * An item was dragged from one position to another. Returns true when the adapter moved it.
     */
    boolean b(int fromPosition, int toPosition);

    /**
     * The item at this position was swiped away.
     */
    void a(int position);
}
