/*
 * Pairs a title with a CommonContextDialog.MenuItemAction held as the image.
 */
package unnamed;

/**
 * 带标题的图片
 * 
 */
public class TitledImage {
	public CommonContextDialog.MenuItemAction image;
	public String title;
}
