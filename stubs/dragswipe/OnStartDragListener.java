// Stand-in for the drag-and-swipe helper library's drag-start hook,
// written from its use in ClipBoardActivity: a drag handle asks for its row to be dragged.
package dragswipe;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
