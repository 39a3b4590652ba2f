/*
 * Implements ListSelector on top of a ListView's built-in choice mode. It counts and lists checked
 * positions from the list's SparseBooleanArray, reading only up to the adapter's count. Choice
 * counts as enabled in any mode other than none, so single-choice lists also report their checked
 * items.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 列表项选择器
 */
public class ListViewSelector implements ListSelector {

  private ListView listView;

  public ListViewSelector(ListView v) {
    listView = v;
  }

  public int getCheckedCount() {
    int count = 0;
    if (isChoiceEnabled()) {
      ListAdapter a = listView.getAdapter();
      if (a == null || a.getCount() == 0) {
        // 空列表
        return 0;
      }
      SparseBooleanArray swa = listView.getCheckedItemPositions();
      int t = a.getCount();
      // Only positions below the adapter count are read, so entries past the current data are
      // ignored.
      for (int i = 0; i < t; i++) {
        if (swa.get(i))
          count++;
      }
    }
    return count;
  }

  public List<Integer> getCheckedPositions() {
    List<Integer> ret = null;

    if (!isChoiceEnabled()) {
      ret = new ArrayList<Integer>(0);
      return ret;
    }

    ListAdapter a = listView.getAdapter();
    if (a == null || a.getCount() == 0) {
      // 空列表
      ret = new ArrayList<Integer>(0);
      return ret;
    }
    SparseBooleanArray swa = listView.getCheckedItemPositions();
    int t = a.getCount();
    ret = new ArrayList<Integer>(t);
    for (int i = 0; i < t; i++) {
      if (swa.get(i))
        ret.add(i);
    }
    return ret;

  }

  public boolean isAllChecked() {
    boolean ret = false;
    if (isChoiceEnabled()) {
      ListAdapter a = listView.getAdapter();
      if (a != null) {
        // With an empty adapter both counts are 0, so an empty list reports all checked.
        ret = (a.getCount() == getCheckedCount());
      }
    }
    return ret;
  }

  public boolean selectAll(boolean value) {
    boolean ret = false;
    if (isChoiceEnabled()) {
      ret = true;
      SparseBooleanArray a = listView.getCheckedItemPositions();
      // Clearing works in any enabled mode and returns true; requestLayout asks for a new layout
      // so the rows show the cleared state.
      if (!value) {
        listView.clearChoices();
        listView.requestLayout();
      } else {
        // 单选模式不需要设置
        if (listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE)
          return false;
        ListAdapter adapter = listView.getAdapter();
        if (null == adapter) {
          // A null adapter checks nothing, yet the method still returns true.
          return ret;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
          listView.setItemChecked(i, true);
        }
      }
    }
    return ret;
  }

  public void setMultiChoice(boolean enabled) {
    // Enabling has no effect when the list is already in single-choice mode, because that mode
    // already counts as enabled.
    if (enabled && !isChoiceEnabled()) {
      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

    } else if (!enabled && isChoiceEnabled()) {
      listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }
  }

  public boolean isChoiceEnabled() {
    return listView.getChoiceMode() != ListView.CHOICE_MODE_NONE;
  }
}
