// Stands in for ActionsContentView: a two-panel view, first child the actions panel, second the content that slides over it.
package shared.ui.actionscontentview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ActionsContentView extends FrameLayout {
    private final int mSpacing;
    private boolean mShowingActions;

    public ActionsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (50 * getResources().getDisplayMetrics().density);
    }

    /** Slides the content right, leaving a strip of it beside the actions panel. */
    public void showActions() {
        mShowingActions = true;
        apply();
    }

    /** Slides the content back over the actions panel. */
    public void showContent() {
        mShowingActions = false;
        apply();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        apply();
    }

    private void apply() {
        if (getChildCount() < 2) {
            return;
        }
        View content = getChildAt(1);
        content.setTranslationX(mShowingActions ? Math.max(0, getWidth() - mSpacing) : 0);
        getChildAt(0).setVisibility(mShowingActions ? VISIBLE : INVISIBLE);
    }
}
