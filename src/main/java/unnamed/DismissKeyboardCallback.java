/*
 * When the linked text span is clicked, hides the keyboard for the fragment's amount input and
 * then shows the donation description; the url is ignored.
 */
package unnamed;

class DismissKeyboardCallback implements ClickableTextSpan.ClickListener {

    final GuildGiftDonateFragment owner;

    DismissKeyboardCallback(GuildGiftDonateFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(String url) {
        JsonUtils2.hideKeyboard(owner.getActivity(), owner.amountInput.getWindowToken());

        owner.showDonateDesc();
    }
}
