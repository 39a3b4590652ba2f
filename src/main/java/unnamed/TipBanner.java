/*
 * Inflates a banner layout once and fills its text, rich-text and icon views on demand. getView
 * returns the root view for the caller to add.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TipBanner {

  private View rootView;
  private Context context;

  public TipBanner(Context context) {
    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(context);
    rootView = (LinearLayout) inflater.inflate(R.layout.tip_banner_widget, null);
  }

  public View getView() {
    return rootView;
  }

  public void setTextContent(String text) {
    TextView textView = (TextView) rootView.findViewById(R.id.banner_text);
    // If the layout lacks this view, the call does nothing.
    if (textView != null) {
      textView.setText(text);
    }
  }

  public void setRichContent(String text, SpannableStringBuilder rich) {
    TextView textView = (TextView) rootView.findViewById(R.id.rich_text);
    if (textView != null) {
      // Plain text takes priority over rich text; when both are empty, the rich-text view is
      // hidden.
      if (!TextUtils.isEmpty(text)) {
        textView.setText(text);
      } else if (!TextUtils.isEmpty(rich)) {
        textView.setText(rich);
      } else {
        textView.setVisibility(View.GONE);
        textView.setSingleLine(false);
      }
    }
  }

  public void setIcon(int recourceId) {
    ImageView imgView = (ImageView) rootView.findViewById(R.id.banner_icon);
    // A resource id of 0 hides the icon; any other id sets that drawable as the view's background.
    if (recourceId == 0) {
      imgView.setVisibility(View.GONE);
      return;
    }
    imgView.setBackgroundDrawable(context.getResources().getDrawable(recourceId));
  }

}
