package com.dradano.base;

/**
 * Base of the tab fragments. isVisible follows the tab's visibility; subclasses call lazyLoad
 * themselves when their view is made.
 */
public class BaseLazyLoadFragment extends BaseFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
    }

    protected void lazyLoad() {

    }
}
