// Stand-in for the Flyme support library's DiffUtil: a front to androidx's DiffUtil.
package flyme.support.v7.util;

import flyme.support.v7.widget.RecyclerView;

public class DiffUtil {

    private DiffUtil() {
    }

    public static DiffResult calculateDiff(Callback callback) {
        return new DiffResult(androidx.recyclerview.widget.DiffUtil.calculateDiff(callback));
    }

    public abstract static class Callback extends androidx.recyclerview.widget.DiffUtil.Callback {
    }

    public static class DiffResult {
        private final androidx.recyclerview.widget.DiffUtil.DiffResult result;

        DiffResult(androidx.recyclerview.widget.DiffUtil.DiffResult result) {
            this.result = result;
        }

        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            result.dispatchUpdatesTo(adapter);
        }
    }
}
