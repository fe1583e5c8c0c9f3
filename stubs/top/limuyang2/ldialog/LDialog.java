// Stand-in for LDialog (top.limuyang2:ldialog, not served): the general dialog, made with LDialog.Companion.init(fm).
package top.limuyang2.ldialog;

import androidx.fragment.app.FragmentManager;

import top.limuyang2.ldialog.base.BaseLDialog;

public class LDialog extends BaseLDialog<LDialog> {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public LDialog init(FragmentManager fragmentManager) {
            return new LDialog().setFragmentManager(fragmentManager);
        }
    }
}
