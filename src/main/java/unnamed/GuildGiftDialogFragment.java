/*
 * A dialog where the user picks one of three guild gift assign types from a drop-down list, enters
 * an amount when the type takes one, and submits it through GuildGiftRequests, with
 * ApplyRequestListener handling the reply. onCreateView builds the views and the popup, then reads
 * the arguments, then fills the views; updateView depends on both earlier steps. List positions do
 * not follow the type numbers: positions 0, 1 and 2 hold types 1, 3 and 2. cycleAssignType
 * converts between the two numberings in both directions and configures the amount input as it
 * does. Listener classes in the package read and write the package-private fields directly and
 * reach private methods through the static accessors.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GuildGiftDialogFragment extends BaseFragment2
      implements View.OnClickListener
{
   private TextView mTitleView;
   private TextView mStatusView;
   TextView mTypeView;
   EditText mAmountInput;
   private ImageView mCloseIcon;
   private Button mCancelButton;
   private Button mSubmitButton;
   private PopupWindow mPopupWindow;
   /**
    * Option labels in list order, loaded from a string array resource. Index i is list position i,
    * not type i+1.
    */
   ArrayList<String> mOptions;
   private ListView mOptionList;
   private View mDivider;
   private String mSceneId;
   /**
    * Holds 1, 2 or 3; readArguments turns any other value into 1. Type 2 takes no amount.
    */
   int mAssignType;
   /**
    * The amounts prefilled for type 1 and type 3 respectively. A zero leaves the input empty and
    * shows the hint instead.
    */
   private int mConsumePrice;
   private int mGuildConsumePrice;
   private int mConsumeType;
   /**
    * TypeViewClickListener copies this into mPendingText when the popup opens, and
    * OptionItemClickListener writes the restored text back here after a selection.
    */
   CharSequence mCurrentText;
   CharSequence mPendingText;
   private boolean mApplyGuildGiftSuccess;
   LoadingDialog mLoadingDialog;
   /**
    * Read by showResultToast for type 2, and also sent on the event bus by ApplyRequestListener.
    */
   boolean mNeedShowManualReleaseSuccess;

   /**
    * These static wrappers let the package listener classes call the private methods they need.
    */
   static void showPopupFor(GuildGiftDialogFragment fragment, View anchor)
   {
      fragment.showPopup(anchor);
   }

   static void setDividerVisibleFor(GuildGiftDialogFragment fragment, boolean visible)
   {
      fragment.setDividerVisible(visible);
   }

   static int cycleAssignTypeFor(GuildGiftDialogFragment fragment, int type)
   {
      return fragment.cycleAssignType(type);
   }

   public static GuildGiftDialogFragment newInstance(Bundle args)
   {
      GuildGiftDialogFragment fragment = new GuildGiftDialogFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      prepareDialog();
      View view = this.initView(inflater);
      // The arguments are read after the views exist but before updateView, which needs both the
      // type and the views.
      this.readArguments();
      this.updateView();
      return view;
   }

   private View initView(LayoutInflater inflater)
   {
      this.mLoadingDialog = UiHelper.createLoadingDialog(this.getActivity(),
            this.getString(R.string.guild_gift_dialog_text_2));
      View dialogView = inflater.inflate(R.layout.guild_gift_dialog, null);
      this.mTitleView = ((TextView) dialogView.findViewById(R.id.title));
      this.mStatusView = ((TextView) dialogView.findViewById(R.id.label_success));
      this.mAmountInput = ((EditText) dialogView.findViewById(R.id.input_amount));
      this.mAmountInput.addTextChangedListener(new AmountTextWatcher(this));
      this.mTypeView = ((TextView) dialogView.findViewById(R.id.txt_type));
      this.mCloseIcon = ((ImageView) dialogView.findViewById(R.id.close));
      this.mCloseIcon.setOnClickListener(this);
      this.mCancelButton = ((Button) dialogView.findViewById(R.id.cancel));
      this.mCancelButton.setOnClickListener(this);
      this.mSubmitButton = ((Button) dialogView.findViewById(R.id.btn_ok));
      this.mSubmitButton.setOnClickListener(this);
      this.mDivider = dialogView.findViewById(R.id.divider);
      this.initPopup();
      return dialogView;
   }

   private void readArguments()
   {
      Bundle args = this.getArguments();
      if (args != null)
      {
         this.mSceneId = args.getString("sceneId");
         this.mAssignType = args.getInt("assignType");
         this.mConsumeType = args.getInt("consumeType");
         // The single consumePrice argument is stored according to the type: type 1 keeps it as
         // the personal price, type 3 as the guild price, and type 2 ignores it. For example,
         // assignType 3 with consumePrice 200 leaves mConsumePrice 0 and mGuildConsumePrice 200.
         if (this.mAssignType == 1)
         {
            this.mConsumePrice = args.getInt("consumePrice");
            this.mGuildConsumePrice = 0;
         }
         else if (this.mAssignType == 2)
         {
            this.mConsumePrice = 0;
            this.mGuildConsumePrice = 0;
         }
         else if (this.mAssignType == 3)
         {
            this.mConsumePrice = 0;
            this.mGuildConsumePrice = args.getInt("consumePrice");
         }
         else
         {
            // An unknown type, including 0 when the key is missing, falls back to type 1 with its
            // price.
            this.mAssignType = 1;
            this.mConsumePrice = args.getInt("consumePrice");
            this.mGuildConsumePrice = 0;
         }
         this.mApplyGuildGiftSuccess = args.getBoolean("applyGuildGiftSuccess",
               false);
         this.mNeedShowManualReleaseSuccess = args.getBoolean(
               "needShowManualReleaseSuccess", false);
      }
   }

   private void updateView()
   {
      // Converts the type to its list position plus one to pick the label. For example, type 3
      // gives 2, so mOptions.get(1) is shown.
      int typeIndex = this.cycleAssignType(this.mAssignType);
      this.mTypeView.setText(this.mOptions
            .get(typeIndex - 1));
      // cycleAssignType configured the input as if the type were a list position; this call sets
      // it again by the real type. For example, type 3 ends up enabled with mGuildConsumePrice
      // even though the previous call had disabled it.
      this.updateInputForType(this.mAssignType);
      // After a successful application, the close icon and cancel button are hidden, the success
      // label is shown and a different title is used.
      if (this.mApplyGuildGiftSuccess)
      {
         this.mCloseIcon.setVisibility(View.GONE);
         this.mCancelButton.setVisibility(View.GONE);
         this.mTitleView.setText(this.getString(
               R.string.guild_gift_dialog_text_4));
         this.mStatusView.setVisibility(View.VISIBLE);
      }
      else
      {
         this.mTitleView.setText(this.getString(
               R.string.guild_gift_dialog_text));
      }
      this.updateInputFocus();
   }

    final void updateInputFocus() {
        // Type 2 takes no amount, so the input is made unfocusable, and requestFocus below then
        // cannot give it focus.
        if (mAssignType == 2) {
            mAmountInput.setFocusable(false);
            mAmountInput.setFocusableInTouchMode(false);
        } else {
            mAmountInput.setFocusable(true);
            mAmountInput.setFocusableInTouchMode(true);
        }

        mAmountInput.requestFocus();
    }

    private void initPopup()
   {
      this.mOptions = new ArrayList<>(3);

        this.addOptions(this.app.getResources().getStringArray(R.array.guild_gift_assign_type_options));


      LayoutInflater inflater = LayoutInflater.from(this.getActivity());
      View popupView = inflater.inflate(R.layout.guild_gift_dialog_popup, null);
      this.mOptionList = ((ListView) popupView
            .findViewById(R.id.listview));
      this.mOptionList.setAdapter(new OptionAdapter());
      this.mOptionList.setFocusableInTouchMode(true);
      this.mOptionList.setFocusable(true);
      int width = this.getResources().getDimensionPixelSize(
            R.dimen.guild_gift_dialog_size);
      // The height follows the list.
      this.mPopupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
      this.mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
      this.mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
      // mTypeView must already be found at this point, which is why initView calls initPopup last.
      this.mTypeView.setOnClickListener(new TypeViewClickListener(this));
      this.mOptionList.setOnItemClickListener(new OptionItemClickListener(
            this));
      this.mPopupWindow.setOnDismissListener(new PopupDismissListener(
            this));
   }

    /**
     * submit shows the divider when a required amount is empty, and the package accessor lets
     * other classes toggle it too.
     */
    private void setDividerVisible(boolean visible) {
        mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Converts between list position and assign type (2 and 3 swap) and prepares the input
    private int cycleAssignType(int type) {
        // Any argument outside 1 to 3 is returned unchanged and leaves the input alone. For
        // example, position 1 plus one is 2, which selects type 3 with the guild price.
        switch(type) {
            case 1:
                this.setInputState(mAmountInput, true, mConsumePrice);
                type = 1;
                break;
            case 2:
                this.setInputState(mAmountInput, true, mGuildConsumePrice);
                type = 3;
                break;
            case 3:
                this.setInputState(mAmountInput, false, 0);
                type = 2;
                break;
        }

        return type;
    }

    /**
     * Unlike cycleAssignType, this takes the real type: 2 disables the input, while 1 and 3 enable
     * it with their own prices.
     */
    private void updateInputForType(int type) {
        switch(type) {
            case 1:
                this.setInputState(mAmountInput, true, this.mConsumePrice);
                break;
            case 2:
                this.setInputState(mAmountInput, false, 0);
                break;
            case 3:
                this.setInputState(mAmountInput, true, mGuildConsumePrice);
                break;
        }
    }

    /**
     * One flag sets the enabled state, the background and the content together. Enabled with price
     * 0 clears the text and shows the hint; enabled with price 50 shows "50" with the cursor at 2;
     * disabled clears both the text and the hint. Both enabled cases also call
     * DialogHelper.showKeyboardDelayed.
     */
    private void setInputState(EditText ev, boolean visible, int price) {
        if (ev != null) {
            ev.setEnabled(visible);
            ev.setBackgroundResource(
                    visible ? R.drawable.guild_gift_dialog_visible :
                            R.drawable.guild_gift_dialog_icon);
            if (visible) {
                if (price == 0) {
                    ev.setText("");
                    ev.setHint(BrivoViaClientApplication.getAppInstance().getString(R.string.guild_gift_dialog_ev));
                    DialogHelper.showKeyboardDelayed(this.getActivity(), ev);
                } else {
                    String text = String.valueOf(price);
                    ev.setText(text);
                    ev.setSelection(text.length());
                    DialogHelper.showKeyboardDelayed(this.getActivity(), ev);
                }
            } else {
                ev.setText("");
                ev.setHint("");
            }
        }
    }

    /**
     * The down arrow marks the popup as open. ShowDropdownRunnable sets it, and the dismiss
     * listener and item clicks set the up arrow back.
     */
    final void showArrowDown() {
        Drawable arrowDownDrawable = getResources().getDrawable(R.drawable.guild_gift_dialog_arrow_down_drawable);
        // setCompoundDrawables uses the drawable's existing bounds, so the bounds are set to its
        // minimum size first.
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(),
                arrowDownDrawable.getMinimumHeight());
        this.mTypeView.setCompoundDrawables(null, null, arrowDownDrawable, null);
    }

    final void showArrowUp() {
        Drawable arrowUpDrawable = this.getResources().getDrawable(R.drawable.guild_gift_dialog_arrow_up_drawable);
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(),
                arrowUpDrawable.getMinimumHeight());
        this.mTypeView.setCompoundDrawables(null, null, arrowUpDrawable, null);
    }

    private void addOptions(String[] options) {
        String[] optionArray = options;
        int count = options.length;

        for (int index = 0; index < count; ++index) {
            String opt = optionArray[index];
            this.mOptions.add(opt);
        }
    }

    private void showPopup(View anchor) {
        // Focus and outside touch are set after the popup is shown, so update() is needed to apply
        // them to the window already on screen.
        this.mPopupWindow.showAsDropDown(anchor, 0,
                this.getResources().getDimensionPixelSize(R.dimen.guild_gift_dialog_get_dimension_pixel_size));
        this.mPopupWindow.setFocusable(true);
        this.mPopupWindow.setOutsideTouchable(true);
        this.mPopupWindow.update();
    }

    final void dismissPopup() {
        this.mPopupWindow.dismiss();
    }

    final void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void onClick(View view) {
        // btn_ok submits. The close and dialog_cancel_button ids hide the keyboard before
        // dismissing. Any other id does nothing.
        switch(view.getId()) {
            case R.id.btn_ok:
                this.submit();
                break;
            case R.id.close:
            case R.id.dialog_cancel_button:
                JsonUtils2.hideKeyboard(this.getActivity(), this.mAmountInput.getWindowToken());
                this.dismissDialog();
        }

    }

    private void submit() {
        String donateAmount = this.mAmountInput.getText().toString();
        // Type 2 is sent even when the input is empty. Other types need text; without it the
        // divider is shown and nothing is sent.
        if(!TextUtils.isEmpty(donateAmount) || this.mAssignType == 2) {
            UiHelper.showDialog(this.mLoadingDialog);
            JSONObject json = new JSONObject();

            try {
                if (this.mAssignType == 2) {
                    // Type 2 always sends contribution 0, whatever the field holds.
                    json.put("contribution", 0);
                } else {
                    json.put("contribution", Integer.parseInt(donateAmount));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // ApplyRequestListener closes the loading dialog shown above, in both its success path
            // and its error path.
            GuildGiftRequests.getInstance().sendRequest(this.mSceneId,
                    this.mAssignType, json, new ApplyRequestListener(this));
        } else {
            this.setDividerVisible(true);
        }
    }

    final void showResultToast() {
        // The feedback depends on the type that was submitted. For type 2,
        // mNeedShowManualReleaseSuccess chooses between the toggle dialog and a toast.
        switch (this.mAssignType) {
            case 1:
                DialogHelper.showConfirmDialog(this.getActivity());
                break;
            case 2:
                if (mNeedShowManualReleaseSuccess) {
                    DialogHelper.showToggleDialog(this.getActivity(), true);
                } else {
                    this.app.showToast(this.getString(
                            R.string.guild_gift_dialog_text_3));
                }
                break;
            case 3:
                DialogHelper.showLogoutDialog(this.getActivity());
                break;

        }

    }

   /**
    * Supplies mOptions to the popup list and reuses row views through a holder stored in each
    * view's tag.
    */
   final class OptionAdapter extends BaseAdapter
   {

      private OptionAdapter()
      {
      }

      @Override
      public int getCount()
      {
            return mOptions.size();
      }

      @Override
      public Object getItem(int position)
      {
            return mOptions.get(position);
      }

      @Override
      public long getItemId(int position)
      {
         // Positions double as ids, since the options have no other key.
         return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
         GuildGiftDialogFragment.OptionAdapter.OptionViewHolder holder;
         if (convertView == null)
         {
            convertView = LayoutInflater
                  .from(GuildGiftDialogFragment.this.getActivity()).inflate(
                        R.layout.guild_gift_dialog_option_item, null);
            holder = new GuildGiftDialogFragment.OptionAdapter.OptionViewHolder(
                  convertView);
            convertView.setTag(holder);
         }
         else
         {
            holder = (GuildGiftDialogFragment.OptionAdapter.OptionViewHolder) convertView
                  .getTag();
         }
         holder.textView.setText(mOptions.get(position));
         return convertView;
      }

      final class OptionViewHolder
      {
         TextView textView;

         public OptionViewHolder(View view)
         {
            this.textView = ((TextView) view.findViewById(R.id.txt));
         }
      }
   }

}
