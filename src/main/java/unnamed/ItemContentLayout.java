/*
 * A class annotation read at runtime by BaseChatItem: layoutId is inflated into the ViewGroup
 * whose id is containerId inside the row's root layout.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
    具体内容的视图布局: 容器id 和 内容布局id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ItemContentLayout {
    int containerId();

    int layoutId();
}
