// Stand-in for the obfuscated drag-and-swipe helper library's view holder hook (c.a.a.a.a.b),
// written from its use in ClipBoardActivity.SortAdapter.SortViewHolder.
package c.a.a.a.a;

public interface b {

    /**
     * The drag or swipe of this item has ended.
     */
    void a();

    /**
     * This item was picked up for a drag or swipe.
     */
    void b();
}
