// Stand-in for LDialog (top.limuyang2:ldialog, not served): binds a dialog's views once they are created.
package top.limuyang2.ldialog.base;

import androidx.annotation.NonNull;

public abstract class ViewHandlerListener {
    public abstract void convertView(@NonNull ViewHolder holder, @NonNull BaseLDialog<?> dialog);
}
