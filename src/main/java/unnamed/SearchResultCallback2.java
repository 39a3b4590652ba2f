/*
 * Receives each page of search results for GiftSearchFragment. It updates the footer, the adapter,
 * the count label and the loading views by reading the fragment's package-visible fields directly.
 */
package unnamed;

import android.text.TextUtils;

import cn.brivovia.guild.biz.gift.model.parcel.GuildGiftInfo;

import java.util.List;

class SearchResultCallback2 implements RequestCallback<List<GuildGiftInfo>> {
    private final GiftSearchFragment fragment;

    SearchResultCallback2(GiftSearchFragment giftSearchFragment) {
        fragment = giftSearchFragment;
    }

    @Override
    public void onSuccess(List<GuildGiftInfo> data) {
        fragment.hideProgress();

        fragment.paginator.onPageLoaded(fragment.searchTask.getPageInfo());
        fragment.resultAdapter.setGifts(data, fragment.searchTask.hasMore());

        // When there are no more pages and the adapter reports no gifts, the empty result shows
        // resultPanel. Otherwise the page info total fills the count label; for example, a total
        // of 42 is formatted into agile_search_total_count.
        if (!fragment.searchTask.hasMore() && !fragment.resultAdapter.hasGifts()) {
            fragment.setResultVisible(true);
        } else {
            fragment.resultCountText.setText(String.format(fragment.app.getString(R.string.agile_search_total_count),
                    fragment.searchTask.getPageInfo().total));
        }
    }

    @Override
    public void onFailure(int totalCode, String message) {
        ViewHelper.setLoadingVisible(fragment.progressView, false);
        // Binds the retry view only when nothing is listed yet, so a failure on a later page keeps
        // the rows already shown.
        if (!fragment.resultAdapter.hasGifts()) {
            fragment.setResultVisible(false);
        }

        // Falls back to the generic search-failure text when the resolved message is empty.
        String errorMessage = ErrorMessages.resolveMessage(totalCode, message);
        if (!TextUtils.isEmpty(errorMessage)) {
            fragment.app.showToast(errorMessage);
        } else {
            fragment.app.showToastRes(R.string.agile_search_fail);
        }
    }
}
