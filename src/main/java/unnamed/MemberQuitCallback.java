/*
 * Applies a successful quit: it sets the hosting activity's result to 1 and closes it, the same
 * result a delete gives. onFailure changes nothing.
 */
package unnamed;

class MemberQuitCallback implements GroupNotifier.Callback {

    final MemberQuitRequest parent;

    MemberQuitCallback(MemberQuitRequest parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess() {
        parent.owner.outer.getBaseActivity().setResult(1);
        parent.owner.outer.closeSubActivity();
    }

    @Override
    public void onFailure() {}
}
