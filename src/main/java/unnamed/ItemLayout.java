/*
 * A class annotation read at runtime by BaseChatItem, which searches the row class and then its
 * superclasses and inflates layoutId as the row root.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
@ItemLayout {@link BaseChatItem}说明当前Item的布局文件的id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ItemLayout {
    int layoutId();
}
