// Stand-in for the obfuscated drag-and-swipe helper library's drag-start hook (c.a.a.a.a.c_2),
// written from its use in ClipBoardActivity: a drag handle asks for its row to be dragged.
package c.a.a.a.a;

import androidx.recyclerview.widget.RecyclerView;

public interface c_2 {

    void a(RecyclerView.ViewHolder viewHolder);
}
