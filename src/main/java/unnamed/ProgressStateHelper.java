/*
 * Switches the loading, loaded and failure views inside a layout by an integer state, looking each
 * view up by id on every call. Each case sets only the views it names, so a view shown by an
 * earlier state stays shown unless the new case hides it.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressStateHelper {

    public static void applyState(View view, int state) {
        TextView timeBlankView;
        
        TextView descriptionView;
        
        LinearLayout loadingFailureLayout;

        View loadingFailureView;

        ProgressBar progressBar;
        
        // These three lookups run for every state, including values with no case, which then
        // change nothing.
        timeBlankView = (TextView) view.findViewById(R.id.time_blank);
        descriptionView = (TextView) view.findViewById(R.id.description);
        loadingFailureLayout = (LinearLayout)view.findViewById(R.id.refresh_layout);
        switch (state) {
        // State 1 hides the progress bar and the refresh button and shows the time and description
        // text.
        case 1:
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            loadingFailureView = view.findViewById(R.id.refresh_bt);

            progressBar.setVisibility(View.GONE);
            loadingFailureView.setVisibility(View.GONE);
            timeBlankView.setVisibility(View.VISIBLE);
            descriptionView.setVisibility(View.VISIBLE);
            break;
        // State 2 hides the same two views and shows failure_tv in place of the time and
        // description text.
        case 2:
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            loadingFailureView = view.findViewById(R.id.refresh_bt);

            progressBar.setVisibility(View.GONE);
            loadingFailureView.setVisibility(View.GONE);
           
            TextView failureTxt = (TextView)view.findViewById(R.id.failure_tv);
            failureTxt.setVisibility(View.VISIBLE);
            
            timeBlankView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            break;
        // State 3 hides the same two views, shows refresh_layout and hides the time and
        // description text.
        case 3:
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            loadingFailureView = view.findViewById(R.id.refresh_bt);

            progressBar.setVisibility(View.GONE);
            loadingFailureView.setVisibility(View.GONE);

            loadingFailureLayout.setVisibility(View.VISIBLE);
            timeBlankView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            break;
        // State 0 shows the refresh button and hides the text; the progress bar's visibility is
        // not touched.
        case 0:
            loadingFailureView = view.findViewById(R.id.refresh_bt);
            loadingFailureView.setVisibility(View.VISIBLE);

            timeBlankView.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            break;
        }
    }


}
