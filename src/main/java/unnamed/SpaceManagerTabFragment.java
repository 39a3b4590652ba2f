/*
 * Shows a two-tab screen, app packages on tab 0 and data packages on tab 1, built on
 * BaseFragment2's header bar, tab strip and view pager. It listens on the message pump for the
 * package tab's edit-mode and edit-enabled messages. Edit mode hides the header and tabs and locks
 * swiping, while edit-enabled decides whether the header's op button shows. A back press first
 * cancels a package scan, then leaves edit mode, and only then falls to the base handling.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import app.velritia.cn.activity.BaseFragmentActivity;
import app.velritia.cn.biz.base.ui.CustomViewPager;
import app.velritia.cn.biz.base.ui.HeaderBar;
import app.velritia.cn.biz.base.ui.ViewPagerTab;

public class SpaceManagerTabFragment extends BaseFragment2 implements MessageListener{

    /**
     * Last op button visibility requested by the package tab. Tab 1 always hides the button, and
     * returning to tab 0 restores this value.
     */
    private int opBtnVisibility = View.GONE;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Titles read by setupTabs; the first also serves as the header title.
        titles= new String[]{app.getString(R.string.package_manager_app),app.getString(R.string.package_manager_data)};
    }

    @Override
    protected void registerMessagePump() {
        super.registerMessagePump();
        // Each listener added here is removed in unRegisterMessagePump, so the two must stay in
        // step.
        messagePump.registerListener(Message3.MessageType.SPACE_MANAGER_PKGS_EDIT_MODE, this);
        messagePump.registerListener(Message3.MessageType.SPACE_MANAGER_PKGS_EDIT_ENABLED, this);
    }

    @Override
    protected void unRegisterMessagePump() {
        super.unRegisterMessagePump();
        messagePump.unregisterListener(Message3.MessageType.SPACE_MANAGER_PKGS_EDIT_MODE, this);
        messagePump.unregisterListener(Message3.MessageType.SPACE_MANAGER_PKGS_EDIT_ENABLED, this);
    }

    @Override
    public void onPageSelected(int position){
        super.onPageSelected(position);
        if(position==1){//hidden op btn
            headerBar.getOpBtn().setVisibility(View.GONE);
            // Every switch to the data tab asks for a package scan, with 3 as payload.
            app.getEventBus().post(Message3.MessageType.START_SCANNING_PACKET, Integer.valueOf(3));//start scanning packets when switching to this tab
        }
        else if(position==0){//reset op btn
            headerBar.getOpBtn().setVisibility(opBtnVisibility);
        }
    }

    @Override
    public void refreshCurrentPage(){
        // Only the package tab is refreshed; its fragment is reached through the adapter's
        // instantiateItem.
        if(viewPager.getCurrentItem()==0){
            ((PackageManagerFragment)viewPager.getAdapter().instantiateItem(viewPager,0)).refresh();
        }
    }

    @Override
    public void reportTabClick(int index){
        super.reportTabClick(index);
        if(index==0){
            StatManager.getInstance().logEvent("tab_more`ccgl`azbgl`");
        }
        else if(index==1){
            StatManager.getInstance().logEvent("tab_more`ccgl`sjbgl`");
        }
    }

    @Override
    public boolean handleBack(){
        if(viewPager.getCurrentItem()==0){
            PackageManagerFragment pFragment=(PackageManagerFragment)viewPager.getAdapter().instantiateItem(viewPager,0);
            // A running scan is stopped before edit mode is checked, and either case consumes the
            // back press.
            if(pFragment.isScanning()){//on scanning external storage, cancel it by back press
                messagePump.sendMessage(Message3.MessageType.STOP_SCANNING_EXTERNAL_STORAGE,true,3);
                return true;
            }
            else if(pFragment.isEditMode()){
                pFragment.exitEditMode();
                return true;
            }
        }
        return super.handleBack();
    }

    @Override
    protected Fragment createFragment(int position) {
        Fragment fragment=null;
        BaseFragmentActivity activity=(BaseFragmentActivity)getActivity();
        switch (position){
            case 0:
                // Positions other than 0 and 1 give null.
                fragment=(PackageManagerFragment)activity.getFragmentFactory().obtainFragment(1015,false);
                break;
            case 1:
                fragment=(DataPackageFragment)activity.getFragmentFactory().obtainFragment(1023,false);
                break;
        }
        return fragment;
    }

    @Override
    public void onReceiveMessage(Message3 msg){
        switch (msg.type){
            case SPACE_MANAGER_PKGS_EDIT_MODE:
                // Edit mode changes are ignored unless the package tab is showing.
                if(viewPager.getCurrentItem()==0) {
                    boolean editMode = (boolean)msg.payload;
                    if(editMode) {
                        ((CustomViewPager)viewPager).setForceDisableTouchScroll(true);
                        viewPagerTab.setVisibility(View.GONE);
                        headerBar.setVisibility(View.GONE);
                    }
                    else{
                        ((CustomViewPager)viewPager).setForceDisableTouchScroll(false);
                        viewPagerTab.setVisibility(View.VISIBLE);
                        headerBar.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case SPACE_MANAGER_PKGS_EDIT_ENABLED:
                boolean enabled=(boolean)msg.payload;
                // The visibility is stored even while tab 1 shows, so it applies once the user
                // returns to tab 0.
                opBtnVisibility=enabled?View.VISIBLE:View.GONE;
                if(viewPager.getCurrentItem()==0) {
                    headerBar.getOpBtn().setVisibility(opBtnVisibility);
                }
                break;
        }
    }


    @Override
    protected void setupHeaderBar(HeaderBar hBar) {
        hBar.setTitle(app.getString(R.string.package_manager_app), 1);
    }

    @Override
    protected void setupTabs(ViewPagerTab tabs) {
        tabs.setTabs(titles);
    }

}
