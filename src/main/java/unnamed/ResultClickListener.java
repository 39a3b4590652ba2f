/*
 * Click handler for one keyword row that passes the result's name to the adapter's listener, if
 * any.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.model.parcel.forum.SearchBoardResult;

class ResultClickListener implements View.OnClickListener{
    final SearchBoardResult result;
    final SearchResultAdapter2 adapter;
    ResultClickListener(SearchResultAdapter2 adapter, SearchBoardResult result) {
        super();
        this.adapter = adapter;
        this.result = result;
    }

    @Override
    public void onClick(View v) {
        // Reads the listener at click time, so later assignments apply.
        if(adapter.listener != null){
            adapter.listener.onKeywordSelected(result.name);
        }
    }
    
}
