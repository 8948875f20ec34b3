package net.erenxing.pullrefresh;

/**
 * Replacement of the pull-to-refresh library net.erenxing.pullrefresh (not served): what a
 * refreshable list reports when it is pulled down at its top or reaches its end.
 */
public interface OnRefreshListener {
    void onPullDownToRefresh();

    void onPullUpToRefresh();
}
