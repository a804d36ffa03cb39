package li.vin.appcore.screenview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

/**
 * A RelativeLayout shown by a {@link ScreenViewPresenter}.
 * It calls {@link #onCreate} when built, binds its ButterKnife fields once inflated, and takes
 * and drops its presenter with the window.
 */
public abstract class RelativeLayoutScreenView<V extends RelativeLayoutScreenView<V, P>, P extends ScreenViewPresenter<V>>
        extends RelativeLayout implements ScreenView {

    public RelativeLayoutScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    @Override
    @Nullable
    public abstract P getPresenter();

    /** The view is built; subclasses inject here. */
    public void onCreate(@NonNull Context context) {}

    /** The view is inflated: its fields are bound and its presenter is told. */
    public void onInflate() {
        ButterKnife.bind(this);
        ScreenViewPresenter.create(this);
    }

    /** The view is attached: its presenter takes it. */
    public void onAttach() {
        ScreenViewPresenter.attach(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        ScreenViewPresenter.detach(this);
        super.onDetachedFromWindow();
    }
}
