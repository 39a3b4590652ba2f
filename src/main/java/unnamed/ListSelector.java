package unnamed;

import java.util.List;

/**
 * 列表项选择器
 */
public interface ListSelector {

  /** @return 当前是否可选择 */
  boolean isChoiceEnabled();

  /**
   * 设置是否允许多选，选择模式为 {@link android.widget.ListView#CHOICE_MODE_MULTIPLE}.
   */
  void setMultiChoice(boolean enabled);

  /** @return 当前选择的项目数 */
  int getCheckedCount();

  /** @return 选中的列表项的 position 列表 */
  List<Integer> getCheckedPositions();

  /**
   * 全选或全反选，前提是当前列表已经设置为可选择。
   * 
   * @param value true 为全选；false 为全反选
   */
  boolean selectAll(boolean value);

  /** @return 当前是否处于全选状态 */
  boolean isAllChecked();
}
