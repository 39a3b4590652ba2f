/*
 * Full-screen dialog that lists TitledImage entries over a translucent dark backdrop. The
 * constructor needs at least two items before it builds the views. initViews makes a tap on the
 * blank area dismiss the dialog and sends row taps to MenuItemClickListener. That listener reads
 * menuItems directly, runs the item's action and dismisses. MenuAdapter picks first, middle or
 * last background shapes by row position.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.util.ArrayList;

public class CommonContextDialog extends Dialog {
	
	/**
	 * Package-visible so MenuItemClickListener can index it by the clicked position. The
	 * constructor replaces it with the caller's list rather than copying it.
	 */
	ArrayList<TitledImage> menuItems = new ArrayList<TitledImage>();
	private ListView menuListView;
	private MenuAdapter adapter;	
	

	public CommonContextDialog(Context context, ArrayList<TitledImage> menu) {
		super(context, android.R.style.Theme_NoTitleBar);
		// With null or fewer than two items, the warning is logged and dismiss is called. No
		// layout or adapter is set, and menuItems stays the empty list.
		if(menu ==null || menu.size() <2)
		{
			Logger.warn("CommonContextDialog# menu item must more than 1");
			dismiss();
		}
		else {
		    menuItems = menu;
		    initViews();
		}
	}

	private void initViews() {
		// ARGB 0x99000000 is black at alpha 0x99, that is 153 of 255 or about 60% opaque.
		ColorDrawable bkgd = new ColorDrawable(0x99000000);	
        getWindow().setBackgroundDrawable(bkgd);

        setContentView(R.layout.context_menu_dialog);
        
        findViewById(R.id.Area_Blank).setOnClickListener(new DismissClickListener4(this));
        
        menuListView = (ListView) findViewById(R.id.Menu_Panel);
        adapter = new MenuAdapter();
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new MenuItemClickListener(this));   
	}


	class MenuAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public Object getItem(int position) {
			return menuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(getContext());
				
				convertView = inflater.inflate(R.layout.context_menu_item, parent, false);
				
				holder = new ViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.label);
				
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder) convertView.getTag();
			TitledImage data =  menuItems.get(position);	
			
			if(data!=null)
			{		
							
				// Position 0 is checked first. With exactly two items, item 0 gets the first shape
				// and item 1 the last; the middle shape only appears from three items up.
				if(position==0)
				{					
					holder.label.setBackgroundResource(R.drawable.context_menu_item_first);
				}
				else if(position == menuItems.size()-1)
				{					
					holder.label.setBackgroundResource(R.drawable.context_menu_item_last);
				}
				else 
				{
					holder.label.setBackgroundResource(R.drawable.context_menu_item_middle);
				}
				// Adds 20dp of horizontal padding on both sides, converted to pixels with the
				// application's display metrics.
				holder.label.setPadding(JsonUtils2.dpToPx(BrivoViaClientApplication.getAppInstance(), 20.0F), 0, JsonUtils2.dpToPx(BrivoViaClientApplication.getAppInstance(), 20.0F), 0);
				holder.label.setText(data.title);								
			}
			
			return convertView;
		}
		
	}
	
	static class ViewHolder {
		public TextView label;
	}
	
	public interface MenuItemAction {
		public void perform();
	}
	
}
